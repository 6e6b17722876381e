package velvinex.jdbc.xml.h2.store;

import com.ricebridge.xmlman.RecordSpec;
import com.ricebridge.xmlman.XmlManager;

import java.util.Vector;

import velvinex.database.StoreException;
import velvinex.database.StoreFieldIF;

/**
 * This is an XML file XPath manager using the Ricebridge 'xmlman'
 * library expressions processor.
 *
 */
class RicebridgeXPathManager extends XPathManager {

    /**
     * The XML file manager by itself. It is shared with the
     * RicebridgeXMLTableLoader and RicebridgeXMLTableSaver instances
     * created by this manager.
     */
    private XmlManager xmlMan = null;

    /**
     * Creates and initializes a new instance.
     *
     * @param xmlTable parent XML file table object.
     */
    public RicebridgeXPathManager(XMLTable2 xmlTable) {
        
        this.xmlTable = xmlTable;
        // One XmlManager built from the table context path and column specs is shared by every
        // loader and saver this manager creates, so the settings below apply to both reading and
        // writing.
        xmlMan = new XmlManager(new RecordSpec(xmlTable.tableDescr.getXPath(),
                                               xmlTable.columnSpec));
        // The encoding is changed only when the table defines a charset.
        if (xmlTable.charset != null) {
            xmlMan.getXmlSpec().setEncoding(xmlTable.charset);
        }

        // The header written on save always names the table charset.
        xmlMan.getXmlSpec().setHeader("<?xml version=\"1.0\" encoding=\"" + xmlTable.charset + "\"?>");
        xmlMan.getXmlSpec().setNamespaceAware(xmlTable.namespaceAware);
        // Loading of the external DTD is turned off as well.
        xmlMan.getXmlSpec().setSAXFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // do not resolve external entities
        xmlMan.getXmlSpec().setSAXFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlMan.getXmlSpec().setSAXFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        // Namespaces are registered only when the table declares prefixes.
        if (xmlTable.namespacesMap.size() > 0) {
        
            setNamespaces();   
        }
    } // RicebridgeXPathManager(XMLTable2 xmlTable)
    
    private void setNamespaces() {
    
        // Each prefix is bound to its URI in the spec, so column paths can use the same prefixes
        // as the table definition.
        for (String key : xmlTable.namespacesMap.keySet()) {
        
            String uri =  xmlTable.namespacesMap.get(key);
            
            xmlMan.getXmlSpec().addNamespace(key, uri);
        }
    }

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XPathManager#getLoader()
     */
    @Override
    public XMLTableLoaderIF getLoader()
        throws Exception {
        return new RicebridgeXMLTableLoader(xmlTable, xmlMan);
    }

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XPathManager#getSaver()
     */
    @Override
    public XMLTableSaverIF getSaver()
        throws Exception {
        return new RicebridgeXMLTableSaver(xmlTable, xmlMan);
    }

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XPathManager#create(velvinex.database.StoreFieldIF[])
     */
    @Override
    public void create(StoreFieldIF[] fields)
        throws StoreException {
        try {
            // Saving an empty record list writes a file that holds no records.
            xmlMan.save(xmlTable.getFileManager().getOutputStream(false), new Vector());
        } catch (Exception e) {
            // The cause is kept so the underlying XML error stays visible.
            throw new StoreException("Can't create the table '" + xmlTable.name +
                                     "'. [XMLManager] " + e.getMessage(), e);
        }
    }
}
