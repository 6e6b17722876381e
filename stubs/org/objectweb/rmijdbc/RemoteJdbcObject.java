/* Stand-in for the RmiJdbc library (not served by any registry), written for this project from its caller RMIClient. */
package org.objectweb.rmijdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Server side of {@link RemoteJdbc}: runs the calls on a JDBC object (or on the static methods of a class).
 * It holds the remote objects it hands out until they, or it, are closed.
 */
public class RemoteJdbcObject extends UnicastRemoteObject implements RemoteJdbc
{
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(RemoteJdbcObject.class);

    private final Class<?> type;
    private final Object target;
    private final RemoteJdbcObject parent;
    private final Set<RemoteJdbcObject> children = ConcurrentHashMap.newKeySet();

    /**
     * Exports a new remote object.
     *
     * @param type the interface (or class, for static methods) whose methods may be called
     * @param target the object called, or null for static methods
     * @param parent the object that handed this one out, or null for the root
     * @throws RemoteException if the object cannot be exported
     */
    public RemoteJdbcObject(Class<?> type, Object target, RemoteJdbcObject parent) throws RemoteException
    {
        this.type = type;
        this.target = target;
        this.parent = parent;
    }

    /** {@inheritDoc} */
    @Override
    public Object call(String method, Class<?>[] types, Object[] args) throws RemoteException, SQLException
    {
        try
        {
            Method m = type.getMethod(method, types);
            Object result = m.invoke(target, args);
            if (method.equals("close") && types.length == 0)
            {
                release();
            }
            if (result != null && m.getReturnType().isInterface()
                && m.getReturnType().getPackageName().equals("java.sql"))
            {
                RemoteJdbcObject child = new RemoteJdbcObject(m.getReturnType(), result, this);
                children.add(child);
                return child;
            }
            return result;
        }
        catch (Exception e)
        {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            log.warn("Call of " + type.getName() + "." + method + " failed: " + cause);
            if (cause instanceof SQLException)
            {
                SQLException sqle = (SQLException) cause;
                throw new SQLException(sqle.getMessage(), sqle.getSQLState(), sqle.getErrorCode());
            }
            throw new SQLException(cause.toString());
        }
    }

    /** Unexports this object and those it handed out, and forgets them. */
    private void release()
    {
        for (RemoteJdbcObject child : children)
        {
            child.release();
        }
        children.clear();
        if (parent != null)
        {
            parent.children.remove(this);
        }
        try
        {
            unexportObject(this, true);
        }
        catch (NoSuchObjectException e)
        {
            // already unexported
        }
    }
}
