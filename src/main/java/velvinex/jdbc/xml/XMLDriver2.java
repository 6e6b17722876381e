/*
 * Registers one instance of the driver with DriverManager as soon as the class loads. For each
 * connection request, createConnection puts the store string into the connection properties as the
 * schema file. It then either opens a new XMLConnection2, or returns the single
 * PersistentXMLConnection2 that is cached for that exact URL.
 */
package velvinex.jdbc.xml;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import velvinex.jdbc.common.h2.CommonDriver2;
import velvinex.jdbc.xml.h2.PersistentXMLConnection2;
import velvinex.jdbc.xml.h2.XMLConnection2;
import velvinex.jdbc.xml.h2.store.XMLSchema;

/**
 * The driver of jdbc:velvinex:xml:&lt;schema file&gt;[?name=value&amp;...] URLs; it registers itself
 * with DriverManager when loaded. singletonConnection=true gives one shared connection per URL.
 */
public class XMLDriver2 extends CommonDriver2 {

    public static final String URL_PREFIX = "jdbc:velvinex:xml:";

    /**
     * Connection property asking for the URL's shared connection.
     */
    public static final String SINGLETON_CONNECTION = "singletonConnection";

    /**
     * Keyed by the url argument exactly as given, so two spellings of one schema file get separate
     * shared connections.
     */
    private static final Map<String, PersistentXMLConnection2> singletons = new HashMap<String, PersistentXMLConnection2>();

    static {
        try {
            DriverManager.registerDriver(new XMLDriver2());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected String getURLPrefix() {
        return URL_PREFIX;
    }

    protected Connection createConnection(String url, String store, Properties info) throws SQLException {
        // Sets the schema property on the caller's info object; XMLSchema reads the file name from
        // this property.
        info.setProperty(XMLSchema.SCHEMA, store);
        // parseBoolean is false for a missing value or anything but "true" in any case, so by
        // default each call opens a new connection.
        if (!Boolean.parseBoolean(info.getProperty(SINGLETON_CONNECTION))) {
            return new XMLConnection2(this, info);
        }
        // The lock makes the lookup and the put one step, so concurrent callers for one URL get
        // the same instance; later callers' info is not used.
        synchronized (singletons) {
            PersistentXMLConnection2 connection = singletons.get(url);
            if (connection == null) {
                connection = new PersistentXMLConnection2(this, info);
                singletons.put(url, connection);
            }
            return connection;
        }
    }
}
