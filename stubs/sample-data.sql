-- Sample data for the SQL Server stand-in (see standin/SqlServer.java): one active sponsor, three
-- categories of items with placeholder images, a driver seen just now, and one customer.
INSERT INTO SponsorTable(SpName, SpStatus, CID) VALUES ('City Sponsor', 'ON', 5), ('Old Sponsor', 'OFF', 5);

INSERT INTO Category(ID, Category) VALUES (1, 'Fuel'), (2, 'Gas Cylinders'), (3, 'Accessories');

INSERT INTO Items(ItemID, Item_Name, ItemImage, SalePrice, CategoryID, Connected, State, CID) VALUES
    (1, 'Petrol 1L', FILE_READ('stubs/images/petrol.png'), 1.25, 1, NULL, 'On', 5),
    (2, 'Diesel 1L', FILE_READ('stubs/images/diesel.png'), 1.10, 1, NULL, 'On', 5),
    (3, 'Kerosene 1L', NULL, 0.90, 1, NULL, 'On', 5),
    (4, 'Gas Cylinder 6kg', FILE_READ('stubs/images/cylinder.png'), 25.00, 2, 5, 'On', 5),
    (5, 'Gas Refill 6kg', FILE_READ('stubs/images/refill.png'), 8.00, 2, NULL, 'On', 5),
    (6, 'Regulator', FILE_READ('stubs/images/regulator.png'), 5.00, 3, NULL, 'On', 5),
    (7, 'Gas Hose', FILE_READ('stubs/images/hose.png'), 3.00, 3, NULL, 'Off', 5);

INSERT INTO Memos(Memoid, Memo, Discription2, CID) VALUES (1, 'Driver Ahmed', 'AA 1234', 5);
INSERT INTO Store(ID, MemoID, Tell, Latitude, Longitude, UpdateTime)
    VALUES (1, 1, '0615000001', 2.0469, 45.3182, DATEADD(HOUR, 3, GETUTCDATE()));

INSERT INTO Customer(Customer_name, Tell, Address, CuGroup, Balance, CID)
    VALUES ('Amina Ali', '0615111222', 'Hodan', 'General', 12.50, 5);
INSERT INTO CuStatement(TDate, Description, Debit, Credit, CuID, CID) VALUES
    ('2026-11-02', 'Open Balance', 0, 0, 1, 5),
    ('2026-11-20', 'Order 1: Petrol 1L', 12.50, 0, 1, 5);
