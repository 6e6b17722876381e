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

/**
 * PreparedStatement that hands all work to an H2 prepared statement and wraps execution in the
 * connection's table locks and auto-commit handling. It registers itself as that statement's
 * listener, so H2 reports update begin and end back here.
 */
public class CommonPreparedStatement2 extends CommonStatement2 implements PreparedStatement, H2PreparedStatementListener {

    private static final Logger log = Logger.getLogger(CommonPreparedStatement2.class);

    /**
     * The SQL exactly as the caller passed it; only quotedSql is sent to H2.
     */
    private String sourceSql;
    private String quotedSql;
    /**
     * Stays null when the SQL cannot be parsed. Every lock, auto-commit and error-processing step
     * below is skipped in that case.
     */
    private SQLCommand command = null;
    /**
     * Filled only when command parsed. executeQuery read-locks these tables, while updates and
     * batches write-lock command.getTablesUsed().
     */
    private Set<String> realTablesUsed;

    public CommonPreparedStatement2(CommonConnection2 connection, String sql, int sqlType,
                                   int cursorType, int columnsToReturn, int returnGeneratedKeys,
                                   int[] columnIndexes, String[] columnNames) throws SQLException {
        super(connection);
        this.sourceSql = sql;
        try {
            // A parse failure is only logged as a warning. The statement is still prepared in H2
            // from the raw SQL.
            this.command = SQLCommand.parseSQLCommand(sql);
        } catch (Exception ex) {
            OtherUtils.writeWarnInfo(log, "can't preparse the query: " + sql, true);
        }
        OtherUtils.writeLogInfo(log, "preparing a statement for the query '" + sql + "'");
        if (command != null) {
            this.quotedSql = command.getSqlText();
            // If this parse fails, quotedSql stays null and realTablesUsed stays unset.
            this.realTablesUsed = loadTablesFromStore(command.getTablesUsed());
        } else this.quotedSql = sql;
        // -1 marks an argument as not supplied. The first supplied option wins, in this order:
        // generated keys, column indexes, column names, then the four-argument form, then the
        // three-argument form. For example, passing both returnGeneratedKeys and columnIndexes
        // ignores the indexes.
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
            // sqlType, cursorType and columnsToReturn fill the type, concurrency and holdability
            // slots of the standard overload.
            h2Stat = (JdbcPreparedStatement) connection.getH2Connection().prepareStatement(quotedSql, sqlType, cursorType, columnsToReturn);
        }
        else if (cursorType != -1) {
            h2Stat = (JdbcPreparedStatement) connection.getH2Connection().prepareStatement(quotedSql, sqlType, cursorType);
        }
        else {
            h2Stat = (JdbcPreparedStatement) connection.getH2Connection().prepareStatement(quotedSql);
        }
        // The listener is attached only after init(), so the callbacks below never fire before
        // this statement is set up.
        init();
        ((JdbcPreparedStatement)h2Stat).setListener(this);
    }

    /**
     * Called back by the H2 statement. command may be null here when the SQL could not be parsed.
     */
    public void beginOperation() {
        this.conn.getOperationTables().beginOperation(this.command);
    }

    /**
     * Passes H2's result code on together with the same command given to beginOperation.
     */
    public void endOperation(int resultCode) {
        this.conn.getOperationTables().endOperation(this.command, resultCode);
        OtherUtils.writeLogInfo(log, "execute update: " + quotedSql);
    }

    public void addBatch() throws SQLException {
        checkClosed();
        ((JdbcPreparedStatement)h2Stat).addBatch();
    }

    @Override
    public void clearBatch() throws SQLException {
        checkClosed();
        ((JdbcPreparedStatement)h2Stat).clearBatch();
    }

    public void clearParameters() throws SQLException {
        ((JdbcPreparedStatement)h2Stat).clearParameters();
    }

    public boolean execute() throws SQLException {
        checkClosed();
        OtherUtils.writeLogInfo(log, "Connection(" + conn.toString() +
                                ") -> PreparedStatement(" + this.toString() +
                                ") -> execute(): sql=" + this.quotedSql);
        // Unparsed SQL is always run as an update, so it never reports a result set.
        if (command != null) {
            // command types 0 and 15 produce a result set
            if (command.getType() == 0 || command.getType() == 15) {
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
        // The write lock is held for the whole batch and released in the finally block, whatever
        // the outcome.
        if (command != null) {
            conn.getOperationTables().writeLockTables(command.getTablesUsed());
        }
        int ret[];
        try {
            ret = ((JdbcPreparedStatement)h2Stat).executeBatch();
            // Auto-commit runs only after the whole batch succeeds. Failures go to processError
            // instead, and only while auto-commit is on.
            if (command != null && conn.autoCommit) {
                    conn.autoCommit(command.getTablesUsed());
            }
        } catch (Exception e) {
            if (command != null && conn.getAutoCommit()) {
                conn.getOperationTables().processError(this.command);
            }
            log.error("Error while executing a prepared batch. " + e.getMessage(), e);
            // Every failure, including runtime exceptions, leaves as a driver exception carrying
            // the original as its cause.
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
        r();

        // The type is checked before any lock is taken, so a rejected call leaves nothing to
        // unlock. Unparsed SQL is allowed through.
        if (command != null && command.getType() != 0 && command.getType() != 15) {
            throw conn.driver.createException("The executeQuery() method is only allowed for a query. Use execute() or executeUpdate() instead of executeQuery().");
        }
        updateRecordsLoadedInfo();
        ResultSet rs = null;
        if (command != null) {
            // Read lock, unlike the write lock taken for updates. It is released in finally as
            // soon as H2 returns the result set, not when the result set is closed.
            conn.operationTables.readLockTables(this.realTablesUsed);
        }

        OtherUtils.writeLogInfo(log, "execute the query: " + this.quotedSql + " directly in H2");

        try {
            rs = ((JdbcPreparedStatement)h2Stat).executeQuery();
            // Updatable result sets need the wrapper connection so that their row changes go
            // through it.
            if (getResultSetConcurrency() == ResultSet.CONCUR_UPDATABLE) {
                ((JdbcResultSet)rs).setWrapperConnection(conn);
            }
        } catch (SQLException e) {
            // H2's SQL state is kept on the rethrown exception.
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
        r();

        int ret = 0;
        if (command != null) {
            if (command.getType() == 0 || command.getType() == 15) {
                throw conn.driver.createException("This method is not allowed for a SELECT query. Use executeQuery() instead of executeUpdate() for SELECT queries.");
            }
        }
        // Runs before the write lock is taken and after the type check.
        updateRecordsLoadedInfo();

        if (command != null) {
            conn.getOperationTables().writeLockTables(command.getTablesUsed());
        }
        try {
            OtherUtils.writeLogInfo(log, "execute the prepared update directly in H2: '" + this.quotedSql + "'");
            // This inner catch tags H2 errors with a prefix and keeps their SQL state. The outer
            // catch then wraps them once more.
            try {
                ret = ((JdbcPreparedStatement)h2Stat).executeUpdate();
            } catch (SQLException e) {
                throw new SQLException("[H2 Database] " + e.getMessage(), e.getSQLState());
            }
            // Committed only after a successful update. Unparsed SQL is never auto-committed here.
            if (command != null && conn.autoCommit) {
                conn.autoCommit(command.getTablesUsed());
            }
        } catch (Exception e) {
            // processError runs only for parsed commands while auto-commit is on.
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

    public ResultSetMetaData getMetaData() throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).getMetaData();
    }

    public ParameterMetaData getParameterMetaData() throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).getParameterMetaData();
    }

    /**
     * The overloads taking an SQL string go straight to the H2 statement. They skip this class's
     * locking, logging, type checks and auto-commit.
     */
    @Override
    public void addBatch(String s) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).addBatch(s);
    }

    @Override
    public ResultSet executeQuery(String s) throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).executeQuery(s);
    }

    @Override
    public int executeUpdate(String s, int i) throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).executeUpdate(s, i);
    }

    @Override
    public int executeUpdate(String s) throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).executeUpdate(s);
    }

    @Override
    public int executeUpdate(String s, int[] ai) throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).executeUpdate(s, ai);
    }

    @Override
    public int executeUpdate(String s, String[] as) throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).executeUpdate(s, as);
    }

    @Override
    public boolean execute(String s) throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).execute(s);
    }

    @Override
    public boolean execute(String s, int i) throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).execute(s, i);
    }

    @Override
    public boolean execute(String s, int[] ai) throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).execute(s, ai);
    }

    @Override
    public boolean execute(String s, String[] as) throws SQLException {
        return ((JdbcPreparedStatement)h2Stat).execute(s, as);
    }

    public void setArray(int i, Array array) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setArray(i, array);
    }

    public void setAsciiStream(int i, InputStream inputstream, int j) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setAsciiStream(i, inputstream, j);
    }

    public void setBigDecimal(int i, BigDecimal bigdecimal) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setBigDecimal(i, bigdecimal);
    }

    public void setBinaryStream(int i, InputStream inputstream, int j) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setBinaryStream(i, inputstream, j);
    }

    public void setBlob(int i, Blob blob) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setBlob(i, blob);
    }

    public void setBoolean(int i, boolean flag) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setBoolean(i, flag);
    }

    public void setByte(int i, byte byte0) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setByte(i, byte0);
    }

    public void setBytes(int i, byte[] abyte0) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setBytes(i, abyte0);
    }

    public void setCharacterStream(int i, Reader reader, int j) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setCharacterStream(i, reader, j);
    }

    public void setClob(int i, Clob clob) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setClob(i, clob);
    }

    @Override
    public void setCursorName(String s) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setCursorName(s);
    }

    public void setDate(int i, Date date, Calendar calendar) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setDate(i, date, calendar);
    }

    public void setDate(int i, Date date) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setDate(i, date);
    }

    public void setDouble(int i, double d) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setDouble(i, d);
    }

    @Override
    public void setEscapeProcessing(boolean flag) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setEscapeProcessing(flag);
    }

    @Override
    public void setFetchDirection(int i) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setFetchDirection(i);
    }

    @Override
    public void setFetchSize(int i) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setFetchSize(i);
    }

    public void setFloat(int i, float f) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setFloat(i, f);
    }

    public void setInt(int i, int j) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setInt(i, j);
    }

    public void setLong(int i, long l) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setLong(i, l);
    }

    public void setNull(int i, int j, String s) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setNull(i, j, s);
    }

    public void setNull(int i, int j) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setNull(i, j);
    }

    public void setObject(int i, Object obj, int j, int k) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setObject(i, obj, j, k);
    }

    public void setObject(int i, Object obj) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setObject(i, obj);
    }

    public void setObject(int i, Object obj, int j) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setObject(i, obj, j);
    }

    public void setRef(int i, Ref ref) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setRef(i, ref);
    }

    public void setShort(int i, short word0) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setShort(i, word0);
    }

    public void setString(int i, String s) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setString(i, s);
    }

    public void setTime(int i, Time time) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setTime(i, time);
    }

    public void setTime(int i, Time time, Calendar calendar) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setTime(i, time, calendar);
    }

    public void setTimestamp(int i, Timestamp timestamp) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setTimestamp(i, timestamp);
    }

    public void setTimestamp(int i, Timestamp timestamp, Calendar calendar) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setTimestamp(i, timestamp, calendar);
    }

    public void setURL(int i, URL url) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setURL(i, url);
    }

    public void setUnicodeStream(int i, InputStream inputstream, int j) throws SQLException {
        ((JdbcPreparedStatement)h2Stat).setUnicodeStream(i, inputstream, j);
    }

    // The following setters are accepted but ignored.
    public void setAsciiStream(int i, InputStream inputstream) throws SQLException {
    }

    public void setRowId(int i, RowId rowid) throws SQLException {
    }

    public void setNString(int i, String s) throws SQLException {
    }

    public void setNCharacterStream(int i, Reader reader, long length) throws SQLException {
    };

    public void setNClob(int i, NClob nc) throws SQLException {
    };

    public void setClob(int i, Reader reader, long length) throws SQLException {
    };

    public void setBlob(int i, InputStream inputStream, long length) throws SQLException {
    };

    public void setNClob(int i, Reader reader, long length) throws SQLException {
    };

    public void setSQLXML(int i, SQLXML xmlObject) throws SQLException {
    };

    public void setAsciiStream(int i, InputStream x, long length) throws SQLException {
    }

    public void setBinaryStream(int i, InputStream x, long length) throws SQLException {
    };

    public void setCharacterStream(int i, Reader reader, long length) throws SQLException {
    };

    public void setBinaryStream(int i, InputStream x) throws SQLException {
    };

    public void setCharacterStream(int i, Reader reader) throws SQLException {
    };

    public void setNCharacterStream(int i, Reader reader) throws SQLException {
    };

    public void setClob(int i, Reader reader) throws SQLException {
    };

    public void setBlob(int i, InputStream inputStream) throws SQLException {
    };

    public void setNClob(int i, Reader reader) throws SQLException {
    };

}
