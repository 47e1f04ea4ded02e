/*
 * Tests open the order history from the work screen and check each tab's rows, the requests sent
 * for them, reimbursement claims and the detail screens of finished and cancelled orders. The
 * expected values come from the server's state. history() logs in and launches the started screen.
 * tab() switches the view pager and waits for an exact row count. rows() and details() read what
 * is on screen, and map() reads the detail screen's map. Tests that change server state do it
 * inside synchronized(server.state()) before the screen loads. addOrders() adds copies of order
 * 1004 so that paging and the valet tab have more rows.
 */
package com.evterel.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.daijia.flowMvp.SettleNewActivity;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order history from the work screen's 历史订单 button, its reimbursement screen;
 * the details of a finished or cancelled order. A tall screen shows every row.
 */
@Config(qualifiers = "h2000dp")
public class LiushuiActivity2Test extends AppTest {
    /**
     * Path of the finished-order list; tests read its last request's parameters and count its
     * requests to detect reloads and paging.
     */
    private static final String FINISHED = "driver/api/v1/orders/finished";

    private LiushuiActivity2 history(String phone, String password) {
        // The phone and password pick which driver's orders the history shows; driver 13800000004
        // has an empty finished tab.
        WorkActivity work = workScreen(phone, password).get();
        work.findViewById(R.id.btn_history).performClick();
        // The button click only records a started intent, so the history screen is created here
        // from the next started intent.
        return launch(LiushuiActivity2.class, nextStarted()).get();
    }

    /** The rows on screen of a tab once its list holds that many. */
    private List<View> tab(LiushuiActivity2 history, int index, int rows) {
        ViewPager pager = history.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        // page() is checked first because the tab's fragment has no view right after
        // setCurrentItem. The count must equal rows exactly, so a tab that loads more or fewer
        // items never satisfies the wait.
        waitUntil(() -> page(pager) != null && list(pager).getAdapter().getItemCount() == rows);
        // Only attached children are read, which is why the class asks for a tall screen: every
        // row must be laid out at once.
        return rows(list(pager));
    }

    /** The tab's page: its list and its error layout. */
    private static View page(ViewPager pager) {
        // Null until the current tab's fragment has built its view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static RecyclerView list(ViewPager pager) {
        // The RecyclerView sits inside the SwipeRecyclerView wrapper, so it is unwrapped before
        // its adapter or children are read.
        return ((SwipeRecyclerView) page(pager).findViewById(R.id.recyclerView)).getRecyclerView();
    }

    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child counts as an order row only if it has a start place view, so the swipe
            // footer, which also lives in the list, is left out.
            if (list.getChildAt(i).findViewById(R.id.order_start_place) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The label and value of each row of the details. */
    private static Map<String, String> details(Activity activity) {
        // LinkedHashMap keeps the on-screen order; a repeated label keeps its first position but
        // takes the later value.
        Map<String, String> rows = new LinkedHashMap<>();
        LinearLayout container = activity.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Each child of the container must be a ViewGroup whose first two children are
            // TextViews, label then value; any other layout throws ClassCastException.
            ViewGroup row = (ViewGroup) container.getChildAt(i);
            rows.put(((TextView) row.getChildAt(0)).getText().toString(), ((TextView) row.getChildAt(1)).getText().toString());
        }
        return rows;
    }

    private static AMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.mapView)).getMap();
    }

    /**
     * Inserts count copies of order 1004 while holding the state lock, each with the given status
     * and one extra property.
     */
    private void addOrders(int count, String key, Object value, int status) {
        synchronized (server.state()) {
            for (int i = 0; i < count; i++) {
                // deepCopy keeps the copies from sharing nested objects with order 1004 or with
                // each other.
                JsonObject o = server.state().order(1004).deepCopy();
                // Each copy is 3600 earlier than the previous one: copy 0 gets 1700000000 and copy
                // 10 gets 1699964000.
                o.addProperty("order_time", 1700000000L - i * 3600);
                o.addProperty("order_status", status);
                // The value is stored as a string, so valet_employ_id 1 is stored as "1".
                o.addProperty(key, String.valueOf(value));
                server.state().insert("orders", o);
            }
        }
    }

    @Test
    public void historyListsFinishedOrdersWithTheirActions() {
        List<View> rows = tab(history("13800000001", "123456"), 0, 3);
        assertEquals("福田区购物公园", text(rows.get(0), R.id.order_start_place));
        assertEquals("报销", text(rows.get(0), R.id.order_action));
        assertEquals("待支付", text(rows.get(1), R.id.order_status));
        assertEquals("结算", text(rows.get(1), R.id.order_action));
        assertEquals("福田区车公庙", text(rows.get(2), R.id.order_start_place));
        // The first page is asked for with limit 10 and no start_time.
        Map<String, String> sent = server.lastRequest(FINISHED).params;
        assertEquals("daijia", sent.get("business"));
        assertEquals("张师傅", sent.get("employ_name"));
        assertEquals("10", sent.get("limit"));
        assertNull(sent.get("start_time"));

        // The second row is the unpaid one; its action opens settlement for order 1005, marked as
        // coming from the order list.
        rows.get(1).findViewById(R.id.order_action).performClick();
        Intent settle = nextStarted();
        assertTrue(started(settle, SettleNewActivity.class));
        assertEquals(1005, settle.getLongExtra("orderId", 0));
        assertTrue(settle.getBooleanExtra("isFromOrder", false));
    }

    @Test
    public void reimbursementIsClaimedAndTheListReloads() {
        LiushuiActivity2 history = history("13800000001", "123456");
        // The first row's action is the reimbursement one, for order 1007.
        tab(history, 0, 3).get(0).findViewById(R.id.order_action).performClick();
        Intent intent = nextStarted();
        assertEquals(1007, intent.getLongExtra("orderId", 0));
        BaoxiaoActivity claim = launch(BaoxiaoActivity.class, intent).get();
        ((EditText) claim.findViewById(R.id.edit_money)).setText("35.5");
        ((EditText) claim.findViewById(R.id.edit_remark)).setText("返程打车");
        claim.findViewById(R.id.btn_submit).performClick();

        // The claim screen closes itself once the server accepts; its result code is what the
        // history screen reacts to.
        waitUntil(claim::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(claim).getResultCode());
        JsonObject expense = server.state().find("expenses", "order_id", 1007);
        assertEquals(35.5, expense.get("money").getAsDouble(), 0);
        assertEquals("返程打车", expense.get("remark").getAsString());
        // The request count is taken before the result is delivered, so only a reload caused by
        // that result can raise it.
        int loads = server.requests(FINISHED).size();
        // Robolectric does not return the result on its own, so the OK result is handed to the
        // history screen here.
        shadowOf(history).receiveResult(intent, Activity.RESULT_OK, null);
        waitUntil(() -> server.requests(FINISHED).size() > loads);
    }

    @Test
    public void reimbursementNeedsAnAmountAndIsClaimedOnce() {
        tab(history("13800000001", "123456"), 0, 3).get(0).findViewById(R.id.order_action).performClick();
        Intent intent = nextStarted();
        BaoxiaoActivity claim = launch(BaoxiaoActivity.class, intent).get();
        // With the amount empty, only a toast appears and no expenses request is sent.
        claim.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入报销金额", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("driver/api/v1/orders/expenses").isEmpty());

        ((EditText) claim.findViewById(R.id.edit_money)).setText("20");
        claim.findViewById(R.id.btn_submit).performClick();
        waitUntil(claim::isFinishing);
        // The same intent is launched again for order 1007. The server refuses the second claim,
        // and the screen stays open.
        BaoxiaoActivity again = launch(BaoxiaoActivity.class, intent).get();
        ((EditText) again.findViewById(R.id.edit_money)).setText("20");
        again.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "该订单已报销".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void withoutReimbursementsPaidOrdersOfferNoAction() {
        synchronized (server.state()) {
            // With reimbursements off in company setting 1, the paid row loses its action, while
            // the unpaid row keeps its settlement action.
            server.state().companySetting(1).addProperty("isExpenses", 0);
        }
        List<View> rows = tab(history("13800000001", "123456"), 0, 3);
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.order_action).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.order_action).getVisibility());
    }

    @Test
    public void finishedOrdersLoadPageByPage() {
        // Eleven more finished orders are added so the list needs more than one page.
        addOrders(11, "order_no", "DJ-MORE", 35);
        LiushuiActivity2 history = history("13800000001", "123456");
        ViewPager pager = history.findViewById(R.id.view_pager);
        waitUntil(() -> page(pager) != null && list(pager).getAdapter().getItemCount() > 10);
        RecyclerView list = list(pager);
        // Scrolling to position 10 reaches the end of the first page and fetches the next one,
        // which brings the adapter to 15 items.
        list.scrollToPosition(10);
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
        list.scrollToPosition(14);
        waitUntil(() -> list.findViewById(R.id.swipe_footer_text) != null
                && "没有更多数据了".equals(((TextView) list.findViewById(R.id.swipe_footer_text)).getText().toString()));
        // Exactly two requests show that reaching the footer's last-page text did not start a
        // third load.
        assertEquals(2, server.requests(FINISHED).size());
    }

    @Test
    public void valetOrdersShowTheirStateAndStopAtTheLastPage() {
        // Thirteen valet orders are added for driver 1 with status 45 and fill the valet tab,
        // index 2.
        addOrders(13, "valet_employ_id", 1, 45);
        List<View> rows = tab(history("13800000001", "123456"), 2, 15);
        assertEquals("服务中", text(rows.get(0), R.id.order_baoxiao));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.order_money).getVisibility());
        assertEquals("已完成", text(rows.get(1), R.id.order_baoxiao));
        assertEquals("￥ 5.0", text(rows.get(1), R.id.order_money));
        assertEquals("已销单", text(rows.get(2), R.id.order_baoxiao));
        // The valet tab asks for 15 at a time, and one request was enough.
        assertEquals("15", server.lastRequest("driver/api/v1/orders/valet").params.get("limit"));
        assertEquals(1, server.requests("driver/api/v1/orders/valet").size());
    }

    @Test
    public void anEmptyOrFailingListSaysSoAndRetriesOnATap() {
        LiushuiActivity2 history = history("13800000004", "444444");
        ViewPager pager = history.findViewById(R.id.view_pager);
        // Driver 13800000004 has no finished orders, so the first tab shows its error layout
        // instead of rows.
        waitUntil(() -> page(pager) != null && page(pager).findViewById(R.id.cus_err_layout).getVisibility() == View.VISIBLE);
        synchronized (server.state()) {
            // With driver 4 removed from the server, the valet request fails with code 110001,
            // which the error text starts with.
            server.state().drivers().remove(server.state().driver(4));
        }
        pager.setCurrentItem(2);
        View[] error = new View[1];
        // The one-element array carries the found view out of the lambda, which can only capture
        // effectively final locals.
        waitUntil(() -> page(pager) != null && (error[0] = page(pager).findViewById(R.id.cus_err_layout)).getVisibility() == View.VISIBLE
                && text(error[0], R.id.cus_err_text).startsWith("请求失败(110001)"));
        // Tapping the error layout retries: a second valet request appears.
        error[0].performClick();
        waitUntil(() -> server.requests("driver/api/v1/orders/valet").size() == 2);
    }

    @Test
    public void aFinishedOrderShowsItsFeesAndTrack() throws InterruptedException {
        LiushuiActivity2 history = history("13800000001", "123456");
        tab(history, 0, 3).get(2).performClick();
        Intent intent = nextStarted();
        // The third row is order 1004, which has a fence and a track.
        assertEquals(1004, intent.getLongExtra("orderId", 0));
        OrderDetailsActivity details;
        synchronized (server.state()) { // the server answers once the screen is up
            details = launch(OrderDetailsActivity.class, intent).get();
        }
        // The main thread runs one task at a time until the track is asked for; it then waits, so only a
        // track drawn off the main thread is on the map half a second later.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Deadline of ten seconds for the loop that waits for the track request.
        long asked = System.currentTimeMillis() + 10_000;
        while (server.requests("driver/api/v1/orders/gps_points").isEmpty() && System.currentTimeMillis() < asked) {
            // The main thread is run one task at a time, sleeping 5 ms when it is idle, so no
            // main-thread work runs after the track is asked for.
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        Thread.sleep(500);
        // No markers yet shows that the track is not drawn off the main thread. Once the main
        // thread runs again, both ends of the track get markers.
        assertTrue(map(details).getMarkers().isEmpty());
        waitUntil(() -> map(details).getMarkers().size() == 2);
        Map<String, String> rows = details(details);
        assertEquals("DJ202401020004", rows.get("订单编号"));
        assertEquals("环内里程4.50公里含免费公里0.00公里", rows.get("环内里程"));
        assertEquals("-10.0元", rows.get("优惠券抵扣"));
        assertEquals("78.0元", rows.get("实付金额"));
        assertEquals("余额支付", rows.get("支付方式"));
        // The drawn track keeps all five stored points of order 1004.
        assertEquals(5, map(details).getPolylines().get(0).getPoints().size());

        // Order 1005 has no fence: only its start marker is drawn, and the details have no
        // mileage-inside-the-ring row.
        tab(history, 0, 3).get(1).performClick();
        OrderDetailsActivity unfenced = launch(OrderDetailsActivity.class, nextStarted()).get();
        waitUntil(() -> map(unfenced).getMarkers().size() == 1);
        assertEquals(22.517, map(unfenced).getMarkers().get(0).getPosition().latitude, 0);
        assertFalse(details(unfenced).containsKey("环内里程"));
    }

    @Test
    public void aFinishedOrderWithoutFeesOrAUsableTrackStillShows() {
        synchronized (server.state()) {
            // add() replaces fee with an explicit JSON null rather than removing it.
            server.state().order(1004).add("fee", JsonNull.INSTANCE);
            // The filter matches order_id 1004 as a long. Setting every latitude to 0 leaves no
            // usable track point.
            for (JsonObject point : server.state().filter("gps_points", "order_id", 1004L)) point.addProperty("lat", 0);
        }
        LiushuiActivity2 history = history("13800000001", "123456");
        tab(history, 0, 3).get(2).performClick();
        OrderDetailsActivity details = launch(OrderDetailsActivity.class, nextStarted()).get();
        // The details still fill in; the total-mileage row is empty and a single marker stays near
        // latitude 22.5.
        waitUntil(() -> details(details).containsKey("订单编号") && map(details).getMarkers().size() == 1);
        assertEquals("", details(details).get("总里程"));
        assertEquals(22.5, map(details).getMarkers().get(0).getPosition().latitude, 0.1);
    }

    @Test
    public void aCancelledOrderShowsWhy() {
        // The cancelled tab, index 1, holds one order, and it has no destination.
        List<View> rows = tab(history("13800000001", "123456"), 1, 1);
        assertEquals("未知目的地", text(rows.get(0), R.id.destination));
        rows.get(0).performClick();
        OrderDetailsActivity details = launch(OrderDetailsActivity.class, nextStarted()).get();
        // A cancelled order shows exactly four detail rows, including the reason for the
        // cancellation.
        waitUntil(() -> details(details).size() == 4);
        assertEquals("商务代驾", details(details).get("代驾类型"));
        assertEquals("未知目的地", details(details).get("目的地"));
        assertEquals("乘客行程有变", details(details).get("取消原因"));
        assertEquals(114.12, map(details).getMarkers().get(0).getPosition().longitude, 0);
    }
}
