/*
 * Runs one prepared read query at the same time from several worker threads that share one JDBC
 * connection, with staggered starts. run() waits the start delay and starts threadCount
 * InternalThread workers, pausing intervalTime ms after each start. It then joins them all and
 * waits the end delay. Each worker prepares its own statement from getQuery() on the shared conn,
 * binds the values of the objs array by position, and passes the result to readResultSet. All
 * workers read the same objs array, so it needs one entry per placeholder in the query.
 */
package Test.concurr.threads;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class MultiplePreparedReadSQLTestThread extends SQLTestThread {
    
    private static final Logger log = Logger
                                        .getLogger(MultiplePreparedReadSQLTestThread.class);
    
    /**
     * Milliseconds slept after each worker starts, the last one included, so launching n workers
     * takes at least n times this value.
     */
    protected int intervalTime = 0;
    
    /**
     * Number of workers run() creates. A value of 0 makes run() only sleep the two delays. A
     * negative value throws NegativeArraySizeException, which run() catches and prints.
     */
    protected int threadCount = 1;
    
    /**
     * Positional query parameters: element i binds placeholder i+1, and the exact string "%thread"
     * binds the worker's own name in its place.
     */
    private Object[] objs;
    
    /**
     * @param connection
     *            - DB connection
     * @param name
     *            - test thread name
     */
    public MultiplePreparedReadSQLTestThread(Connection connection, String name, String query,
                                             int threadCount, int delayStartTime, int intervalTime,
                                             Object[] objs) {
        super(connection, name, query);
        setDelayStartTime(delayStartTime);
        setThreadCount(threadCount);
        setThreadIntervalTime(intervalTime);
        this.objs = objs;
    }
    
    public void run() {
        try {
            
            sleep(getDelayStartTime());
            
            InternalThread[] threads = new InternalThread[threadCount];
            
            for(int i = 0; i < threads.length; ++i) {
                // Each worker's name is this thread's name plus the index, e.g. "reader" gives
                // "reader0", "reader1", and that is the value "%thread" binds to.
                threads[i] = new InternalThread(getName() + i);
                threads[i].start();
                sleep(intervalTime);
            }
            
            // Every worker is started before any join, so the queries overlap in time; the end
            // delay and the final log wait until every worker has finished.
            for(int i = 0; i < threads.length; ++i) {
                threads[i].join();
            }
            
            sleep(getDelayEndTime());
            
            log.debug("thread has ended up");
            
        } catch(Exception e) {
            // Failures here, such as an interrupted sleep or join, are only printed; they are not
            // recorded with addException.
            e.printStackTrace();
        }
    }
    
    private class InternalThread extends Thread {
        
        InternalThread(String name) {
            super(name);
        }
        
        public void run() {
            // getName() here resolves to this worker's own Thread name, while getQuery() and conn
            // come from the enclosing test thread, so every worker runs the same query over one
            // connection.
            try(PreparedStatement statement = conn.prepareStatement(getQuery())) {
                for(int i = 0; i < objs.length; i++) {
                    // A null element in objs throws NullPointerException here; the SQLException
                    // catch does not handle it, and only this worker ends.
                    if(objs[i].toString().equals("%thread")) {
                        statement.setObject(i + 1, getName());
                    } else {
                        statement.setObject(i + 1, objs[i]);
                    }
                }
                ResultSet set = statement.executeQuery();
                readResultSet(set);
            } catch(SQLException e) {
                // SQL errors are logged and printed per worker; the other workers keep running.
                log.error(e.getMessage());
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
