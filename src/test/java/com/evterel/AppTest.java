package com.evterel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.RuntimeEnvironment;

import com.evterel.common.activity.SplashActivity;
import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.common.push.MQManager;
import com.evterel.common.service.LocService;
import com.evterel.common.service.UpService;
import com.evterel.common.service.WindowConService;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.db.AppDataBase;
import com.evterel.personal.R;
import com.evterel.personal.activity.LoginActivity;
import com.evterel.standin.StandIn;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up shared by the tests: the stand-in backend on free ports with the app pointed at it (the outside
 * hosts through the JVM's proxy settings), and a way to wait for the app's network work while the main
 * looper runs.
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
        server.proxyOutsideHosts();
        AppDataBase.getInstance().clearAllTables();
        shadowOf(app()).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /**
     * The system's part of binding: the app's services created and their binders handed over.
     */
    protected void bindServices() {
        for (Class<? extends Service> service : new Class[]{LocService.class, UpService.class, WindowConService.class}) {
            Intent intent = new Intent(app(), service);
            shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app(), service), Robolectric.buildService(service, intent).create().get().onBind(intent));
        }
    }

    private final List<ActivityController<?>> launched = new ArrayList<>();

    @After
    public void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The end of the app's process: its screens go away and its link to the broker closes.
     */
    @After
    public void endProcess() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            end(launched.get(i));
        }
        MQManager.INSTANCE.disConnect();
    }

    /**
     * Starts a screen the way the system does for the intent the app sent.
     */
    protected <T extends Activity> ActivityController<T> launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        launched.add(controller);
        return controller;
    }

    /**
     * The system takes the screen down, from whatever state it is in.
     */
    protected void end(ActivityController<?> controller) {
        Lifecycle.State state = ((LifecycleOwner) controller.get()).getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            controller.pause();
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            controller.stop();
        }
        if (state.isAtLeast(Lifecycle.State.CREATED)) {
            controller.destroy();
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds, at most 10 s; the app's clock runs five
     * times as fast, so its timers fire.
     */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
     * The driver logs in on the login screen, with the permissions the app asks for granted and his
     * phone at a known place.
     */
    protected ActivityController<LoginActivity> logIn(String phone, String password) {
        XApp.getPreferencesEditor().putBoolean("SP_YINSI_AGREED", true).commit();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        placePhone(22.5431, 114.0579);
        ActivityController<SplashActivity> splash = launch(SplashActivity.class, null);
        Intent toLogin = nextStarted();
        end(splash);
        ActivityController<LoginActivity> controller = launch(LoginActivity.class, toLogin);
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return controller;
    }

    /**
     * The driver logs in and the work screen opens, as on a phone: the login screen goes away.
     */
    protected ActivityController<WorkActivity> workScreen(String phone, String password) {
        bindServices();
        ActivityController<LoginActivity> login = logIn(phone, password);
        Intent work = nextStarted();
        end(login);
        return launch(WorkActivity.class, work);
    }

    protected void placePhone(double lat, double lng) {
        placePhone(lat, lng, System.currentTimeMillis());
    }

    /** The phone's fix at a place, taken at the time (ms). */
    protected void placePhone(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(time);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * The driver with this id logged in, as the login screen leaves it.
     */
    protected void loggedIn(long driverId) {
        XApp.getPreferencesEditor().putBoolean("SP_YINSI_AGREED", true).putBoolean("isLogin", true)
                .putLong("driverId", driverId).commit();
    }

    /**
     * The colour on screen at that share of the view's width and height: its whole window drawn
     * (with GraphicsMode NATIVE).
     */
    protected static int drawnAt(View view, float x, float y) {
        View root = view.getRootView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return drawn.getPixel(at[0] + (int) (view.getWidth() * x), at[1] + (int) (view.getHeight() * y));
    }

    /** Text of one colour can be read on the other. */
    protected static boolean readable(int text, int background) {
        return Math.abs(Color.red(text) - Color.red(background)) + Math.abs(Color.green(text) - Color.green(background))
                + Math.abs(Color.blue(text) - Color.blue(background)) > 150;
    }

    /** The picture selector that the screen started hands back one photo, the file at the path. */
    protected static void pickerReturns(Activity screen, Intent picker, String path) {
        LocalMedia media = new LocalMedia();
        media.setCompressPath(path);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    protected static boolean started(Intent intent, Class<? extends Activity> activity) {
        return intent != null && intent.getComponent() != null
                && activity.getName().equals(intent.getComponent().getClassName());
    }
}
