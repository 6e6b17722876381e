package velvinex.database;

/*
 * In SQL database the class of this type should be produced as a cursor to
 * a table. Such class must implements reading of every next record from
 * the given table (cursor).
 * Object of this interface must have information about table schema.
 * 
 */
public interface StoreTableReaderIF
{
    /**
     * Returns the table descriptor this reader reads from.
     */
    public StoreTableIF getStoreTable();

    /*
        This method provides stored data according to underlying table fields.
        The order of objects in array of objects is prescribed by array of table fields.
     */
    public StoreRecordIF nextRecord() throws StoreException;

    /*
        This method represents the schema of stored records directly
     */
    public StoreFieldIF[] getFields();

    /*
        This method represents the count of stored records directly
     */
    public int getRecordCount();
    
    /**
     * Unlike nextRecord, close declares no StoreException, so implementations must handle their
     * own failures.
     */
    public void close();
}
