package velvinex.jdbc.common.h2;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A driver for URLs of the form prefix + store[?name=value&...]; the pairs join the properties
 * given to connect.
 */
public abstract class CommonDriver2 implements Driver {

    /**
     * @return the prefix of the URLs the driver takes
     */
    protected abstract String getURLPrefix();

    /**
     * @param url the whole URL
     * @param store the part of the URL between the prefix and the "?"
     * @param info the connection properties, the URL's pairs among them
     * @return the connection
     * @throws SQLException if the connection can't be opened
     */
    protected abstract Connection createConnection(String url, String store, Properties info) throws SQLException;

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(getURLPrefix());
    }

    /**
     * @return the connection, or null for a URL the driver does not take
     */
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Properties properties = new Properties();
        if (info != null) {
            properties.putAll(info);
        }
        String store = url.substring(getURLPrefix().length());
        int question = store.indexOf('?');
        if (question >= 0) {
            for (String pair : store.substring(question + 1).split("&")) {
                int equals = pair.indexOf('=');
                if (equals < 0) {
                    throw createException("No value for '" + pair + "' in the URL " + url);
                }
                properties.setProperty(pair.substring(0, equals), pair.substring(equals + 1));
            }
            store = store.substring(0, question);
        }
        return createConnection(url, store, properties);
    }

    public SQLException createException(String message) {
        return new SQLException(message);
    }

    public SQLException createException(String message, Throwable cause) {
        return new SQLException(message, cause);
    }

    public SQLException createException(String message, String sqlState, Throwable cause) {
        return new SQLException(message, sqlState, cause);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("The driver does not log through java.util.logging");
    }
}
