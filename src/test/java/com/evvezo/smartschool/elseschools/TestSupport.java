package com.evvezo.smartschool.elseschools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evvezo.smartschool.elseschools.util.PrefsHelper;

import java.io.File;
import java.nio.file.Files;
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

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting", condition.call());
    }

    /** Stores the seed data's first parent as the app's login does. */
    public static void logIn(Context context) {
        PrefsHelper prefs = new PrefsHelper(context);
        prefs.setParentsId("1");
        prefs.setFullName("Asha Patil");
        prefs.setMobileNo("9876543210");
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
}
