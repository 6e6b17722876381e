package velvinex.jdbc.xml.h2.store;

import org.w3c.dom.Element;

/**
 * The description of a column in the schema file: a column element's attributes.
 */
public class XMLColumnDescr {

    private Element element;

    /**
     * @param element a column element of the schema file
     */
    XMLColumnDescr(Element element) {
        this.element = element;
    }

    public String getName() {
        return XMLTableDescr.attribute(element, "name");
    }

    /**
     * @return the name of the column's StoreDataType
     */
    public String getType() {
        return XMLTableDescr.attribute(element, "type");
    }

    /**
     * @return the path of the column's value, relative to the record element
     */
    public String getPath() {
        return XMLTableDescr.attribute(element, "path");
    }

    /**
     * @return the locale of dates as language_country, or null
     */
    public String getLocale() {
        return XMLTableDescr.attribute(element, "locale");
    }

    public String getDateFormatString() {
        return XMLTableDescr.attribute(element, "dateFormat");
    }

    public String getDecimalFormatInput() {
        return XMLTableDescr.attribute(element, "decimalFormatInput");
    }

    public String getDecimalFormatOutput() {
        return XMLTableDescr.attribute(element, "decimalFormatOutput");
    }
}
