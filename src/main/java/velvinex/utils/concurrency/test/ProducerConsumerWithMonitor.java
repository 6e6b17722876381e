/*
 * Runs one producer thread and one consumer thread over a single shared String slot guarded by the
 * outer instance's monitor. The producer overwrites buf every 10 ms, and the consumer polls every
 * 100 ms and prints whatever is current. The consumer does not wait or notify, so it sees roughly
 * one value in ten. It returns only when it reads "end". main joins both threads before printing
 * its own "end".
 */
package velvinex.utils.concurrency.test;

/**
 * 经典的生产者-消费者模型
 * 一个线程生产一些数据，另一个使用这些数据
 **/

public class ProducerConsumerWithMonitor {
    /**
     * Read and written only inside blocks synchronized on the enclosing instance.
     */
    String buf = "empty"; // the buffer that contains the data

    // a test driver
    public static void main(String[] args) throws Exception {
        ProducerConsumerWithMonitor test = new ProducerConsumerWithMonitor();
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
                    // Sleeping outside the monitor lets the producer get the lock between polls.
                    Thread.sleep(100);
                    synchronized (ProducerConsumerWithMonitor.this) {
                        // "end" is the sentinel that ends the consumer.
                        if (buf.equals("end")) {
                            return;
                        }
                        System.out.println("got " + buf);
                    }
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
                    synchronized (ProducerConsumerWithMonitor.this) {
                        // A new value replaces the old one whether or not it was read, so only the
                        // latest value survives.
                        buf = "" + i;
                        if (i == 3) {
                            throw new IllegalArgumentException("error");
                        }
                        System.out.println("put " + buf);
                    }
                }
                synchronized (ProducerConsumerWithMonitor.this) {
                    buf = "end";
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
