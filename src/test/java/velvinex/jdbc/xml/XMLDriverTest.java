/*
 * Runs statements through the JDBC driver against a fresh copy of the sample XML files for each
 * test, checking rows through result sets and changes by reading the employees file itself. It
 * covers plain and prepared statements, batches, transactions, a failed statement, a file changed
 * outside the driver and a shared connection. Each test starts with four employees, ids 1 to 4.
 */
package velvinex.jdbc.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velvinex.test.SampleFiles;

/**
 * Statements on the XML tables of a copy of xmlfiles/, through the driver as DriverManager gives it.
 */
public class XMLDriverTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File employees;

    private String url;

    private Connection con;

    private Statement st;

    @Before
    public void connect() throws Exception
    {
        // The files are copied into a temporary folder so the tests can write them without
        // touching the originals.
        File schema = SampleFiles.copyXmlFiles(folder.getRoot());
        employees = new File(schema.getParentFile(), "employees.xml");
        // Loading the driver class by name lets DriverManager find a driver for this URL.
        Class.forName("velvinex.jdbc.xml.XMLDriver2");
        url = "jdbc:velvinex:xml:" + schema.getPath();
        con = DriverManager.getConnection(url);
        st = con.createStatement();
    }

    @After
    public void close() throws Exception
    {
        con.close();
    }

    /**
     * The file is read anew on each call, so it shows what the driver last wrote.
     */
    private String employeesFile() throws Exception
    {
        return new String(Files.readAllBytes(employees.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Joins each row's columns with "|" and closes the result set.
     */
    private List<String> rows(ResultSet rs) throws Exception
    {
        List<String> rows = new ArrayList<String>();
        while (rs.next())
        {
            StringBuilder row = new StringBuilder();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                row.append(i > 1 ? "|" : "").append(rs.getString(i));
            rows.add(row.toString());
        }
        rs.close();
        return rows;
    }

    /**
     * For a prepared statement the sql argument is used only in the failure message; the
     * statement's own SQL is what runs.
     */
    private void assertRefused(String message, Statement statement, String sql, boolean query)
    {
        try
        {
            if (statement instanceof PreparedStatement)
            {
                if (query)
                    ((PreparedStatement)statement).executeQuery();
                else
                    ((PreparedStatement)statement).executeUpdate();
            }
            else if (query)
                statement.executeQuery(sql);
            else
                statement.executeUpdate(sql);
            fail(sql + " was run");
        }
        catch (SQLException e)
        {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void plainAndPreparedStatementsQueryAndUpdateTheFile() throws Exception
    {
        // Auto-commit is on, so each change must be in the file as soon as the statement returns.
        assertEquals(1, st.executeUpdate("UPDATE employees SET department = 'Board' WHERE id = 1"));
        assertTrue(employeesFile().contains("<department>Board</department>"));
        PreparedStatement update = con.prepareStatement("UPDATE employees SET department = ? WHERE id = ?");
        update.setString(1, "Legal");
        update.setInt(2, 2);
        assertEquals(1, update.executeUpdate());
        assertTrue(employeesFile().contains("<department>Legal</department>"));

        PreparedStatement select = con.prepareStatement("SELECT name FROM employees WHERE department = ?");
        select.setString(1, "Legal");
        assertEquals(Arrays.asList("Marek Novak"), rows(select.executeQuery()));
        assertEquals(Arrays.asList("Anna Berg"), rows(st.executeQuery("SELECT name FROM employees WHERE department = 'Board'")));
        assertTrue(st.execute("SELECT id FROM employees WHERE id = 3"));
        assertEquals(Arrays.asList("3"), rows(st.getResultSet()));

        // The refused calls below must change nothing: the DELETE passed to executeQuery must not
        // remove rows, and the file must stay exactly the same.
        String before = employeesFile();
        String onlyQueries = "The executeQuery() method is only allowed for a query. Use execute() or executeUpdate() instead of executeQuery().";
        String noQueries = "This method is not allowed for a SELECT query. Use executeQuery() instead of executeUpdate() for SELECT queries.";
        assertRefused(onlyQueries, st, "DELETE FROM employees", true);
        assertRefused(noQueries, st, "SELECT * FROM employees", false);
        assertRefused(onlyQueries, update, "UPDATE", true);
        assertRefused(noQueries, select, "SELECT", false);
        assertEquals(before, employeesFile());
        assertEquals(4, rows(st.executeQuery("SELECT * FROM employees")).size());
    }

    @Test
    public void batchesWriteEveryRow() throws Exception
    {
        PreparedStatement insert = con.prepareStatement("INSERT INTO employees(id, name, department) VALUES(?, ?, ?)");
        for (int id = 10; id < 12; id++)
        {
            insert.setInt(1, id);
            insert.setString(2, "Name " + id);
            insert.setString(3, "Batch");
            insert.addBatch();
        }
        // Each batched insert reports one row.
        assertArrayEquals(new int[]{1, 1}, insert.executeBatch());
        st.addBatch("INSERT INTO employees(id, name, department) VALUES(12, 'Name 12', 'Batch')");
        st.addBatch("DELETE FROM employees WHERE id < 3");
        // The DELETE reports 2 rows, ids 1 and 2.
        assertArrayEquals(new int[]{1, 2}, st.executeBatch());
        String file = employeesFile();
        for (String part : new String[]{"id=\"10\"", "id=\"11\"", "id=\"12\"", "id=\"3\""})
            assertTrue(file, file.contains(part));
        // The search includes the closing quote, so id="10", id="11" and id="12" don't match
        // id="1".
        assertFalse(file, file.contains("id=\"1\""));
    }

    @Test
    public void filesAreWrittenOnCommitOnlyAndKeptOnFailure() throws Exception
    {
        String before = employeesFile();
        // With auto-commit off the delete is counted but not written; rollback brings the row back
        // for the next query.
        con.setAutoCommit(false);
        assertEquals(1, st.executeUpdate("DELETE FROM employees WHERE id = 4"));
        assertEquals(before, employeesFile());
        con.rollback();
        assertEquals(before, employeesFile());
        assertEquals(4, rows(st.executeQuery("SELECT * FROM employees")).size());

        st.executeUpdate("DELETE FROM employees WHERE id = 4");
        // Only the commit writes the file.
        con.commit();
        String committed = employeesFile();
        assertFalse(committed.contains("Tom Hale"));
        con.setAutoCommit(true);

        try
        {
            // Back under auto-commit, the statement fails at id 3, where id - 3 is 0; ids 1 and 2
            // come back unchanged, so rows updated before the failure reach neither the table nor
            // the file.
            st.executeUpdate("UPDATE employees SET id = id / (id - 3)");
            fail("division by zero");
        }
        catch (SQLException e)
        {
        }
        assertEquals(committed, employeesFile());
        assertEquals(Arrays.asList("1", "2", "3"), rows(st.executeQuery("SELECT id FROM employees ORDER BY id")));
    }

    @Test
    public void fileChangedOnDiskIsSeenByTheNextQuery() throws Exception
    {
        assertEquals(4, rows(st.executeQuery("SELECT * FROM employees")).size());
        // The file is replaced outside the driver with one employee; the next query must read it
        // again instead of serving the old four rows.
        Files.write(employees.toPath(), ("<employees><employee id=\"9\"><name>Nina Roe</name><department>Sales</department>"
                                         + "</employee></employees>").getBytes(StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("9|Nina Roe|Sales"), rows(st.executeQuery("SELECT * FROM employees")));
    }

    @Test
    public void singletonConnectionIsSharedAndStaysOpen() throws Exception
    {
        // With singletonConnection=true the URL gives the same connection object each time,
        // separate from con, and close leaves it open and usable.
        Connection shared = DriverManager.getConnection(url + "?singletonConnection=true");
        assertSame(shared, DriverManager.getConnection(url + "?singletonConnection=true"));
        assertNotSame(con, shared);
        shared.close();
        assertFalse(shared.isClosed());
        assertEquals(4, rows(shared.createStatement().executeQuery("SELECT * FROM employees")).size());
    }
}
