/*
 * Tests log drivers in through workScreen and drive the work screen. They cover its status and
 * running orders, creating orders, going online, resuming after logout, network and push banners,
 * dispatched orders, the health page, and the floating ball left while a driver in service is
 * away. Server state changes through setDriverStatus and dispatchOrder. Results are read by
 * polling views, started intents, toasts, text-to-speech and the views added to the window
 * manager. floatingBall() stops the screen, so it is called only after the screen reports
 * canShowWindow and has running orders.
 */
package com.evterel.common.mvp.work;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.common.mvp.grab.GrabActivity2;
import com.evterel.common.push.MQManager;
import com.evterel.common.widget.DriverControllerView;
import com.evterel.daijia.activity.CreateActivity;
import com.evterel.daijia.flowMvp.FlowActivity;
import com.evterel.component.Config;
import com.evterel.component.activity.WebHelpActivity;
import com.evterel.component.app.XApp;
import com.evterel.personal.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work screen of a logged-in driver.
 */
public class WorkActivityTest extends AppTest {

    private static String status(TextView view) {
        // Returns the text as a String so it can be compared with resource strings through equals.
        return view.getText().toString();
    }

    @Test
    public void showsTheDriversStateAndRunningOrders() {
        WorkActivity work = workScreen("13800000001", "123456").get();
        RecyclerView orders = work.findViewById(R.id.recycler_orders);
        waitUntil(() -> orders.getAdapter().getItemCount() > 0);
        waitUntil(() -> work.getString(R.string.status_resting).equals(status(work.findViewById(R.id.text_status))));
        assertTrue(work.hasOrderCount() > 0);

        waitUntil(() -> orders.getChildCount() > 0);
        // Tapping the first running order opens its flow. The order's owner is read under the
        // state lock and must be driver 1.
        orders.getChildAt(0).performClick();
        Intent open = nextStarted();
        assertTrue(started(open, FlowActivity.class));
        synchronized (server.state()) {
            assertEquals(1, server.state().order(open.getLongExtra("orderId", 0)).get("employ_id").getAsLong());
        }
    }

    @Test
    public void aRestingDriverCreatesOrdersForCustomersOnly() {
        WorkActivity work = workScreen("13800000001", "123456").get();
        waitUntil(() -> work.getString(R.string.status_resting).equals(status(work.findViewById(R.id.text_status))));
        // A resting driver's create button may only create orders for customers and marks them as
        // offline.
        work.findViewById(R.id.toolbar_right_text).performClick();
        Intent create = nextStarted();
        assertTrue(started(create, CreateActivity.class));
        assertEquals(CreateActivity.CREATE_ONLY_HELP_CUSTOMERS, create.getIntExtra(CreateActivity.CREATE_TYPE, -1));
        assertFalse(create.getBooleanExtra("isOnline", true));
    }

    @Test
    public void goingOnlineReachesTheServer() {
        WorkActivity work = workScreen("13800000004", "444444").get();
        server.setDriverStatus(4, "online");
        // The server is set online first, then the screen is told directly, so the listen button
        // offers to go online.
        work.onStatusChange("online");
        work.findViewById(R.id.btn_listen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_online).performClick();

        // Going online through the dialog makes the server hold the driver as listening.
        waitUntil(() -> "listening".equals(server.state().driver(4).get("status").getAsString()));
        waitUntil(() -> work.getString(R.string.status_listening).equals(status(work.findViewById(R.id.text_status))));
        assertTrue(work.canShowWindow());
    }

    @Test
    public void resumeAfterTheSessionEndedGoesToLogin() {
        ActivityController<WorkActivity> controller = workScreen("13800000001", "123456");
        controller.pause();
        // commit writes the flag before resume reads it.
        XApp.getPreferencesEditor().putBoolean("isLogin", false).commit();
        controller.resume();
        // Resuming without a login sends the driver to login and closes the work screen.
        assertTrue(started(nextStarted(), LoginActivity.class));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void uploadServiceReportsItsLink() {
        WorkActivity work = workScreen("13800000001", "123456").get();
        waitUntil(() -> work.findViewById(R.id.text_up_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingTheAppInServiceAsksTheDriverToComeBack() {
        server.setDriverStatus(1, "service");
        ActivityController<WorkActivity> controller = workScreen("13800000001", "123456");
        waitUntil(() -> controller.get().canShowWindow() && controller.get().hasOrderCount() > 0);
        // Leaving while in service shows the come-back toast as soon as the screen is stopped.
        controller.pause().stop();
        assertEquals("为保证正常工作，请打开司机端运行", ShadowToast.getTextOfLatestToast());
    }

    /** The work screen of a driver in service goes to the background; the floating ball it leaves, laid out. */
    private DriverControllerView floatingBall(ActivityController<WorkActivity> controller) {
        // Stopping the screen of a driver in service is what puts the ball in a window.
        controller.pause().stop();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        DriverControllerView[] ball = new DriverControllerView[1];
        // Polls the window manager for the first DriverControllerView, carried out of the lambda
        // through the array.
        waitUntil(() -> (ball[0] = (DriverControllerView) windowManager.getViews().stream()
                .filter(v -> v instanceof DriverControllerView).findFirst().orElse(null)) != null);
        // measure with spec 0 is UNSPECIFIED, so the ball takes its own size. Laying it out by
        // hand gives the size that the touch points and the bitmap below need.
        ball[0].measure(0, 0);
        ball[0].layout(0, 0, ball[0].getMeasuredWidth(), ball[0].getMeasuredHeight());
        return ball[0];
    }

    @Test
    public void floatingBallTakesTheDriverBack() {
        ShadowSettings.setCanDrawOverlays(true);
        server.setDriverStatus(1, "service");
        ActivityController<WorkActivity> controller = workScreen("13800000001", "123456");
        waitUntil(() -> controller.get().canShowWindow() && controller.get().hasOrderCount() > 0);
        DriverControllerView ball = floatingBall(controller);
        float centre = ball.getMeasuredWidth() / 2f;
        // A down and an up 10 ms apart at the centre make a tap, which reopens the work screen and
        // removes the ball.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre, centre, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, centre, centre, 0));

        assertTrue(started(nextStarted(), WorkActivity.class));
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        waitUntil(() -> !windowManager.getViews().contains(ball));
    }

    @Test
    public void floatingBallSpeaksABackendFailureOnceInFiveSeconds() {
        ShadowSettings.setCanDrawOverlays(true);
        server.setDriverStatus(1, "service");
        ActivityController<WorkActivity> controller = workScreen("13800000001", "123456");
        WorkActivity work = controller.get();
        waitUntil(() -> work.canShowWindow() && work.hasOrderCount() > 0);
        Config.HOST = "http://localhost:1/"; // the backend can no longer be reached
        DriverControllerView ball = floatingBall(controller);
        // createBitmap rejects a zero width or height, so the ball must already be measured.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ball.getMeasuredWidth(), ball.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        String error = work.getString(R.string.voice_device_error);
        // The failure must be spoken once the ball blinks, with the speech engine reported ready.
        waitUntil(() -> {
            ball.draw(canvas); // the blink redraws the ball several times a second
            TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (voice != null) shadowOf(voice).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
            return voice != null && shadowOf(voice).getSpokenTextList().contains(error);
        });
        // Five more draws, each followed by running the main looper, must not speak the error
        // again.
        for (int i = 0; i < 5; i++) {
            ball.draw(canvas);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, Collections.frequency(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList(), error));
    }

    @Test
    public void networkLossIsShown() {
        WorkActivity work = workScreen("13800000004", "444444").get();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the connectivity broadcast sent, the screen shows the network
        // error text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> work.findViewById(R.id.text_device).getVisibility() == View.VISIBLE);
        assertEquals(work.getString(R.string.work_net_error), status(work.findViewById(R.id.text_device)));
    }

    @Test
    public void mqttBannerClearsOnTheNextGoodPush() {
        WorkActivity work = workScreen("13800000004", "444444").get();
        waitUntil(() -> MQManager.INSTANCE.getMqttStatus() == 1);
        MQManager.INSTANCE.setMqttStatus(-1); // what LocService does when a push times out
        // The next good push sets the status back to 1 and hides the push banner.
        waitUntil(() -> MQManager.INSTANCE.getMqttStatus() == 1 && work.findViewById(R.id.text_mqtt).getVisibility() == View.GONE);
    }

    @Test
    public void frozenDriverReadsAsFrozen() {
        WorkActivity work = workScreen("13800000004", "444444").get();
        // Waiting for the subscription to driver 4's topic makes sure the status push is sent
        // after the app listens for it.
        waitUntil(() -> server.subscriptions().contains("v5driver/push/v5driver/4"));
        server.setDriverStatus(4, "frozen");
        waitUntil(() -> work.getString(R.string.status_frozen).equals(status(work.findViewById(R.id.text_status))));
        // A frozen driver cannot go online, so the listen button is hidden.
        assertEquals(View.GONE, work.findViewById(R.id.btn_listen).getVisibility());
    }

    @Test
    public void healthClockInOpensFromTheStatusRow() {
        WorkActivity work = workScreen("13800000004", "444444").get();
        work.findViewById(R.id.btn_health).performClick();
        Intent page = nextStarted();
        assertTrue(started(page, WebHelpActivity.class));
        // The health page opens as a web page with its content key and title.
        assertEquals(WebHelpActivity.HEALTH_CLOCKING, page.getStringExtra(WebHelpActivity.CONTENT));
        assertEquals(work.getString(R.string.work_health), page.getStringExtra(WebHelpActivity.TITLE));
    }

    @Test
    public void dispatchedOrderArrivesAsAPush() {
        WorkActivity work = workScreen("13800000004", "444444").get();
        waitUntil(() -> MQManager.INSTANCE.getMqttStatus() == 1);
        // Push must be connected and its banner hidden before the dispatch, or the pushed order
        // could be missed.
        waitUntil(() -> work.findViewById(R.id.text_mqtt).getVisibility() == View.GONE);

        // Dispatching order 1002 to driver 4 opens the grab screen for that order.
        server.dispatchOrder(1002, 4);
        Intent grab = nextStarted();
        assertTrue(started(grab, GrabActivity2.class));
        assertEquals(1002, grab.getLongExtra("orderId", 0));
    }
}
