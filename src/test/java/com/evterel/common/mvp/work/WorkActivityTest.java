package com.evterel.common.mvp.work;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.common.mvp.grab.GrabActivity2;
import com.evterel.common.push.MQManager;
import com.evterel.component.app.XApp;
import com.evterel.personal.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C62, C1, C2, C46, C63: the work screen of a logged-in driver.
 */
public class WorkActivityTest extends AppTest {

    private static String status(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsTheDriversStateAndRunningOrders() {
        WorkActivity work = workScreen("13800000001", "123456").get();
        RecyclerView orders = work.findViewById(R.id.recycler_orders);
        waitUntil(() -> orders.getAdapter().getItemCount() > 0);
        assertEquals(work.getString(R.string.status_resting), status(work.findViewById(R.id.text_status)));
        assertTrue(work.hasOrderCount() > 0);
    }

    @Test
    public void goingOnlineReachesTheServer() {
        WorkActivity work = workScreen("13800000004", "444444").get();
        server.setDriverStatus(4, "online");
        work.onStatusChange("online");
        work.findViewById(R.id.btn_listen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_online).performClick();

        waitUntil(() -> "listening".equals(server.state().driver(4).get("status").getAsString()));
        waitUntil(() -> work.getString(R.string.status_listening).equals(status(work.findViewById(R.id.text_status))));
        assertTrue(work.canShowWindow());
    }

    @Test
    public void resumeAfterTheSessionEndedGoesToLogin() {
        ActivityController<WorkActivity> controller = workScreen("13800000001", "123456");
        controller.pause();
        XApp.getPreferencesEditor().putBoolean("isLogin", false).commit();
        controller.resume();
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
        controller.pause().stop();
        assertEquals("为保证正常工作，请打开司机端运行", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dispatchedOrderArrivesAsAPush() {
        WorkActivity work = workScreen("13800000004", "444444").get();
        waitUntil(() -> MQManager.INSTANCE.getMqttStatus() == 1);
        waitUntil(() -> work.findViewById(R.id.text_mqtt).getVisibility() == View.GONE);

        server.dispatchOrder(1002, 4);
        Intent grab = nextStarted();
        assertTrue(started(grab, GrabActivity2.class));
        assertEquals(1002, grab.getLongExtra("orderId", 0));
    }
}
