/*
 * Runs the same single-slot producer/consumer exchange, with a one-permit Semaphore acting as the
 * mutual-exclusion lock. The producer writes 1 through 99 at 10 ms intervals and then "end". The
 * consumer polls every 100 ms, printing the current value until it sees "end". main joins both
 * threads and prints "end".
 */
package velvinex.utils.concurrency.test;

import java.util.concurrent.Semaphore;

/**
 * 生产者-消费者模型，使用Semaphore同步
 */

public class ProducerConsumerWithSemaphore {
    /**
     * One permit, so at most one thread is between acquire and release at a time.
     */
    private Semaphore semaphore = new Semaphore(1);

    String buf = "empty"; // the buffer that contains the data

    // a test driver
    public static void main(String[] args) throws Exception {
        ProducerConsumerWithSemaphore test = new ProducerConsumerWithSemaphore();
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
                    // acquire blocks until the other thread releases the permit and may throw
                    // InterruptedException while waiting.
                    semaphore.acquire();
                    if (buf.equals("end")) {
                        return;
                    }
                    System.out.println("got " + buf);
                    semaphore.release();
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
                    semaphore.acquire();
                    // Overwritten each round, so the consumer prints only whichever value is
                    // current when it polls.
                    buf = "" + i;
                    System.out.println("put " + buf);
                    semaphore.release();
                }
                semaphore.acquire();
                // Sets the sentinel the consumer's loop checks for.
                buf = "end";
                semaphore.release();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
