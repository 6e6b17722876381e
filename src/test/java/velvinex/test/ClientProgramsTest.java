/*
 * Runs three client programs as separate JVMs through Programs.start, each on a fresh copy of
 * xmlfiles/ in a temporary folder. The programs run with that folder as their working directory,
 * so they work on the copy and not on the project's files. Each test checks the lines a program
 * prints, and two also check the XML files it leaves behind. The RMI test first starts a server
 * process and waits for its "ready" line, and it stops that server in a finally block.
 */
package velvinex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The client programs, started as their README lines start them, on a copy of xmlfiles/.
 */
public class ClientProgramsTest
{
    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so no run sees files
     * written by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads the whole file as UTF-8 so a copied table can be compared as text with the original.
     */
    private String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writeTestPrintsTheJoinedPricesAndLeavesOnlyItsRows() throws Exception
    {
        File schema = SampleFiles.copyXmlFiles(folder.getRoot());
        File dir = schema.getParentFile();
        // Replaces the copy's products.xml with a single "Old" product before the runs, so the
        // check after each run shows the program rewrote the file instead of adding to it.
        Files.write(new File(dir, "products.xml").toPath(),
                    "<products><product id=\"1\"><description>Old</description></product></products>".getBytes());
        List<String> expectedRows = Arrays.asList(
            "Digital Camera\tAntarctida\t440.5\t445\t01 September 2002\t01 October 2002\t",
            "Digital Camera\tAustralia\t446.4\t449.7\t03 November 2002\t03 December 2002\t",
            "Flat Monitor\tAustralia\t231.2\t239\t01 January 2002\t10 January 2002\t",
            "Flat Monitor\tArctica\t233.6\t242\t01 May 2003\t01 June 2003\t",
            "Flat Monitor\tGrenlandia\t236\t245\t12 January 2002\t12 March 2002\t",
            "Motherboard\tNorth America\t124\t130\t01 January 2002\t21 January 2002\t",
            "Motherboard\tSouth America\t125.6\t132\t01 January 2002\t21 January 2002\t",
            "Motherboard\tAfrica\t128\t135\t01 June 2003\t01 July 2003\t",
            "Printer\tNorth America\t153.2\t154\t01 August 2002\t01 September 2002\t",
            "Scanner\tAfrica\t182.5\t178.9\t01 April 2002\t01 May 2002\t",
            "Video Accelerator\tSouth America\t99.1\t98.0\t01 December 2002\t11 January 2003\t");
        // The second run starts on files the first run already wrote, so the output and the files
        // must be the same each time.
        for (int run = 0; run < 2; run++)
        {
            // The locale properties fix the default Locale, so month names such as "September" and
            // the number formats match the expected rows; passing false drops error output, so
            // only standard output is split into rows.
            String out = Programs.readUntil(Programs.start(folder.getRoot(), Arrays.asList("-Duser.language=en", "-Duser.country=US"),
                                                           false, "WriteTest", schema.getPath()), null, 60);
            // readUntil ends every line with '\n', and split drops the trailing empty string, so
            // each list entry is one printed line.
            List<String> lines = new ArrayList<String>(Arrays.asList(out.split("\n")));
            assertEquals(out, "DESCRIPTION\tREGIONNAME\tMINPRICE\tSTDPRICE\tStart Date\tEnd Date\t", lines.remove(0));
            // Only the first column must be in order: "Digital Camera" must come before "Flat
            // Monitor". Rows with the same description may come in any order, which is why both
            // lists are sorted before they are compared.
            for (int i = 1; i < lines.size(); i++)
                assertTrue(out, lines.get(i - 1).split("\t")[0].compareTo(lines.get(i).split("\t")[0]) <= 0);
            Collections.sort(lines);
            List<String> expected = new ArrayList<String>(expectedRows);
            Collections.sort(expected);
            assertEquals(out, expected, lines);
            // new File("xmlfiles", ...) is relative to the test's own working directory, the
            // project's original data, so every table in the copy must match it byte for byte.
            for (String table : new String[]{"products.xml", "regions.xml", "prices.xml"})
                assertEquals(table, read(new File("xmlfiles", table)), read(new File(dir, table)));
        }
    }

    @Test
    public void sqlThreadsReadAndWriteTogether() throws Exception
    {
        File employees = new File(SampleFiles.copyXmlFiles(folder.getRoot()).getParentFile(), "employees.xml");
        // Error output is joined to standard output, so a stack trace from any thread appears in
        // the text the assertions search.
        String out = Programs.readUntil(Programs.start(folder.getRoot(), new ArrayList<String>(), true, "SQLThreadsExample"), null, 60);
        assertTrue(out, out.contains("### table: 'EMPLOYEES' -> record 4: 4, Tom Hale, "));
        assertTrue(out, out.contains("### table: 'EMPLOYEES' -> record 1: 1, Anna Berg\n"));
        // Each of the four thread names must report its own line with "kept an exception: false".
        for (String thread : new String[]{"reader", "preparedReader", "updater", "preparedUpdater"})
            assertTrue(out, out.contains("\n" + thread + " kept an exception: false\n"));
        String file = read(employees);
        // The copied employees.xml must afterwards hold the values written by the updating
        // threads.
        for (String part : new String[]{"<employee id=\"100\">\n    <name>updater</name>", "<employee id=\"102\">",
                                        "Marek Novak</name>\n    <department>preparedUpdater</department>"})
            assertTrue(file, file.contains(part));
    }

    @Test
    public void rmiClientPrintsTheEmployeesThroughTheServerTwice() throws Exception
    {
        SampleFiles.copyXmlFiles(folder.getRoot());
        // Error output is joined here, so the "ready" line is found whether the server prints it
        // to standard output or to error output.
        Process server = Programs.start(folder.getRoot(), Arrays.asList("-Djava.rmi.server.hostname=127.0.0.1"), true,
                                        "org.objectweb.rmijdbc.JdbcRmiServer", "velvinex.jdbc.xml.XMLDriver2");
        try
        {
            BufferedReader serverOut = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line;
            // The loop ends at the first line that contains "ready" or at end of stream; a null
            // line means the server stopped without becoming ready.
            while ((line = serverOut.readLine()) != null && !line.contains("ready"))
                ;
            assertTrue("the server did not start", line != null);
            // The client runs twice against the same server, and both runs must print the same
            // four employees, starting with an empty line.
            for (int run = 0; run < 2; run++)
                assertEquals("\n1\tAnna Berg\tSales\t\n2\tMarek Novak\tEngineering\t\n3\tLucia Ferri\tEngineering\t\n4\tTom Hale\tSupport\t\n",
                             Programs.readUntil(Programs.start(folder.getRoot(), new ArrayList<String>(), false, "RMIClient"), null, 60));
        }
        finally
        {
            server.destroy();
            // Waiting after destroy makes sure the server has ended before the temporary folder is
            // removed.
            server.waitFor();
        }
    }
}
