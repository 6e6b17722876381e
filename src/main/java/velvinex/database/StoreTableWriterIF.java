package velvinex.database;

import java.sql.PreparedStatement;

/**
 * Object implementing this interface will be used for inserting, deleting and
 * updating of data in source storages.
 */
public interface StoreTableWriterIF
{
    /**
     * Return associated table descriptor
     * 
     * @return associated table descriptor
     */
    public StoreTableIF getStoreTable();
    
    /**
     * Return fields of the table
     * 
     * @return fields of the table
     */
    public StoreFieldIF[] getFields();
    
    /**
     * Insert collection of records represented by set of records
     * 
     * @param storeRecords set of records
     * @throws StoreException
     */
    public void insertRecords(StoreRecordsIF storeRecords) throws StoreException;

    /**
     * Update collection of records represented by set of records
     * 
     * @param storeRecords set of records
     * @throws StoreException     
     */
    @Deprecated
    public void updateRecords(StoreRecordsIF storeRecords) throws StoreException;
    
    /**
     * Delete collection of records represented by set of records
     * 
     * @param storeRecords set of records
     * @throws StoreException
     */
    @Deprecated
    public void deleteRecords(StoreRecordsIF storeRecords) throws StoreException;
    
    /**
     * Deletion and update of records using prepared statements
     */
    //<editor-fold defaultstate="collapsed" desc="Optimization Area">
    public void deleteRecords(PreparedStatement deleteStatement) throws StoreException;
    
    /**
     * These overloads take a PreparedStatement instead of a StoreRecordsIF; only the
     * StoreRecordsIF forms are deprecated.
     */
    public void updateRecords(PreparedStatement updateStatement) throws StoreException;    
    
    //</editor-fold>    
    
    /**
     * Rewrite the whole collection of records  represented by set of records
     * 
     * @param storeRecords set of records
     * @throws StoreException     
     */
    public void rewrite(StoreRecordsIF storeRecords) throws StoreException;
    
    /**
     * Clear entire collection of records
     * 
     * @throws StoreException     
     */    
    public void clearRecords() throws StoreException;
    
    /**
     * Takes no arguments and declares no StoreException, unlike the record operations, so
     * implementations must handle failures themselves.
     */
    public void pack();

    /**
     * Also declares no StoreException; errors on closing cannot reach callers as checked
     * exceptions.
     */
    public void close();
}
