import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A small application to attach the agent to (README): it runs tasks on a thread pool for 15
 * seconds, then exits.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        for (int i = 0; i < 15; i++) {
            final int task = i;
            pool.submit(() -> System.out.println("task " + task + " on " + Thread.currentThread().getName()));
            TimeUnit.SECONDS.sleep(1);
        }
        pool.shutdown();
        System.exit(0);
    }
}
