/*
 * Part of the SQL Server stand-in (see SqlServer): the server's rule that a registration whose
 * Temporary.Status becomes 1 creates its Customer, with the mobile number as '0' + Tell.
 */
package standin;

import org.h2.api.Trigger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CustomerTrigger implements Trigger {
    // Columns of Temporary in the schema's order.
    private static final int NAME = 0, TELL = 1, ADDRESS = 2, SPONSOR = 3, STATUS = 5;

    @Override
    public void fire(Connection connection, Object[] oldRow, Object[] newRow) throws SQLException {
        if (Integer.valueOf(1).equals(oldRow[STATUS]) || !Integer.valueOf(1).equals(newRow[STATUS])) {
            return;
        }
        try (PreparedStatement insert = connection.prepareStatement(
                "insert into Customer(Customer_name,Tell,Address,SponsorID,CID) values(?,?,?,?,5)")) {
            insert.setObject(1, newRow[NAME]);
            insert.setString(2, "0" + newRow[TELL]);
            insert.setObject(3, newRow[ADDRESS]);
            insert.setObject(4, newRow[SPONSOR]);
            insert.executeUpdate();
        }
    }
}
