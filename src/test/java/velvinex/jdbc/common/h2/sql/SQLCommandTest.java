/*
 * Checks the scanner that reads an SQL text's command type, the tables it uses and, for an UPDATE,
 * its base table, and that it refuses text it cannot scan.
 */
package velvinex.jdbc.common.h2.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The scanner that finds a command's type and tables.
 */
public class SQLCommandTest
{
    /**
     * Tables are compared as a set, so their order and repeats don't matter; the SQL text must
     * also come back unchanged.
     */
    private void assertCommand(int type, String sql, String... tables) throws Exception
    {
        SQLCommand command = SQLCommand.parseSQLCommand(sql);
        assertEquals(sql, type, command.getType());
        assertEquals(sql, new HashSet<String>(Arrays.asList(tables)), command.getTablesUsed());
        assertEquals(sql, command.getSqlText());
    }

    @Test
    public void typesAndTablesAreFound() throws Exception
    {
        // The literal 'FROM x', the aliases, the schema prefix public. and the quoted ORDER BY
        // name are not tables, while the subquery's table other is.
        assertCommand(0, "SELECT p.a, 'FROM x' FROM prices ps, public.products AS prod JOIN regions r ON r.id = ps.id"
                         + " WHERE ps.a IN (SELECT b FROM other) ORDER BY \"Product Name\"",
                      "prices", "products", "regions", "other");
        // Tables inside parentheses, UNION and a derived table are found; the derived table's
        // alias x is not a table.
        assertCommand(0, "(SELECT a FROM t1) UNION (SELECT a FROM (SELECT a FROM t2) x)", "t1", "t2");
        // The doubled quote stays inside the literal instead of ending it.
        assertCommand(1, "INSERT INTO products(prodid, description) VALUES(1, 'a''b')", "products");
        // Both comment forms are skipped around the command.
        assertCommand(3, "/* all */ DELETE FROM prices -- every row", "prices");
        assertCommand(15, "CALL f(1)");
        assertCommand(4, "CREATE TABLE IF NOT EXISTS s.t(a INT)", "t");
        // A SELECT has no base table.
        assertNull(SQLCommand.parseSQLCommand("SELECT a FROM t").getBaseTable());

        // The base table is the target employees without its alias e; tables of the WHERE subquery
        // are added to the tables used.
        SQLCommand update = SQLCommand.parseSQLCommand("UPDATE employees e SET name = ? WHERE id IN (SELECT id FROM staff)");
        assertEquals(2, update.getType());
        assertEquals("employees", update.getBaseTable());
        assertEquals(new HashSet<String>(Arrays.asList("employees", "staff")), update.getTablesUsed());
        // FOR UPDATE keeps the type of a SELECT.
        assertEquals(0, SQLCommand.parseSQLCommand("SELECT a FROM t FOR UPDATE").getType());
    }

    @Test
    public void unparsableSqlIsRefused()
    {
        // Empty or comment-only text, an unclosed quote or comment, an unknown keyword, DELETE
        // without a table and a string literal as the table are each refused.
        for (String sql : new String[]{"", " -- nothing", "SELECT 'abc", "SELECT \"a FROM t", "SELECT /* a FROM t",
                                       "hello world", "DELETE FROM", "SELECT * FROM 'x'"})
        {
            try
            {
                SQLCommand.parseSQLCommand(sql);
                fail(sql + " was parsed");
            }
            catch (Exception e)
            {
            }
        }
    }
}
