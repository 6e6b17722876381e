/* Stand-in for the engine's modified H2 JDBC layer, which no registry serves: a connection to an
 * H2 database of com.h2database:h2, every call handed on to it through JdbcHandler. */
package h2.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * An H2 connection whose statements are JdbcPreparedStatements and whose result sets are
 * JdbcResultSets.
 */
public interface JdbcConnection extends Connection {

    /**
     * Opens an H2 connection.
     *
     * @param url an H2 URL, such as jdbc:h2:mem:name
     * @return the connection
     * @throws SQLException if H2 refuses the connection
     */
    static JdbcConnection open(String url) throws SQLException {
        return (JdbcConnection) JdbcHandler.wrap(DriverManager.getConnection(url));
    }
}
