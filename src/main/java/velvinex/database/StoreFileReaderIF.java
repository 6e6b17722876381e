package velvinex.database;

/**
 * An interface for a reader of store containers created from files.
 * Behavior of this interface is inherited from StoreTableReaderIF and  
 * plus to that StoreFilePropertiesIF. 
 */
public interface StoreFileReaderIF extends StoreTableReaderIF, StoreFilePropertiesIF
{
    // This interface doesn't have any functions, only family links
}
