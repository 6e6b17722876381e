/*
 * Runs one update query many times from a single thread over a plain Statement, rewriting the
 * query text on each pass. After the start delay it runs repeatCount iterations, sleeping
 * queryIntervalTime ms after each. It then closes the statement and waits the end delay. The
 * three-argument constructor keeps the inherited defaults.
 */
package Test.concurr.threads;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class SingleUpdateSQLThread extends SQLTestThread {
    
    private static final Logger log = Logger.getLogger(SingleUpdateSQLThread.class);
    
    public SingleUpdateSQLThread(Connection connection, String name, String query) {
        super(connection, name, query);
    }
    
    public SingleUpdateSQLThread(Connection connection, String name, String query,
                                 int repeatCount, int delayStartTime, int intervalTime) {
        super(connection, name, query);
        setDelayStartTime(delayStartTime);
        setRepeatCount(repeatCount);
        setQueryIntervalTime(intervalTime);
    }
    
    public void run() {
        try {
            
            sleep(getDelayStartTime());
            
            Statement statement = conn.createStatement();
            
            
            
            for(int i = 0; i < repeatCount; i++) {
                // Placeholders are replaced as text: "%thread" becomes the quoted thread name and
                // "%count" the iteration index. For thread "w" at i = 2, "UPDATE t SET v=%count
                // WHERE n=%thread" becomes "UPDATE t SET v=2 WHERE n='w'".
                String query = getQuery().replaceAll("%thread", "'" + getName() + "'");
                query = query.replaceAll("%count", String.valueOf(i));
                try {
                    statement.execute(query);
                } catch(SQLException e) {
                    // A failed execution is logged and printed, and the loop goes on with the next
                    // iteration.
                    log.error("error occurred: " + e.getMessage());
                    System.err.print(e.getMessage());
                }
                
                sleep(queryIntervalTime);
            }
            
            statement.close();
            
            sleep(getDelayEndTime());
            
            log.debug("thread has ended up");
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void main(String[] args) {
    }
}
