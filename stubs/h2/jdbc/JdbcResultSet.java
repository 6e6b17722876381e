/* Stand-in for the engine's modified H2 JDBC layer, which no registry serves: an H2 result set of
 * com.h2database:h2 whose row changes reach the driver's connection, through JdbcHandler. */
package h2.jdbc;

import java.sql.ResultSet;

import velvinex.jdbc.common.h2.CommonConnection2;

/**
 * An H2 result set that tells the wrapping connection about the rows changed through it.
 */
public interface JdbcResultSet extends ResultSet {

    /**
     * @param connection told rowChanged(table) after each updateRow(), insertRow() and deleteRow()
     */
    void setWrapperConnection(CommonConnection2 connection);
}
