package velvinex.jdbc.xml.h2.store;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import velvinex.database.DefaultStoreRecord;
import velvinex.database.StoreException;
import velvinex.database.StoreFieldIF;
import velvinex.database.StoreRecordIF;
import velvinex.database.StoreTableIF;
import velvinex.database.StoreTableReaderIF;

/**
 * Reads an XML table's records one by one. The table's loader reads the file on the first call,
 * handing each record to a statement that keeps it instead of inserting it.
 */
public class XMLTableReader2 implements StoreTableReaderIF {

    private XMLTable2 xmlTable;

    private List<Object[]> records = null;

    private int next = 0;

    /**
     * @param xmlTable the table to read
     */
    public XMLTableReader2(XMLTable2 xmlTable) {
        this.xmlTable = xmlTable;
    }

    public StoreTableIF getStoreTable() {
        return xmlTable;
    }

    public StoreFieldIF[] getFields() {
        return xmlTable.getFields();
    }

    /**
     * @return the next record, its objects in field order, or null after the last
     * @throws StoreException if the file can't be read
     */
    public synchronized StoreRecordIF nextRecord() throws StoreException {
        readRecords();
        return next < records.size() ? new DefaultStoreRecord(getFields(), records.get(next++)) : null;
    }

    /**
     * @return the number of the table's records, -1 if the file can't be read
     */
    public synchronized int getRecordCount() {
        try {
            readRecords();
        } catch (StoreException e) {
            return -1;
        }
        return records.size();
    }

    public synchronized void close() {
        records = null;
        next = 0;
    }

    private void readRecords() throws StoreException {
        if (records != null) {
            return;
        }
        final List<Object[]> read = new ArrayList<Object[]>();
        final Object[][] record = {new Object[getFields().length]};
        PreparedStatement keeper = (PreparedStatement) Proxy.newProxyInstance(
            PreparedStatement.class.getClassLoader(), new Class[]{PreparedStatement.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().equals("setObject")) {
                        record[0][(Integer) args[0] - 1] = args[1];
                        return null;
                    }
                    read.add(record[0]);
                    record[0] = new Object[getFields().length];
                    return Boolean.TRUE;
                }
            });
        try {
            XMLTableLoaderIF loader = xmlTable.getLoader();
            loader.setInsertPreparedStatement(keeper);
            loader.loadTable();
            loader.clear();
        } catch (Exception e) {
            throw new StoreException("Can't read the table '" + xmlTable.getName() + "'", e);
        }
        records = read;
    }
}
