package velvinex.jdbc.common.h2;

import h2.jdbc.JdbcResultSet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import velvinex.jdbc.common.h2.sql.SQLCommand;
import velvinex.utils.OtherUtils;

/**
 * Statement that hands its SQL to an H2 statement: it parses the SQL, loads the tables it uses,
 * takes their read or write locks, and marks and commits changes as CommonPreparedStatement2 does.
 */
public class CommonStatement2 implements Statement {

    private static final Logger log = Logger.getLogger(CommonStatement2.class);

    /** What a run of SQL may be: a query, an update, or either. */
    private static final int QUERY = 0;
    private static final int UPDATE = 1;
    private static final int ANY = 2;

    protected Statement h2Stat;

    protected CommonConnection2 conn;

    private boolean closed = false;

    /** The SQL added by addBatch(String), in order. */
    private List<String> batch = new ArrayList<String>();

    /**
     * A call of the H2 statement.
     */
    private interface H2Call {
        Object call() throws SQLException;
    }

    /**
     * Creates a statement whose H2 statement the subclass sets, then calls init().
     *
     * @param connection the statement's connection
     */
    public CommonStatement2(CommonConnection2 connection) {
        this.conn = connection;
    }

    /**
     * @param connection the statement's connection
     * @param h2Stat the H2 statement of the connection's H2 connection
     */
    CommonStatement2(CommonConnection2 connection, Statement h2Stat) {
        this(connection);
        this.h2Stat = h2Stat;
        init();
    }

    /**
     * Registers the statement with its connection once its H2 statement is set, so closing the
     * connection closes it.
     */
    protected void init() {
        conn.register(this);
        OtherUtils.writeTraceInfo(log, "Connection(" + conn + ") -> Statement(" + this + ") is created");
    }

    /**
     * @throws SQLException if the statement or its connection is closed
     */
    protected void checkClosed() throws SQLException {
        if (closed || conn.isClosed()) {
            throw conn.driver.createException("The statement is closed");
        }
    }

    /**
     * Readies the statement for a run: the warnings of the previous one are cleared.
     */
    protected void resetBeforeRun() throws SQLException {
        h2Stat.clearWarnings();
    }

    /**
     * Loads again the connection's tables whose store was modified since they were loaded.
     */
    protected void updateRecordsLoadedInfo() throws SQLException {
        conn.getOperationTables().updateRecordsLoadedInfo();
    }

    /**
     * Loads the cache tables of the named store tables.
     *
     * @param tables the names a command uses
     * @return the store tables among them
     */
    protected Set<String> loadTablesFromStore(Set<String> tables) throws SQLException {
        return conn.getOperationTables().loadTables(tables);
    }

    /**
     * Runs SQL on H2 the way CommonPreparedStatement2 runs its own: a query under the read locks
     * of its store tables, any other command under the write locks of its tables, marking them
     * when it changes rows and committing under auto-commit; SQL that can't be parsed runs as an
     * update without locks.
     *
     * @param sqls the SQL texts the call runs
     * @param kind QUERY or UPDATE to refuse the other kind, or ANY
     * @param call the H2 call
     * @return what the call gives
     */
    private Object run(String[] sqls, int kind, H2Call call) throws SQLException {
        checkClosed();
        OtherUtils.writeLogInfo(log, "Connection(" + conn + ") -> Statement(" + this + ") -> execute: sql=" + String.join("; ", sqls));
        resetBeforeRun();
        SQLCommand[] commands = new SQLCommand[sqls.length];
        HashSet<String> tablesUsed = new HashSet<String>();
        for (int i = 0; i < sqls.length; i++) {
            try {
                commands[i] = SQLCommand.parseSQLCommand(sqls[i]);
                tablesUsed.addAll(commands[i].getTablesUsed());
            } catch (Exception ex) {
                OtherUtils.writeWarnInfo(log, "can't preparse the query: " + sqls[i], true);
            }
        }
        boolean query = sqls.length == 1 && commands[0] != null
                        && (commands[0].getType() == SQLCommand.SELECT || commands[0].getType() == SQLCommand.CALL);
        if (kind == QUERY && !query && commands[0] != null) {
            throw conn.driver.createException("The executeQuery() method is only allowed for a query. Use execute() or executeUpdate() instead of executeQuery().");
        }
        if (kind == UPDATE && query) {
            throw conn.driver.createException("This method is not allowed for a SELECT query. Use executeQuery() instead of executeUpdate() for SELECT queries.");
        }
        Set<String> storeTables = loadTablesFromStore(tablesUsed);
        updateRecordsLoadedInfo();
        if (query) {
            conn.getOperationTables().readLockTables(storeTables);
            try {
                Object result = call.call();
                if (result instanceof ResultSet && getResultSetConcurrency() == ResultSet.CONCUR_UPDATABLE) {
                    ((JdbcResultSet) result).setWrapperConnection(conn);
                }
                return result;
            } catch (SQLException e) {
                throw conn.driver.createException("Error while executing an SQL query. [H2 Database] " + e.getMessage(), e.getSQLState(), e);
            } finally {
                conn.getOperationTables().readUnlockTables(storeTables);
            }
        }
        conn.getOperationTables().writeLockTables(tablesUsed);
        try {
            Object result = call.call();
            int[] counts = result instanceof int[] ? (int[]) result : new int[]{h2Stat.getUpdateCount()};
            for (int i = 0; i < commands.length; i++) {
                conn.getOperationTables().endOperation(commands[i], counts[i]);
            }
            if (!tablesUsed.isEmpty() && conn.autoCommit) {
                conn.autoCommit(tablesUsed);
            }
            return result;
        } catch (Exception e) {
            for (SQLCommand command : commands) {
                if (command != null && conn.getAutoCommit()) {
                    conn.getOperationTables().processError(command);
                }
            }
            log.error("Error while executing an SQL query. " + e.getMessage(), e);
            throw conn.driver.createException("Error while executing an SQL query. " + e.getMessage(), e);
        } finally {
            conn.getOperationTables().writeUnlockTables(tablesUsed);
        }
    }

    public ResultSet executeQuery(final String sql) throws SQLException {
        return (ResultSet) run(new String[]{sql}, QUERY, () -> h2Stat.executeQuery(sql));
    }

    public int executeUpdate(final String sql) throws SQLException {
        return (Integer) run(new String[]{sql}, UPDATE, () -> h2Stat.executeUpdate(sql));
    }

    public int executeUpdate(final String sql, final int autoGeneratedKeys) throws SQLException {
        return (Integer) run(new String[]{sql}, UPDATE, () -> h2Stat.executeUpdate(sql, autoGeneratedKeys));
    }

    public int executeUpdate(final String sql, final int[] columnIndexes) throws SQLException {
        return (Integer) run(new String[]{sql}, UPDATE, () -> h2Stat.executeUpdate(sql, columnIndexes));
    }

    public int executeUpdate(final String sql, final String[] columnNames) throws SQLException {
        return (Integer) run(new String[]{sql}, UPDATE, () -> h2Stat.executeUpdate(sql, columnNames));
    }

    public boolean execute(final String sql) throws SQLException {
        return (Boolean) run(new String[]{sql}, ANY, () -> h2Stat.execute(sql));
    }

    public boolean execute(final String sql, final int autoGeneratedKeys) throws SQLException {
        return (Boolean) run(new String[]{sql}, ANY, () -> h2Stat.execute(sql, autoGeneratedKeys));
    }

    public boolean execute(final String sql, final int[] columnIndexes) throws SQLException {
        return (Boolean) run(new String[]{sql}, ANY, () -> h2Stat.execute(sql, columnIndexes));
    }

    public boolean execute(final String sql, final String[] columnNames) throws SQLException {
        return (Boolean) run(new String[]{sql}, ANY, () -> h2Stat.execute(sql, columnNames));
    }

    public void addBatch(String sql) throws SQLException {
        checkClosed();
        h2Stat.addBatch(sql);
        batch.add(sql);
    }

    public void clearBatch() throws SQLException {
        checkClosed();
        h2Stat.clearBatch();
        batch.clear();
    }

    /**
     * Runs the batch as one update of all the tables its commands use.
     */
    public int[] executeBatch() throws SQLException {
        String[] sqls = batch.toArray(new String[0]);
        batch.clear();
        return (int[]) run(sqls, UPDATE, () -> h2Stat.executeBatch());
    }

    /**
     * Closes the H2 statement; closing again does nothing.
     */
    public void close() throws SQLException {
        if (!closed) {
            closed = true;
            h2Stat.close();
            conn.unregister(this);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public Connection getConnection() {
        return conn;
    }

    public ResultSet getResultSet() throws SQLException {
        return h2Stat.getResultSet();
    }

    public int getUpdateCount() throws SQLException {
        return h2Stat.getUpdateCount();
    }

    public boolean getMoreResults() throws SQLException {
        return h2Stat.getMoreResults();
    }

    public boolean getMoreResults(int current) throws SQLException {
        return h2Stat.getMoreResults(current);
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        return h2Stat.getGeneratedKeys();
    }

    public int getResultSetConcurrency() throws SQLException {
        return h2Stat.getResultSetConcurrency();
    }

    public int getResultSetType() throws SQLException {
        return h2Stat.getResultSetType();
    }

    public int getResultSetHoldability() throws SQLException {
        return h2Stat.getResultSetHoldability();
    }

    public int getMaxFieldSize() throws SQLException {
        return h2Stat.getMaxFieldSize();
    }

    public void setMaxFieldSize(int max) throws SQLException {
        h2Stat.setMaxFieldSize(max);
    }

    public int getMaxRows() throws SQLException {
        return h2Stat.getMaxRows();
    }

    public void setMaxRows(int max) throws SQLException {
        h2Stat.setMaxRows(max);
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        h2Stat.setEscapeProcessing(enable);
    }

    public int getQueryTimeout() throws SQLException {
        return h2Stat.getQueryTimeout();
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        h2Stat.setQueryTimeout(seconds);
    }

    public void cancel() throws SQLException {
        h2Stat.cancel();
    }

    public SQLWarning getWarnings() throws SQLException {
        return h2Stat.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        h2Stat.clearWarnings();
    }

    public void setCursorName(String name) throws SQLException {
        h2Stat.setCursorName(name);
    }

    public void setFetchDirection(int direction) throws SQLException {
        h2Stat.setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException {
        return h2Stat.getFetchDirection();
    }

    public void setFetchSize(int rows) throws SQLException {
        h2Stat.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException {
        return h2Stat.getFetchSize();
    }

    public void setPoolable(boolean poolable) throws SQLException {
        h2Stat.setPoolable(poolable);
    }

    public boolean isPoolable() throws SQLException {
        return h2Stat.isPoolable();
    }

    public void closeOnCompletion() throws SQLException {
        h2Stat.closeOnCompletion();
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return h2Stat.isCloseOnCompletion();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        return h2Stat.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this) || h2Stat.isWrapperFor(iface);
    }
}
