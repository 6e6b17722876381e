/*
 * Checks XML tables below the JDBC layer: a loader pushes a table's records into an in-memory H2
 * table through a prepared INSERT, a saver writes an H2 result set back as the table's file in the
 * formats the schema sets, the schema creates and deletes table files, and an adapter copies a
 * table's records into an SQL engine table. Each test works on a fresh copy of the sample files
 * and its own H2 database.
 */
package velvinex.jdbc.xml.h2.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syroZo.Column;
import com.syroZo.Columns;
import com.syroZo.SQLTable;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velvinex.database.DefaultSQLTableAdapter;
import velvinex.database.StoreException;
import velvinex.test.SampleFiles;
import velvinex.utils.UnexpectedException;
import velvinex.utils.swap.SwapManager;

/**
 * XML tables loaded into and saved from H2 tables, created and deleted through their schema.
 */
public class XMLTablesTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File schemaFile;

    private Connection h2;

    @Before
    public void copySampleFiles() throws Exception
    {
        schemaFile = SampleFiles.copyXmlFiles(folder.getRoot());
        // An unnamed in-memory H2 database belongs to this connection alone and is gone once it
        // closes.
        h2 = DriverManager.getConnection("jdbc:h2:mem:");
    }

    @After
    public void closeH2() throws Exception
    {
        h2.close();
    }

    /**
     * The arguments are name and value pairs, added after the schema file path.
     */
    private XMLStoreSchema2 schema(String... properties) throws Exception
    {
        Properties p = new Properties();
        p.setProperty(XMLSchema.SCHEMA, schemaFile.getPath());
        for (int i = 0; i < properties.length; i += 2)
            p.setProperty(properties[i], properties[i + 1]);
        return new XMLStoreSchema2(p);
    }

    private void write(String file, String text) throws Exception
    {
        Files.write(new File(schemaFile.getParentFile(), file).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private List<String> rows(String sql) throws Exception
    {
        List<String> rows = new ArrayList<String>();
        ResultSet rs = h2.createStatement().executeQuery(sql);
        while (rs.next())
        {
            StringBuilder row = new StringBuilder();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                row.append(i > 1 ? "|" : "").append(rs.getString(i));
            rows.add(row.toString());
        }
        return rows;
    }

    /** Loads the table into a new H2 table of the given name and columns, giving its rows. */
    private List<String> load(XMLStoreSchema2 schema, String table, String into, String columns) throws Exception
    {
        // One placeholder per column: "id INTEGER, regionname VARCHAR" splits into 2 parts, giving
        // "?,?". The loader is given the INSERT before loadTable and cleared afterwards.
        h2.createStatement().execute("CREATE TABLE " + into + "(" + columns + ")");
        String marks = "?" + ",?".repeat(columns.split(",").length - 1);
        XMLTableLoaderIF loader = ((XMLTable2)schema.getStoreTable(table)).getLoader();
        loader.setInsertPreparedStatement(h2.prepareStatement("INSERT INTO " + into + " VALUES(" + marks + ")"));
        loader.loadTable();
        loader.clear();
        return rows("SELECT * FROM " + into);
    }

    @Test
    public void tableLoadsThroughAnInsertWithSaxAndDom() throws Exception
    {
        // Table names are matched ignoring case: REGIONS and regions find the same table, and the
        // default and DOM readers must give the same 9 rows.
        List<String> sax = load(schema(), "REGIONS", "R1", "id INTEGER, regionname VARCHAR");
        assertEquals(9, sax.size());
        assertEquals("100|Europe", sax.get(0));
        assertEquals(sax, load(schema(XMLStoreSchema2.READ_API, "dom"), "regions", "R2", "id INTEGER, regionname VARCHAR"));

        // A product with two description elements: the DOM reader gives a row for each, the
        // default reader only the first, and the product without one gives null.
        write("products.xml", "<products><product id=\"1\"><description>a</description>"
              + "<description>b</description></product><product id=\"2\"/></products>");
        assertEquals(Arrays.asList("1|a", "1|b", "2|null"),
                     load(schema(XMLStoreSchema2.READ_API, "DOM"), "products", "P1", "prodid INTEGER, description VARCHAR"));
        assertEquals(Arrays.asList("1|a", "2|null"),
                     load(schema(), "products", "P2", "prodid INTEGER, description VARCHAR"));
    }

    @Test
    public void savedResultSetLoadsAgainInTheTableAndColumnFormats() throws Exception
    {
        // Formats are set for the table and overridden per column: until has its own locale and
        // date pattern, rate its own input and output patterns.
        write("schema.xml", "<schema><table name=\"offers\" file=\"offers.xml\" path=\"/offers/offer\" locale=\"de_DE\""
              + " dateFormat=\"dd.MM.yyyy\" decimalFormatInput=\"#,##0.00\">"
              + "<column name=\"id\" type=\"INTEGER\" path=\"@id\"/>"
              + "<column name=\"price\" type=\"NUMERIC\" path=\"price\"/>"
              + "<column name=\"valid\" type=\"TIMESTAMP\" path=\"dates/@from\"/>"
              + "<column name=\"until\" type=\"TIMESTAMP\" path=\"dates/until\" locale=\"fr_FR\" dateFormat=\"d MMMM yyyy\"/>"
              + "<column name=\"rate\" type=\"DOUBLE\" path=\"rate\" decimalFormatInput=\"0.0#\" decimalFormatOutput=\"0.000\"/>"
              + "<column name=\"note\" type=\"VARCHAR\" path=\"note\"/></table></schema>");
        String columns = "id INTEGER, price NUMERIC, valid TIMESTAMP, until TIMESTAMP, rate DOUBLE, note VARCHAR";
        Statement st = h2.createStatement();
        st.execute("CREATE TABLE OFFERS(" + columns + ")");
        // The second row is null apart from its id, to check that nulls are written and read back
        // as nulls.
        st.execute("INSERT INTO OFFERS VALUES(1, 1234.5, '2002-01-21', '2003-03-01', 1.25, 'a < b & c'), "
                   + "(2, NULL, NULL, NULL, NULL, NULL)");
        XMLStoreSchema2 schema = schema();
        XMLTable2 table = (XMLTable2)schema.getStoreTable("offers");
        XMLTableSaverIF saver = table.getSaver();
        saver.setOutputResultSet(st.executeQuery("SELECT * FROM OFFERS"), true);
        saver.saveTable(table.getFileManager());
        saver.clear();

        String file = new String(Files.readAllBytes(new File(schemaFile.getParentFile(), "offers.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(file, file.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
        // 1234.5 is written with the table's German grouping and two decimals as 1.234,50; valid
        // uses dd.MM.yyyy; until uses the French month name; rate uses its output pattern 0.000
        // with the decimal comma; note's text is escaped.
        for (String part : new String[]{"<price>1.234,50</price>", "from=\"21.01.2002\"", "<until>1 mars 2003</until>",
                                        "<rate>1,250</rate>", "<note>a &lt; b &amp; c</note>"})
            assertTrue(file, file.contains(part));
        // Reading back reverses each format: the price keeps two decimals as 1234.50, dates come
        // back at midnight and nulls stay null.
        assertEquals(Arrays.asList("1|1234.50|2002-01-21 00:00:00|2003-03-01 00:00:00|1.25|a < b & c", "2|null|null|null|null|null"),
                     load(schema, "offers", "OFFERS2", columns));
        assertEquals(rows("SELECT * FROM OFFERS2"), load(schema(XMLStoreSchema2.READ_API, "DOM"), "offers", "OFFERS3", columns));

        saver = table.getSaver();
        try
        {
            // With verify on, the saver refuses a result set lacking a field and names the first
            // one missing, price.
            saver.setOutputResultSet(st.executeQuery("SELECT id FROM OFFERS"), true);
            fail("a result set without the table's columns was taken");
        }
        catch (RuntimeException e)
        {
            assertEquals("Can't find the column 'price' in the table specification 'offers'", e.getMessage());
        }

        // Lazy execution makes H2 compute each row on next(), so 1 / (2 - id) fails only while the
        // second row is being saved, after the first was written; the save must report that error
        // instead of ending as if done.
        st.execute("SET LAZY_QUERY_EXECUTION 1");
        saver.setOutputResultSet(st.executeQuery("SELECT id, 1 / (2 - id) price, valid, until, rate, note FROM OFFERS"), true);
        try
        {
            saver.saveTable(table.getFileManager());
            fail("a save that lost its second row was taken as done");
        }
        catch (Exception e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("Division by zero"));
        }
    }

    @Test
    public void schemaCreatesAndDeletesTableFilesAndRefusesUnknownAPIs() throws Exception
    {
        XMLStoreSchema2 schema = schema();
        File products = new File(schemaFile.getParentFile(), "products.xml");
        try
        {
            // Creating a table over an existing file is refused.
            schema.createStoreTable("products", null, null);
            fail("an existing file was created again");
        }
        catch (StoreException e)
        {
            assertEquals("File 'products' already exists!", e.getMessage());
        }
        // Deleting removes the file, and deleting it again is refused.
        schema.deleteStoreTable("products");
        assertFalse(products.exists());
        try
        {
            schema.deleteStoreTable("products");
            fail("a missing file was deleted");
        }
        catch (StoreException e)
        {
            assertEquals("File 'products' does not exist!", e.getMessage());
        }
        // Created again with the table's own fields, the file holds no records.
        schema.createStoreTable("products", ((XMLTable2)schema.getStoreTable("products")).getFields(), null);
        assertTrue(products.exists());
        assertEquals(0, load(schema, "products", "P", "prodid INTEGER, description VARCHAR").size());

        // An unknown library name is refused for both the read and the write property as soon as
        // the schema is built.
        for (String api : new String[]{XMLStoreSchema2.READ_API, XMLStoreSchema2.WRITE_API})
        {
            try
            {
                schema(api, "XMLDog");
                fail(api + "=XMLDog was taken");
            }
            catch (IllegalArgumentException e)
            {
                assertEquals("Unknown value for '" + api + "' parameter", e.getMessage());
            }
        }
    }

    /**
     * The date columns' kind is a parameter so that a test can give columns that cannot hold
     * dates.
     */
    private SQLTable pricesTable(int dateKind) throws Exception
    {
        Columns columns = new Columns();
        for (String name : new String[]{"prodid", "regionid"})
            columns.add(new Column(name, Column.INTEGER));
        for (String name : new String[]{"stdprice", "minprice"})
            columns.add(new Column(name, Column.BIG_DECIMAL));
        for (String name : new String[]{"startdate", "enddate"})
            columns.add(new Column(name, dateKind));
        return new SQLTable(columns, SwapManager.MEMORY_SWAP_TYPE, "tst", ".swp");
    }

    @Test
    public void adapterCopiesAnXMLTableIntoAnSQLTable() throws Exception
    {
        SQLTable table = pricesTable(Column.DATETIME);
        DefaultSQLTableAdapter.copy(schema().getStoreTable("prices").getReader(), table);

        table.beforeFirst();
        // The first row shows ids as integers, prices as BigDecimal and dates as Date values at
        // midnight.
        assertEquals(Arrays.asList(100860, 101, new BigDecimal("130"), new BigDecimal("124"),
                                   new GregorianCalendar(2002, 0, 1).getTime(), new GregorianCalendar(2002, 0, 21).getTime()),
                     table.next().getArrayListRow());
        // Counting starts at 1 because the first row was already read; prices holds 11 rows.
        int count = 1;
        for (; table.hasNext(); count++)
            table.next();
        assertEquals(11, count);
    }

    @Test
    public void adapterCopyFailsOnARecordItCannotReadOrWrite() throws Exception
    {
        try
        {
            // The first record's dates cannot go into integer columns, so the copy stops with a
            // write error for record 1, numbered from 1.
            DefaultSQLTableAdapter.copy(schema().getStoreTable("prices").getReader(), pricesTable(Column.INTEGER));
            fail("dates were copied into integer columns");
        }
        catch (UnexpectedException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Can't write record 1: "));
        }
        // prodid "one" is not a number, so the reader fails on record 1 and the copy reports it
        // instead of giving an empty table.
        write("prices.xml", "<prices><price prodid=\"one\"/></prices>");
        try
        {
            DefaultSQLTableAdapter.copy(schema().getStoreTable("prices").getReader(), pricesTable(Column.DATETIME));
            fail("an unreadable file was copied as an empty table");
        }
        catch (UnexpectedException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Can't read record 1: "));
        }
    }
}
