package velvinex.database;

import java.util.Date;
import java.util.Properties;

/**
 * An abstract class for the very initial declaration of store tables.
 * All the logic of working with store tables should be placed in inherited classes.
 * This class implements common function of StoreTableIF interface.
 */
public abstract class AbstractStoreTable implements StoreTableIF
{
    /** Modification date of the store table */
    public Date fileModificationDate = null;
    
    @Override
    public abstract String getName();
    
    /**
     * Returns the field as stored, so this is null until a subclass or caller assigns
     * fileModificationDate.
     */
    public Date getModificationDate()
    {
        return fileModificationDate;
    }
    
    @Override
    public abstract StoreTableReaderIF getReader() throws StoreException;
    
    /**
     * The base version always returns null and leaves fileModificationDate unchanged; subclasses
     * that can re-read a date override it.
     */
    public Date refreshModificationDate() throws StoreException
    {
        return null;
    };
    
    @Override
    public abstract void create(StoreFieldIF[] fields) throws StoreException;
    
    @Override
    public abstract StoreTableWriterIF getWriter(StoreFieldIF[] fields) throws StoreException;
    
    @Override
    public boolean isReadOnly() {
        return false;
    }
    
    @Override
    public abstract Properties getTableProperties();
}
