package Test.concurr.threads;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * this class repeatedly executes a prepared update query in its own thread
 */
public class SinglePreparedUpdateSQLThread extends SQLTestThread {
    
    private static final Logger log = Logger.getLogger(SinglePreparedUpdateSQLThread.class);
    
    private Object[] objs;
    
    /**
     * @param connection
     *            - DB connection
     * @param name
     *            - test thread name
     * @param query
     *            - default query to be executed
     */
    public SinglePreparedUpdateSQLThread(Connection connection, String name, String query) {
        super(connection, name, query);
    }
    
    /**
     * @param connection
     *            - DB connection
     * @param name
     *            - test thread name
     * @param query
     *            - default query to be executed
     * @param repeatCount
     *            - see {@link TestThread}
     * @param delayStartTime
     *            - see {@link TestThread}
     * @param intervalTime
     *            - time between successive updates
     * @param objs
     *            - query parameters; "%thread" and "%count" are replaced by
     *            the thread name and the repeat index
     */
    public SinglePreparedUpdateSQLThread(Connection connection, String name, String query,
                                         int repeatCount, int delayStartTime, int intervalTime,
                                         Object[] objs) {
        super(connection, name, query);
        setDelayStartTime(delayStartTime);
        setRepeatCount(repeatCount);
        setQueryIntervalTime(intervalTime);
        this.objs = objs;
    }
    
    public void run() {
        try {
            
            sleep(getDelayStartTime());
            
            // Prepared once and reused on every pass; only the parameters are bound again.
            try(PreparedStatement statement = conn.prepareStatement(getQuery())) {
            
                // A repeatCount of zero or less executes nothing, though the statement is still
                // closed.
                for(int i = 0; i < repeatCount; i++) {
                    // All parameters are bound again on each pass because the "%count" value changes;
                    // every element of objs must be non-null.
                    for(int k = 0; k < objs.length; k++) {
                        if(objs[k].toString().equals("%thread")) {
                            statement.setObject(k + 1, getName());
                        } else if(objs[k].toString().equals("%count")) {
                            // Bound as text of the 0-based pass index: with repeatCount 3 the values
                            // are "0", "1", "2".
                            statement.setObject(k + 1, String.valueOf(i));
                        } else {
                            statement.setObject(k + 1, objs[k]);
                        }
                    }
                
                    // A failing execution is logged and skipped, so the remaining passes still run.
                    try {
                        statement.execute();
                    } catch(SQLException e) {
                        log.error("error occurred: " + e.getMessage());
                        System.err.print(e.getMessage());
                    }
                
                    // The pause also follows the last pass, so 5 passes at 200 ms take at least 1000
                    // ms.
                    sleep(queryIntervalTime);
                }
            
            }
            
            sleep(getDelayEndTime());
            
            log.debug("thread has ended up");
            
        } catch(Exception e) {
            // Failures here are only printed and are not added to the exception list.
            e.printStackTrace();
        }
    }
    
    public static void main(String[] args) {
    }
}
