package velvinex.database;

/**
 * A store record holding its values with the fields they belong to.
 */
public class DefaultStoreRecord implements StoreRecordIF
{
    private StoreFieldIF[] fields;
    private Object[] objects;
    private int id;
    private int changeType;

    /**
     * @param fields the fields of the record's table
     * @param objects the values, in the order of the fields
     */
    public DefaultStoreRecord(StoreFieldIF[] fields, Object[] objects)
    {
        this.fields = fields;
        this.objects = objects;
    }

    @Override
    public Object[] getObjects()
    {
        return objects;
    }

    @Override
    public int getID()
    {
        return id;
    }

    public void setID(int id)
    {
        this.id = id;
    }

    @Override
    public int getChangeType()
    {
        return changeType;
    }

    public void setChangeType(int changeType)
    {
        this.changeType = changeType;
    }
}
