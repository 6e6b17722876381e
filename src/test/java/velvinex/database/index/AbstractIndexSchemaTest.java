/*
 * Checks that an index schema keeps its indexes by name, matching names ignoring case when adding,
 * looking up and dropping them.
 */
package velvinex.database.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Indexes kept by an index schema, their names matching ignoring case.
 */
public class AbstractIndexSchemaTest
{
    @Test
    public void indexesAreAddedLookedUpAndDroppedByName()
    {
        AbstractIndexSchema schema = new AbstractIndexSchema();
        schema.addIndex("byName", "BTREE", new IndexFieldIF[0], null);
        try
        {
            // The name differs only in case, so it is refused; the message quotes the name being
            // added.
            schema.addIndex("BYNAME", "HASH", new IndexFieldIF[0], null);
            fail("a second byName index was added");
        }
        catch (IllegalArgumentException e)
        {
            assertEquals("Index 'BYNAME' already exists!", e.getMessage());
        }
        // A lookup in any case returns the index with the casing it was added with.
        assertEquals("byName", schema.getStoreIndex("ByName").getName());
        assertNull(schema.getStoreIndex("byId"));
        schema.dropIndex("BYNAME");
        assertNull(schema.getStoreIndex("byName"));
        // Once dropped, the name is free again, and the new casing is the one kept.
        schema.addIndex("BYNAME", "HASH", new IndexFieldIF[0], null);
        assertEquals("BYNAME", schema.getStoreIndex("byname").getName());
    }
}
