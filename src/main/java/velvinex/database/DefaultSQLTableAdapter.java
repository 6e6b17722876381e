package velvinex.database;

import com.syroZo.Column;
import com.syroZo.Columns;
import com.syroZo.SQLTable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * Converts between store records and SQL engine tables, whose dates are java.util.Date while JDBC
 * gives and takes java.sql.Timestamp.
 */
public class DefaultSQLTableAdapter
{
    /**
     * Converts each value with convertObject.
     *
     * @param objects the values in field order
     * @param fields the fields of the values, or null
     * @param toEngine true to convert for the SQL engine, false to convert from it
     * @return the converted values in the same order
     */
    public static ArrayList convertObjects(Object[] objects, StoreFieldIF[] fields, boolean toEngine)
    {
        ArrayList list = new ArrayList(objects.length);
        for (int i = 0; i < objects.length; i++)
            list.add(convertObject(objects[i], fields == null ? null : fields[i], toEngine));
        return list;
    }

    /**
     * Converts a date to java.util.Date for the SQL engine, or to java.sql.Timestamp from it; other
     * values pass unchanged.
     *
     * @param object the value
     * @param field the value's field, or null
     * @param toEngine true to convert for the SQL engine, false to convert from it
     * @return the converted value
     */
    public static Object convertObject(Object object, StoreFieldIF field, boolean toEngine)
    {
        if (!(object instanceof Date))
            return object;
        long time = ((Date)object).getTime();
        return toEngine ? new Date(time) : new Timestamp(time);
    }

    /**
     * Builds a store field for each column, typed by the column's SQL type name.
     *
     * @param columns the columns of an SQL engine table
     * @return the fields in column order
     */
    public static StoreFieldIF[] convertColumns2Fields(Columns columns)
    {
        StoreFieldIF[] fields = new StoreFieldIF[columns.size()];
        for (int i = 0; i < fields.length; i++)
        {
            Column col = columns.get(i);
            fields[i] = new DefaultStoreField(col.getName(), StoreDataType.valueOf(col.getSQLTypeName()),
                                              col.getLength(), col.getDecimalCount());
        }
        return fields;
    }

    /**
     * Copies a store table's records into an SQL engine table whose columns match its fields.
     *
     * @param reader the reader of the store table
     * @param table the SQL engine table
     * @throws velvinex.utils.UnexpectedException if a record can't be read or written
     */
    public static void copy(StoreTableReaderIF reader, SQLTable table)
    {
        RecordsProducer producer = new RecordsProducer(reader);
        RecordsConsumer consumer = new RecordsConsumer(table, reader.getFields());
        StoreRecordIF record;
        while ((record = producer.produce()) != null)
            consumer.consume(record);
    }
}
