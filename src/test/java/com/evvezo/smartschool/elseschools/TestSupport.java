package com.evvezo.smartschool.elseschools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evvezo.smartschool.elseschools.util.PrefsHelper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the school-server stand-in (stubs/server) on its port for a test class, fresh from its
 * data file, and waits on the main looper while the app's requests come back.
 */
public final class TestSupport {
    private static Process server;

    private TestSupport() {
    }

    /** A class rule that runs the stand-in for the test class. */
    public static ExternalResource server() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                startServer();
            }

            @Override
            protected void after() {
                try {
                    stopServer();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    public static void startServer() throws Exception {
        stopServer();
        server = new ProcessBuilder("python3", "stubs/server/school_server.py")
                .redirectErrorStream(true).redirectOutput(new File("target/school-server.log")).start();
        for (int i = 0; i < 100 && !serverUp(); i++) {
            Thread.sleep(100);
        }
        assertTrue("school server did not start", serverUp());
    }

    public static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    private static boolean serverUp() {
        try (Socket ignored = new Socket("127.0.0.1", 8765)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the main looper, moving the clock on 50 ms a step so that delayed messages come due,
     * until the condition holds, for up to ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting", condition.call());
    }

    /** How many Volley network dispatcher threads are alive. */
    public static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getClass().getName().equals("com.android.volley.NetworkDispatcher") ? 1 : 0;
        }
        return count;
    }

    /** What the view shows, drawn into a bitmap of its size. */
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Stores the seed data's first parent as the app's login does. */
    public static void logIn(Context context) {
        PrefsHelper prefs = new PrefsHelper(context);
        prefs.setParentsId("1");
        prefs.setFullName("Asha Patil");
        prefs.setMobileNo("9876543210");
    }

    /** How many requests the server stand-in has had whose line holds text. */
    public static int served(String text) throws Exception {
        int count = 0;
        for (String line : Files.readAllLines(new File("target/school-server.log").toPath())) {
            if (line.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /** The OTP in the last SMS that the server stand-in sent to this number. */
    public static String lastOtp(String mobile) throws Exception {
        List<String> lines = Files.readAllLines(new File("target/school-server.log").toPath());
        String otp = null;
        for (String line : lines) {
            if (line.startsWith("SMS to " + mobile + ": This is your first time password: ")) {
                otp = line.substring(line.length() - 6);
            }
        }
        return otp;
    }

    /** In place of the stand-in: a server on its port that answers every request with body. */
    public static HttpServer fakeServer(String body) throws Exception {
        stopServer();
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fake.start();
        return fake;
    }
}
