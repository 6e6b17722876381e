/*
 * Builds the JDK DOM parser and XPath evaluator for one XML table, then hands them to the
 * JavaXMLTableLoader instances created by getLoader. The parser is set up not to load external
 * entities or DTDs. This manager provides loading only: getSaver returns null and create does
 * nothing.
 */
package velvinex.jdbc.xml.h2.store;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import velvinex.database.StoreException;
import velvinex.database.StoreFieldIF;

/**
 * This is an XML file XPath manager using the default Java XPath
 * expressions processor.
 *
 */
class JavaXPathManager extends XPathManager {

    /**
     * These two are package-private because JavaXMLTableLoader's constructor reads them directly.
     * Every loader from this manager uses the same instances.
     */
    DocumentBuilder builder = null;
    XPath xPath = null;

    /**
     * @param xmlTable parent xml file table object.
     *
     * @throws Exception otherwise.
     */
    public JavaXPathManager(XMLTable2 xmlTable)
        throws Exception {

        this.xmlTable = xmlTable;

        DocumentBuilderFactory domFactory =
            DocumentBuilderFactory.newInstance();
      
        // Namespace awareness follows the table setting. The XPath namespace context set below
        // relies on it to match prefixed names.
        domFactory.setNamespaceAware(xmlTable.namespaceAware);
        domFactory.setIgnoringElementContentWhitespace(true);
        // do not resolve external entities or DTDs
        domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // load-external-dtd is an Apache Xerces feature name. If the factory's parser rejects any
        // of these features, setFeature throws ParserConfigurationException and the constructor
        // fails.
        domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        builder = domFactory.newDocumentBuilder();

        // The default object model URI selects the W3C DOM model, which matches the Document that
        // the builder produces.
        XPathFactory factory =
            XPathFactory.newInstance(XPathFactory.DEFAULT_OBJECT_MODEL_URI);
        xPath = factory.newXPath();
        
        // A context is installed only when the table declares namespaces. With an empty map,
        // expressions get no prefix bindings.
        if (xmlTable.namespacesMap.size() > 0) {
        
            UserNamespaceContext nsContext = new UserNamespaceContext(xmlTable.namespacesMap);
            xPath.setNamespaceContext(nsContext);
        }
    } // public JavaXPathManager(XMLTable2 xmlTable)

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XPathManager#getLoader()
     */
    @Override
    public XMLTableLoaderIF getLoader()
        throws Exception {
        // Each call creates a new loader, and its constructor parses the document from the table's
        // input stream.
        return new JavaXMLTableLoader(xmlTable, this);
    }

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XPathManager#getSaver()
     */
    @Override
    public XMLTableSaverIF getSaver()
        throws Exception {
        // No saver exists for this processor, so callers of this manager receive null.
        return null;
    }

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XPathManager#create(velvinex.database.StoreFieldIF[])
     */
    @Override
    public void create(StoreFieldIF[] fields)
        throws StoreException {
    }
}
