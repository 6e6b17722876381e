/*
 * Keeps store records in a swap-backed SQL engine table and lets callers walk them as a
 * StoreRecordsIF cursor. Each row holds the converted field values followed by two extra integer
 * columns for the record's ID and change type. addRecord writes rows in that layout, and
 * nextRecord reads the leading values back into a DefaultStoreRecord and restores the ID and
 * change type from the extra columns.
 */
package velvinex.database;

import com.syroZo.Column;
import com.syroZo.Columns;
import com.syroZo.Record;
import com.syroZo.SQLTable;

import java.util.ArrayList;

import velvinex.utils.UnexpectedException;
import velvinex.utils.swap.SwapManager;

/**
 * This class represents a set of records of a store table using a SQL engine table
 */
public class StoreRecordsSequence implements StoreRecordsIF
{
    private SQLTable table;
    private StoreFieldIF[] storeFields=null;
    private int idColumnNumber=-1;
    private int operationColumnNumber=-1;

    private static Column colID = new Column("VELVINEX_STORE_RECORD_ID", Column.INTEGER);
    private static Column colOperation = new Column("VELVINEX_STORE_OPERATION", Column.INTEGER);
    
    int recordCount=0;
    
    public StoreRecordsSequence(Columns columns)
    {
        // The fields come from the columns as given, so nextRecord rebuilds records from the data
        // columns only and ignores the two key columns.
        storeFields=DefaultSQLTableAdapter.convertColumns2Fields(columns);
        
        // The key columns are added to the clone, not to columns, so columns.size() below still
        // counts only the data fields.
        Columns columnsWithKeys = (Columns)columns.clone();
        
        try
        {
            columnsWithKeys.add(colID);
            // With 3 data columns, for example, the ID sits at index 3 and the operation at index
            // 4, right after the values addRecord puts first.
            idColumnNumber = columns.size();
            columnsWithKeys.add(colOperation);
            operationColumnNumber = columns.size()+1;
        }
        catch (Exception ex)
        {
            //Unexpected error
            throw new UnexpectedException("Unexpected error in StoreRecords():" + ex.getMessage());
        }
        
        // create temp file
        table = new SQLTable(columnsWithKeys, SwapManager.VAR_SWAP_TYPE, "str", ".swp");
    }
    
    public int getSize()
    {
        return recordCount;
    }
    
    public void addRecord(StoreRecordIF srif)
    {
        // Values are converted with the flag true here, while nextRecord reads them back with
        // false.
        ArrayList list = new ArrayList();
        for (int i=0; i < srif.getObjects().length; i++)
            list.add(DefaultSQLTableAdapter.convertObject(srif.getObjects()[i], null, true));
        addRecord(list, srif.getID(), srif.getChangeType());
    }

    public void addRecord(Record record, int id, int changeType)
    {
        addRecord(record.getArrayListRow(), id, changeType);
    }
    
    private void addRecord(ArrayList list, int id, int changeType)
    {
        // The ID and change type are appended to a new list, so the list passed in is left
        // unchanged.
        ArrayList copy = new ArrayList();
        for (int i=0; i < list.size(); i++)
            copy.add(list.get(i));
        copy.add(new Integer(id));
        copy.add(new Integer(changeType));
        
        try
        {
            table.insertWithoutChecks(copy);
        }
        catch (Exception ex)
        {
            // Unexpected error
            throw new UnexpectedException("Unexpected error in StoreRecords.addRecord():" + ex.getMessage());
        }
        // The count grows only after a successful insert, because a failure throws before this
        // line.
        recordCount++;
    }
    
    @Override
    public void beforeFirst()
    {
        table.beforeFirst();
    }

    @Override
    public boolean hasNext()
    {
        return table.hasNext();
    }

    @Override
    public StoreRecordIF nextRecord()
    {
        Record record =table.next();
        
        Object[] os=new Object[storeFields.length];
        
        ArrayList arrayListRow = record.getArrayListRow();
        for (int i=0; i< storeFields.length; i++)
            os[i]=DefaultSQLTableAdapter.convertObject(arrayListRow.get(i), null, false);
        
        DefaultStoreRecord recordOut = new DefaultStoreRecord(storeFields, os);
        // Both casts rely on the key columns holding the Integer values that addRecord stored.
        recordOut.setID((Integer)arrayListRow.get(idColumnNumber));
        recordOut.setChangeType((Integer)arrayListRow.get(operationColumnNumber));
        return recordOut;
    }

    public void flush()
    {
        table.flushData();
    }

    @Override
    public void clear()
    {
        table.clear();
    }
}
