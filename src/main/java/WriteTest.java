/*
 * Fills a database, reached through a JDBC driver, with sample products, regions and price rows,
 * then joins the three tables and prints the result as tab-separated text. The tables are emptied,
 * refilled inside one transaction and then read back over the same statement, so each run starts
 * from the same data.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class WriteTest 
{
    public static void main(String args[])
    {
        try
        {
            Class.forName("velvinex.jdbc.xml.XMLDriver2");
            // The whole first argument is appended to the URL prefix; running with no arguments
            // throws ArrayIndexOutOfBoundsException here, which the catch below prints.
            Connection con = DriverManager.getConnection("jdbc:velvinex:xml:"+args[0]);
            Statement st = con.createStatement();
            
            // Price rows point at products and regions by id, so they are deleted first, leaving
            // no price row referring to a removed product or region. These deletes run in JDBC's
            // default auto-commit mode, so each one is committed on its own.
            st.execute("DELETE FROM prices");
            st.execute("DELETE FROM products");
            st.execute("DELETE FROM regions");
            
            // From here on, nothing is committed until commit is called, so all product, region
            // and price inserts are committed together.
            con.setAutoCommit(false);
            st.execute("INSERT INTO products(prodid, description) VALUES(100860,'Motherboard')");
            st.execute("INSERT INTO products(prodid, description) VALUES(100861,'Flat Monitor')");
            st.execute("INSERT INTO products(prodid, description) VALUES(100870,'Processor 5 GHZ')");
            st.execute("INSERT INTO products(prodid, description) VALUES(100871,'Printer')");
            st.execute("INSERT INTO products(prodid, description) VALUES(100890,'Digital Camera')");
            st.execute("INSERT INTO products(prodid, description) VALUES(101860,'Memory Card 1GB')");
            st.execute("INSERT INTO products(prodid, description) VALUES(101863,'Video Accelerator')");
            st.execute("INSERT INTO products(prodid, description) VALUES(102130,'Scanner')");
            st.execute("INSERT INTO products(prodid, description) VALUES(200376,'Network Card')");
            st.execute("INSERT INTO products(prodid, description) VALUES(200380,'Flash Card')");
            st.execute("INSERT INTO products(prodid, description) VALUES(300001,'LCD Monitor')");

            st.execute("INSERT INTO regions(id, regionname) VALUES(100,'Europe')");
            st.execute("INSERT INTO regions(id, regionname) VALUES(101,'North America')");
            st.execute("INSERT INTO regions(id, regionname) VALUES(102,'South America')");
            st.execute("INSERT INTO regions(id, regionname) VALUES(103,'Africa')");
            st.execute("INSERT INTO regions(id, regionname) VALUES(104,'Asia')");
            st.execute("INSERT INTO regions(id, regionname) VALUES(105,'Australia')");
            st.execute("INSERT INTO regions(id, regionname) VALUES(106,'Grenlandia')");
            st.execute("INSERT INTO regions(id, regionname) VALUES(107,'Arctica')");
            st.execute("INSERT INTO regions(id, regionname) VALUES(108,'Antarctida')");

            // Dates use the pattern day-month-year, so '21-01-2002' is 21 January 2002. Each price
            // row gives a product id and a region id, both inserted above.
            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(100860,101,130,124,to_date('01-01-2002','dd-MM-yyyy'),to_date('21-01-2002','dd-MM-yyyy'))");
            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(100860,102,132,125.6,to_date('01-01-2002','dd-MM-yyyy'),to_date('21-01-2002','dd-MM-yyyy'))");
            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(100860,103,135,128,to_date('01-06-2003','dd-MM-yyyy'),to_date('01-07-2003','dd-MM-yyyy'))");

            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(100861,105,239,231.2,to_date('01-01-2002','dd-MM-yyyy'),to_date('10-01-2002','dd-MM-yyyy'))");
            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(100861,107,242,233.6,to_date('01-05-2003','dd-MM-yyyy'),to_date('01-06-2003','dd-MM-yyyy'))");
            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(100861,106,245,236,to_date('12-01-2002','dd-MM-yyyy'),to_date('12-03-2002','dd-MM-yyyy'))");

            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(100871,101,154,153.2,to_date('01-08-2002','dd-MM-yyyy'),to_date('01-09-2002','dd-MM-yyyy'))");

            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(100890,108,445,440.5,to_date('01-09-2002','dd-MM-yyyy'),to_date('01-10-2002','dd-MM-yyyy'))");
            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(100890,105,449.7,446.4,to_date('03-11-2002','dd-MM-yyyy'),to_date('03-12-2002','dd-MM-yyyy'))");

            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(101863,102,98.0,99.1,to_date('01-12-2002','dd-MM-yyyy'),to_date('11-01-2003','dd-MM-yyyy'))");

            st.execute("INSERT INTO prices(prodid, regionid, stdprice, minprice, startdate, enddate) VALUES(102130,103,178.9,182.5,to_date('01-04-2002','dd-MM-yyyy'),to_date('01-05-2002','dd-MM-yyyy'))");

            // If any insert above throws, control jumps to the catch and this commit is never
            // reached.
            con.commit();
            // Inner joins drop products with no price row, such as 100870, so the query returns
            // the 11 price rows and 6 aliased columns. Rows are sorted by product name only, so
            // the order among one product's regions is not fixed.
            String sql = "SELECT  prod.description AS \"Product Name\", regs.regionname AS \"Region Name\", minprice AS \"Min Price\", stdprice AS \"Standard Price\", formatdatetime(startdate, 'dd MMMMM yyyy' ) AS \"Start Date\", formatdatetime(enddate, 'dd MMMMM yyyy') AS \"End Date\" FROM prices ps JOIN regions regs ON ps.regionid = regs.id JOIN products prod ON prod.prodid = ps.prodid ORDER BY \"Product Name\"";
            ResultSet rs = st.executeQuery(sql);
            // Prints a header line of column names, one per column, each followed by a tab.
            for(int i=1; i<=rs.getMetaData().getColumnCount(); i++) 
                System.out.print(rs.getMetaData().getColumnName(i)+"\t");
            System.out.println();
            while(rs.next()) 
            {
                // Each value is printed through string concatenation, so a SQL NULL shows as the
                // text "null".
                for(int i=1; i<=rs.getMetaData().getColumnCount(); i++) 
                    System.out.print(rs.getObject(i)+"\t");
                System.out.println();
            }
            // Closes the result set, then the statement, then the connection, in reverse order of
            // creation.
            rs.close();
            st.close();
            con.close();
        }
        catch (Exception e)
        {
           // Any failure, whether it comes from loading the driver, connecting, running SQL or a
           // missing argument, is only printed, and main then returns normally.
           e.printStackTrace();
        }
    }
}
