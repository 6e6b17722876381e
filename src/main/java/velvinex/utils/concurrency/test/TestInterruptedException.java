/*
 * Starts a thread that tries to sleep 10 s and interrupts it right away. If the interrupt arrives
 * before sleep begins, sleep throws at once because the flag is already set, so the thread prints
 * its interrupted and stopping messages instead of sleeping. The constructor does not join, so its
 * "end" can print before those lines.
 */
package velvinex.utils.concurrency.test;

public class TestInterruptedException {
    private class SleepingThread extends Thread {
        @Override
        public void run() {
            try {
                System.out.println("thread is starting");
                sleep(10000);
            }catch (InterruptedException e){
                System.out.println("thread is interrupted!");
                // The interrupt flag is cleared when InterruptedException is thrown, and this call
                // sets it again on this thread.
                interrupt();
            }
            System.out.println("thread is stopping");
        }
    }

    public TestInterruptedException() {
        try{
            Thread thread = new SleepingThread();
            try {
                // sleep is static, so this pauses the calling thread for 100 ms.
                Thread.currentThread().sleep(100);
            }catch (InterruptedException  e){

            }
            thread.start();
            thread.interrupt();
            System.out.println("end");
        }catch (Exception e){

        }
    }

    public static void main(String[] args) {
        TestInterruptedException test = new TestInterruptedException();
    }
}
