package velvinex.jdbc.xml.h2.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The description of a table in the schema file: a table element's attributes, its columns and
 * its namespaces.
 */
public class XMLTableDescr {

    private Element element;

    private List<XMLColumnDescr> columns = new ArrayList<XMLColumnDescr>();

    private Map<String, String> namespaces = new HashMap<String, String>();

    /**
     * @param element a table element of the schema file
     */
    XMLTableDescr(Element element) {
        this.element = element;
        NodeList columnElements = element.getElementsByTagName("column");
        for (int i = 0; i < columnElements.getLength(); i++) {
            columns.add(new XMLColumnDescr((Element) columnElements.item(i)));
        }
        NodeList namespaceElements = element.getElementsByTagName("namespace");
        for (int i = 0; i < namespaceElements.getLength(); i++) {
            Element ns = (Element) namespaceElements.item(i);
            namespaces.put(ns.getAttribute("prefix"), ns.getAttribute("uri"));
        }
    }

    /**
     * @param name an attribute name
     * @return the attribute's value, or null when the table element has no such attribute
     */
    public String getAttribute(String name) {
        return attribute(element, name);
    }

    /**
     * @param element an element of the schema file
     * @param name an attribute name
     * @return the attribute's value, or null when the element has no such attribute
     */
    static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public String getName() {
        return getAttribute("name");
    }

    /**
     * @return the table's file, relative to the schema file's folder
     */
    public String getFile() {
        return getAttribute("file");
    }

    /**
     * @return the path of the record elements
     */
    public String getXPath() {
        return getAttribute("path");
    }

    public List<XMLColumnDescr> getColumns() {
        return columns;
    }

    /**
     * @return the namespace URIs by prefix
     */
    public Map<String, String> getNamespaces() {
        return namespaces;
    }

    /**
     * @param name a column name
     * @return the column of that name, ignoring case, or null
     */
    public XMLColumnDescr findColumnDescrByName(String name) {
        for (XMLColumnDescr column : columns) {
            if (column.getName().equalsIgnoreCase(name)) {
                return column;
            }
        }
        return null;
    }
}
