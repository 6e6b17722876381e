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

    private String get(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    public String getName() {
        return get("name");
    }

    /**
     * @return the name of the column's StoreDataType
     */
    public String getType() {
        return get("type");
    }

    /**
     * @return the path of the column's value, relative to the record element
     */
    public String getPath() {
        return get("path");
    }

    /**
     * @return the locale of dates as language_country, or null
     */
    public String getLocale() {
        return get("locale");
    }

    public String getDateFormatString() {
        return get("dateFormat");
    }

    public String getDecimalFormatInput() {
        return get("decimalFormatInput");
    }

    public String getDecimalFormatOutput() {
        return get("decimalFormatOutput");
    }
}
