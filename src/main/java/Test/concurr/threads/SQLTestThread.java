/*
 * Base class for the SQL test threads. It holds the JDBC connection, the query text and an
 * optional table name. It also gives subclasses readResultSet, which writes a result set to the
 * log row by row. Subclasses use conn directly and call getQuery and getTableName from their own
 * run().
 */
package Test.concurr.threads;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import velvinex.utils.OtherUtils;

import org.apache.log4j.Logger;

public class SQLTestThread extends TestThread {
    
    private static final Logger log = Logger.getLogger(SQLTestThread.class);
    
    private String query = null;
    
    protected Connection conn = null;
    
    private String tableName;
    
    public SQLTestThread(Connection conn, String name, String query) {
        super(name);
        this.conn = conn;
        this.query = query;
    }
    
    public void setQuery(String query) {
        this.query = query;
    }
    
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    public String getQuery() {
        return query;
    }
    
    public String getTableName() {
        return tableName;
    }
    
    /**
     * Reads the result set to its end, builds one line per row from every column's string value,
     * passes the line to OtherUtils.writeTraceInfo and then closes the set. The table name comes
     * from the first column's metadata, so the set needs at least one column. Example: a first row
     * (1, x) from table T gives "### table: 'T' -> record 1: 1, x".
     */
    protected void readResultSet(ResultSet set) throws SQLException {
        if(log.isDebugEnabled()) {
            log.debug("start getting data from result set");
        }
        
        ResultSetMetaData metaData = set.getMetaData();
        String tableName = metaData.getTableName(1);
        int recordsCount = 0;
        while(set.next()) {
            recordsCount++;
            StringBuffer str = new StringBuffer("### table: "
                                                + (tableName != null ? "'" + tableName + "'"
                                                                    : "not defined") + " -> record "
                                                + (recordsCount) + ": ");
            for(int k = 1; k <= metaData.getColumnCount(); k++) {
                str.append(set.getString(k));
                if(k < metaData.getColumnCount()) {
                    str.append(", ");
                }
            }
            OtherUtils.writeTraceInfo(log, str.toString());
        }
        // The set is closed only after iteration completes; an SQLException thrown earlier
        // propagates to the caller and leaves it open.
        set.close();
        if(log.isDebugEnabled()) {
            log.debug("end of getting data from result set");
        }
        
    }
    
    public static void main(String[] args) {
    }
}
