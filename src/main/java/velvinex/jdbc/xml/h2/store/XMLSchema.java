package velvinex.jdbc.xml.h2.store;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import velvinex.database.StoreException;
import velvinex.database.StoreSchemaIF;
import velvinex.database.StoreTableIF;
import velvinex.database.io.FileManager;

/**
 * The schema file of an XML connection: the tables it describes, each kept in a file relative to
 * the schema file's folder. Table names match ignoring case.
 */
public abstract class XMLSchema implements StoreSchemaIF {

    /**
     * Connection property naming the schema file, relative to the working directory.
     */
    public static final String SCHEMA = "schema";

    private File folder;

    private Map<String, XMLTableDescr> descriptions = new HashMap<String, XMLTableDescr>();

    private Map<String, StoreTableIF> tables = new HashMap<String, StoreTableIF>();

    /**
     * Reads the schema file named by the SCHEMA property.
     *
     * @param p connection properties
     * @throws Exception if the file can't be read
     */
    public XMLSchema(Properties p) throws Exception {
        File file = new File(p.getProperty(SCHEMA)).getAbsoluteFile();
        folder = file.getParentFile();
        NodeList tableElements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
            .getElementsByTagName("table");
        for (int i = 0; i < tableElements.getLength(); i++) {
            XMLTableDescr descr = new XMLTableDescr((Element) tableElements.item(i));
            descriptions.put(descr.getName().toUpperCase(), descr);
        }
    }

    /**
     * Builds the store table of a description.
     *
     * @param tabName the table name
     * @param td the table's description
     * @param fm the table's file
     * @return the store table
     * @throws Exception if the table can't be built
     */
    protected abstract StoreTableIF initStoreTable(String tabName, XMLTableDescr td, FileManager fm) throws Exception;

    /**
     * @param name a table name
     * @return the table, built on first use, or null when the schema does not describe it
     * @throws StoreException if the table can't be built
     */
    public synchronized StoreTableIF getStoreTable(String name) throws StoreException {
        String key = name.toUpperCase();
        XMLTableDescr descr = descriptions.get(key);
        if (descr == null) {
            return null;
        }
        StoreTableIF table = tables.get(key);
        if (table == null) {
            try {
                table = initStoreTable(descr.getName(), descr, new FileManager(new File(folder, descr.getFile())));
            } catch (Exception e) {
                throw new StoreException("Can't build the table '" + name + "'", e);
            }
            tables.put(key, table);
        }
        return table;
    }

    /**
     * Forgets the built table, so the next getStoreTable builds it again.
     *
     * @param name a table name
     */
    public synchronized void deleteStoreTableFromCache(String name) {
        tables.remove(name.toUpperCase());
    }
}
