package velvinex.jdbc.common.h2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

import velvinex.database.StoreException;
import velvinex.database.StoreFieldIF;
import velvinex.database.StoreTableIF;
import velvinex.database.StoreTableReaderIF;
import velvinex.utils.OtherUtils;

/**
 * A table that statements name: for a store table, its H2 cache table, loaded from the store and
 * written back to it, whether it holds a change not yet written, and its read/write lock.
 */
public abstract class OperationTable {

    private static final Logger log = Logger.getLogger(OperationTable.class);

    protected OperationTables operationTables;

    protected String name;

    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /** The store table, null until found and for a name the store does not describe. */
    private volatile StoreTableIF storeTable = null;

    private StoreFieldIF[] fields = null;

    /** The store's modification date when the cache was last loaded or written. */
    private Date storeDate = null;

    /** True while the cache holds a change not yet written to the store. */
    volatile boolean changed = false;

    public OperationTable(OperationTables operationTables, String name) {
        this.operationTables = operationTables;
        this.name = name;
    }

    /**
     * Inserts the store table's records into the cache table.
     *
     * @param storeTableReader the store table's reader
     * @param insert an INSERT of one record, its parameters in field order
     * @throws Exception if the records can't be read or inserted
     */
    protected abstract void InsertDataToCacheTable(StoreTableReaderIF storeTableReader, PreparedStatement insert) throws Exception;

    /**
     * Replaces the store table's records with the rows of the result set, then closes it.
     *
     * @param rs every row of the cache table
     * @param storeTable the store table
     * @param flds the store table's fields
     * @throws Exception if the store can't be written
     */
    protected abstract void fullyRewriteStoreTable(ResultSet rs, StoreTableIF storeTable, StoreFieldIF[] flds) throws Exception;

    /**
     * Loads the cache table unless it is loaded.
     *
     * @return true for a store table, false for a name the store does not describe
     * @throws SQLException if the store can't be read
     */
    boolean load() throws SQLException {
        lock.writeLock().lock();
        try {
            if (storeTable == null) {
                StoreTableIF found = operationTables.conn.getStoreSchema().getStoreTable(name);
                if (found == null) {
                    return false;
                }
                storeTable = found;
                try {
                    reload();
                } catch (SQLException e) {
                    storeTable = null;
                    throw e;
                }
            }
            return true;
        } catch (StoreException e) {
            throw operationTables.conn.driver.createException("Can't load the table '" + name + "'. " + e.getMessage(), e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * @return true once the cache table is loaded
     */
    boolean isLoaded() {
        return storeTable != null;
    }

    /**
     * Creates the cache table again from the store, dropping what it held.
     *
     * @throws SQLException if the store can't be read
     */
    void reload() throws SQLException {
        lock.writeLock().lock();
        try {
            String cacheName = OperationTables.getCacheTableName(name);
            StoreTableReaderIF reader = storeTable.getReader();
            fields = reader.getFields();
            StringBuilder columns = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (StoreFieldIF field : fields) {
                columns.append(columns.length() > 0 ? ", " : "").append(field.getName()).append(' ').append(field.getType().name());
                marks.append(marks.length() > 0 ? ", ?" : "?");
            }
            Connection loader = operationTables.conn.getLoadConnection();
            Statement st = loader.createStatement();
            st.execute("DROP TABLE IF EXISTS " + cacheName);
            st.execute("CREATE TABLE " + cacheName + "(" + columns + ")");
            st.close();
            storeDate = storeTable.refreshModificationDate();
            PreparedStatement insert = loader.prepareStatement("INSERT INTO " + cacheName + " VALUES(" + marks + ")");
            InsertDataToCacheTable(reader, insert);
            insert.close();
            loader.commit();
            changed = false;
            OtherUtils.writeLogInfo(log, "the table '" + name + "' is loaded into the cache table " + cacheName);
        } catch (Exception e) {
            throw operationTables.conn.driver.createException("Can't load the table '" + name + "'. " + e.getMessage(), e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Loads the cache table again when it holds no change and the store was modified since it was
     * last loaded or written.
     *
     * @throws SQLException if the store can't be read
     */
    void reloadIfStoreChanged() throws SQLException {
        lock.writeLock().lock();
        try {
            if (!changed && !storeDate.equals(storeTable.refreshModificationDate())) {
                OtherUtils.writeLogInfo(log, "the table '" + name + "' was modified in the store");
                reload();
            }
        } catch (StoreException e) {
            throw operationTables.conn.driver.createException("Can't check the table '" + name + "'. " + e.getMessage(), e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Writes the cache table's rows to the store when it holds a change.
     *
     * @throws SQLException if the store can't be written
     */
    void save() throws SQLException {
        lock.writeLock().lock();
        try {
            if (changed) {
                Statement st = operationTables.conn.getH2Connection().createStatement();
                fullyRewriteStoreTable(st.executeQuery("SELECT * FROM " + OperationTables.getCacheTableName(name)), storeTable, fields);
                st.close();
                storeDate = storeTable.refreshModificationDate();
                changed = false;
                OtherUtils.writeLogInfo(log, "the table '" + name + "' is written to the store");
            }
        } catch (Exception e) {
            throw operationTables.conn.driver.createException("Can't write the table '" + name + "'. " + e.getMessage(), e);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
