/*
 * Loads the rows of an XML file into a table through a prepared insert statement, using the JDK
 * DOM parser and XPath API. The constructor parses the table's input stream into a document with
 * the manager's builder, and prepares the per-field formatters from the manager's table. It then
 * compiles the table's context expression and one relative expression per column spec.
 * setInsertPreparedStatement must be called before loadTable. For each node matched by the context
 * expression, loadTable evaluates every column expression and inserts rows from the combinations
 * that a chain of CartesianProductList produces. clear closes the stream and drops every
 * reference.
 */
package velvinex.jdbc.xml.h2.store;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.util.Vector;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import velvinex.database.StoreFieldIF;
import velvinex.utils.UnexpectedException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is an XML file loader using the default Java XPath expressions
 * processor.
 *
 */
class JavaXMLTableLoader extends GenericXMLTableLoader implements
                                                       XMLTableLoaderIF {

    /**
     * Prepared statement to insert a row into an H2 based table.
     */
    private PreparedStatement pstInsert = null;

    /**
     * XML file table object got from the store part of URL for this
     * connector.
     */
    private XMLTable2 xmlTable = null;

    /**
     * Store table fields for this table.
     */
    private StoreFieldIF storeFields[] = null;

    /**
     * Document corresponding to the XML file.
     */
    private Document doc = null;

    /**
     * Compiled XPath expression 'context' corresponding to descr/path
     * attribute.
     */
    private XPathExpression contextExpression = null;

    /**
     * Compiled XPath relative expressions corresponding to
     * descr/table/column/path attributes.
     */
    private XPathExpression columnsExpressionsArray[] = null;

    /**
     * Compiled XPath context expressions for the columns.
     */
    private XPathExpression columnsContextExpressionsArray[] = null;

    /**
     * InputStream to read an XML file.
     */
    private InputStream is = null;

    /**
     * @param xmlTable parent xml file table object.
     * @param manager XPath manager controlling object.
     *
     * @throws Exception otherwise.
     */
    public JavaXMLTableLoader(XMLTable2 xmlTable, JavaXPathManager manager)
        throws Exception {
    
        super(manager.xmlTable);
        
        this.xmlTable = xmlTable;
        storeFields = xmlTable.getFields();
        is = xmlTable.getInputStream();
        // The whole document is parsed into memory here. The stream stays open until clear()
        // closes it.
        doc = manager.builder.parse(is);

        XPath xPath = manager.xPath;
        try {
            // The context expression selects the nodes that each start a group of rows. A compile
            // error stops construction with the expression text in the message.
            contextExpression = xPath.compile(xmlTable.tableDescr.getXPath());
        }
        catch (XPathExpressionException e) {
            e.printStackTrace();
            throw new Exception("[JavaXMLTableLoader] Error while compiling an XPath expression '"
                                + xmlTable.tableDescr.getXPath() + "'. Error was: "
                                + e.getCause().getMessage());
        }

        // Slot i holds the compiled form of column spec i. The same index later selects vectors[i]
        // and the value that field i receives.
        columnsExpressionsArray = new XPathExpression[xmlTable.columnSpec.length];
        columnsContextExpressionsArray = new XPathExpression[xmlTable.columnSpec.length];
        for (int i = 0; i < xmlTable.columnSpec.length; i++) {
            try {
                columnsExpressionsArray[i] = xPath.compile(xmlTable.columnSpec[i]);
            }
            catch (XPathExpressionException e) {
                e.printStackTrace();
                throw new Exception("[JavaXMLTableLoader] Error while compiling an XPath expression '"
                                    + xmlTable.columnSpec[i] + "'. Error was: "
                                    + e.getCause().getMessage());
            }

        } // for (int i = 0; i < xmlTable.columnSpec.length; i++)
    } // public JavaXMLTableLoader(XMLTable2 xmlTable, JavaXPathManager manager)

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XMLTableLoaderIF#setInsertPreparedStatement(java.sql.PreparedStatement)
     */
    public void setInsertPreparedStatement(PreparedStatement pstInsert) {
        this.pstInsert = pstInsert;
    }

    /* (non-Javadoc)
     * @see velvinex.jdbc.xml.h2.store.XMLTableLoaderIF#loadTable()
     */
    public void loadTable()
        throws Exception {

        NodeList nodes = null;
        try {

            // Every node in this set is evaluated separately as the context of the column
            // expressions.
            nodes =
                (NodeList) contextExpression.evaluate(doc,
                                                      XPathConstants.NODESET);
        } catch (
            XPathExpressionException e) {
            throw new Exception("[JavaXMLTableLoader] Can't resolve an XPath expression '" +
                                xmlTable.tableDescr.getXPath().toString() +
                                "' Error was: " + e.getCause().getMessage());
        }

        // One value list per column. Each list is rebuilt for every context node, so values never
        // carry over between nodes.
        Vector[] vectors = new Vector[columnsExpressionsArray.length];
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            CartesianProductList cpl_root = null;
            CartesianProductList cpl = null;
            for (int j = 0; j < columnsExpressionsArray.length; j++) {
                Object o = null;
                try {
                    // The expression is evaluated as a node set first. If its result is not a node
                    // set, for example from a string function, the XPath engine throws and the
                    // expression is evaluated again as a string.
                    o = columnsExpressionsArray[j].evaluate(node,
                                                            XPathConstants.NODESET);
                }
                catch (XPathExpressionException e) {
                    try {
                        o = columnsExpressionsArray[j].evaluate(node,
                                                                XPathConstants.STRING);
                    }
                    catch (XPathExpressionException e2) {
                        e2.printStackTrace();
                        throw new Exception("[JavaXMLTableLoader] Can't resolve an XPath expression '" +
                                            xmlTable.columnSpec[j] +
                                            "'. Error was: " +
                                            e2.getCause().getMessage());
                    }
                }

                vectors[j] = new Vector();
                // A missing result or an empty node set becomes a single empty string. The column
                // then still contributes one value, so a context node without that child yields
                // rows instead of none.
                if (o == null) {
                    vectors[j].add("");
                }
                else if (o instanceof NodeList) {
                    NodeList childNodes = (NodeList) o;
                    if (childNodes.getLength() == 0) {
                        vectors[j].add("");
                    } else {
                        for (int k = 0; k < childNodes.getLength(); k++) {
                            // An element gives the text of all its descendants. Attribute and text
                            // nodes give their own value.
                            if (childNodes.item(k).getNodeType() == Node.ELEMENT_NODE) {                        
                                vectors[j].add(childNodes.item(k).getTextContent());
                            } else {
                                vectors[j].add(childNodes.item(k).getNodeValue());
                            }
                        }
                    }
                } else if (o instanceof String) {
                    vectors[j].add(o);
                }

                // The first column's list becomes the root of the chain, and each later column's
                // list is appended after the previous one.
                if (j == 0) {
                    cpl_root = new CartesianProductList(vectors[0]);
                    cpl = cpl_root;
                }

                if (j > 0) {
                    CartesianProductList cpl_new = new CartesianProductList(
                        vectors[j]);
                    cpl.addNextCartesianProductList(cpl_new);
                    cpl = cpl_new;
                }
            }

            // next() returns true once the last combination has been produced
            boolean carry = false;
            // carry starts false, so the body runs at least once and every context node produces
            // at least one insert.
            while (!carry) {
                Vector v = new Vector();
                
                carry = cpl_root.next(v);
                Object[] values = new Object[storeFields.length];
                try {

                    for (int k = 0; k < storeFields.length; k++) {
                        // Field k takes position k of the combination and is converted with field
                        // k's formatters. A formatter is null when no format was configured for
                        // that field. JDBC parameters are 1-based, hence k+1.
                        values[k] = xmlTable.getSQLObject(storeFields[k], (String) v.get(k), dateFormatters[k], decimalFormatters[k]);

                        pstInsert.setObject(k+1, values[k]);
                    } // for (int k = 0; k < storeFields.length; k++)
                    
                    // One execute per combination. Any conversion or SQL failure is rethrown as
                    // UnexpectedException with the table name, which stops the load at that row.
                    pstInsert.execute();
                } catch (Exception e) {
                    throw new UnexpectedException(
                        "Can't load the record for the table '" +
                        xmlTable.getName() + "'. Error was : " + e.getMessage());
                }

            } // while (!carry)

        } // for (int i = 0; i < nodes.getLength(); i++)
    } // public void loadTable()

    /* (non-Javadoc)
       * @see velvinex.jdbc.xml.h2.store.XMLTableLoaderIF#clear()
       */
    public void clear() {

        try {
            if (is != null) {
                // Close errors are ignored, and is is nulled in finally, so a second clear() does
                // not touch the stream.
                is.close();
            }
        } catch (Exception ioe) {
        }
        finally {
            is = null;
        }

        // After this, loadTable dereferences null fields and fails, so a cleared loader cannot be
        // loaded again.
        pstInsert = null;
        xmlTable = null;
        storeFields = null;
        doc = null;
        contextExpression = null;
        columnsExpressionsArray = null;
    } // public void clear()
}
