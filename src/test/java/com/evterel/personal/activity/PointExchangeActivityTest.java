/*
 * Tests for the points shop, a goods' detail with its quantity stepper, and the points records,
 * all reached from the personal centre of a logged-in driver. shop() opens the shop by tapping the
 * centre's points total, and list() and item() reach the shop's list cells. Tests that need other
 * data change the server's in-memory tables inside synchronized(server.state()) before the screen
 * that loads them is launched. Each screen is built from the intent that the previous tap started,
 * so assertions can check both that intent and the new screen.
 */
package com.evterel.personal.activity;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.Config;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.CentreTest;
import com.evterel.personal.R;
import com.evterel.standin.Request;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points shop, a goods' detail and its exchange (the quantity stepper), and the points records.
 */
public class PointExchangeActivityTest extends CentreTest {

    /**
     * Waiting for the total of 500 first means the centre has loaded this driver's data before the
     * tap; the shop is then built from the intent that the tap started.
     */
    private PointExchangeActivity shop() {
        PersonalActivity2 centre = centre("13800000001", "123456");
        waitUntil(() -> text(centre, R.id.text_integral).equals("累计积分500"));
        centre.findViewById(R.id.text_integral).performClick();
        return launch(PointExchangeActivity.class, nextStarted()).get();
    }

    /**
     * SwipeRecyclerView wraps the list, so the adapter and view holders live in the inner
     * RecyclerView it returns.
     */
    private static RecyclerView list(android.app.Activity a) {
        return ((SwipeRecyclerView) a.findViewById(R.id.recyclerView)).getRecyclerView();
    }

    /** The item view at this adapter position, once the list shows it. */
    private View item(RecyclerView list, int position) {
        // A one-element array lets the lambda hand back the view it found, since a local captured
        // by a lambda must be effectively final.
        View[] v = new View[1];
        waitUntil(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            // The assignment records the view inside the condition, so the wait ends only once a
            // holder is bound; a position not yet laid out gives null and the wait goes on.
            return (v[0] = h == null ? null : h.itemView) != null;
        });
        return v[0];
    }

    @Test
    public void exchangingAGoodsTakesItsPoints() {
        PointExchangeActivity shop = shop();
        // With 500 available and a 200-point goods, buying 2 should leave 500 - 2 * 200 = 100,
        // which is checked below.
        waitUntil(() -> text(shop, R.id.text_available_points).equals("500"));
        item(list(shop), 0).performClick();
        PointsMallActivity mall = launch(PointsMallActivity.class, nextStarted()).get();
        waitUntil(() -> text(mall, R.id.text_shop_name).equals("加油卡50元"));
        assertEquals("200", text(mall, R.id.text_need_score));
        assertEquals(mall.getString(R.string.fictitious_shop), text(mall, R.id.text_shop_type));
        // loadData would read the introduction as a URL-encoded ASCII data: URL; loadDataWithBaseURL
        // shows the HTML as written.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) mall.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        // A null page is compared as null, so a page that never loaded fails this assertion
        // instead of throwing NullPointerException.
        assertEquals("<table border=\"1\"><tr><td>全国通用，兑换后发放到账户</td></tr></table>", page == null ? null : page.data);

        mall.findViewById(R.id.btn_exchange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The count starts at 1, and after three adds it is expected to read 2, the number of
        // whole units that 500 points buy at 200 each.
        for (int i = 0; i < 3; i++) dialog.findViewById(R.id.frame_add).performClick();
        assertEquals("2", ((android.widget.TextView) dialog.findViewById(R.id.text_num)).getText().toString());
        dialog.findViewById(R.id.btn_start_exchange).performClick();

        // The check waits on the server's stored balance, not on the screen, so the purchase has
        // been applied before the request is read.
        waitUntil(() -> server.state().driver(1).get("shop_score").getAsInt() == 100);
        Request buy = server.lastRequest("driver/api/v1/score/goods/buy");
        assertEquals("2", buy.opt("number"));
        // The goods' stored stock is expected to be 18 once the 2 units are bought.
        assertEquals(18, server.state().find("goods", "id", 1).get("number").getAsInt());
        waitUntil(() -> mall.getString(R.string.exchange_succ_personal).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stepperStaysWithinOneAndTheLimit() {
        PointExchangeActivity shop = shop();
        // The cell at position 1 costs 400, so 500 points buy only one unit.
        item(list(shop), 1).performClick();
        PointsMallActivity mall = launch(PointsMallActivity.class, nextStarted()).get();
        waitUntil(() -> text(mall, R.id.text_shop_name).equals("行车记录仪"));
        mall.findViewById(R.id.btn_exchange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reduce at 1 keeps 1, and both adds keep 1, so the stepper stays between one and the
        // affordable limit; the total then reads one unit's 400.
        dialog.findViewById(R.id.frame_reduce).performClick();
        dialog.findViewById(R.id.frame_add).performClick();
        dialog.findViewById(R.id.frame_add).performClick();
        assertEquals("1", ((android.widget.TextView) dialog.findViewById(R.id.text_num)).getText().toString());
        assertEquals(mall.getString(R.string.total_need_scores, 400),
                ((android.widget.TextView) dialog.findViewById(R.id.total_need_scores)).getText().toString());
    }

    @Test
    public void soldOutGoodsCannotBeOpened() {
        PointExchangeActivity shop = shop();
        View soldOut = item(list(shop), 2);
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.li_no_exchange).getVisibility());
        // The sold-out cell has no click listener, so tapping it cannot open a detail screen.
        assertFalse(soldOut.hasOnClickListeners());
    }

    /**
     * Native graphics mode renders real pixels, which drawnAt needs to sample the picture's
     * colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGoodsThatGainsAPictureShowsIt() {
        synchronized (server.state()) {
            // All three goods lose their picture paths, so every cell starts on the no-picture
            // image.
            for (long id = 1; id <= 3; id++) server.state().find("goods", "id", id).addProperty("path", "");
        }
        PointExchangeActivity shop = shop();
        RecyclerView list = list(shop);
        // Waiting for position 2 ensures the first three cells are bound before the path changes.
        item(list, 2); // every cell shows the no-picture image
        synchronized (server.state()) {
            server.state().find("goods", "id", 1).addProperty("path", "goods/card1.png");
        }
        ((SwipeRecyclerView) shop.findViewById(R.id.recyclerView)).setRefreshing(true);
        // the served picture, one colour, and not the no-picture image over it
        waitUntil(() -> drawnAt(item(list, 0).findViewById(R.id.img_goods), 0.5f, 0.5f) == 0xFF90A4AE);
    }

    @Test
    public void aFailedLoadMoreKeepsTheListAndAsksForThatPageAgain() {
        synchronized (server.state()) {
            // Ten extra goods for company 1 make the list longer than the first page, so scrolling
            // to the end asks for page 2.
            for (int i = 0; i < 10; i++) {
                JsonObject goods = new JsonObject();
                goods.addProperty("company_id", 1);
                goods.addProperty("name", "洗车券" + i);
                goods.addProperty("path", "");
                goods.addProperty("number", 5);
                goods.addProperty("need_score", 50);
                server.state().insert("goods", goods);
            }
        }
        PointExchangeActivity shop = shop();
        RecyclerView list = list(shop);
        waitUntil(() -> list.getAdapter().getItemCount() >= 10);
        String host = Config.HOST;
        Config.HOST = "http://localhost:1/"; // the phone's network is down
        // Scrolling to the last item triggers load-more while the host cannot be reached.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> shop.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the list stays shown and the empty image stays hidden.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.img_shop).getVisibility());

        // The host is restored before the retry so that the second load-more can succeed.
        Config.HOST = host;
        // Scrolling back to the top and down again fires load-more a second time.
        list.scrollToPosition(0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Page 2 is requested again, so the failed page was not counted as loaded.
        waitUntil(() -> server.lastRequest("driver/api/v1/score/goods").opt("page").equals("2"));
        // At least 13 items means the second page's goods were appended to the first.
        waitUntil(() -> list.getAdapter().getItemCount() >= 13);
    }

    @Test
    public void packageWithoutTheShopShowsTheEmptyImage() {
        synchronized (server.state()) {
            server.state().find("packages", "company_id", 1).addProperty("score_mall", false);
        }
        PointExchangeActivity shop = shop();
        waitUntil(() -> shop.findViewById(R.id.img_shop).getVisibility() == View.VISIBLE);
        waitUntil(() -> "当前套餐未开通积分商城功能".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void goodsWithoutAnIdClosesItsDetail() {
        assertTrue(launch(PointsMallActivity.class, null).get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointsRecordsPageAndCountTheDay() {
        synchronized (server.state()) {
            // The record is stamped now, in seconds, so it counts toward today's total of 15.
            JsonObject today = new JsonObject();
            today.addProperty("employ_id", 1);
            today.addProperty("type_name", "完成订单");
            today.addProperty("score_cost", 15);
            today.addProperty("created", System.currentTimeMillis() / 1000);
            server.state().insert("points", today);
        }
        PointExchangeActivity shop = shop();
        CusToolbar bar = shop.findViewById(R.id.cus_toolbar);
        // The toolbar's pixel at a quarter of its width and half its height is taken as the
        // background behind its texts.
        int behind = drawnAt(bar, 0.25f, 0.5f);
        assertTrue(readable(bar.getTitleView().getCurrentTextColor(), behind));
        assertTrue(readable(bar.getRightText().getCurrentTextColor(), behind));
        bar.getRightText().performClick();
        IntegralRecordActivity records = launch(IntegralRecordActivity.class, nextStarted()).get();
        waitUntil(() -> text(records, R.id.text_today_score).equals("15"));
        assertEquals("0", text(records, R.id.text_yesterday_score));
        RecyclerView list = list(records);
        waitUntil(() -> list.getAdapter().getItemCount() >= 10);
        // The newest record, today's 15 points, is expected at the top, shown with a plus sign.
        assertEquals("+15", ((android.widget.TextView) item(list, 0).findViewById(R.id.text_score)).getText().toString());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> server.lastRequest("driver/api/v1/score/records").opt("page").equals("2"));
        // The second page has arrived once the error layout is gone and at least 12 items are
        // listed.
        waitUntil(() -> records.findViewById(R.id.cus_err_layout).getVisibility() == View.GONE
                && ((SwipeRecyclerView) records.findViewById(R.id.recyclerView)).getRecyclerView().getAdapter().getItemCount() >= 12);
    }
}
