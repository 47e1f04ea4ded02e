/*
 * Tests open the booking pool from the work screen as driver 13800000001 and find rows by their
 * start place. They check the order and sorting of rows, grabbing under the company's rules,
 * cancelling and opening a booking the driver has taken, and overlapping queries. pool() returns
 * once at least one row shows. row() fails the test if no row has the place. toast() waits for a
 * text and then clears toasts, so an older toast cannot satisfy the next check.
 */
package com.evterel.common.mvp.appointment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.daijia.flowMvp.FlowActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The booking pool, opened from the work screen's 预约订单池 button.
 * A tall screen shows every row.
 */
@Config(qualifiers = "h2000dp")
public class AppointmentActivityTest extends AppTest {

    private AppointmentActivity pool() {
        WorkActivity work = workScreen("13800000001", "123456").get();
        work.findViewById(R.id.btn_appointment).performClick();
        AppointmentActivity pool = launch(AppointmentActivity.class, nextStarted()).get();
        // Tests start only after the first rows arrive, so their row lookups see a loaded list.
        waitUntil(() -> rows(pool).size() > 0);
        return pool;
    }

    private static List<View> rows(AppointmentActivity pool) {
        RecyclerView list = ((SwipeRecyclerView) pool.findViewById(R.id.recyclerView)).getRecyclerView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children with a start place view count as bookings.
            if (list.getChildAt(i).findViewById(R.id.text_start) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String start(View row) {
        return ((TextView) row.findViewById(R.id.text_start)).getText().toString();
    }

    private static View row(AppointmentActivity pool, String place) {
        for (View row : rows(pool)) if (start(row).equals(place)) return row;
        throw new AssertionError("no row " + place);
    }

    private void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting keeps a toast from this check from matching the next wait.
        ShadowToast.reset();
    }

    @Test
    public void poolListsTheDriversBookingsThenNearbyOnesByTimeOrDistance() {
        AppointmentActivity pool = pool();
        List<String> places = new ArrayList<>();
        for (View row : rows(pool)) places.add(start(row));
        // The driver's own booking comes first, then the nearby ones in time order; the pool asks
        // within a distance of "10.0".
        assertEquals(List.of("南山区深圳湾", "福田区华强北", "福田区梅林", "福田区市民中心"), places);
        assertEquals(View.VISIBLE, row(pool, "南山区深圳湾").findViewById(R.id.li_receivedOrder).getVisibility());
        assertEquals("10.0", server.lastRequest("driver/api/v1/orders/book_pool").params.get("distance"));

        TabLayout tabs = pool.findViewById(R.id.sub_tab_layout);
        // The second tab sorts by distance (sort_type "2"), which moves 市民中心, 910 m away, to
        // second place.
        tabs.getTabAt(1).select();
        waitUntil(() -> "2".equals(server.lastRequest("driver/api/v1/orders/book_pool").params.get("sort_type")));
        waitUntil(() -> start(rows(pool).get(1)).equals("福田区市民中心"));
        assertEquals("910m", ((TextView) rows(pool).get(1).findViewById(R.id.text_distance)).getText().toString());
    }

    @Test
    public void overlappingQueriesListTheDriversBookingOnce() {
        AppointmentActivity pool = pool();
        TabLayout tabs = pool.findViewById(R.id.sub_tab_layout);
        String running = "driver/api/v1/orders/running", bookPool = "driver/api/v1/orders/book_pool";
        // Counts taken before both switches, so only requests from these two queries are compared.
        int before = server.requests(running).size(), pooled = server.requests(bookPool).size();
        synchronized (server.state()) { // the server holds both answers until both queries have asked
            tabs.getTabAt(1).select();
            // Each tab switch queries running orders. Both asks are made while the lock is held,
            // so both answers come back together.
            waitUntil(() -> server.requests(running).size() == before + 1);
            tabs.getTabAt(0).select();
            waitUntil(() -> server.requests(running).size() == before + 2);
        }
        waitUntil(() -> server.requests(bookPool).size() == pooled + 2);
        // A one-second pause lets any late result reach the list before the rows are counted.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        int taken = 0;
        for (View row : rows(pool)) if (start(row).equals("南山区深圳湾")) taken++;
        // The driver's booking must appear once, not once for each query that returned it.
        assertEquals(1, taken);
    }

    @Test
    public void grabbingFollowsTheCompanysRules() {
        long anotherId;
        synchronized (server.state()) {
            JsonObject another = server.state().order(1003).deepCopy();
            another.addProperty("start_place", "福田区岗厦");
            // The copy of order 1003 gets a new place and a booking time 172800 later, so the
            // driver can try to take it as one more booking.
            another.addProperty("book_time", 1893477600L + 2 * 86400);
            // insert returns the stored order with its new id, which the last check reads.
            anotherId = server.state().insert("orders", another).get("id").getAsLong();
        }
        AppointmentActivity pool = pool();
        row(pool, "福田区华强北").findViewById(R.id.btn_grab_order).performClick();
        toast("抢单成功");
        // A successful grab assigns order 1003 to driver 1.
        assertEquals(1, server.state().order(1003).get("employ_id").getAsLong());

        waitUntil(() -> row(pool, "福田区梅林") != null);
        row(pool, "福田区梅林").findViewById(R.id.btn_grab_order).performClick();
        toast("预约单前后1小时不能重复接单");
        row(pool, "福田区市民中心").findViewById(R.id.btn_grab_order).performClick();
        toast("订单业务和司机业务不匹配");

        row(pool, "福田区岗厦").findViewById(R.id.btn_grab_order).performClick();
        toast("预约单已达上限");
        // The refused grab leaves the order unassigned.
        assertEquals(0, server.state().order(anotherId).get("employ_id").getAsLong());
    }

    @Test
    public void aTakenBookingGoesBackToThePool() {
        AppointmentActivity pool = pool();
        View cancel = row(pool, "南山区深圳湾").findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("取消成功");
        // The booking returns to status 1, and the request carries the fixed remark.
        assertEquals(1, server.state().order(1011).get("order_status").getAsInt());
        assertEquals("取消预约单", server.lastRequest("driver/api/v1/orders/book/cancel").params.get("remark"));

    }

    @Test
    public void aTakenBookingOpensItsOrder() {
        AppointmentActivity pool = pool();
        row(pool, "南山区深圳湾").findViewById(R.id.li_order).performClick();
        Intent open = nextStarted();
        assertTrue(started(open, FlowActivity.class));
        assertEquals(1011, open.getLongExtra("orderId", 0));
    }

    @Test
    public void pastTheCutoffATakenBookingCannotBeCancelled() {
        synchronized (server.state()) {
            // A cutoff of 315,360,000 puts the driver's booking inside it, so its cancel button is
            // hidden.
            server.state().companySetting(1).addProperty("closeBookTime", 10 * 365 * 24 * 3600);
        }
        AppointmentActivity pool = pool();
        assertEquals(View.GONE, row(pool, "南山区深圳湾").findViewById(R.id.btn_cancel).getVisibility());
    }
}
