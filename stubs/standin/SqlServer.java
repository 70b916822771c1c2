/*
 * Stand-in for the company's SQL Server (it can't be had here): a fresh in-memory H2 database in
 * MODE=MSSQLServer, made from the app's schema (src/main/sql/schema.sql) with what the server
 * itself adds: the GETUTCDATE function and the trigger that creates the Customer of a confirmed
 * registration (CustomerTrigger). ConnectionHelper's settings are pointed at it.
 */
package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

public final class SqlServer {
    public static final String SAMPLE_DATA = "stubs/sample-data.sql";

    private SqlServer() {
    }

    /** A new, empty database with the schema, then the given data scripts run in it. */
    public static void start(String... dataScripts) throws SQLException, ClassNotFoundException {
        Class.forName("org.h2.Driver");
        String url = "jdbc:h2:mem:fuel" + System.nanoTime() + ";MODE=MSSQLServer;IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
        try (Connection connection = DriverManager.getConnection(url);
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE ALIAS GETUTCDATE FOR 'standin.SqlServer.getutcdate'");
            statement.execute("RUNSCRIPT FROM 'src/main/sql/schema.sql'");
            statement.execute("CREATE TRIGGER CustomerFromTemporary AFTER UPDATE ON Temporary FOR EACH ROW CALL 'standin.CustomerTrigger'");
            for (String script : dataScripts) {
                statement.execute("RUNSCRIPT FROM '" + script + "'");
            }
        }
        System.setProperty("db.driver", "org.h2.Driver");
        System.setProperty("db.url", url);
    }

    /** SQL Server's GETUTCDATE(). */
    public static LocalDateTime getutcdate() {
        return LocalDateTime.now(ZoneOffset.UTC);
    }
}
