/*
 * Runs one read query at the same time from several worker threads that share one JDBC connection,
 * with staggered starts. run() waits the start delay and starts threadCount workers, pausing
 * intervalTime ms after each. It then joins them and waits the end delay. Each worker runs a
 * SELECT * over the table set by setTableName, or getQuery() when no table is set, and prints the
 * rows through readResultSet. Errors from the workers and from run() itself go into the inherited
 * exception list, so once run() returns, wasException() on this object reports a failure in any
 * worker.
 */
package Test.concurr.threads;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class MultipleReadSQLTestThread extends SQLTestThread {
    
    private static final Logger log = Logger.getLogger(MultipleReadSQLTestThread.class);
    
    protected int intervalTime = 0;
    
    protected int threadCount = 1;
    
    public MultipleReadSQLTestThread(Connection connection, String name, String query,
                                     int threadCount, int delayStartTime, int intervalTime) {
        super(connection, name, query);
        setDelayStartTime(delayStartTime);
        setThreadCount(threadCount);
        setThreadIntervalTime(intervalTime);
    }
    
    public void run() {
        try {
            
            sleep(getDelayStartTime());
            
            InternalThread threads[] = new InternalThread[threadCount];
            
            for(int i = 0; i < threads.length; i++) {
                // Worker names are this thread's name plus the index, e.g. "r0" and "r1" for a
                // thread named "r".
                threads[i] = new InternalThread(getName() + i);
                threads[i].start();
                sleep(intervalTime);
            }
            
            // All workers are started before the first join, so their queries overlap.
            for(InternalThread thr : threads) {
                thr.join();
            }
            
            sleep(getDelayEndTime());
            
            if(log.isDebugEnabled()) {
                log.debug("thread has ended up");
            }
        } catch(Exception e) {
            // Interrupted sleeps or joins, and a negative threadCount, are recorded here as well
            // as printed.
            addException(e);
            e.printStackTrace();
        }
    }
    
    private class InternalThread extends Thread {
        
        InternalThread(String name) {
            super(name);
        }
        
        public void run() {
            try(Statement statement = conn.createStatement()) {
                ResultSet set = null;
                // A table name, when set, takes precedence over the query: with table "T" the text
                // sent is "SELECT * FROM T".
                if(getTableName() != null) {
                    set = statement.executeQuery("SELECT * FROM " + getTableName());
                } else {
                    set = statement.executeQuery(getQuery());
                }
                readResultSet(set);
            } catch(Exception e) {
                log.error(e.getMessage());
                // addException resolves to the enclosing test thread because this worker extends
                // plain Thread, so one list collects the failures of all workers.
                addException(e);
                e.printStackTrace();
            }
        }
    }
    
    public static void main(String[] args) {
    }
    
    /**
     * @return Returns the intervalTime.
     */
    public int getIntervalTime() {
        return intervalTime;
    }
    
    /**
     * @return Returns the threadCount.
     */
    public int getThreadCount() {
        return threadCount;
    }
    
    /**
     * @param intervalTime
     *            The intervalTime to set.
     */
    public void setThreadIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }
    
    /**
     * @param threadCount
     *            The threadCount to set.
     */
    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }
}
