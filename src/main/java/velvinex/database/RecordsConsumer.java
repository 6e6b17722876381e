package velvinex.database;

import com.syroZo.SQLTable;

import velvinex.utils.OtherUtils;
import velvinex.utils.UnexpectedException;
import velvinex.utils.concurrency.ConsumerIF;

/**
 * This class passes data from a store table to a SQL engine table.
 */
class RecordsConsumer implements ConsumerIF<StoreRecordIF>
{
    SQLTable table;
    StoreFieldIF[] fields;
    private int count=0;
    
    /**
     * Creates instance of class
     * 
     * @param table destination SQL engine table
     * @param fields fields of the store table
     */
    RecordsConsumer(SQLTable table, StoreFieldIF[] fields)
    {
        this.table=table;
        this.fields=fields;
    }
    
    /**
     * Passes next record from store table to SQL engine table
     * @param  srif a record of store table
     */
    @Override
    public void consume(StoreRecordIF srif)
    {
        // The counter advances before the insert, so trace numbers also count records whose insert
        // failed.
        count++;
        try
        {
            table.insert(DefaultSQLTableAdapter.convertObjects(srif.getObjects(), fields, true));
            OtherUtils.writeTraceInfo(DefaultSQLTableAdapter.class, "Record " + count + " was wrote");
        }
        catch (Exception e)
        {
            // A record that can't be written ends the copy with the error, so none is lost unseen.
            throw new UnexpectedException("Can't write record " + count + ": " + e.getMessage());
        }
    }
}
