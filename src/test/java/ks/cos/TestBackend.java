package ks.cos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.internal.DebouncingOnClickListener;

import server.CarInfoServer;

/**
 * Tests' backend: the replacement of stubs/ on 127.0.0.1, started once per test JVM, with the
 * JVM's HTTP proxy pointed at it so the app's own URLs reach it.
 */
public final class TestBackend {
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static CarInfoServer server;

    private TestBackend() {
    }

    public static synchronized void start() throws Exception {
        // ButterKnife's bound clicks share one static debounce flag that a posted task turns back
        // on; a test that ends right after such a click would leave it off for the next tests.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        if (server != null) {
            return;
        }
        server = new CarInfoServer(new File("stubs/data.json"), new PrintStream(OUTPUT, true, "UTF-8"));
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * The SMS code the server last printed for this phone, or null.
     */
    public static synchronized String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(new String(OUTPUT.toByteArray(), StandardCharsets.UTF_8));
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /**
     * Runs the main looper until the condition holds, while the app's background threads and the
     * server work; fails after ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
