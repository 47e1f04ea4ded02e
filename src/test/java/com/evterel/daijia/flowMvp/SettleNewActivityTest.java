/*
 * Robolectric tests drive the settlement screen from end to end against the test server. Each test
 * builds a 50-yuan order, opens it through the flow screen's action button and waits until the
 * order is loaded and the pay buttons are wired. The tests then edit the extra and advance fees,
 * pick a payment method and confirm. They check the shown totals, the toasts, the activities and
 * services started, and the order and passenger rows the server keeps. Every change to
 * server.state() is made inside a block synchronized on it, and one test holds that lock to hold
 * back the backend's reply.
 */
package com.evterel.daijia.flowMvp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.service.RecordService;
import com.evterel.component.utils.EmUtil;
import com.evterel.daijia.FlowTest;
import com.evterel.daijia.R;
import com.evterel.daijia.activity.OrderInfoActivity;
import com.evterel.daijia.activity.WeiFuTongActivity;
import com.evterel.daijia.fragment.CarInfoUploadFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip has ended; the driver reviews the fees, adds the extra ones, photographs the car
 * and takes the pay.
 */
public class SettleNewActivityTest extends FlowTest {

    /** Order 2001's trip ended at 50 yuan; its flow screen opens the settlement. */
    private SettleNewActivity settle() {
        // Uses order 2001, the order whose payments the passenger 503 checks below follow.
        return settle(2001);
    }

    private SettleNewActivity settle(long orderId) {
        // All three fee fields are 50, so the screen opens with ¥50.0 as the total the tests' sums
        // start from.
        JsonObject fee = new JsonObject();
        fee.addProperty("real_pay", 50);
        fee.addProperty("total_fee", 50);
        fee.addProperty("should_pay", 50);
        // Status 25 with is_stop_table set makes the flow screen's action start SettleNewActivity,
        // as the assertion below checks. The fee object becomes the order's fee field.
        FlowActivity flow = flow(orderId, 25, "is_stop_table", true, "fee", fee);
        flow.findViewById(R.id.flow_action).performClick();
        Intent intent = nextStarted();
        assertTrue(started(intent, SettleNewActivity.class));
        SettleNewActivity settle = launch(SettleNewActivity.class, intent).get();
        // The order arrives asynchronously, and pay_onLine getting a click listener shows the
        // payment views are wired. Tests tap the pay views only after both conditions hold.
        waitUntil(() -> settle.getOrder() != null && settle.findViewById(R.id.pay_onLine).hasOnClickListeners());
        return settle;
    }

    /**
     * type is the view id of a payment option, such as R.id.pay_qiandan. It is selected before the
     * confirm tap reads it.
     */
    private void pay(SettleNewActivity settle, int type) {
        settle.findViewById(type).performClick();
        settle.findViewById(R.id.confirm_fee).performClick();
    }

    @Test
    public void extraFeesAreKeptInBounds() {
        SettleNewActivity settle = settle();
        assertEquals("¥50.0", text(settle, R.id.total_money));
        EditText extra = settle.findViewById(R.id.extra_fee);
        // A leading zero is dropped as the text is set, and the total follows at once: 50 + 5 =
        // ¥55.0.
        extra.setText("05");
        assertEquals("5", extra.getText().toString());
        assertEquals("¥55.0", text(settle, R.id.total_money));
        // Two decimals are rounded to one, so 12.36 becomes 12.4.
        extra.setText("12.36");
        assertEquals("12.4", extra.getText().toString());
        // An amount over the cap is replaced by 1000.
        extra.setText("1500");
        assertEquals("1000", extra.getText().toString());
        // Clearing the field writes 0 back instead of leaving it empty.
        extra.setText("");
        assertEquals("0", extra.getText().toString());
        // With the extra fee back at 0, the advance plus button adds 1, so the total is 51.
        settle.findViewById(R.id.dianfu_add).performClick();
        assertEquals("¥51.0", text(settle, R.id.total_money));

        // Back does not close the settlement screen.
        settle.onBackPressed();
        assertFalse(settle.isFinishing());
    }

    @Test
    public void aLoneDecimalPointIsNoFeeYet() {
        SettleNewActivity settle = settle();
        EditText extra = settle.findViewById(R.id.extra_fee);
        // A lone point counts as no amount, so the total stays at 50, while ".5" reads as 0.5.
        extra.setText(".");
        assertEquals("¥50.0", text(settle, R.id.total_money));
        extra.setText(".5");
        assertEquals("¥50.5", text(settle, R.id.total_money));
        EditText advance = settle.findViewById(R.id.dianfu_fee);
        // The advance field follows the same rule, on top of the 0.5 already added, so 50.5
        // becomes 51.0.
        advance.setText(".");
        assertEquals("¥50.5", text(settle, R.id.total_money));
        advance.setText(".5");
        assertEquals("¥51.0", text(settle, R.id.total_money));
    }

    @Test
    public void orderInfoWaitsForTheOrder() {
        // The order is set directly instead of going through the flow screen, so the settlement
        // opens on a bare orderId extra.
        atWork();
        set(2001, "employ_id", 4, "order_status", 25, "is_stop_table", true);
        Intent intent = new Intent(app(), SettleNewActivity.class).putExtra("orderId", 2001L);
        SettleNewActivity settle;
        // The backend has not answered yet when the driver opens the menu's order info.
        synchronized (server.state()) {
            // The menu tap below lands while getOrder() is still null, and it must not start
            // OrderInfoActivity.
            settle = launch(SettleNewActivity.class, intent).get();
            settle.findViewById(R.id.cus_toolbar).findViewById(R.id.toolbar_right_icon).performClick();
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_order_msg).performClick();
        }
        // Only after the order has loaded does the same menu tap start OrderInfoActivity.
        waitUntil(() -> settle.getOrder() != null);
        settle.findViewById(R.id.cus_toolbar).findViewById(R.id.toolbar_right_icon).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_order_msg).performClick();
        assertTrue(started(nextStarted(), OrderInfoActivity.class));
    }

    @Test
    public void signedBillClosesTheOrderAndStartsTheRecording() {
        SettleNewActivity settle = settle();
        // Confirming with no method chosen only shows this toast.
        settle.findViewById(R.id.confirm_fee).performClick();
        assertTrue(ShadowToast.showedToast("请选择支付方式"));

        ((EditText) settle.findViewById(R.id.extra_fee)).setText("8");
        // With the extra fee, should_pay becomes 50 + 8 = 58, and the order moves to status 35
        // with pay_type sign.
        pay(settle, R.id.pay_qiandan);
        waitUntil(settle::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settle).getResultCode());
        assertEquals(35, status(2001));
        assertEquals("sign", order(2001).get("pay_type").getAsString());
        assertEquals(58.0, order(2001).getAsJsonObject("fee").get("should_pay").getAsDouble(), 1e-9);

        Intent record;
        // Settling can start other services first, so these are drained until the recording
        // service's intent appears.
        do {
            waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
            record = shadowOf(app()).getNextStartedService();
        } while (!RecordService.ACTION_RECORD.equals(record.getAction()));
        assertEquals(2001, record.getLongExtra("orderId", 0));
        // Robolectric does not run a started service by itself, so the recording service is
        // created and started by hand, then stopped by the broadcast.
        Robolectric.buildService(RecordService.class, record).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(RecordService.ACTION_STOP));
        // Stopping the recording makes it reach the server, and the first record row carries sort
        // 1.
        waitUntil(() -> !server.state().table("records").isEmpty());
        assertEquals("1", server.state().table("records").get(0).get("sort").getAsString());
    }

    @Test
    public void shortBalanceIsTopUpByABill() {
        SettleNewActivity settle = settle();
        // The combined-payment view's tag holds 20.0, and together with the dialog's 30.0 it makes
        // up the 50 fare.
        assertEquals(20.0, (Double) settle.findViewById(R.id.text_need_combined_payment).getTag(), 1e-9);
        settle.findViewById(R.id.li_pay_balance).performClick();
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertEquals("30.0", text(dialogView(R.id.text_cus_pay), R.id.text_cus_pay));
        // Combined pay ends at status 30 with pay_type onlinePay and the passenger's balance
        // emptied.
        dialogView(R.id.pay_combined).performClick();
        waitUntil(settle::isFinishing);
        assertEquals(30, status(2001));
        assertEquals("onlinePay", order(2001).get("pay_type").getAsString());
        assertEquals(0.0, server.state().find("passengers", "id", 503).get("balance").getAsDouble(), 1e-9);
    }

    /** The balance and the driver's last combined choice, a scan this order does not offer. */
    @Test
    public void combinedPayTakesTheBalanceToTheCentAndAnOfferedMethod() {
        synchronized (server.state()) {
            // A balance of 20.16 leaves 50 - 20.16 = 29.84 for the second part, which is checked
            // to the cent.
            server.state().find("passengers", "id", 503).addProperty("balance", 20.16);
        }
        set(2001, "pays", "onlinePay,balance,sign");
        // swift_scan is not in the order's pays list, so the stored combined choice cannot be
        // used, and the order still ends as onlinePay.
        EmUtil.setCombinePaytype("swift_scan");
        SettleNewActivity settle = settle();
        settle.findViewById(R.id.li_pay_balance).performClick();
        waitUntil(() -> dialog() != null && dialog().isShowing());
        dialogView(R.id.pay_combined).performClick();
        waitUntil(settle::isFinishing);
        assertEquals("onlinePay", order(2001).get("pay_type").getAsString());
        assertEquals(0.0, server.state().find("passengers", "id", 503).get("balance").getAsDouble(), 1e-9);
        // multiple_pay is a JSON array kept as a string, and its second element is the part not
        // taken from the balance.
        JsonArray parts = JsonParser.parseString(order(2001).get("multiple_pay").getAsString()).getAsJsonArray();
        assertEquals(29.84, parts.get(1).getAsJsonObject().get("pay_amount").getAsDouble(), 1e-9);
    }

    @Test
    public void combinedPayInACommaLocale() {
        Locale locale = Locale.getDefault();
        // In the German locale, the comma is the decimal separator both as typed and as shown.
        Locale.setDefault(Locale.GERMANY);
        try {
            SettleNewActivity settle = settle();
            EditText extra = settle.findViewById(R.id.extra_fee);
            // 12,36 rounds to 12,4, just as 12.36 does in the first test.
            extra.setText("12,36");
            assertEquals("12,4", extra.getText().toString());
            settle.findViewById(R.id.li_pay_balance).performClick();
            waitUntil(() -> dialog() != null && dialog().isShowing());
            dialogView(R.id.pay_combined).performClick();
            waitUntil(settle::isFinishing);
            JsonArray parts = JsonParser.parseString(order(2001).get("multiple_pay").getAsString()).getAsJsonArray();
            // The second part is 50 + 12.4 - 20 = 42.4, so the comma amount was read as 12.4.
            assertEquals(42.4, parts.get(1).getAsJsonObject().get("pay_amount").getAsDouble(), 1e-9);
        } finally {
            // Restoring the locale in finally keeps a failing assertion from leaving later tests
            // in the German locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void scanToPayWaitsForThePassenger() {
        SettleNewActivity settle = settle();
        // Scan pay starts WeiFuTongActivity carrying the order's pay code, and the order stays
        // open until the passenger pays.
        pay(settle, R.id.pay_money);
        Intent code = nextStarted();
        assertTrue(started(code, WeiFuTongActivity.class));
        assertEquals("standin://pay/2001", code.getStringExtra("weifutong_code"));
        WeiFuTongActivity page = launch(WeiFuTongActivity.class, code).get();
        // The page shows the unpaid status until the server marks the order paid. It then closes
        // itself, and the order reaches the same status 35 as a signed bill.
        assertEquals(page.getString(R.string.flow_qr_unpaid), text(page, R.id.wft_status));
        server.payOrder(2001);
        waitUntil(page::isFinishing);
        assertEquals(35, status(2001));
    }

    @Test
    public void thePhotosTheCompanyAsksForComeBeforeThePay() {
        // Order 2003 asks for car photos, so its settlement puts CarInfoUploadFragment in the
        // container.
        SettleNewActivity settle = settle(2003);
        waitUntil(() -> settle.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CarInfoUploadFragment);
        String find = "driver/api/v1/daijia/order/find";
        // Counting the find requests before paying lets the wait below tell a re-read from the
        // first load.
        int found = server.requests(find).size();
        pay(settle, R.id.pay_qiandan);
        // Refused for the photos not taken: the order is read again for the photo step.
        waitUntil(() -> server.requests(find).size() > found);
        // set_vehicle went out empty because no photo was taken. The order stays at 25 and the
        // screen stays open.
        assertEquals("", server.lastRequest("driver/api/v1/daijia/order/pay").params.get("set_vehicle"));
        assertEquals(25, status(2003));
        assertFalse(settle.isFinishing());
    }

    @Test
    public void enterpriseThatCantPayIsRefusedAndThePaysRefetched() {
        SettleNewActivity settle = settle();
        synchronized (server.state()) {
            // The passenger loses its enterprise type after the screen has loaded, so enterprise
            // pay is still offered but the server refuses it.
            server.state().find("passengers", "id", 503).addProperty("type", 0);
        }
        pay(settle, R.id.pay_enterprise);
        waitUntil(() -> ShadowToast.showedToast(settle.getString(R.string.enterprise_not_pay)));
        // After the refusal, the pay methods are fetched again and the enterprise option is
        // hidden.
        waitUntil(() -> settle.findViewById(R.id.pay_enterprise).getVisibility() != View.VISIBLE);
        assertEquals(25, status(2001));
    }

    @Test
    public void carPhotoTakenAtTheSettlementShowsInItsGrid() throws Exception {
        set(2001, "is_photo", true, "photo_option", "12");
        SettleNewActivity settle = settle();
        RecyclerView grid = settle.findViewById(R.id.rv);
        // photograph() needs the first slot to be bound before it can fill it.
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        photograph(settle);

        // The slot shows the photo the image host serves for the uploaded key (nothing while it loads).
        waitUntil(() -> {
            View shown = grid.findViewHolderForAdapterPosition(0).itemView;
            return shown.findViewById(R.id.tvReLoad).getVisibility() == View.VISIBLE
                    && ((ImageView) shown.findViewById(R.id.ivCarInfo)).getDrawable() != null;
        });
        // The one photo produced exactly one upload row on the server.
        assertEquals(1, server.state().table("uploads").size());
    }
}
