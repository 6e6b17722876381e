/*
 * Wraps an H2 prepared statement so that running it goes through the owning connection's table
 * locking and auto-commit bookkeeping. The constructor tries to parse the SQL into an SQLCommand.
 * When parsing succeeds, it uses the command's SQL text and table set, picks a prepareStatement
 * overload, and registers itself as the H2 statement's listener, so H2 reports beginOperation and
 * endOperation back to the connection's operation tables. The no-argument execute, executeQuery,
 * executeUpdate and executeBatch check the command type, take read or write locks on the command's
 * tables, run the H2 statement and release the locks in finally. Parameter setters, statement
 * settings and the String-taking execute variants pass straight to the H2 statement without any of
 * that bookkeeping.
 */
package velvinex.jdbc.common.h2;

import h2.jdbc.JdbcPreparedStatement;
import h2.jdbc.JdbcResultSet;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Set;

import velvinex.jdbc.common.h2.sql.H2PreparedStatementListener;
import velvinex.jdbc.common.h2.sql.SQLCommand;
import velvinex.utils.OtherUtils;

import org.apache.log4j.Logger;

public class CommonPreparedStatement2 extends CommonStatement2 implements PreparedStatement, H2PreparedStatementListener {

    private static final Logger log = Logger.getLogger(CommonPreparedStatement2.class);

    private String sourceSql;
    /**
     * SQL actually sent to H2: the parsed command's text when parsing succeeded, otherwise the
     * caller's SQL unchanged.
     */
    private String quotedSql;
    /**
     * Null when parsing failed; every type check, lock and auto-commit step below is then skipped,
     * and execute() treats the statement as an update.
     */
    private SQLCommand command = null;
    /**
     * Table set resolved through loadTablesFromStore from the command's table names. Only
     * executeQuery's read locks use it, while updates and batches lock command.getTablesUsed()
     * directly. It stays null when parsing failed.
     */
    private Set<String> realTablesUsed;

    /**
     * Arguments of -1 or null mean "not given", and the first one given, in the order
     * returnGeneratedKeys, columnIndexes, columnNames, columnsToReturn, cursorType, selects the
     * overload. For example, returnGeneratedKeys=1 together with columnIndexes={1} uses only the
     * keys flag. sqlType, cursorType and columnsToReturn fill the result-set type, concurrency and
     * holdability positions of the standard JDBC overloads.
     */
    public CommonPreparedStatement2(CommonConnection2 connection, String sql, int sqlType,
                                   int cursorType, int columnsToReturn, int returnGeneratedKeys,
                                   int[] columnIndexes, String[] columnNames) throws SQLException {
        super(connection);
        this.sourceSql = sql;
        try {
            // A parse failure is logged as a warning and swallowed, leaving command null, so the
            // statement is still prepared from the raw SQL.
            this.command = SQLCommand.parseSQLCommand(sql);
        } catch (Exception ex) {
            OtherUtils.writeWarnInfo(log, "can't preparse the query: " + sql, true);
        }
        OtherUtils.writeLogInfo(log, "preparing a statement for the query '" + sql + "'");
        if (command != null) {
            this.quotedSql = command.getSqlText();
            // The command's table names are mapped through loadTablesFromStore once here, so each
            // query does not resolve them again.
            this.realTablesUsed = loadTablesFromStore(command.getTablesUsed());
        } else this.quotedSql = sql;
        if (returnGeneratedKeys != -1) {
            h2Stat = (JdbcPreparedStatement) connection.getH2Connection().prepareStatement(quotedSql, returnGeneratedKeys);
        }
        else if (columnIndexes != null) {
            h2Stat = (JdbcPreparedStatement) connection.getH2Connection().prepareStatement(quotedSql, columnIndexes);
        }
        else if (columnNames != null) {
            h2Stat = (JdbcPreparedStatement) connection.getH2Connection().prepareStatement(quotedSql, columnNames);
        }
        else if (columnsToReturn != -1) {
            h2Stat = (JdbcPreparedStatement) connection.getH2Connection().prepareStatement(quotedSql, sqlType, cursorType, columnsToReturn);
        }
        else if (cursorType != -1) {
            h2Stat = (JdbcPreparedStatement) connection.getH2Connection().prepareStatement(quotedSql, sqlType, cursorType);
        }
        else {
            h2Stat = (JdbcPreparedStatement) connection.getH2Connection().prepareStatement(quotedSql);
        }
        // h2Stat must be assigned before init() runs. The listener is attached last, so H2's begin
        // and end callbacks reach this object only once it is fully set up.
        init();
        ((JdbcPreparedStatement)h2Stat).setListener(this);
    }

    /**
     * Listener callback from the H2 statement; it hands the parsed command, which may be null, to
     * the connection's operation tables.
     */
    public void beginOperation() {
        this.conn.getOperationTables().beginOperation(this.command);
    }

    /**
     * Listener callback that passes H2's result code for the finished operation to the operation
     * tables, then logs the SQL.
     */
    public void endOperation(int resultCode) {
        this.conn.getOperationTables().endOperation(this.command, resultCode);
        OtherUtils.writeLogInfo(log, "execute update: " + quotedSql);
    }

    /**
     * Parameter sets are queued in H2 only; no locks are taken until executeBatch runs.
     */
    public void addBatch() throws SQLException {
        checkClosed();
        ((JdbcPreparedStatement)h2Stat).addBatch();
    }

    @Override
    public void clearBatch() throws SQLException {
        checkClosed();
        h2Stat.clearBatch();
    }

    public void clearParameters() throws SQLException {
        ((JdbcPreparedStatement)h2Stat).clearParameters();
    }

    /**
     * Routing follows the parsed type. SELECT or CALL runs through executeQuery and returns true.
     * Anything else, including an unparsed statement, runs through executeUpdate and returns
     * false.
     */
    public boolean execute() throws SQLException {
        checkClosed();
        OtherUtils.writeLogInfo(log, "Connection(" + conn.toString() +
                                ") -> PreparedStatement(" + this.toString() +
                                ") -> execute(): sql=" + this.quotedSql);
        if (command != null) {
            if (command.getType() == SQLCommand.SELECT || command.getType() == SQLCommand.CALL) {
                this.executeQuery();
                return true;
            } else {
                this.executeUpdate();
                return false;
            }
        } else {
            this.executeUpdate();
            return false;
        }
    }

    @Override
    public int[] executeBatch() throws SQLException {
        checkClosed();
        // Write locks cover the command's tables for the whole batch and are released in finally,
        // even when H2 fails partway.
        if (command != null) {
            conn.getOperationTables().writeLockTables(command.getTablesUsed());
        }
        int ret[];
        try {
            ret = h2Stat.executeBatch();
            // Auto-commit is applied only after the whole batch succeeds; on failure processError
            // runs instead, so one run never does both.
            if (command != null && conn.autoCommit) {
                    conn.autoCommit(command.getTablesUsed());
            }
        } catch (Exception e) {
            if (command != null && conn.getAutoCommit()) {
                conn.getOperationTables().processError(this.command);
            }
            log.error("Error while executing a prepared batch. " + e.getMessage(), e);
            // Any exception, runtime ones included, is logged and rethrown as a driver-created
            // exception that carries the original as its cause.
            throw conn.driver.createException("Error while executing a prepared batch. " + e.getMessage(), e);
        } finally {
            if (command != null) {
                conn.getOperationTables().writeUnlockTables(command.getTablesUsed());
            }
        }
        return ret;
    }

    public ResultSet executeQuery() throws SQLException {
        checkClosed();
        OtherUtils.writeLogInfo(log, "Connection(" + conn.toString() +
                                ") -> PreparedStatement(" + this.toString() +
                                ") -> executeQuery(): sql=" + this.quotedSql);
        // The reset happens before the type check, so it also takes effect when the check then
        // throws.
        resetBeforeRun();

        // An unparsed statement passes this check and is sent to H2 as a query; H2 decides whether
        // it can return rows.
        if (command != null && command.getType() != SQLCommand.SELECT && command.getType() != SQLCommand.CALL) {
            throw conn.driver.createException("The executeQuery() method is only allowed for a query. Use execute() or executeUpdate() instead of executeQuery().");
        }
        updateRecordsLoadedInfo();
        ResultSet rs = null;
        if (command != null) {
            // Read locks cover the resolved table set rather than the raw names used for write
            // locks elsewhere.
            conn.operationTables.readLockTables(this.realTablesUsed);
        }

        OtherUtils.writeLogInfo(log, "execute the query: " + this.quotedSql + " directly in H2");

        try {
            rs = ((JdbcPreparedStatement)h2Stat).executeQuery();
            // Only for updatable result sets is the H2 result set handed this wrapping connection;
            // read-only ones are returned as H2 built them.
            if (getResultSetConcurrency() == ResultSet.CONCUR_UPDATABLE) {
                ((JdbcResultSet)rs).setWrapperConnection(conn);
            }
        } catch (SQLException e) {
            // Only SQLException is caught here, and H2's SQLState is kept. Runtime exceptions pass
            // through unwrapped, but the finally block still releases the read locks.
            throw conn.driver.createException("Error while executing an SQL query. [H2 Database] " + e.getMessage(), e.getSQLState(), e);
        } finally {
            if (command != null) {
                conn.operationTables.readUnlockTables(this.realTablesUsed);
            }
        }
        OtherUtils.writeLogInfo(log, "end of executing the query: '" + this.quotedSql + "'");
        return rs;
    }

    public int executeUpdate() throws SQLException {
        checkClosed();
        OtherUtils.writeLogInfo(log, "Connection(" + conn.toString() +
                                ") -> PreparedStatement(" + this.toString() +
                                ") -> executeUpdate(): sql=" + this.quotedSql);
        resetBeforeRun();

        int ret = 0;
        if (command != null) {
            // SELECT and CALL are rejected before any lock is taken, so a misuse never blocks
            // other statements.
            if (command.getType() == SQLCommand.SELECT || command.getType() == SQLCommand.CALL) {
                throw conn.driver.createException("This method is not allowed for a SELECT query. Use executeQuery() instead of executeUpdate() for SELECT queries.");
            }
        }
        updateRecordsLoadedInfo();

        if (command != null) {
            conn.getOperationTables().writeLockTables(command.getTablesUsed());
        }
        try {
            OtherUtils.writeLogInfo(log, "execute the prepared update directly in H2: '" + this.quotedSql + "'");
            // The inner catch prefixes H2's message and keeps its SQLState, and the outer catch
            // wraps it again. A failure therefore reaches the caller as "Error while executing an
            // SQL query. [H2 Database] " followed by H2's text.
            try {
                ret = ((JdbcPreparedStatement)h2Stat).executeUpdate();
            } catch (SQLException e) {
                throw new SQLException("[H2 Database] " + e.getMessage(), e.getSQLState());
            }
            // Auto-commit is given the command's table names and runs only after H2 has returned a
            // row count.
            if (command != null && conn.autoCommit) {
                conn.autoCommit(command.getTablesUsed());
            }
        } catch (Exception e) {
            // processError runs only in auto-commit mode; with auto-commit off, a failure just
            // unlocks the tables and rethrows.
            if (command != null && conn.getAutoCommit()) {
                conn.getOperationTables().processError(this.command);
            }
            log.error("Error while executing an SQL query. " + e.getMessage(), e);
            throw conn.driver.createException("Error while executing an SQL query. " + e.getMessage(), e);
        } finally {
            if (command != null) {
                conn.getOperationTables().writeUnlockTables(command.getTablesUsed());
            }
        }
        OtherUtils.writeLogInfo(log, "end of executing the prepared update. Row processed " + ret);
        return ret;
    }

    /**
     * Metadata comes straight from the H2 statement, with no closed check or locking.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).getMetaData();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).getParameterMetaData();
    }

    /**
     * These String-taking Statement methods ignore the prepared command. They run directly on the
     * H2 statement with no type check, locking, auto-commit or logging.
     */
    @Override
    public void addBatch(String sql) throws SQLException {
        h2Stat.addBatch(sql);
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        return h2Stat.executeQuery(sql);
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return h2Stat.executeUpdate(sql, autoGeneratedKeys);
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        return h2Stat.executeUpdate(sql);
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return h2Stat.executeUpdate(sql, columnIndexes);
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        return h2Stat.executeUpdate(sql, columnNames);
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        return h2Stat.execute(sql);
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        return h2Stat.execute(sql, autoGeneratedKeys);
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        return h2Stat.execute(sql, columnIndexes);
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        return h2Stat.execute(sql, columnNames);
    }

    /**
     * Each parameter setter forwards the 1-based index and value unchanged to the H2 prepared
     * statement, where they stay bound until clearParameters or the next set for that index.
     */
    public void setArray(int parameterIndex, Array array) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setArray(parameterIndex, array);
    }

    /**
     * The int-length stream setters reach H2; their long-length and no-length overloads at the end
     * of the class do not.
     */
    public void setAsciiStream(int parameterIndex, InputStream inputstream, int length) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setAsciiStream(parameterIndex, inputstream, length);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal bigdecimal) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setBigDecimal(parameterIndex, bigdecimal);
    }

    public void setBinaryStream(int parameterIndex, InputStream inputstream, int length) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setBinaryStream(parameterIndex, inputstream, length);
    }

    public void setBlob(int parameterIndex, Blob blob) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setBlob(parameterIndex, blob);
    }

    public void setBoolean(int parameterIndex, boolean value) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setBoolean(parameterIndex, value);
    }

    public void setByte(int parameterIndex, byte value) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setByte(parameterIndex, value);
    }

    public void setBytes(int parameterIndex, byte[] value) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setBytes(parameterIndex, value);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setCharacterStream(parameterIndex, reader, length);
    }

    public void setClob(int parameterIndex, Clob clob) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setClob(parameterIndex, clob);
    }

    /**
     * Statement-level settings go to h2Stat without the cast that parameter setters need, since
     * they belong to the plain Statement interface.
     */
    @Override
    public void setCursorName(String name) throws SQLException {
        h2Stat.setCursorName(name);
    }

    public void setDate(int parameterIndex, Date date, Calendar calendar) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setDate(parameterIndex, date, calendar);
    }

    public void setDate(int parameterIndex, Date date) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setDate(parameterIndex, date);
    }

    public void setDouble(int parameterIndex, double value) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setDouble(parameterIndex, value);
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        h2Stat.setEscapeProcessing(enable);
    }

    /**
     * Fetch hints affect later result sets only through H2; this class keeps no copy of them.
     */
    @Override
    public void setFetchDirection(int direction) throws SQLException {
        h2Stat.setFetchDirection(direction);
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        h2Stat.setFetchSize(rows);
    }

    public void setFloat(int parameterIndex, float value) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setFloat(parameterIndex, value);
    }

    public void setInt(int parameterIndex, int value) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setInt(parameterIndex, value);
    }

    public void setLong(int parameterIndex, long value) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setLong(parameterIndex, value);
    }

    /**
     * The typeName form lets a null be bound for user-defined or REF types, as the JDBC interface
     * defines.
     */
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setNull(parameterIndex, sqlType, typeName);
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setNull(parameterIndex, sqlType);
    }

    /**
     * scaleOrLength is handed to H2 as given, so its meaning follows targetSqlType, for example
     * decimal digits for DECIMAL.
     */
    public void setObject(int parameterIndex, Object value, int targetSqlType, int scaleOrLength) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setObject(parameterIndex, value, targetSqlType, scaleOrLength);
    }

    public void setObject(int parameterIndex, Object value) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setObject(parameterIndex, value);
    }

    public void setObject(int parameterIndex, Object value, int targetSqlType) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setObject(parameterIndex, value, targetSqlType);
    }

    public void setRef(int parameterIndex, Ref ref) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setRef(parameterIndex, ref);
    }

    public void setShort(int parameterIndex, short value) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setShort(parameterIndex, value);
    }

    public void setString(int parameterIndex, String value) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setString(parameterIndex, value);
    }

    public void setTime(int parameterIndex, Time time) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setTime(parameterIndex, time);
    }

    public void setTime(int parameterIndex, Time time, Calendar calendar) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setTime(parameterIndex, time, calendar);
    }

    public void setTimestamp(int parameterIndex, Timestamp timestamp) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setTimestamp(parameterIndex, timestamp);
    }

    public void setTimestamp(int parameterIndex, Timestamp timestamp, Calendar calendar) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setTimestamp(parameterIndex, timestamp, calendar);
    }

    public void setURL(int parameterIndex, URL url) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setURL(parameterIndex, url);
    }

    /**
     * Forwarded like the other int-length stream setters, with the length passed through as an
     * int.
     */
    public void setUnicodeStream(int parameterIndex, InputStream inputstream, int length) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setUnicodeStream(parameterIndex, inputstream, length);
    }

    // The following setters are accepted but ignored.
    public void setAsciiStream(int parameterIndex, InputStream inputstream) throws SQLException {
    }

    public void setRowId(int parameterIndex, RowId rowid) throws SQLException {
    }

    public void setNString(int parameterIndex, String value) throws SQLException {
    }

    public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    };

    public void setNClob(int parameterIndex, NClob nc) throws SQLException {
    };

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
    };

    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
    };

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
    };

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
    };

    /**
     * With the long-length ASCII overload in this group, only the int-length setAsciiStream above
     * binds anything.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
    };

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    };

    /**
     * The no-length binary and character stream overloads likewise leave the H2 parameter
     * unchanged from any earlier value.
     */
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
    };

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    };

    public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    };

    public void setClob(int parameterIndex, Reader reader) throws SQLException {
    };

    /**
     * An InputStream passed to this or any other setter in the group is never read by this class.
     */
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
    };

    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
    };

}
