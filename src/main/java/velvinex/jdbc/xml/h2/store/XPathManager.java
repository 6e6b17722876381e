package velvinex.jdbc.xml.h2.store;

import velvinex.database.StoreException;
import velvinex.database.StoreFieldIF;

/**
 * Reads, writes and creates an XML table's file through one XPath library.
 */
abstract class XPathManager {

    /**
     * The table whose file is managed.
     */
    XMLTable2 xmlTable = null;

    /**
     * @return a loader of the table's records
     * @throws Exception if the loader can't be built
     */
    public abstract XMLTableLoaderIF getLoader() throws Exception;

    /**
     * @return a saver of the table's records, or null when the library can't write
     * @throws Exception if the saver can't be built
     */
    public abstract XMLTableSaverIF getSaver() throws Exception;

    /**
     * Writes the table's file with no records.
     *
     * @param fields the table's fields
     * @throws StoreException if the file can't be written
     */
    public abstract void create(StoreFieldIF[] fields) throws StoreException;
}
