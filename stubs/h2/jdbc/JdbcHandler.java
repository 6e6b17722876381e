/* Stand-in for the engine's modified H2 JDBC layer, which no registry serves: the one proxy
 * handler behind JdbcConnection, JdbcPreparedStatement and JdbcResultSet, handing every call on
 * to com.h2database:h2. */
package h2.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import velvinex.jdbc.common.h2.CommonConnection2;
import velvinex.jdbc.common.h2.sql.H2PreparedStatementListener;

/**
 * Hands each call on to an H2 object, wrapping the connections, statements and result sets it
 * gives in the same way.
 */
class JdbcHandler implements InvocationHandler {

    private static final List<String> UPDATES = Arrays.asList("execute", "executeUpdate", "executeBatch");

    private static final List<String> ROW_CHANGES = Arrays.asList("updateRow", "insertRow", "deleteRow");

    private final Object target;

    private H2PreparedStatementListener listener;

    private CommonConnection2 wrapperConnection;

    private JdbcHandler(Object target) {
        this.target = target;
    }

    /**
     * @param target an object H2 gave
     * @return a proxy of the matching interface for a connection, statement or result set, else
     *         the object itself
     */
    static Object wrap(Object target) {
        Class<?> type = target instanceof ResultSet ? JdbcResultSet.class
                      : target instanceof CallableStatement ? null
                      : target instanceof PreparedStatement ? JdbcPreparedStatement.class
                      : target instanceof Statement ? Statement.class
                      : target instanceof Connection ? JdbcConnection.class : null;
        if (type == null) {
            return target;
        }
        return Proxy.newProxyInstance(JdbcHandler.class.getClassLoader(), new Class<?>[]{type}, new JdbcHandler(target));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("setListener")) {
            listener = (H2PreparedStatementListener) args[0];
            return null;
        }
        if (method.getName().equals("setWrapperConnection")) {
            wrapperConnection = (CommonConnection2) args[0];
            return null;
        }
        boolean update = listener != null && args == null && UPDATES.contains(method.getName());
        if (update) {
            listener.beginOperation();
        }
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (update) {
            listener.endOperation(result instanceof Integer ? (Integer) result
                                  : result instanceof int[] ? Arrays.stream((int[]) result).sum()
                                  : ((Statement) target).getUpdateCount());
        }
        if (wrapperConnection != null && ROW_CHANGES.contains(method.getName())) {
            wrapperConnection.rowChanged(((ResultSet) target).getMetaData().getTableName(1));
        }
        return wrap(result);
    }
}
