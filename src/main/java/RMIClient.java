/*
 * Connects to a JDBC source through an RMI bridge on the local host, queries the employees table,
 * and prints each row with its columns separated by tabs.
 */
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

public class RMIClient
{
    public static void main(String args[])
    {
        try
        {
            // Loading the driver class registers it with DriverManager, so the jdbc:rmi URL below
            // can be resolved.
            Class.forName("org.objectweb.rmijdbc.Driver").newInstance();
            String serverHost = InetAddress.getLocalHost().getHostName();
            String url = "jdbc:velvinex:xml:xmlfiles/schema.xml?singletonConnection=true";
            // The inner JDBC URL follows the host name, and the server side opens that inner
            // connection.
            String urlRMI = "jdbc:rmi://" + serverHost + "/" + url;
            Connection con = DriverManager.getConnection(urlRMI);
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("SELECT * FROM employees");
            ResultSetMetaData rsMetaData = rs.getMetaData();
            while (rs.next())
            {
              System.out.print("\n");
              // Columns are numbered from 1.
              for (int i = 1; i <= rsMetaData.getColumnCount(); i++)
                System.out.print(rs.getString(i) + "\t");
            }
            // Resources close in reverse order of opening.
            rs.close();
            st.close();
            con.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
