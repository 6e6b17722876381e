/*
 * Runs the concurrency demos as separate JVMs in the project root and checks their printed lines,
 * and it drives ConcurrentTemplate in this JVM. Programs.run reads until a demo ends, with a limit
 * of 60 seconds. The monitor and lock demos are read only up to the producer's exception line,
 * then stopped, with a limit of 30 seconds. The template test counts how often each index reaches
 * singleOperation.
 */
package velvinex.utils.concurrency.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.junit.Test;

import velvinex.test.Programs;

/**
 * The concurrency demos, started as their README lines start them, and the template they rest on.
 */
public class ConcurrencyDemosTest
{
    @Test
    public void semaphoreDemoHandsOverEveryValueAndEnds() throws Exception
    {
        String out = Programs.run(ProducerConsumerWithSemaphore.class.getName());
        assertTrue(out, out.contains("put 99\n"));
        assertTrue(out, out.contains("got "));
        assertTrue(out, out.endsWith("\nend\n"));
    }

    @Test
    public void monitorAndLockDemosShowTheProducerDyingAtThree() throws Exception
    {
        for (Class demo : new Class[]{ProducerConsumerWithMonitor.class, ProducerConsumerWithReentrantLock.class})
        {
            // Reading stops at the marker line and the process is then destroyed; joining error
            // output brings the uncaught exception's trace into out.
            String out = Programs.readUntil(Programs.start(new File("."), new ArrayList<String>(), true, demo.getName()),
                                            "IllegalArgumentException: error", 30);
            assertTrue(out, out.contains("put 1\n") && out.contains("put 2\n"));
            assertFalse(out, out.contains("put 3"));
            assertTrue(out, out.contains("Exception in thread \"Producer\" java.lang.IllegalArgumentException: error"));
        }
    }

    @Test
    public void sleepingThreadIsInterrupted() throws Exception
    {
        long start = System.currentTimeMillis();
        String out = Programs.run(TestInterruptedException.class.getName());
        assertTrue(out, out.contains("end\n"));
        assertTrue(out, out.contains("thread is interrupted!\n"));
        assertTrue(out, out.contains("thread is stopping\n"));
        // The elapsed time includes the JVM start, and the whole run must finish in under 9
        // seconds.
        assertTrue(System.currentTimeMillis() - start < 9000);
    }

    @Test
    public void templateComputesEveryIndexOnce()
    {
        // An AtomicIntegerArray counts an increment from any thread without loss; its length is
        // also the size given to the template.
        final AtomicIntegerArray counts = new AtomicIntegerArray(1003);
        new ConcurrentTemplate(counts.length()) {
            public void init()
            {
            }

            public void singleOperation(int x)
            {
                counts.incrementAndGet(x);
            }
        }.run();
        // Each index must be counted exactly once: 0 means it was skipped and 2 means it was
        // computed twice.
        for (int i = 0; i < counts.length(); i++)
            assertEquals("index " + i, 1, counts.get(i));
    }
}
