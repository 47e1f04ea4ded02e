/*
 * Drives pushes from the server through a logged-in driver's MQTT link and checks where each one
 * lands. A cancel removes the order from the work screen's list and deletes its switch record, or
 * finishes the grab screen the order was offered on. A notice opens a dialog, a setting change
 * reaches the stored settings, and a payment reaches a registered receiver. Each test first calls
 * connected, so pushes are sent only after the driver's topic is subscribed.
 */
package com.evterel.common.push;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.common.mvp.grab.GrabActivity2;
import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.SwitchRecord;
import com.evterel.component.receiver.PaySuccReceiver;
import com.evterel.component.utils.EmUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What a dispatcher or passenger does reaches the driver's screens as pushes.
 */
public class PushTest extends AppTest {

    /**
     * Logs in through workScreen and returns the work screen only after two things hold: the MQTT
     * status reads 1, and the server lists a subscription to the push topic that ends with
     * EmUtil's employ id.
     */
    private WorkActivity connected(String phone, String password) {
        WorkActivity work = workScreen(phone, password).get();
        waitUntil(() -> MQManager.INSTANCE.getMqttStatus() == 1
                && server.subscriptions().contains("v5driver/push/v5driver/" + EmUtil.getEmployId()));
        return work;
    }

    @Test
    public void cancelledOrderLeavesTheWorkScreen() {
        WorkActivity work = connected("13800000001", "123456");
        RecyclerView orders = work.findViewById(R.id.recycler_orders);
        // The list must be non-empty before counting, so before holds the loaded count rather than
        // zero; otherwise the later before - 1 could never be reached.
        waitUntil(() -> orders.getAdapter().getItemCount() > 0);
        int before = orders.getAdapter().getItemCount();
        // Order 1001 gets a switch record so that the test can show the cancel push deletes it,
        // which the null query at the end checks.
        SwitchRecord record = new SwitchRecord();
        record.setOrderId(1001);
        AppDataBase.getInstance().getEnableRecordDao().insert(record);

        server.cancelOrder(1001);
        // The toast is compared with the canceled_order resource, so this check follows whatever
        // text that string holds.
        waitUntil(() -> work.getString(R.string.canceled_order).equals(ShadowToast.getTextOfLatestToast()));
        // For example, with three orders loaded, before is 3 and the wait ends when the adapter
        // reports 2.
        waitUntil(() -> orders.getAdapter().getItemCount() == before - 1);
        assertTrue(AppDataBase.getInstance().getEnableRecordDao().queryData(1001) == null);
    }

    @Test
    public void offeredOrderPageIsDroppedWhenCancelled() {
        connected("13800000004", "444444");
        // The order goes to driver 4, the one logged in above. The push makes the app start
        // GrabActivity2, and nextStarted captures that intent so the test can launch the screen by
        // hand.
        server.dispatchOrder(1002, 4);
        Intent offer = nextStarted();
        assertTrue(started(offer, GrabActivity2.class));
        GrabActivity2 grab = launch(GrabActivity2.class, offer).get();
        // The count text must equal grab_count formatted with 1, since this is the only offer so
        // far.
        assertEquals(grab.getString(R.string.grab_count, 1), ((TextView) grab.findViewById(R.id.text_grab_count)).getText().toString());

        server.cancelOrder(1002);
        // Cancelling the offered order must finish the grab screen; the wait fails the test if it
        // never does.
        waitUntil(grab::isFinishing);
    }

    @Test
    public void noticeAndSettingChangeReachTheWorkScreen() {
        WorkActivity work = connected("13800000004", "444444");
        server.notice(4, "今晚有雨，注意安全");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The notice text must appear unchanged in the dialog's standard message view.
        assertEquals("今晚有雨，注意安全", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The setting change is judged only by the stored settings row, whose isScan must become
        // 0.
        server.changeSetting(1, "isScan", 0);
        waitUntil(() -> AppDataBase.getInstance().settingDao().findOne().isScan == 0);
    }

    @Test
    public void paymentPushReachesItsReceiver() {
        connected("13800000001", "123456");
        // A one-element array lets the receiver's lambda record the paid order id, because a
        // captured local must be effectively final; 0 means nothing has arrived yet.
        long[] paid = {0};
        app().registerReceiver(new PaySuccReceiver(orderId -> paid[0] = orderId), new IntentFilter(PaySuccReceiver.ACTION_PAY_SUCC));
        server.payOrder(1005);
        waitUntil(() -> paid[0] == 1005);
    }
}
