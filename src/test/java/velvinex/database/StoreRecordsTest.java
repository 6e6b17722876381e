/*
 * Checks two sets of store records: a sequence that keeps only a set number in memory, writes the
 * rest to a swap file and gives them back in insertion order, and an array built from one record.
 * SwapManager's limits are static fields, so each test's changes are undone after it.
 */
package velvinex.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syroZo.Column;
import com.syroZo.Columns;

import java.sql.Timestamp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velvinex.utils.swap.SwapManager;

/**
 * Sets of store records, in a swapping SQL engine table and in an array.
 */
public class StoreRecordsTest
{
    @Rule
    public TemporaryFolder swapFolder = new TemporaryFolder();

    @After
    public void resetSwap()
    {
        // maxRecsInMemory and tempPath are static and changed by the test below, so they are
        // restored to keep later tests unaffected.
        SwapManager.resetParams();
    }

    @Test
    public void sequenceSwapsToAFileAndGivesRecordsBackInOrder() throws Exception
    {
        // With 5 allowed in memory, the 12 records below must spill to a file in the temporary
        // folder.
        SwapManager.maxRecsInMemory = 5;
        SwapManager.tempPath = swapFolder.getRoot().getPath();
        Columns columns = new Columns();
        columns.add(new Column("id", Column.INTEGER));
        columns.add(new Column("name"));
        columns.add(new Column("born", Column.DATETIME));
        StoreRecordsSequence sequence = new StoreRecordsSequence(columns);
        StoreFieldIF[] fields = DefaultSQLTableAdapter.convertColumns2Fields(columns);
        // A DATETIME column becomes a TIMESTAMP field.
        assertEquals(StoreDataType.TIMESTAMP, fields[2].getType());

        for (int i = 0; i < 12; i++)
        {
            DefaultStoreRecord record = new DefaultStoreRecord(fields, new Object[]{i, "n" + i, new Timestamp(1000L * i)});
            record.setID(100 + i);
            record.setChangeType(i % 3);
            sequence.addRecord(record);
        }
        // Flushed before the size and the folder are checked, so the swapped records are on disk;
        // exactly one swap file is expected.
        sequence.flush();
        assertEquals(12, sequence.getSize());
        assertEquals(1, swapFolder.getRoot().list().length);

        sequence.beforeFirst();
        for (int i = 0; i < 12; i++)
        {
            assertTrue(sequence.hasNext());
            StoreRecordIF record = sequence.nextRecord();
            // Values, ID and change type must all survive the trip through the file.
            assertArrayEquals(new Object[]{i, "n" + i, new Timestamp(1000L * i)}, record.getObjects());
            assertEquals(100 + i, record.getID());
            assertEquals(i % 3, record.getChangeType());
        }
        assertFalse(sequence.hasNext());

        // clear must delete the swap file, leaving the folder empty.
        sequence.clear();
        assertEquals(0, swapFolder.getRoot().list().length);
    }

    @Test
    public void arrayGivesItsOneRecord()
    {
        StoreRecordIF record = new DefaultStoreRecord(new StoreFieldIF[0], new Object[0]);
        StoreRecordsArray array = StoreRecordsArray.valueOf(record);
        assertTrue(array.hasNext());
        assertSame(record, array.nextRecord());
        assertFalse(array.hasNext());
        // beforeFirst rewinds, and the same record instance comes back, not a copy.
        array.beforeFirst();
        assertSame(record, array.nextRecord());
    }
}
