package velvinex.jdbc.xml.h2.store;

import java.util.Locale;
import java.util.StringTokenizer;

import velvinex.database.StoreDataType;
import velvinex.database.StoreFieldIF;
import velvinex.utils.DateFormatter;
import velvinex.utils.DecimalFormatter;

/**
 * This class contains common methods for an XML files loader.
 *
 */
public class GenericXMLTableLoader {

    /**
     * Specific dateFormatters for each field of the table.
     */
    protected DateFormatter dateFormatters[];

    /**
     * Specific decimalFormatters for each fields of the table.
     */
    protected DecimalFormatter decimalFormatters[];

    /**
     * Creates and initializes a new instance of this class for the
     * given XML table.
     *
     * @param table an XML file as a table. It is a StoreTableIF
     *              implementation for the XML files.
     */
    GenericXMLTableLoader(XMLTable2 table) {
        prepareUtilClasses(table);
    }

    /**
     * Prepares specific dateFormatters and decimalFormatters for
     * each fields of table.
     */
    private void prepareUtilClasses(XMLTable2 table) {
        // Both arrays are indexed like table.getFields(); an entry stays null when the field is
        // neither a date nor a number type, or when no format string applies to it.
        dateFormatters = new DateFormatter[table.getFields().length];
        decimalFormatters = new DecimalFormatter[table.getFields().length];
        for (int i = 0; i < table.getFields().length; i++) {
            StoreFieldIF sfif = table.getFields()[i];
            if (sfif.getType().isDateType()) {
                Locale locale = table.locale;
                if (table.tableDescr != null) {
                    XMLColumnDescr descr = table.tableDescr.findColumnDescrByName(sfif.getName());
                    if (descr != null) {
                        if (descr.getLocale() != null) {
                            // A column locale is read as language_country, e.g. "fr_CA" gives new
                            // Locale("fr", "CA"); both parts are required and any third part is
                            // ignored.
                            StringTokenizer tokenizer = new StringTokenizer(descr.getLocale(), "_");
                            locale = new Locale(tokenizer.nextToken(), tokenizer.nextToken());
                        }
                        // A column-level format takes priority; the table-wide format below is
                        // only a fallback.
                        if (descr.getDateFormatString() != null) {
                            dateFormatters[i] = new DateFormatter(descr.getDateFormatString(), locale);
                        }
                    }
                }
                // The fallback still uses the column locale when one was set above.
                if (dateFormatters[i] == null && table.dateFormatString != null) {
                    dateFormatters[i] = new DateFormatter(table.dateFormatString, locale);
                }
            } // if (sfif.getType().isDateType())
            else if (sfif.getType().isNumberType()) {
                if (table.tableDescr != null) {
                    XMLColumnDescr descr = table.tableDescr.findColumnDescrByName(sfif.getName());
                    if (descr != null) {
                        if (descr.getDecimalFormatInput() != null) {
                            // Number formatters always use the table locale; a column locale
                            // affects only dates.
                            decimalFormatters[i] = new DecimalFormatter(descr.getDecimalFormatInput(), descr.getDecimalFormatOutput(), table.locale);
                        }
                    }
                }
                if (decimalFormatters[i] == null && table.decimalFormatInput != null) {
                    decimalFormatters[i] = new DecimalFormatter(table.decimalFormatInput, table.decimalFormatOut, table.locale);
                }
                if (decimalFormatters[i] != null) {
                    // Only NUMERIC fields parse to BigDecimal; other number types keep the
                    // formatter's default parsing.
                    if (sfif.getType() == StoreDataType.NUMERIC) {
                        decimalFormatters[i].setParseBigDecimal(true);
                    }
                }
            }
        } // for (int i = 0; i < table.getFields().length; i++)
    } // private void prepareUtilClasses(XMLTable2 table)
}
