/*
 * Loads the XML JDBC driver and opens one connection, then runs four test threads on it at once:
 * two read employees and two insert or update them. Every thread is started before any is joined,
 * so their work overlaps, and each one's exception flag is printed before the shared connection is
 * closed.
 */
import java.sql.Connection;
import java.sql.DriverManager;

import Test.concurr.threads.MultiplePreparedReadSQLTestThread;
import Test.concurr.threads.MultipleReadSQLTestThread;
import Test.concurr.threads.SinglePreparedUpdateSQLThread;
import Test.concurr.threads.SingleUpdateSQLThread;
import Test.concurr.threads.TestThread;

/**
 * Runs the concurrent SQL test threads together over one connection to xmlfiles/schema.xml: two
 * kinds of readers print the employees they read as trace lines, while two updaters add and change
 * employees.
 */
public class SQLThreadsExample
{
    public static void main(String args[])
    {
        try
        {
            // Loading the driver class lets it register with DriverManager before the URL below is
            // resolved.
            Class.forName("velvinex.jdbc.xml.XMLDriver2");
            Connection con = DriverManager.getConnection("jdbc:velvinex:xml:xmlfiles/schema.xml");
            // All four threads share con, so their statements interleave on one connection.
            TestThread[] threads = {
                new MultipleReadSQLTestThread(con, "reader", "SELECT * FROM employees", 2, 0, 10),
                new MultiplePreparedReadSQLTestThread(con, "preparedReader", "SELECT id, name FROM employees WHERE name <> ?",
                                                      2, 0, 10, new Object[]{"%thread"}),
                new SingleUpdateSQLThread(con, "updater",
                                          "INSERT INTO employees(id, name, department) VALUES(%count + 100, %thread, 'Threads')", 3, 0, 10),
                new SinglePreparedUpdateSQLThread(con, "preparedUpdater", "UPDATE employees SET department = ? WHERE id = ?",
                                                  3, 0, 10, new Object[]{"%thread", "%count"})
            };
            for (TestThread thread : threads)
                thread.start();
            // Joining every thread first keeps the connection open while any of them still uses
            // it.
            for (TestThread thread : threads)
                thread.join();
            for (TestThread thread : threads)
                System.out.println(thread.getName() + " kept an exception: " + thread.wasException());
            con.close();
        }
        catch (Exception e)
        {
            // Any failure, from loading the driver to an interrupted join, is printed here and
            // ends main.
            e.printStackTrace();
        }
    }
}
