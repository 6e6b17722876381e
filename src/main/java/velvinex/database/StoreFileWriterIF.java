package velvinex.database;

/**
 * An interface for a writer of store containers created from files.
 * This interface combines StoreTableWriterIF and StoreFilePropertiesIF.
 */
public interface StoreFileWriterIF extends StoreTableWriterIF, StoreFilePropertiesIF
{
    // This interface doesn't have any functions, only family links
}
