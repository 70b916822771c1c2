-- The tables and columns of the company's SQL Server database that the app's statements use.
CREATE TABLE SponsorTable (
    ID int IDENTITY(1,1) PRIMARY KEY,
    SpName nvarchar(100) NOT NULL,
    SpStatus nvarchar(10) NOT NULL,
    CID int NOT NULL
);

-- A pending registration. The server makes the 4-digit Otp; Status=1 creates the Customer.
CREATE TABLE Temporary (
    Name nvarchar(100) NOT NULL,
    Tell bigint NOT NULL,
    Address nvarchar(200),
    SponsorID int,
    Otp int DEFAULT (1000 + FLOOR(RAND() * 9000)),
    Status int DEFAULT 0
);

CREATE TABLE Customer (
    Customer_ID int IDENTITY(1,1) PRIMARY KEY,
    Customer_name nvarchar(100) NOT NULL,
    Tell nvarchar(20) NOT NULL,
    Address nvarchar(200),
    CuGroup nvarchar(50) DEFAULT 'General',
    Balance decimal(18,2) DEFAULT 0,
    SponsorID int,
    CID int NOT NULL
);

CREATE TABLE CuStatement (
    TDate datetime DEFAULT CURRENT_TIMESTAMP,
    Description nvarchar(200),
    Debit decimal(18,2) DEFAULT 0,
    Credit decimal(18,2) DEFAULT 0,
    CuID int NOT NULL,
    CID int NOT NULL
);

CREATE TABLE Category (
    ID int PRIMARY KEY,
    Category nvarchar(100) NOT NULL
);

CREATE TABLE Items (
    ItemID int PRIMARY KEY,
    Item_Name nvarchar(100) NOT NULL,
    ItemImage varbinary(max),
    SalePrice decimal(18,2),
    CategoryID int,
    Connected int,
    State nvarchar(10),
    CID int NOT NULL
);

-- Drivers (memos) and the position each driver's device last reported (server local time).
CREATE TABLE Memos (
    Memoid int PRIMARY KEY,
    Memo nvarchar(100) NOT NULL,
    Discription2 nvarchar(50),
    CID int NOT NULL
);

CREATE TABLE Store (
    ID int PRIMARY KEY,
    MemoID int NOT NULL,
    Tell nvarchar(20),
    Latitude float,
    Longitude float,
    UpdateTime datetime
);

CREATE TABLE Orders (
    Refno int NOT NULL,
    Item int NOT NULL,
    Store int,
    CuID int NOT NULL,
    MemoID int,
    Price decimal(18,2),
    Quantity int,
    Type nvarchar(10),
    EvcNumber nvarchar(20)
);
