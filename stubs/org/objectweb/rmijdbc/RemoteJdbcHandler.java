/* Stand-in for the RmiJdbc library (not served by any registry), written for this project from its caller RMIClient. */
package org.objectweb.rmijdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Client side: a proxy handler that forwards the calls on a JDBC interface to a {@link RemoteJdbc}.
 */
public class RemoteJdbcHandler implements InvocationHandler
{
    private final RemoteJdbc remote;

    /**
     * Creates a handler.
     *
     * @param remote the server-side object the calls go to
     */
    public RemoteJdbcHandler(RemoteJdbc remote)
    {
        this.remote = remote;
    }

    /**
     * Makes a proxy for a server-side object.
     *
     * @param <T> the JDBC interface
     * @param type the JDBC interface
     * @param remote the server-side object
     * @return a proxy implementing type
     */
    public static <T> T wrap(Class<T> type, RemoteJdbc remote)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
            new RemoteJdbcHandler(remote)));
    }

    /** {@inheritDoc} */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        if (method.getDeclaringClass() == Object.class)
        {
            switch (method.getName())
            {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "RemoteJdbc proxy for " + remote;
            }
        }
        Object result;
        try
        {
            result = remote.call(method.getName(), method.getParameterTypes(), args);
        }
        catch (RemoteException e)
        {
            throw new SQLException(e.getMessage(), e);
        }
        if (result instanceof RemoteJdbc)
        {
            return wrap(method.getReturnType(), (RemoteJdbc) result);
        }
        return result;
    }
}
