package com.jalrivo.free_cprogramming;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Starts the REST stand-in on the port of rest.url for the test class, and waits for Volley's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RestTest {
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = URI.create(System.getProperty("rest.url")).getPort();
        server = new ProcessBuilder("python3", "stubs/server/rest_server.py", String.valueOf(port)).inheritIO().start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the REST stand-in did not start");
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
    }

    /** Idles the main looper, where Volley delivers, until the condition holds or 10 s pass. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
