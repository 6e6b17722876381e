package velvinex.database;

/**
 * This interface represents a set of records of a store table.
 * The purpose of this interface is to create a wrapper for different ways
 * of storing records of a store tables. 
 * Another object implementing this interface can use different ways of storing in
 * a case of different number of entries in store table
 */
public interface StoreRecordsIF
{
    /**
     * Move cursor to the beginning of the StoreRecordsIF object
     */
    public void beforeFirst();
    
    /**
     * @return true if StoreRecordsIF object contains the next record 
     * and false otherwise
     */
    public boolean hasNext();
    
    /**
     * Move cursor to the next record and return that record
     */
    public StoreRecordIF nextRecord();
    
    /**
     * This method is used in a case when some data clear is necessary
     */
    public void clear();
}
