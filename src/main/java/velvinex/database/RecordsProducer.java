package velvinex.database;

import velvinex.utils.OtherUtils;
import velvinex.utils.UnexpectedException;
import velvinex.utils.concurrency.ProducerIF;

/**
 * This class reads records from a store table.
 */
class RecordsProducer implements ProducerIF<StoreRecordIF>
{
    private StoreTableReaderIF reader;
    private int count=0;
    
    /**
     * Creates instance of class
     * 
     * @param reader reader of the source store table
     */
    RecordsProducer(StoreTableReaderIF reader)
    {
        this.reader=reader;
    }
    
    /**
     * Reads next record from the store table
     */
    @Override
    public StoreRecordIF produce()
    {
        // Counts read attempts, including ones that fail.
        count++;
        StoreRecordIF srif=null;
        try
        {
            srif=reader.nextRecord();
            OtherUtils.writeTraceInfo(DefaultSQLTableAdapter.class, "Record " + count + " was read");
        }
        catch (StoreException e)
        {
            // A read error ends the copy with the error, so it is not taken for the end of data.
            throw new UnexpectedException("Can't read record " + count + ": " + e.getMessage());
        }
        return srif;
    }
}
