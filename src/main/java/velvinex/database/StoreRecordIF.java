package velvinex.database;

/**
 * One record of a store table.
 */
public interface StoreRecordIF
{
    /**
     * @return the record's values, in the order of the table's fields
     */
    public Object[] getObjects();

    /**
     * @return the record's ID
     */
    public int getID();

    /**
     * @return the kind of change the record carries
     */
    public int getChangeType();
}
