/* Stand-in for the RmiJdbc library (not served by any registry), written for this project from its caller RMIClient. */
package org.objectweb.rmijdbc;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.DriverManager;

/**
 * Server for {@link Driver}: loads the JDBC drivers named as arguments, creates an RMI registry on port 1099
 * and serves connections opened with {@link DriverManager} until killed.
 */
public class JdbcRmiServer
{
    private static Registry registry;
    private static RemoteJdbcObject root;

    /**
     * Starts the server.
     *
     * @param args class names of the JDBC drivers to load
     * @throws Exception if a driver cannot be loaded or the server cannot start
     */
    public static void main(String[] args) throws Exception
    {
        for (String driver : args)
        {
            Class.forName(driver);
        }
        registry = LocateRegistry.createRegistry(1099);
        root = new RemoteJdbcObject(DriverManager.class, null, null);
        registry.rebind(RemoteJdbc.NAME, root);
        System.out.println("JdbcRmiServer ready on RMI registry port 1099");
    }
}
