package velvinex.database;

/**
 * This class represents a set of records held in an array and we can iterate over these records
 * depending on contract which contains StoreRecordsIF interface
 */
public class StoreRecordsArray implements StoreRecordsIF
{
    /**
     * -1 means the cursor is before the first record, because nextRecord increments before
     * reading.
     */
    private int index=-1;
    private StoreRecordIF[] storeRecArray=null;
    
    private StoreRecordsArray(StoreRecordIF srif)
    {
        storeRecArray=new StoreRecordIF[]{srif};
    }
    
    public static StoreRecordsArray valueOf(StoreRecordIF srif)
    {
        return new StoreRecordsArray(srif);
    }

    @Override
    public void beforeFirst()
    {
        index = -1;
    }
    
    @Override
    public void clear()
    {
        // Once cleared, the array is null, so hasNext and nextRecord throw NullPointerException.
        storeRecArray=null;
    }
    
    @Override
    public boolean hasNext()
    {
        // With the single record, this is true only while index is -1.
        return index < storeRecArray.length-1;
    }

    @Override
    public StoreRecordIF nextRecord()
    {
        index++;
        return storeRecArray[index];
    }
}
