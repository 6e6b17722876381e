/* Stand-in for the RmiJdbc library (not served by any registry), written for this project from its caller RMIClient. */
package org.objectweb.rmijdbc;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

/**
 * JDBC driver for URLs {@code jdbc:rmi://host/<url>}: opens {@code <url>} on the {@link JdbcRmiServer}
 * running on host (RMI registry port 1099) and hands back a connection whose calls run there.
 */
public class Driver implements java.sql.Driver
{
    private static final String PREFIX = "jdbc:rmi://";

    static
    {
        try
        {
            DriverManager.registerDriver(new Driver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Creates a driver. */
    public Driver()
    {
    }

    /** {@inheritDoc} */
    @Override
    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX) && url.indexOf('/', PREFIX.length()) > PREFIX.length();
    }

    /** {@inheritDoc} */
    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        int slash = url.indexOf('/', PREFIX.length());
        String host = url.substring(PREFIX.length(), slash);
        Object[] args = {url.substring(slash + 1), info == null ? new Properties() : info};
        try
        {
            RemoteJdbc root = (RemoteJdbc) LocateRegistry.getRegistry(host, 1099).lookup(RemoteJdbc.NAME);
            RemoteJdbc con = (RemoteJdbc) root.call("getConnection",
                new Class<?>[] {String.class, Properties.class}, args);
            return RemoteJdbcHandler.wrap(Connection.class, con);
        }
        catch (RemoteException | NotBoundException e)
        {
            throw new SQLException("Cannot reach the JDBC RMI server on " + host + ": " + e.getMessage(), e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    /** {@inheritDoc} */
    @Override
    public int getMajorVersion()
    {
        return 1;
    }

    /** {@inheritDoc} */
    @Override
    public int getMinorVersion()
    {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean jdbcCompliant()
    {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
