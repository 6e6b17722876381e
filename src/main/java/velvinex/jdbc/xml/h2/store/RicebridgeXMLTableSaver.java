package velvinex.jdbc.xml.h2.store;

import com.ricebridge.xmlman.RecordProvider;
import com.ricebridge.xmlman.XmlManager;
import com.ricebridge.xmlman.XmlSpec;

import java.sql.ResultSet;
import java.sql.SQLException;

import velvinex.database.StoreFieldIF;
import velvinex.database.io.FileManager;
import velvinex.utils.UnexpectedException;

/**
 * This is an XML file saver using the Ricebridge 'xmlman'
 * library.
 *
 */
class RicebridgeXMLTableSaver extends GenericXMLTableLoader implements
                                                       RecordProvider,
                                                       XMLTableSaverIF {

    /**
     * XML file table object got from the store part of URL for this
     * connector.
     */
    private XMLTable2 xmlTable = null;

    /**
     * The XML file manager by itself. It is obtained from a private
     * attribute of RicebridgeXPathManager instance and may by used by
     * any instance of RicebridgeXMLTableSaver class.
     */
    private XmlManager xmlMan = null;

    /**
     * Result set whose rows are saved to the XML file.
     */
    private ResultSet rsToSave = null;

    /**
     * Positions of the table fields in the result set to save;
     * -1 where the column was not found.
     */
    private int colPositions[] = null;

    /**
     * Store table fields for this table.
     */
    private StoreFieldIF storeFields[] = null;

    /**
     * Creates and initializes a new instance of
     * RicebridgeXMLTableSaver class setting its private attributes to
     * the parameter values.
     *
     * @param xmlTable parent XML file table to be saved.
     * @param xmlMan XML file manager by itself.
     *
     * @throws Exception otherwise.
     */
    RicebridgeXMLTableSaver(XMLTable2 xmlTable, XmlManager xmlMan)
        throws Exception {
        
        // Reuses the per-field formatters of the loader base class to format values on output.
        super(xmlTable);
        
        this.xmlTable = xmlTable;
        this.xmlMan = xmlMan;
        storeFields = xmlTable.getFields();
        // Filled by setOutputResultSet(), which must be called before saveTable().
        colPositions = new int[storeFields.length];
    } // RicebridgeXMLTableSaver(XMLTable2 xmlTable, XmlManager xmlMan)

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XMLTableSaverIF#setOutputResultSet(java.sql.ResultSet, boolean)
     */
    public void setOutputResultSet(ResultSet rsToSave, boolean verify) {
        /**
         * Remember the result set (rsToSave) and fix the positions for
         * the columns.
         */
        this.rsToSave = rsToSave;
        for (int i = 0; i < storeFields.length; i++) {
            String columnLabel = storeFields[i].getName();
            int columnPosition = -1;
            try {
                // findColumn() throws SQLException for an unknown label; that case is recorded as
                // -1.
                columnPosition = (rsToSave.findColumn(columnLabel));
            } catch (SQLException e) {
                columnPosition = -1;
            }
            // With verify false, a missing column is kept as -1 and its value is left null in
            // every output record.
            if (columnPosition == -1) {
                if (verify) {
                    throw new RuntimeException("Can't find the column '" + columnLabel +
                                               "' in the table specification '" + xmlTable.getName() + "'");
                }                
            }
            colPositions[i] = columnPosition;            
        } // for (int i = 0; i < storeFields.length; i++)
    } // public void setOutputResultSet(ResultSet rsToSave, boolean verify)

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XMLTableSaverIF#saveTable(velvinex.database.io.FileManager)
     */
    public void saveTable(FileManager fileManager)
        throws Exception {
        // Checked first so the output file is not opened without data to write.
        if (rsToSave == null) { throw new Exception("Output result set is not set"); }
        try {    
            // Errors are rethrown with the cause attached, unlike the loader, which keeps only the
            // message.
            xmlMan.save(fileManager.getOutputStream(false), this);
        } catch (Exception e) {
            throw new Exception("[XMLManager] Can't save the XML file '" + xmlTable.getName() +
                               "'. Error was: " + e.getMessage(), e);

        }
    } // public void saveTable(FileManager fileManager)

    /**
     * Returns the number of records processed by the XML manager.
     */
    int getRowProcessed() {
        // The total is held as a long and narrowed to int here.
        return (int) xmlMan.getStats().getTotalRecords();
    }

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordProvider#setXmlSpec(com.ricebridge.xmlman.XmlSpec)
     */
    public void setXmlSpec(XmlSpec spec) {
        // nothing to do here...
    }

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordProvider#setFieldNames(java.lang.String[])
     */
    public void setFieldNames(String[] fields) {
        // nothing to do here...
    }

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordProvider#startProcess()
     */
    public void startProcess() {
        // nothing to do here...
    }

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordProvider#hasNextRecord()
     */
    public boolean hasNextRecord() {
        try {
            // Advances the cursor, so nextRecord() reads the row positioned here; the two calls
            // must alternate.
            return rsToSave.next();
        } catch (SQLException e) {
            // An SQL error aborts the save, as a conversion failure in nextRecord() does.
            throw new UnexpectedException("Can't read the next row. Error was: " + e.getMessage());
        }
    } // public boolean hasNextRecord()

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordProvider#nextRecord()
     */
    public String[] nextRecord() {
        // Entries for columns not found in the result set stay null.
        String values[] = new String[storeFields.length];

        try {
            for (int i = 0; i < storeFields.length; i++) {
                if (colPositions[i] > -1) {
                    Object o = rsToSave.getObject(colPositions[i] );
                    values[i] = xmlTable.getXMLString(storeFields[i], o, dateFormatters[i], decimalFormatters[i]);
                }
            }
        } catch (Exception e) {
            // The provider method cannot throw checked exceptions, so a conversion failure aborts
            // the save as a runtime exception.
            throw new UnexpectedException("Can't get an XML string for a value. Error was: " +
                                          e.getMessage());
        }
        return values;
    } // public String[] nextRecord()

    /* (non-Javadoc)
     * @see com.ricebridge.xmlman.RecordProvider#endProcess()
     */
    public void endProcess() {
        // nothing to do here...
    }

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XMLTableSaverIF#clear()
     */
    public void clear() {
        // The shared XmlManager is only dereferenced here, not closed, since other loaders and
        // savers of the same manager hold it.
        xmlTable = null;
        xmlMan = null;
        rsToSave = null;
        colPositions = null;
        storeFields = null;
    }
}
