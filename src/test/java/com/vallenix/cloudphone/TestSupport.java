package com.vallenix.cloudphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vallenix.cloudphone.helper.Setting;
import com.vallenix.cloudphone.helper.mAppData;

import cloudserver.CloudServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the stand-in server behind the app's settings, and waiting on the app. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server and points the app's server setting at it, as the app reads it. */
    public static CloudServer startServer() throws Exception {
        CloudServer server = CloudServer.start();
        Application app = RuntimeEnvironment.getApplication();
        new Setting(app).setServerUrl(server.url);
        mAppData.mInit(app);
        return server;
    }

    /** Runs the main looper (and its clock) until condition holds; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses wall time; idleFor only moves the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Moves the looper clock 20 ms so delayed posts run. The sleep gives worker threads
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
