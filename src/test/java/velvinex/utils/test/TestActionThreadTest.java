/*
 * Runs two TestActionThread subclasses on their own threads, one whose call throws and one that
 * returns objectToTest. After joining both, it checks that the failing thread keeps the very
 * exception thrown and the passing one reports none.
 */
package velvinex.utils.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A test action run as a thread keeps what it throws.
 */
public class TestActionThreadTest
{
    @Test
    public void thrownExceptionIsKeptAndReported() throws Exception
    {
        final Exception failure = new Exception("failed");
        TestActionThread<String> failing = new TestActionThread<String>("object") {
            public String call() throws Exception
            {
                throw failure;
            }
        };
        TestActionThread<String> passing = new TestActionThread<String>("object") {
            public String call()
            {
                return objectToTest;
            }
        };
        failing.start();
        passing.start();
        // Both joins come before the asserts, so each thread has finished and its result is
        // recorded before it is read.
        failing.join();
        passing.join();
        assertTrue(failing.wasException());
        assertSame(failure, failing.getException());
        assertFalse(passing.wasException());
        assertNull(passing.getException());
    }
}
