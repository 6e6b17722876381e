package velvinex.jdbc.common.h2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import velvinex.jdbc.common.h2.sql.SQLCommand;
import velvinex.utils.OtherUtils;

/**
 * The tables a connection's statements name, by their cache table names.
 */
public abstract class OperationTables {

    private static final Logger log = Logger.getLogger(OperationTables.class);

    protected CommonConnection2 conn;

    /** Sorted, so that several tables are always locked in the same order. */
    private Map<String, OperationTable> tables = new TreeMap<String, OperationTable>();

    public OperationTables(CommonConnection2 conn) {
        this.conn = conn;
    }

    /**
     * @param tableName a table name
     * @return a new operation table of that name
     */
    protected abstract OperationTable createTable(String tableName);

    /**
     * @param name a table name
     * @return the name of its H2 cache table: the name upper-cased, as H2 reads unquoted names
     */
    public static String getCacheTableName(String name) {
        return name.toUpperCase();
    }

    /**
     * @return the operation tables of the names, in locking order
     */
    private synchronized List<OperationTable> getTables(Set<String> names) {
        Map<String, OperationTable> found = new TreeMap<String, OperationTable>();
        for (String name : names) {
            String key = getCacheTableName(name);
            OperationTable table = tables.get(key);
            if (table == null) {
                table = createTable(name);
                tables.put(key, table);
            }
            found.put(key, table);
        }
        return new ArrayList<OperationTable>(found.values());
    }

    /**
     * @return every loaded table
     */
    private synchronized List<OperationTable> getLoadedTables() {
        List<OperationTable> loaded = new ArrayList<OperationTable>();
        for (OperationTable table : tables.values()) {
            if (table.isLoaded()) {
                loaded.add(table);
            }
        }
        return loaded;
    }

    /**
     * Loads the cache tables of the named store tables that are not loaded yet.
     *
     * @param names table names
     * @return the store tables among them
     * @throws SQLException if a store table can't be read
     */
    public Set<String> loadTables(Set<String> names) throws SQLException {
        Set<String> storeTables = new HashSet<String>();
        for (OperationTable table : getTables(names)) {
            if (table.load()) {
                storeTables.add(table.name);
            }
        }
        return storeTables;
    }

    /**
     * Loads again each loaded table with no pending change whose store was modified since.
     *
     * @throws SQLException if a store table can't be read
     */
    public void updateRecordsLoadedInfo() throws SQLException {
        for (OperationTable table : getLoadedTables()) {
            table.reloadIfStoreChanged();
        }
    }

    /**
     * Called before a command runs.
     *
     * @param command the command, or null when its SQL could not be parsed
     */
    public void beginOperation(SQLCommand command) {
        OtherUtils.writeTraceInfo(log, "begin: " + (command != null ? command.getSqlText() : "an unparsed command"));
    }

    /**
     * Called after a command ran: a command that changed rows marks its loaded tables as changed.
     *
     * @param command the command, or null when its SQL could not be parsed
     * @param resultCode the number of rows the command changed
     */
    public void endOperation(SQLCommand command, int resultCode) {
        if (command != null && resultCode > 0) {
            markChanged(command.getTablesUsed());
        }
    }

    /**
     * Marks the loaded tables among the names as holding a change not yet written.
     *
     * @param names table names
     */
    public void markChanged(Set<String> names) {
        for (OperationTable table : getTables(names)) {
            if (table.isLoaded()) {
                table.changed = true;
            }
        }
    }

    /**
     * Writes the marked tables among the names to their stores.
     *
     * @param names table names, or null for every table
     * @throws SQLException if a store can't be written
     */
    public void writeChanges(Set<String> names) throws SQLException {
        for (OperationTable table : names == null ? getLoadedTables() : getTables(names)) {
            if (table.isLoaded()) {
                table.save();
            }
        }
    }

    /**
     * Drops every mark, after the cache's changes were rolled back.
     */
    public void dropChanges() {
        for (OperationTable table : getLoadedTables()) {
            table.changed = false;
        }
    }

    /**
     * Loads the command's loaded tables again from their stores, after the command failed.
     *
     * @param command the failed command
     * @throws SQLException if a store can't be read
     */
    public void processError(SQLCommand command) throws SQLException {
        for (OperationTable table : getTables(command.getTablesUsed())) {
            if (table.isLoaded()) {
                table.reload();
            }
        }
    }

    public void readLockTables(Set<String> names) {
        for (OperationTable table : getTables(names)) {
            table.lock.readLock().lock();
        }
    }

    public void readUnlockTables(Set<String> names) {
        for (OperationTable table : getTables(names)) {
            table.lock.readLock().unlock();
        }
    }

    public void writeLockTables(Set<String> names) {
        for (OperationTable table : getTables(names)) {
            table.lock.writeLock().lock();
        }
    }

    public void writeUnlockTables(Set<String> names) {
        for (OperationTable table : getTables(names)) {
            table.lock.writeLock().unlock();
        }
    }
}
