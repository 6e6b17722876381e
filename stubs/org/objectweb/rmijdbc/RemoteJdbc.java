/* Stand-in for the RmiJdbc library (not served by any registry), written for this project from its caller RMIClient. */
package org.objectweb.rmijdbc;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * The one remote interface of the stand-in: calls a named method on a JDBC object held by the server.
 */
public interface RemoteJdbc extends Remote
{
    /** Name under which the server binds its root object in the RMI registry. */
    String NAME = "RemoteJdbc";

    /**
     * Invokes a method on the server-side object.
     *
     * @param method name of the method
     * @param types parameter types of the method
     * @param args arguments, or null for none
     * @return a new {@link RemoteJdbc} if the method returns a java.sql interface, else the result itself
     * @throws RemoteException if the call cannot be carried out
     * @throws SQLException if the method fails; it carries the server's message
     */
    Object call(String method, Class<?>[] types, Object[] args) throws RemoteException, SQLException;
}
