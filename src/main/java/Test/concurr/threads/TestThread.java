package Test.concurr.threads;

import java.util.List;
import java.util.Vector;

/**
 * Base thread that holds the timing settings, all in milliseconds, and a list of exceptions that
 * several threads may add to.
 */
public class TestThread extends Thread {
    
    /**
     * A Vector, so adds from several threads are synchronized; getExceptions returns this same
     * list.
     */
    List<Exception> exceptions = new Vector<Exception>();
    
    /**
     * Passed to Thread.sleep: zero means no pause, and a negative value makes sleep throw.
     */
    protected int delayStartTime = 0;
    
    protected int delayEndTime = 0;
    
    protected int queryIntervalTime = 0;
    
    /**
     * One pass unless changed.
     */
    protected int repeatCount = 1;
    
    public TestThread(String name) {
        super(name);
    }
    
    /**
     * Only this constructor sets delayEndTime; the others leave it at 0 unless setDelayEndTime is
     * called.
     */
    public TestThread(String name, int delayStartTime, int delayEndTime) {
        super(name);
        this.delayStartTime = delayStartTime;
        this.delayEndTime = delayEndTime;
    }
    
    /**
     * @return Returns the delayEndTime.
     */
    public int getDelayEndTime() {
        return delayEndTime;
    }
    
    /**
     * @return Returns the delayStartTime.
     */
    public int getDelayStartTime() {
        return delayStartTime;
    }
    
    public int getQueryIntervalTime() {
        return queryIntervalTime;
    }
    
    public int getRepeatCount() {
        return repeatCount;
    }
    
    /**
     * @param delayEndTime
     *            The delayEndTime to set.
     */
    public void setDelayEndTime(int delayEndTime) {
        this.delayEndTime = delayEndTime;
    }
    
    /**
     * @param delayStartTime
     *            The delayStartTime to set.
     */
    public void setDelayStartTime(int delayStartTime) {
        this.delayStartTime = delayStartTime;
    }
    
    /**
     * @param interval
     *            - Sets interval time in milliseconds between successive
     *            execution of query.
     */
    public void setQueryIntervalTime(int interval) {
        this.queryIntervalTime = interval;
    }
    
    /**
     * @param repeatCount -
     *            sets amount of repeats of default query nad/or query procedure
     *            execution
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }
    
    public void addException(Exception e){
        exceptions.add(e);
    }
    
    public boolean wasException(){
        return exceptions.size() > 0;
    }
    
    public List<Exception> getExceptions(){
        return exceptions;
    }
}
