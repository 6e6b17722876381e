package velvinex.database;

import java.util.Date;
import java.util.Properties;

/**
 * An interface describing properties of a table.
 * Implementation of this interface will provide to user a contract for being 
 * able to interact with a table.<br>
 * 
 */
public interface StoreTableIF
{
    /**
     * @return table name
     */
    public String getName();
    
    /**
     * Get table properties
     * @return table properties 
     */
    public Properties getTableProperties();
    
    /**
     * This method should be used to re-reading of object modification date
     * 
     * In some ways (in a case of file) it provided by operating system, in 
     * another cases it is special type of object.
     * @return new value of table's modification date
     * @throws StoreException
     */
    public Date refreshModificationDate() throws StoreException;
    
    /**
     * Get the reader (cursor) of the table
     * 
     * Physically operations provides reading of constructed schema and 
     * initialization of connection to data source.
     * 
     * @return reader presented by means of StoreTableReaderIF interface
     * @throws StoreException
     */
    public StoreTableReaderIF getReader() throws StoreException;
    
    /**
     * Create a new table structure
     * 
     * @param fields fields of a table
     * @throws StoreException if table can't be created,
     */
    public void create(StoreFieldIF[] fields) throws StoreException;
    
    /**
     * Get the writer of the table
     * 
     * Physically operations provides initialization of constructed schema and 
     * initialization of connection to data source.
     * @return writer presented by means of StoreTableWriterIF interface
     * @throws StoreException
     */
    public StoreTableWriterIF getWriter(StoreFieldIF[] fields) throws StoreException;
    
    /**
     * Get information about read-only state of this table. 
     * read-only table can't be changed in normal way.
     * 
     * @return true if table is read-only and false otherwise
     */
    public boolean isReadOnly();
}
