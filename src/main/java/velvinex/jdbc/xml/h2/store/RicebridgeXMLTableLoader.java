package velvinex.jdbc.xml.h2.store;

import com.ricebridge.xmlman.BadRecord;
import com.ricebridge.xmlman.RecordListener;
import com.ricebridge.xmlman.XmlManager;
import com.ricebridge.xmlman.XmlSpec;

import java.io.InputStream;
import java.sql.PreparedStatement;

import velvinex.database.StoreException;
import velvinex.database.StoreFieldIF;
import velvinex.utils.UnexpectedException;

/**
 * This is an XML file loader using the Ricebridge 'xmlman'
 * library.
 *
 */
class RicebridgeXMLTableLoader extends GenericXMLTableLoader implements
                                                        RecordListener,
                                                        XMLTableLoaderIF {

    /**
     * XML file table object got from the store part of URL for this
     * connector.
     */
    private XMLTable2 xmlTable = null;

    /**
     * The XML file manager by itself. It is obtained from a private
     * attribute of RicebridgeXPathManager instance and may by used by
     * any instance of RicebridgeXMLTableLoader class.
     */
    private XmlManager xmlMan = null;

    /**
     * Prepared statement to insert a row into an H2 based table.
     */
    private PreparedStatement pstInsert = null;

    /**
     * Store table fields for this table.
     */
    private StoreFieldIF storeFields[] = null;

    /**
     * InputStream to read an XML file.
     */
    private InputStream is = null;

    /**
     * Creates and initializes a new instance of
     * RicebridgeXMLTableLoader class and assigns its private
     * attributes to parameters got from method arguments.
     *
     * @param xmlTable parent XML file table object.
     * @param xmlMan Ricebridge XML file manager object.
     *
     * @throws StoreException if can't obtain the table input stream.
     */
    RicebridgeXMLTableLoader(XMLTable2 xmlTable, XmlManager xmlMan)
        throws StoreException {
        
        // Builds the per-field formatters before any record arrives.
        super(xmlTable);
        
        this.xmlTable = xmlTable;
        this.xmlMan = xmlMan;
        // The input stream is opened at construction, so clear() is needed to close it even when
        // loadTable() is never called.
        storeFields = xmlTable.getFields();
        is = xmlTable.getInputStream();
    }

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XMLTableLoaderIF#setInsertPreparedStatement(java.sql.PreparedStatement)
     */
    public void setInsertPreparedStatement(PreparedStatement pstInsert) {
        this.pstInsert = pstInsert;
    } // public void setInsertPreparedStatement(PreparedStatement pstInsert)

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XMLTableLoaderIF#loadTable()
     */
    public void loadTable()
        throws Exception {

        // Checked before loading so no record is parsed without a statement to insert into.
        if (pstInsert == null) { throw new Exception("Insert PreparedStatement is not set!"); }
        try {
            // xmlMan calls handleRecord() once per matched record while reading the stream; the
            // stream is consumed, so a loader loads only once.
            xmlMan.load(is, this);
        } catch (Exception e) {
            // Runtime failures thrown from handleRecord() also end up here, and only their message
            // is kept.
            throw new Exception("[XMLManager] Can't load the XML file '" + xmlTable.getName() +
                                "'. Error was: " + e.getMessage());

        }

    } // public void loadTable()

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordListener#setXmlSpec(com.ricebridge.xmlman.XmlSpec)
     */
    public void setXmlSpec(XmlSpec spec) {
        // nothing to do here...
    }

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordListener#setFieldNames(java.lang.String[])
     */
    public void setFieldNames(String[] fields) {
        // nothing to do here...
    }

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordListener#startProcess()
     */
    public void startProcess() {
        // nothing to do here...
    }

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordListener#handleRecord(java.lang.String[], long)
     */
    public BadRecord handleRecord(String[] fields, long line) {
        // fields[i] must line up with storeFields[i]; the record spec columns are given in field
        // order by the manager.
        Object[] values = new Object[storeFields.length];
        try {

            for (int i = 0; i < storeFields.length; i++) {
                values[i] = xmlTable.getSQLObject(storeFields[i], fields[i], dateFormatters[i], decimalFormatters[i]);

                // JDBC parameters are 1-based.
                pstInsert.setObject(i + 1, values[i]);
            }

            pstInsert.execute();
        } catch (Exception e) {
            // The listener method cannot throw checked exceptions, so failures are wrapped in a
            // runtime exception that aborts the load.
            throw new UnexpectedException(
                "Can't load the record for the table '" + xmlTable.getName() +
                "'. Error was : " + e.getMessage());
        }
        return null;
    } // public BadRecord handleRecord(String[] fields, long line)

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordListener#endProcess()
     */
    public void endProcess() {
        // nothing to do here...
    }

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XMLTableLoaderIF#clear()
     */
    public void clear() {
        // Close errors are ignored; the stream reference is dropped in every case.
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception ioe) {
        }
        finally {
            is = null;
        }
        xmlMan = null;
        xmlTable = null;
        pstInsert = null;
        storeFields = null;
    }
}
