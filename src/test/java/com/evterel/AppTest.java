package com.evterel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up shared by the tests: the stand-in backend on free ports with the app pointed at it, and a
 * way to wait for the app's network work while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static StandIn standIn;

    protected StandIn server;

    @Before
    public void startServer() throws Exception {
        if (standIn == null) {
            standIn = StandIn.start(0, 0);
        }
        standIn.reset();
        server = standIn;
        Config.HOST = server.baseUrl();
        Config.MQTT_HOST = server.mqttUri();
    }

    @After
    public void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, at most 10 s.
     */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits for the next activity the app starts and returns its intent.
     */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The driver with this id logged in, as the login screen leaves it.
     */
    protected void loggedIn(long driverId) {
        XApp.getPreferencesEditor().putBoolean("SP_YINSI_AGREED", true).putBoolean("isLogin", true)
                .putLong("driverId", driverId).commit();
    }

    protected static boolean started(Intent intent, Class<? extends Activity> activity) {
        return intent != null && intent.getComponent() != null
                && activity.getName().equals(intent.getComponent().getClassName());
    }
}
