package velvinex.jdbc.xml.h2.store;

import com.syroZo.Column;
import com.syroZo.Value;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import velvinex.database.AbstractStoreTable;
import velvinex.database.DefaultStoreField;
import velvinex.database.StoreDataType;
import velvinex.database.StoreException;
import velvinex.database.StoreFieldIF;
import velvinex.database.StoreTableReaderIF;
import velvinex.database.StoreTableWriterIF;
import velvinex.database.io.FileManager;
import velvinex.utils.DateFormatter;
import velvinex.utils.DecimalFormatter;

/**
 * A table kept in an XML file: its fields, paths, formats, locale, charset and namespaces come
 * from its description in the schema file.
 */
public class XMLTable2 extends AbstractStoreTable {

    String name;

    XMLTableDescr tableDescr;

    /**
     * The path of each field's value, relative to the record element, in field order.
     */
    String columnSpec[];

    /**
     * The table's locale, language_country in the schema; the default locale when none is given.
     */
    Locale locale = Locale.getDefault();

    String dateFormatString;

    String decimalFormatInput;

    String decimalFormatOut;

    String charset;

    boolean namespaceAware;

    Map<String, String> namespacesMap;

    private StoreFieldIF fields[];

    private FileManager fileManager;

    private XMLStoreSchema2 schema;

    /**
     * Reads and writes dates that have no format of their own.
     */
    private DateFormatter defaultDateFormatter = new DateFormatter();

    /**
     * @param name the table name
     * @param tableDescr the table's description
     * @param fileManager the table's file
     * @param schema the schema the table belongs to
     */
    public XMLTable2(String name, XMLTableDescr tableDescr, FileManager fileManager, XMLStoreSchema2 schema) {
        this.name = name;
        this.tableDescr = tableDescr;
        this.fileManager = fileManager;
        this.schema = schema;
        List<XMLColumnDescr> columns = tableDescr.getColumns();
        fields = new StoreFieldIF[columns.size()];
        columnSpec = new String[columns.size()];
        for (int i = 0; i < fields.length; i++) {
            XMLColumnDescr column = columns.get(i);
            fields[i] = new DefaultStoreField(column.getName(), StoreDataType.valueOf(column.getType().toUpperCase()), -1, -1);
            columnSpec[i] = column.getPath();
        }
        if (tableDescr.getAttribute("locale") != null) {
            StringTokenizer tokenizer = new StringTokenizer(tableDescr.getAttribute("locale"), "_");
            locale = new Locale(tokenizer.nextToken(), tokenizer.nextToken());
        }
        dateFormatString = tableDescr.getAttribute("dateFormat");
        decimalFormatInput = tableDescr.getAttribute("decimalFormatInput");
        decimalFormatOut = tableDescr.getAttribute("decimalFormatOutput");
        charset = tableDescr.getAttribute("charset") != null ? tableDescr.getAttribute("charset") : "UTF-8";
        namespaceAware = Boolean.parseBoolean(tableDescr.getAttribute("namespaceAware"));
        namespacesMap = tableDescr.getNamespaces();
    }

    @Override
    public String getName() {
        return name;
    }

    public StoreFieldIF[] getFields() {
        return fields;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    /**
     * @return a stream reading the table's file
     * @throws StoreException if the file can't be opened
     */
    public InputStream getInputStream() throws StoreException {
        try {
            return fileManager.getInputStream();
        } catch (Exception e) {
            throw new StoreException("Can't read the table '" + name + "'", e);
        }
    }

    /**
     * @return a loader of the schema's readAPI: DOM reads with full XPath, any other with SAX
     * @throws Exception if the loader can't be built
     */
    public XMLTableLoaderIF getLoader() throws Exception {
        if (XMLStoreSchema2.DOM_API.equals(schema.readAPI)) {
            return new JavaXPathManager(this).getLoader();
        }
        return new RicebridgeXPathManager(this).getLoader();
    }

    /**
     * @return the saver, the only one being the SAX manager's
     * @throws Exception if the saver can't be built
     */
    public XMLTableSaverIF getSaver() throws Exception {
        return new RicebridgeXPathManager(this).getSaver();
    }

    /**
     * Writes the table's file with no records.
     */
    @Override
    public void create(StoreFieldIF[] fields) throws StoreException {
        new RicebridgeXPathManager(this).create(fields);
    }

    @Override
    public StoreTableReaderIF getReader() throws StoreException {
        return new XMLTableReader2(this);
    }

    /**
     * XML tables are written whole through their saver, so they give no record writer.
     */
    @Override
    public StoreTableWriterIF getWriter(StoreFieldIF[] fields) throws StoreException {
        return null;
    }

    /**
     * XML tables have no table properties.
     */
    @Override
    public Properties getTableProperties() {
        return null;
    }

    /**
     * Reads the file's modification date again.
     */
    @Override
    public Date refreshModificationDate() throws StoreException {
        fileModificationDate = fileManager.getModificationDate();
        return fileModificationDate;
    }

    /**
     * Converts the XML text of a value to the Java object of its field's type; empty text is NULL.
     *
     * @param field the value's field
     * @param text the XML text
     * @param dateFormatter the field's date format, or null for the JDBC forms
     * @param decimalFormatter the field's number format, or null for plain numbers
     * @return the value, or null
     * @throws Exception if the text is not a value of the field's type
     */
    public Object getSQLObject(StoreFieldIF field, String text, DateFormatter dateFormatter,
                               DecimalFormatter decimalFormatter) throws Exception {
        if (text == null || text.length() == 0) {
            return null;
        }
        StoreDataType type = field.getType();
        if (type == StoreDataType.BOOLEAN) {
            Value value = new Value(text.trim());
            value.convertToBooleanValue();
            return value.getObject();
        }
        if (type.isDateType()) {
            Value value = new Value(text.trim());
            value.convertToDateValue(dateFormatter != null ? dateFormatter : defaultDateFormatter);
            return new Timestamp(value.getDateTime().getTime());
        }
        if (type.isNumberType()) {
            Value value = new Value(decimalFormatter != null ? decimalFormatter.parseNumber(text.trim()) : text);
            value.convertType(Column.getKindFromSQLType(type.getSQLType()));
            return value.getObject();
        }
        return text;
    }

    /**
     * Converts a value to its XML text; NULL gives null.
     *
     * @param field the value's field
     * @param o the value
     * @param dateFormatter the field's date format, or null for the JDBC forms
     * @param decimalFormatter the field's number format, or null for plain numbers
     * @return the XML text, or null
     */
    public String getXMLString(StoreFieldIF field, Object o, DateFormatter dateFormatter,
                               DecimalFormatter decimalFormatter) {
        if (o == null) {
            return null;
        }
        if (o instanceof Date) {
            return (dateFormatter != null ? dateFormatter : defaultDateFormatter).formatDate((Date) o);
        }
        if (o instanceof Number && decimalFormatter != null) {
            return decimalFormatter.formatNumber((Number) o);
        }
        if (o instanceof BigDecimal) {
            return ((BigDecimal) o).toPlainString();
        }
        return o.toString();
    }
}
