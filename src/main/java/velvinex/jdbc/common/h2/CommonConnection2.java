package velvinex.jdbc.common.h2;

import h2.jdbc.JdbcConnection;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import velvinex.database.h2.StoreSchemaIF2;
import velvinex.utils.OtherUtils;

/**
 * A connection to a store whose tables are cached in an in-memory H2 database of its own. Its
 * statements run on the cache; a change is written to the store when it is committed, at once
 * under auto-commit.
 */
public abstract class CommonConnection2 implements Connection {

    private static final Logger log = Logger.getLogger(CommonConnection2.class);

    /** Numbers the connections' H2 databases. */
    private static final AtomicInteger databases = new AtomicInteger();

    protected CommonDriver2 driver;

    protected OperationTables operationTables;

    protected boolean autoCommit = true;

    /** The connection the statements run on; it commits only when this connection does. */
    private JdbcConnection h2;

    /** A second connection to the same database, loading cache tables in transactions of its own. */
    private Connection loadConnection;

    private Set<Statement> statements = Collections.synchronizedSet(new HashSet<Statement>());

    private boolean closed = false;

    /**
     * Opens the connection's H2 database.
     *
     * @param driver the driver that opens the connection
     * @param info the connection properties
     * @throws SQLException if H2 can't be opened
     */
    public CommonConnection2(CommonDriver2 driver, Properties info) throws SQLException {
        this.driver = driver;
        String url = "jdbc:h2:mem:velvinex" + databases.incrementAndGet();
        h2 = JdbcConnection.open(url);
        h2.setAutoCommit(false);
        loadConnection = DriverManager.getConnection(url);
        loadConnection.setAutoCommit(false);
    }

    /**
     * @return the schema of the store
     */
    public abstract StoreSchemaIF2 getStoreSchema();

    public JdbcConnection getH2Connection() {
        return h2;
    }

    Connection getLoadConnection() {
        return loadConnection;
    }

    public OperationTables getOperationTables() {
        return operationTables;
    }

    /**
     * Keeps a statement, so that closing the connection closes it.
     */
    void register(Statement statement) {
        statements.add(statement);
    }

    void unregister(Statement statement) {
        statements.remove(statement);
    }

    /**
     * Commits after a change under auto-commit: H2 commits and the changed tables among the given
     * ones are written to the store.
     *
     * @param tables the tables the change used
     * @throws SQLException if H2 or a store fails
     */
    public void autoCommit(Set<String> tables) throws SQLException {
        h2.commit();
        operationTables.writeChanges(tables);
    }

    /**
     * Called by an updatable result set after it changed a row of the table: the table is marked,
     * and written at once under auto-commit.
     *
     * @param tableName the cache table's name
     * @throws SQLException if H2 or the store fails
     */
    public void rowChanged(String tableName) throws SQLException {
        Set<String> tables = Collections.singleton(tableName);
        operationTables.markChanged(tables);
        if (autoCommit) {
            autoCommit(tables);
        }
    }

    public Statement createStatement() throws SQLException {
        return new CommonStatement2(this, h2.createStatement());
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return new CommonStatement2(this, h2.createStatement(resultSetType, resultSetConcurrency));
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException {
        return new CommonStatement2(this, h2.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return new CommonPreparedStatement2(this, sql, -1, -1, -1, -1, null, null);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
        throws SQLException {
        return new CommonPreparedStatement2(this, sql, resultSetType, resultSetConcurrency, -1, -1, null, null);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
                                              int resultSetHoldability) throws SQLException {
        return new CommonPreparedStatement2(this, sql, resultSetType, resultSetConcurrency, resultSetHoldability,
                                            -1, null, null);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return new CommonPreparedStatement2(this, sql, -1, -1, -1, autoGeneratedKeys, null, null);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return new CommonPreparedStatement2(this, sql, -1, -1, -1, -1, columnIndexes, null);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return new CommonPreparedStatement2(this, sql, -1, -1, -1, -1, null, columnNames);
    }

    /**
     * Calls run in H2 as given, on the tables loaded so far.
     */
    public CallableStatement prepareCall(String sql) throws SQLException {
        return h2.prepareCall(sql);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return h2.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
                                         int resultSetHoldability) throws SQLException {
        return h2.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public String nativeSQL(String sql) throws SQLException {
        return h2.nativeSQL(sql);
    }

    /**
     * Turning auto-commit on commits what is pending.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        if (autoCommit && !this.autoCommit) {
            commit();
        }
        this.autoCommit = autoCommit;
    }

    public boolean getAutoCommit() {
        return autoCommit;
    }

    /**
     * Commits H2 and writes every changed table to the store.
     */
    public void commit() throws SQLException {
        h2.commit();
        operationTables.writeChanges(null);
    }

    /**
     * Rolls H2 back; the store was not written since the last commit.
     */
    public void rollback() throws SQLException {
        h2.rollback();
        operationTables.dropChanges();
    }

    /**
     * Rolls H2 back to the savepoint; the changed tables stay marked, to be written on commit.
     */
    public void rollback(Savepoint savepoint) throws SQLException {
        h2.rollback(savepoint);
    }

    public Savepoint setSavepoint() throws SQLException {
        return h2.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return h2.setSavepoint(name);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        h2.releaseSavepoint(savepoint);
    }

    /**
     * Closes the statements and the H2 database; what was not committed is lost.
     */
    public void close() throws SQLException {
        if (closed) {
            return;
        }
        closed = true;
        for (Statement statement : new ArrayList<Statement>(statements)) {
            statement.close();
        }
        h2.close();
        loadConnection.close();
        OtherUtils.writeLogInfo(log, this + " is closed");
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isValid(int timeout) {
        return !closed;
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return h2.getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        h2.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException {
        return h2.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException {
        h2.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException {
        return h2.getCatalog();
    }

    public void setSchema(String schema) throws SQLException {
        h2.setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return h2.getSchema();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        h2.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException {
        return h2.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return h2.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        h2.clearWarnings();
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return h2.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        h2.setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException {
        h2.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException {
        return h2.getHoldability();
    }

    public Clob createClob() throws SQLException {
        return h2.createClob();
    }

    public Blob createBlob() throws SQLException {
        return h2.createBlob();
    }

    public NClob createNClob() throws SQLException {
        return h2.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return h2.createSQLXML();
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return h2.createArrayOf(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return h2.createStruct(typeName, attributes);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        h2.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        h2.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException {
        return h2.getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException {
        return h2.getClientInfo();
    }

    public void abort(Executor executor) throws SQLException {
        close();
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        h2.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException {
        return h2.getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw driver.createException("Not a wrapper for " + iface);
    }

    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
