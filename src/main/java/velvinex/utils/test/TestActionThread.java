/*
 * Runs a test action on its own thread or directly as a Callable: subclasses implement call()
 * against objectToTest, optionally reading string settings from props. run() executes call(),
 * drops its result and stores any exception, so the launching test can check wasException() after
 * joining.
 */
package velvinex.utils.test;

import java.util.Properties;
import java.util.concurrent.Callable;

import velvinex.utils.OtherUtils;

import org.apache.log4j.Logger;

public abstract class TestActionThread<T> extends Thread implements InternalExceptionKeeper, Callable<T> {
    private static final Logger log = Logger.getLogger(TestActionThread.class);

    /**
     * Stays null unless run() catches an exception or setException is called; calling call()
     * directly never sets it.
     */
    private Exception exception;

    protected T objectToTest;

    protected Properties props = new Properties();

    public TestActionThread() {
    }

    /**
     * @param objectToTest object to use for operation
     */
    public TestActionThread(T objectToTest) {
        // objectToTest must not be null, because getClass() on it builds the thread name.
        super("Testing object " + objectToTest.getClass());
        this.objectToTest = objectToTest;
    }


    public TestActionThread(T objectToTest, Properties props) {
        super("Testing object " + objectToTest.getClass());
        this.objectToTest = objectToTest;
        // Replaces the default empty Properties; passing null makes setProperty and getProperty
        // throw.
        this.props = props;
    }

    public boolean wasException() {
        return exception != null;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setProperty(String key, String value) {
        this.props.setProperty(key, value);
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    @Override
    public abstract T call() throws Exception;

    @Override
    public void run() {
        OtherUtils.writeTraceInfo(log, "TestActionThread is started");
        try {
            // The returned value is discarded; on this path only a thrown exception is kept.
            call();
        } catch (Exception e) {
            System.out.println("Exception in " + this);
            e.printStackTrace();
            log.warn("TestActionThread has thrown an exception");
            setException(e);
        }
        OtherUtils.writeTraceInfo(log, "TestActionThread is ended up");
    }
}
