/*
 * Runs the same single-slot producer/consumer exchange, guarded by an explicit ReentrantLock
 * instead of a monitor. The producer writes 1 upward every 10 ms, and the consumer prints the
 * current value every 100 ms and stops on "end". Each critical section is opened with lock or
 * lockInterruptibly and closed with an explicit unlock call. Nothing releases the lock
 * automatically as a synchronized block would.
 */
package velvinex.utils.concurrency.test;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 生产者-消费者模型，使用ReentrantLock同步
 */

public class ProducerConsumerWithReentrantLock {
    /**
     * Guards buf. It must be unlocked by the same thread that locked it, once per lock call.
     */
    private ReentrantLock lock = new ReentrantLock();

    String buf = "empty"; // the buffer that contains the data

    // a test driver
    public static void main(String[] args) throws Exception {
        ProducerConsumerWithReentrantLock test = new ProducerConsumerWithReentrantLock();
        Thread p = test.new Producer();
        Thread c = test.new Consumer();
        p.start();
        c.start();
        p.join();
        c.join();
        System.out.println("end");
    }

    // provide a consumer of values
    class Consumer extends Thread {
        Consumer() {
            super("Consumer");
        }
        @Override
        public void run() {
            try {
                while (true) {
                    Thread.sleep(100);
                    // lockInterruptibly lets an interrupt end the wait for the lock with
                    // InterruptedException, which the catch below handles.
                    lock.lockInterruptibly();
                    if (buf.equals("end")) {
                        return;
                    }
                    System.out.println("got " + buf);
                    lock.unlock();
                }
            } catch (InterruptedException x) {
                x.printStackTrace();
            }
        }
    }

    // provide values to a consumer
    class Producer extends Thread {
        Producer() {
            super("Producer");
        }

        @Override
        public void run() {
            try {
                for (int i = 1; i < 100; ++i) {
                    Thread.sleep(10);
                    lock.lock();
                    // Overwrites the slot without checking whether the consumer has read the
                    // previous value.
                    buf = "" + i;
                    if (i == 3) {
                        throw new IllegalArgumentException("error");
                    }
                    System.out.println("put " + buf);
                    lock.unlock();
                }
                // "end" is written under the lock so the consumer's equals check sees a complete
                // update.
                lock.lock();
                buf = "end";
                lock.unlock();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
