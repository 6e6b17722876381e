/* Stand-in for the engine's modified H2 JDBC layer, which no registry serves: an H2 prepared
 * statement of com.h2database:h2 that tells a listener about its updates, through JdbcHandler. */
package h2.jdbc;

import java.sql.PreparedStatement;

import velvinex.jdbc.common.h2.sql.H2PreparedStatementListener;

/**
 * An H2 prepared statement that reports each update it runs.
 */
public interface JdbcPreparedStatement extends PreparedStatement {

    /**
     * @param listener told beginOperation() before each execute(), executeUpdate() and
     *                 executeBatch(), and endOperation(count) after it
     */
    void setListener(H2PreparedStatementListener listener);
}
