package velvinex.database;

/**
 * A structured repository: the store tables it describes.
 */
public interface StoreSchemaIF
{
    /**
     * @param name a table name
     * @return the table of that name, or null when the schema does not describe it
     * @throws StoreException if the table can't be built
     */
    public StoreTableIF getStoreTable(String name) throws StoreException;
}
