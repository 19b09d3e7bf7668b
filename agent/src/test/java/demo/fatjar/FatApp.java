package demo.fatjar;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The application of the fat jar that FatJarIT builds: one OkHttp call to the given URL.
 */
public class FatApp {

    public static void main(String[] args) throws Exception {
        // long enough for the agent to reach the gateway and upload the call's span
        Thread.sleep(3000);
        new OkHttpClient().newCall(new Request.Builder().url(args[0]).build()).execute().close();
        Thread.sleep(4000);
        System.exit(0);
    }
}
