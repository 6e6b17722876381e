/*
 * Configures an XML-backed store schema from properties and creates or deletes its tables as
 * files. The constructor hands the properties to XMLSchema, then picks the read and write API
 * names from the readAPI and writeAPI properties, both defaulting to SAX. initStoreTable makes
 * each table an XMLTable2 bound to its FileManager and to this schema. createStoreTable and
 * deleteStoreTable fetch that table through getStoreTable and check whether its file exists before
 * acting, synchronized on the schema.
 */
package velvinex.jdbc.xml.h2.store;

import java.util.Properties;

import velvinex.database.StoreException;
import velvinex.database.StoreFieldIF;
import velvinex.database.StoreTableIF;
import velvinex.database.h2.StoreSchemaIF2;
import velvinex.database.io.FileManager;

/**
 * Represents Store schema XML Doc mapped to the directory in the filesystem
 *
 */
public class XMLStoreSchema2 extends XMLSchema implements StoreSchemaIF2 {

    /**
     * XML namespace URI
     */
    public static final String XML_NAMESPACE_URI = "http://www.w3.org/XML/1998/namespace";
    /**
     * Additional property name
     */
    public static final String READ_API = "readAPI";
    /**
     * Additional property name
     */
    public static final String WRITE_API = "writeAPI";
    /**
     * Additional property value
     */
    public static final String DEFAULT_WRITE_API = "SAX";
    /**
     * SAX library name
     */
    public static final String XMLDOG_LIBRARY = "XMLDog";
    /**
     * Additional property value
     */
    public static final String SAX_API = "SAX";
    /**
     * Additional property value
     */
    public static final String NUX_API = "NUX";
    /**
     * Additional property value
     */
    public static final String XOM_API = "XOM";
    /**
     * Additional property value
     */
    public static final String DOM_API = "DOM";
    public static String DEFAULT_SAX_LIBRARY = XMLDOG_LIBRARY;
    /**
     * Not final, so a changed value reaches only instances built afterwards, through the readAPI
     * field initializer.
     */
    public static String DEFAULT_READ_API = SAX_API;
    String readAPI = DEFAULT_READ_API;
    String writeAPI = SAX_API;

    /**
     * @param p Properties
     * 
     */
    public XMLStoreSchema2(Properties p) throws Exception {
        super(p);
        // Sets a JVM-wide system property, so it steers every XPathFactory lookup for the DOM
        // object model in the process, not just this schema's.
        System.setProperty("javax.xml.xpath.XPathFactory:http://java.sun.com/jaxp/xpath/dom",
                "com.sun.org.apache.xpath.internal.jaxp.XPathFactoryImpl");
        // Matching ignores case, so "dom" selects DOM_API; an unrecognised value throws and
        // construction fails.
        if (p.getProperty(READ_API) != null) {
            String libName = p.getProperty(READ_API);
            if (libName.equalsIgnoreCase(SAX_API))
                readAPI = SAX_API;
            else if (libName.equalsIgnoreCase(DOM_API))
                readAPI = DOM_API;
            else if (libName.equalsIgnoreCase(NUX_API))
                readAPI = NUX_API;
            else if (libName.equalsIgnoreCase(XOM_API))
                readAPI = NUX_API;
            else
                throw new IllegalArgumentException("Unknown value for '" + READ_API + "' parameter");
        }
        // Only SAX and DOM are accepted for writing.
        if (p.getProperty(WRITE_API) != null) {
            String libName = p.getProperty(WRITE_API);
            if (libName.equalsIgnoreCase(SAX_API))
                writeAPI = SAX_API;
            else if (libName.equalsIgnoreCase(DOM_API))
                writeAPI = DOM_API;
            else
                throw new IllegalArgumentException("Unknown value for '" + WRITE_API + "' parameter");
        }
    }

    /**
     * Each table this schema creates is an XMLTable2, which is what the casts in createStoreTable
     * and deleteStoreTable depend on.
     */
    protected StoreTableIF initStoreTable(String tabName, XMLTableDescr td, FileManager fm) throws Exception {
        return new XMLTable2(tabName, td, fm, this);
    }

    public synchronized void createStoreTable(String name, StoreFieldIF[] fields, Properties props)
            throws StoreException {
        StoreTableIF storeTab = getStoreTable(name);
        boolean f;
        try {
            // Any error from the existence check is rewrapped as a StoreException carrying the
            // original cause.
            f = ((XMLTable2) storeTab).getFileManager().exists();
        } catch (Exception e) {
            throw new StoreException("Error while creating table: " + e.getMessage(), e);
        }
        // An existing file is never overwritten; only when it is absent does create write the new
        // field definitions.
        if (f)
            throw new StoreException("File '" + name + "' already exists!");
        storeTab.create(fields);
    }

    public synchronized void deleteStoreTable(String name) throws StoreException {
        // The table leaves the cache only after its file is deleted; if the delete throws, the
        // cached entry stays.
        StoreTableIF storeTab = getStoreTable(name);
        boolean f;
        try {
            f = ((XMLTable2) storeTab).getFileManager().exists();
        } catch (Exception e) {
            throw new StoreException("Error while deleting table: " + e.getMessage(), e);
        }
        // Deleting a table whose file is absent fails here, before anything is removed.
        if (f == false)
            throw new StoreException("File '" + name + "' does not exist!");
        // drop file!
        try {
            ((XMLTable2) storeTab).getFileManager().delete();
        } catch (Exception e) {
            throw new StoreException("Can't delete the file '" + name + "' Error was: " + e.getMessage(), e);
        }
        // delete table from cache!
        deleteStoreTableFromCache(name);
    }


}
