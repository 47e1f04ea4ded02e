/*
 * Robolectric tests that walk the driver's order flow: the offer and accept, heading to the start,
 * driving with navigation, waiting, ending and settling the fee, plus the dialogs, menus, panels
 * and side screens FlowActivity opens. Most tests open the flow through flow(id, status, ...),
 * then click views and use waitUntil for replies that arrive asynchronously. Results are checked
 * in three places: the server's order rows through status() and order(), the local Room tables in
 * AppDataBase, and preferences or EmUtil values. Direct writes to server.state() hold its lock,
 * and set() changes order fields between steps.
 */
package com.evterel.daijia.flowMvp;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.evterel.common.mvp.grab.GrabActivity2;
import com.evterel.component.app.XApp;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.entity.Charge;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.HorizontalSameOrderExpandLayout;
import com.evterel.daijia.FlowTest;
import com.evterel.daijia.R;
import com.evterel.daijia.activity.AccidentHandlingActivity;
import com.evterel.daijia.activity.CarInfoUploadActivity;
import com.evterel.daijia.activity.HighCompensateActivity;
import com.evterel.daijia.activity.OrderInfoActivity;
import com.evterel.daijia.activity.newnavi.NewNaviActivity;
import com.evterel.daijia.flowMvp.oldCalc.OldRunningActivity;
import com.evterel.daijia.flowMvp.oldCalc.OldWaitActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driver's order from the offer to the end of the trip, and the widgets the flow hosts.
 */
public class FlowActivityTest extends FlowTest {

    /**
     * A dialog counts only once it is showing, not merely created.
     */
    private void waitDialog() {
        waitUntil(() -> dialog() != null && dialog().isShowing());
    }

    private void waitToast(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** The order's fare rule has arrived: the flow caches it under "charge". */
    private static boolean fareRuleCached() {
        // The empty default means the rule has not arrived. Any stored text counts as cached.
        return !XApp.getMyPreferences().getString("charge", "").isEmpty();
    }

    private void positive() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so later assertions see its effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void offeredOrderIsAccepted() {
        atWork();
        // Order 2001 is offered to driver 4. The next started intent opens the grab screen.
        server.dispatchOrder(2001, 4);
        GrabActivity2 grab = launch(GrabActivity2.class, nextStarted()).get();
        // The open button exists only after the offer has loaded, so the lookup is waited for.
        waitUntil(() -> grab.findViewById(com.evterel.common.R.id.btn_grab_open) != null);
        grab.findViewById(com.evterel.common.R.id.btn_grab_open).performClick();
        Intent open = nextStarted();
        assertTrue(started(open, FlowActivity.class));
        FlowActivity flow = launch(FlowActivity.class, open).get();
        waitUntil(() -> flow.getOrder() != null);
        assertEquals(flow.getString(R.string.flow_status_5), text(flow, R.id.flow_status));

        flow.findViewById(R.id.flow_accept).performClick();
        waitUntil(() -> text(flow, R.id.flow_status).equals(flow.getString(R.string.flow_status_10)));
        // Accepting moves the server order, the action label and the local dymOrder row to 10
        // together.
        assertEquals(10, status(2001));
        assertEquals(flow.getString(R.string.flow_to_start), text(flow, R.id.flow_action));
        assertEquals(10, AppDataBase.getInstance().dymOrderDao().findById(2001).orderStatus);
    }

    @Test
    public void refusedOrderGoesBackToTheDispatcher() {
        // Refusing puts the order back at status 1 with employ_id 0 and deletes the local row.
        FlowActivity flow = flow(2001, 5);
        flow.findViewById(R.id.flow_refuse).performClick();
        waitUntil(flow::isFinishing);
        assertEquals(1, status(2001));
        assertEquals(0, order(2001).get("employ_id").getAsInt());
        assertNull(AppDataBase.getInstance().dymOrderDao().findById(2001));
    }

    @Test
    public void headingToTheStartIsCheckedFirst() {
        FlowActivity flow = flow(2001, 10);
        // With the local employ status set to online, the action click shows a tip dialog first.
        // It is closed with btn_know.
        Employ me = EmUtil.getEmployInfo();
        me.status = "online";
        AppDataBase.getInstance().employDao().updateEmploy(me);
        flow.findViewById(R.id.flow_action).performClick();
        waitDialog();
        assertEquals("您当前处于未听单状态,请听单后在执行此订单.", text(dialogView(R.id.text_tip), R.id.text_tip));
        dialogView(R.id.btn_know).performClick();

        me.status = "listening";
        AppDataBase.getInstance().employDao().updateEmploy(me);
        set(2001, "is_book_order", 1, "book_time", System.currentTimeMillis() / 1000 + 7200);
        flow.findViewById(R.id.flow_action).performClick();
        waitToast("当前距离预约时间大于1小时,为保障您的权益,您暂时不能执行此订单");

        set(2001, "is_book_order", 0);
        set(2004, "employ_id", 4, "order_status", 25);
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // With the booking cleared and driver 4 holding order 2004 at 25, the click raises a
        // dialog. Its goto button carries on.
        flow.findViewById(R.id.flow_action).performClick();
        waitDialog();
        dialogView(R.id.btn_goto).performClick();
        waitUntil(() -> flow.findViewById(R.id.flow_slide).getVisibility() == View.VISIBLE);
        // The slider shows once the server has the order at 15.
        assertEquals(15, status(2001));
    }

    @Test
    public void slidingAllTheWayArrivesAtTheStart() {
        FlowActivity flow = flow(2001, 15);
        View slider = flow.findViewById(R.id.flow_slide);
        waitUntil(() -> slider.getWidth() > 0);
        // A 20% slide does not complete: after a second of looper time the order is still at 15.
        slide(slider, 0.2f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(15, status(2001));

        // A 95% slide moves the order to 20, fills arrive_address and switches the action to
        // starting the drive.
        slide(slider, 0.95f);
        waitUntil(() -> text(flow, R.id.flow_status).equals(flow.getString(R.string.flow_status_20)));
        assertEquals(20, status(2001));
        assertFalse(order(2001).get("arrive_address").getAsString().isEmpty());
        assertEquals(flow.getString(R.string.dp_start_drive), text(flow, R.id.flow_action));
    }

    @Test
    public void drivingOpensNavigationAndUploadsTheRoute() {
        FlowActivity flow = flow(2001, 20);
        // The drive click starts NewNaviActivity toward the order's end and moves the order to 25.
        // The planned route with a distance and a phone state report then reach the server.
        flow.findViewById(R.id.flow_action).performClick();
        Intent navi = nextStarted();
        assertTrue(started(navi, NewNaviActivity.class));
        assertEquals(new NaviLatLng(22.5405, 113.953), navi.getParcelableExtra(NewNaviActivity.ENDLATLNG));
        assertEquals(25, status(2001));
        waitUntil(() -> order(2001).has("planned_route") && server.lastRequest("driver/api/v1/phone/state") != null);
        assertTrue(order(2001).getAsJsonObject("planned_route").get("distance").getAsInt() > 0);
    }

    @Test
    public void drivingNeedsGpsAndTheCarsPhotos() throws Exception {
        FlowActivity flow = flow(2003, 20);
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        // With GPS off, the click shows a dialog and no drive request is sent.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        flow.findViewById(R.id.flow_action).performClick();
        waitDialog();
        assertNull(server.lastRequest("driver/api/v1/daijia/order/drive"));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        flow.findViewById(R.id.flow_action).performClick();
        Intent photos = nextStarted();
        assertTrue(started(photos, CarInfoUploadActivity.class));
        // For order 2003 the click opens the car photo screen with permission extra "11,12", and
        // the order stays at 20.
        assertEquals("11,12", photos.getStringExtra(CarInfoUploadActivity.PHOTO_PERMISSION));
        assertEquals(20, status(2003));

        // The plate's photo, taken and uploaded, is submitted; then the drive starts.
        CarInfoUploadActivity upload = launch(CarInfoUploadActivity.class, photos).get();
        RecyclerView grid = upload.findViewById(R.id.rv);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null);
        photograph(upload);
        // The slot holds the upload's key once Qiniu has answered.
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvReLoad).getVisibility() == View.VISIBLE);
        upload.findViewById(R.id.btn_commit).performClick();
        waitUntil(upload::isFinishing);
        // The flow learns that the photos were submitted only from this result, delivered by hand
        // with the PHOTO code.
        shadowOf(flow).receiveResult(photos, CarInfoUploadActivity.PHOTO, null);
        flow.findViewById(R.id.flow_action).performClick();
        waitUntil(() -> status(2003) == 25);
        // The drive now starts, and dep_vehicle holds the key of the first upload row.
        assertEquals(server.state().table("uploads").get(0).get("key").getAsString(), order(2003).get("dep_vehicle").getAsString());
    }

    @Test
    public void waitingOnTheWayShowsTheWaitPanel() {
        FlowActivity flow = flow(2001, 25);
        // Waiting moves the order to 28, stores the last location as the wait location in
        // "lat,lng" form, and inflates the wait panel.
        flow.findViewById(R.id.flow_action).performClick();
        waitUntil(() -> flow.findViewById(R.id.start_drive) != null);
        assertEquals(28, status(2001));
        assertEquals(EmUtil.getLastLoc().latitude + "," + EmUtil.getLastLoc().longitude, EmUtil.getWaitLoc());
        assertEquals("南山区科技园", text(flow, R.id.start_place));
        assertEquals("手机尾号", text(flow, R.id.text_phone_type));

        // A location_move broadcast during the wait raises a dialog and posts an order record of
        // type 6.
        app().sendBroadcast(new Intent("location_move"));
        waitDialog();
        waitUntil(() -> server.lastRequest("driver/api/v1/orders/records") != null);
        assertEquals("6", server.lastRequest("driver/api/v1/orders/records").params.get("type"));
        // Confirming returns the order to 25 and removes the wait panel.
        dialogView(R.id.btn_ok).performClick();
        waitUntil(() -> status(2001) == 25);
        waitUntil(() -> flow.findViewById(R.id.start_drive) == null);
    }

    @Test
    public void channelOrdersWaitOnlyOnceTheChannelAllows() {
        // Order 2002's tencent_status decides whether waiting is allowed. An empty value and
        // update_destination each show a toast and send no wait request.
        FlowActivity flow = flow(2002, 25, "tencent_status", "");
        flow.findViewById(R.id.flow_action).performClick();
        waitToast(flow.getString(R.string.please_change_arrive_place));
        set(2002, "tencent_status", "update_destination");
        flow.findViewById(R.id.flow_action).performClick();
        waitToast(flow.getString(R.string.driver_need_modify_end));
        assertNull(server.lastRequest("driver/api/v1/daijia/order/wait"));

        set(2002, "tencent_status", "depart");
        flow.findViewById(R.id.flow_action).performClick();
        // With depart, the same click goes through and the order reaches 28.
        waitUntil(() -> status(2002) == 28);
    }

    @Test
    public void theChannelAsksForANewEnd() {
        FlowActivity flow = flow(2002, 28, "tencent_status", "update_destination");
        // The broadcast names the order. The dialog's change button opens the place picker.
        app().sendBroadcast(new Intent("tencent_change").putExtra("order_id", 2002L));
        waitDialog();
        dialogView(R.id.btn_change).performClick();
        Intent pick = nextStarted();
        assertEquals("com.evterel.component.activity.PlaceActivity", pick.getComponent().getClassName());
        PoiItem poi = new PoiItem("p1", new LatLonPoint(22.60, 113.95), "龙华区民治", "");
        // The picked place at 22.60, 113.95 is returned as poiItem. The server then holds that
        // end_lat and tencent_status confirm_price, and the end text shows its name.
        shadowOf(flow).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("poiItem", poi));
        waitToast(flow.getString(R.string.change_end_succ));
        waitUntil(() -> text(flow, R.id.flow_end).contains("龙华区民治"));
        assertEquals(22.60, order(2002).get("end_lat").getAsDouble(), 1e-9);
        assertEquals("confirm_price", order(2002).get("tencent_status").getAsString());
    }

    @Test
    public void endingTheTripCountsTheFee() {
        FlowActivity flow = flow(2001, 25);
        View slider = flow.findViewById(R.id.flow_slide);
        waitUntil(() -> slider.getWidth() > 0);
        // A 95% slide at 25 opens the end dialog. Ticking cx_not_notify before OK leaves
        // isShowTripDialog false afterwards.
        slide(slider, 0.95f);
        waitDialog();
        ((CheckBox) dialogView(R.id.cx_not_notify)).setChecked(true);
        dialogView(R.id.btn_ok).performClick();
        waitUntil(() -> text(flow, R.id.flow_status).equals(flow.getString(R.string.flow_status_end)));
        // Ending sets is_stop_table on the server, shows a fee ending in the currency sign, and
        // later fills the navi_data table.
        assertTrue(order(2001).get("is_stop_table").getAsBoolean());
        assertTrue(text(flow, R.id.flow_fee).endsWith("元"));
        assertEquals(flow.getString(R.string.confirm_money), text(flow, R.id.flow_action));
        assertFalse(EmUtil.isShowTripDialog());
        waitUntil(() -> !server.state().table("navi_data").isEmpty());
    }

    @Test
    public void aWrongWriteOffCodeIsAskedAgain() {
        // With the trip dialog flag set, ending order 2003 asks for a code split over four
        // single-digit fields.
        EmUtil.setShowTripDialog(true);
        FlowActivity flow = flow(2003, 25);
        View slider = flow.findViewById(R.id.flow_slide);
        waitUntil(() -> slider.getWidth() > 0);
        slide(slider, 0.95f);
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialogView(R.id.edit_01) != null);
        int[] fields = {R.id.edit_01, R.id.edit_02, R.id.edit_03, R.id.edit_04};
        // Four 9s are a wrong code, shown through text_code_error.
        for (int i = 0; i < 4; i++) ((EditText) dialogView(fields[i])).setText("9");
        waitUntil(() -> dialogView(R.id.text_code_error).getVisibility() == View.VISIBLE);
        // The right code goes in with the last field emptied first, so that it is sent once.
        EditText last = (EditText) dialogView(R.id.edit_04);
        last.setText("");
        for (int i = 0; i < 3; i++) ((EditText) dialogView(fields[i])).setText(String.valueOf(i + 1));
        last.requestFocus();
        last.setText("4");
        // The field keeps the cursor after its digit: setSelection(0) reads back as 1.
        last.setSelection(0);
        assertEquals(1, last.getSelectionStart());
        // The right code records the stop on the server and closes the dialog.
        waitUntil(() -> order(2003).has("is_stop_table"));
        waitUntil(() -> !dialog().isShowing());
    }

    @Test
    public void theMetersFeeFollowsTheOrder() {
        FlowActivity flow = flow(2001, 25);
        // After the fare rule is cached, its first rule's second fence has four layouts. The local
        // totalFee is 30, and the setting row has isAddPrice 1.
        waitUntil(FlowActivityTest::fareRuleCached);
        Charge charge = new Gson().fromJson(XApp.getMyPreferences().getString("charge", ""), Charge.class);
        assertEquals(4, charge.rules.get(0).fences.get(1).layouts.size());
        assertEquals(30.0, AppDataBase.getInstance().dymOrderDao().findById(2001).totalFee, 1e-9);
        waitUntil(() -> AppDataBase.getInstance().settingDao().findOne2() != null);
        assertEquals(1, AppDataBase.getInstance().settingDao().findOne2().isAddPrice);

        set(2001, "employ_id", 5);
        // Once the order belongs to driver 5, a feeChanged call for it closes the flow.
        flow.feeChanged(2001, "daijia");
        waitUntil(flow::isFinishing);
    }

    @Test
    public void fareRuleFailureIsTold() {
        synchronized (server.state()) {
            // With the charges table emptied under the lock, the fare rule request fails and the
            // flow shows a toast.
            server.state().table("charges").clear();
        }
        flow(2001, 25);
        waitToast("收费标准获取失败,请退到工作台后重新进入跑单界面获取");
    }

    /** Where driver 4 is at work, then 2 km east, 1 km north and 2 km back west: 5 km driven, 3.8 km from the order's start. */
    private static final double[][] DETOUR = {{22.5431, 114.0579}, {22.5431, 114.0774}, {22.5521, 114.0774}, {22.5521, 114.0579}};

    /** The stand-in has taken the phone's fix at the place. */
    private boolean took(double lat, double lng) {
        synchronized (server.state()) {
            // Compares with ==, so only locations stored with exactly these coordinates match.
            return server.state().table("locations").stream()
                    .anyMatch(l -> l.get("lat").getAsDouble() == lat && l.get("lng").getAsDouble() == lng);
        }
    }

    @Test
    public void theMeterCountsTheDriveNavigatesAndHandsBack() {
        // drive_time is set 600 s, ten minutes, back, so the meter's time starts from there.
        flow(2001, 25, "drive_time", System.currentTimeMillis() / 1000 - 600);
        waitUntil(FlowActivityTest::fareRuleCached);
        OldRunningActivity meter = launch(OldRunningActivity.class, new Intent().putExtra("orderId", 2001L)).get();
        waitUntil(() -> meter.getOrder() != null);
        long now = System.currentTimeMillis();
        for (int i = 0; i < DETOUR.length; i++) {
            double lat = DETOUR[i][0], lng = DETOUR[i][1];
            // Locations are 120,000 ms apart, so the four span six minutes. Each is awaited on the
            // server before the next is placed.
            placePhone(lat, lng, now + i * 120_000);
            waitUntil(() -> took(lat, lng));
        }
        // The meter sums the 2 + 1 + 2 km legs to 5.0, the running time is at least the ten
        // minutes since drive_time, and the total fee reads 37.0.
        waitUntil(() -> text(meter, R.id.distance).equals("5.0"));
        assertTrue(Integer.parseInt(text(meter, R.id.running_time)) >= 10);
        assertEquals("37.0", text(meter, R.id.total_fee));

        java.util.ArrayList<View> navi = new java.util.ArrayList<>();
        // The navigate button has no id used here, so it is found by its text.
        meter.getWindow().getDecorView().findViewsWithText(navi, meter.getString(R.string.dp_navi), View.FIND_VIEWS_WITH_TEXT);
        navi.get(0).performClick();
        Intent toEnd = nextStarted();
        assertTrue(started(toEnd, NewNaviActivity.class));
        assertEquals(new NaviLatLng(22.5405, 113.953), toEnd.getParcelableExtra(NewNaviActivity.ENDLATLNG));

        // The meter's wait button moves the order to 28 and starts OldWaitActivity. Resuming there
        // brings the order back to 25.
        meter.findViewById(R.id.meter_wait_btn).performClick();
        waitUntil(() -> status(2001) == 28);
        Intent wait = nextStarted();
        assertTrue(started(wait, OldWaitActivity.class));
        OldWaitActivity waiting = launch(OldWaitActivity.class, wait).get();
        waitUntil(() -> waiting.getOrder() != null);
        waiting.findViewById(R.id.old_wait_resume).performClick();
        waitUntil(() -> status(2001) == 25);

        meter.findViewById(R.id.meter_settle_btn).performClick();
        Intent settle;
        // Settling starts more than one activity. The loop skips to the FlowActivity intent, which
        // must carry showSettle true.
        do {
            settle = nextStarted();
        } while (!started(settle, FlowActivity.class));
        assertTrue(settle.getBooleanExtra("showSettle", false));
        FlowActivity flow = launch(FlowActivity.class, settle).get();
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialogView(R.id.cx_not_notify) != null);
        dialogView(R.id.btn_ok).performClick();
        waitUntil(() -> order(2001).has("is_stop_table"));
        // The settled fee's distance is stored as 5.01.
        assertEquals(5.01, order(2001).getAsJsonObject("fee").get("distance").getAsDouble(), 1e-9);
    }

    @Test
    public void exceptionReportReachesThePlatform() {
        // Order 2001 at 25 with is_stop_table true. The error button opens the exception report
        // dialog.
        FlowActivity flow = flow(2001, 25, "is_stop_table", true);
        flow.findViewById(R.id.flow_error).performClick();
        android.app.Dialog up = dialog();
        up.findViewById(R.id.btn_right).performClick();
        // The report steps forward with btn_right: three checkbox pages, then a money page with
        // 88, then a payment choice from the popup list's first item.
        for (int box : new int[]{R.id.sp2_exception_checkBox, R.id.sp3_exception_checkBox, R.id.sp4_exception_checkBox}) {
            ((CheckBox) up.findViewById(box)).setChecked(true);
            up.findViewById(R.id.btn_right).performClick();
        }
        ((EditText) up.findViewById(R.id.edit_money)).setText("88");
        up.findViewById(R.id.btn_right).performClick();
        waitUntil(() -> up.findViewById(R.id.frame_pay) != null);
        up.findViewById(R.id.frame_pay).performClick();
        ((ListView) shadowOf(app()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        up.findViewById(R.id.btn_right).performClick();
        up.findViewById(R.id.btn_right).performClick();
        // The stored exception's description includes the driver's 88 amount, and the dialog's
        // text page is gone afterwards.
        waitUntil(() -> !server.state().table("order_exceptions").isEmpty());
        assertTrue(server.state().table("order_exceptions").get(0).get("desc").getAsString().contains("司机上报为88元"));
        waitUntil(() -> up.findViewById(R.id.edit_error_text) == null);
    }

    @Test
    public void cancellingFromTheMenu() {
        FlowActivity flow = flow(2001, 10);
        // The toolbar menu's cancel, confirmed in the dialog, moves the order to 45 with
        // flow_cancel_msg as cancel_memo.
        flow.findViewById(R.id.cus_toolbar).findViewById(R.id.toolbar_right_icon).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_cancel_order).performClick();
        waitDialog();
        positive();
        waitUntil(flow::isFinishing);
        assertEquals(45, status(2001));
        assertEquals(flow.getString(R.string.flow_cancel_msg), order(2001).get("cancel_memo").getAsString());
    }

    @Test
    public void passengersCancelClosesTheScreen() {
        FlowActivity flow = flow(2001, 15);
        // A cancel pushed from the server for order 2001 is enough to close the screen.
        server.cancelOrder(2001, "乘客行程有变");
        waitUntil(flow::isFinishing);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void passengerIsCalledThroughThePrivacyNumber() {
        FlowActivity flow = flow(2001, 15);
        flow.findViewById(R.id.flow_call).performClick();
        // The first row of the call dialog is the passenger's.
        View user = ((android.view.ViewGroup) dialogView(R.id.li_container)).getChildAt(0);
        assertEquals(flow.getString(R.string.flow_user), text(user, R.id.text_tittle));
        user.findViewById(R.id.call_phone).performClick();
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialogView(R.id.text_edit_phone) != null);
        assertEquals("13800000004", text(dialogView(R.id.text_phone), R.id.text_phone));
        Button switchChannel = (Button) dialogView(R.id.btn_cancel);
        // Native graphics let drawnAt read the rendered button. Its text color is checked against
        // the pixel at 10% width and half height.
        assertTrue(readable(switchChannel.getCurrentTextColor(), drawnAt(switchChannel, 0.1f, 0.5f)));
        dialogView(R.id.btn_call).performClick();
        // The call dials the privacy number 17000002001, not the passenger's 13800000004 shown
        // above.
        assertEquals("tel:17000002001", nextStarted().getData().toString());
    }

    @Test
    public void driverRebindsHisPhone() {
        FlowActivity flow = flow(2001, 15);
        flow.findViewById(R.id.flow_call).performClick();
        ((android.view.ViewGroup) dialogView(R.id.li_container)).getChildAt(0).findViewById(R.id.call_phone).performClick();
        waitUntil(() -> dialog() != null && dialog().isShowing() && dialogView(R.id.text_edit_phone) != null);
        dialogView(R.id.text_edit_phone).performClick();
        EditText phone = (EditText) dialogView(R.id.edit_phone);
        // A seven-digit number fails the format check. 13800000004 is already in use. Only a new
        // eleven-digit number is bound and dialed.
        phone.setText("1391234");
        dialogView(R.id.btn_call).performClick();
        assertEquals("请输入正确的手机号", text(dialogView(R.id.text_error_tip), R.id.text_error_tip));
        phone.setText("13800000004");
        dialogView(R.id.btn_call).performClick();
        assertEquals("手机号已被使用,请核对本机号码", text(dialogView(R.id.text_error_tip), R.id.text_error_tip));
        phone.setText("13912345678");
        dialogView(R.id.btn_call).performClick();
        String called = nextStarted().getData().toString();
        assertEquals("tel:" + order(2001).get("privacy_phone").getAsString(), called);
        assertEquals("13912345678", order(2001).get("bind_phone").getAsString());
    }

    @Test
    public void groupOrderShowsItsDrivers() {
        synchronized (server.state()) {
            // Driver 4 gets a portrait, so his row's photo differs from driver 5's, who has none.
            server.state().driver(4).addProperty("portrait_path", "portrait/d0001.png");
        }
        FlowActivity flow = flow(2004, 28);
        HorizontalSameOrderExpandLayout strip = flow.findViewById(R.id.hse);
        waitUntil(() -> strip.getVisibility() == View.VISIBLE);
        assertEquals("您是队长", text(strip, R.id.title));
        // The strip names this driver as captain and counts two called drivers.
        assertEquals("本单客户呼叫2名司机", text(strip, R.id.nums));
        strip.findViewById(R.id.same_order).performClick();
        waitDialog();
        RecyclerView list = find(dialog().getWindow().getDecorView(), RecyclerView.class);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("孙师傅", text(list.getChildAt(1), R.id.driver_name));
        assertEquals(flow.getString(R.string.order_accepted), text(list.getChildAt(1), R.id.order_status));
        list.getChildAt(1).findViewById(R.id.call_phone).performClick();
        assertEquals("tel:13800000005", nextStarted().getData().toString());
        // The captain's row, with his photo, recycled for driver 5, who has none.
        ImageView mine = list.getChildAt(0).findViewById(R.id.driver_photo);
        ImageView his = list.getChildAt(1).findViewById(R.id.driver_photo);
        waitUntil(() -> mine.getDrawable().getConstantState() != his.getDrawable().getConstantState());
        // Rebinding the captain's row at position 1 must swap in driver 5's photo, so a recycled
        // row keeps no stale portrait.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1);
        assertEquals(his.getDrawable().getConstantState(), mine.getDrawable().getConstantState());

        // The dispatcher makes driver 5 the captain and tells the group.
        set(2004, "is_captain", false);
        set(2005, "is_captain", true);
        JsonObject change = new JsonObject();
        change.addProperty("is_captain", false);
        // The server flags change, and a same_order push to driver 4 relabels the strip as a team
        // member.
        server.push(4, "same_order", change);
        waitUntil(() -> "您是队员".equals(text(strip, R.id.title)));
    }

    @Test
    public void theOrdersSideScreensOpenFromTheFlow() {
        FlowActivity flow = flow(2001, 10);
        flow.findViewById(R.id.flow_compensate).performClick();
        // The compensate button starts HighCompensateActivity.
        assertTrue(started(nextStarted(), HighCompensateActivity.class));

        flow.findViewById(R.id.cus_toolbar).findViewById(R.id.toolbar_right_icon).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_accident).performClick();
        Intent hub = nextStarted();
        assertTrue(started(hub, AccidentHandlingActivity.class));
        // The accident menu item passes company 1 and order 2001 to the accident hub.
        assertEquals(1, hub.getLongExtra(AccidentHandlingActivity.COMPANY_ID, 0));
        assertEquals(2001, hub.getLongExtra(AccidentHandlingActivity.ORDER_ID, 0));

        flow.findViewById(R.id.cus_toolbar).findViewById(R.id.toolbar_right_icon).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_order_msg).performClick();
        OrderInfoActivity info = launch(OrderInfoActivity.class, nextStarted()).get();
        // The order info screen loads the service and customer company names and shows that
        // signing is allowed.
        waitUntil(() -> text(info, R.id.order_company).equals("示例代驾服务有限公司"));
        assertEquals("示例科技有限公司", text(info, R.id.consumer_company));
        assertEquals(info.getString(R.string.allow), text(info, R.id.can_sign));
    }

    @Test
    public void mapSheetAndTheMarkersWindow() {
        FlowActivity flow = flow(2001, 25);
        // The marker's fee needs both the setting row and the cached fare rule.
        waitUntil(() -> AppDataBase.getInstance().settingDao().findOne2() != null
                && fareRuleCached());
        // The map button toggles the sheet. Clicking the sheet's li_root row closes it again.
        flow.findViewById(R.id.flow_map).performClick();
        waitUntil(() -> text(flow, R.id.flow_map).equals(flow.getString(R.string.flow_map_close)));
        flow.findViewById(R.id.flow_sheet).findViewWithTag("li_root").performClick();
        waitUntil(() -> text(flow, R.id.flow_map).equals(flow.getString(R.string.flow_map)));

        AMap map = ((MapView) flow.findViewById(R.id.flow_map_view)).getMap();
        // The info window is built for the first marker through the map's own adapter.
        View window = map.getInfoWindowAdapter().getInfoContents(map.getMarkers().get(0));
        assertEquals("元", text(window, R.id.text5));
        // A long press opens a fee dialog. 12 entered and confirmed becomes addedFee 12 in the
        // local order.
        window.performLongClick();
        waitDialog();
        EditText fee = find(dialog().getWindow().getDecorView(), EditText.class);
        fee.setText("12");
        positive();
        assertEquals(12.0, AppDataBase.getInstance().dymOrderDao().findById(2001).addedFee, 1e-9);
    }

    @Test
    public void leavingTheFenceIsAnnounced() {
        flow(2001, 25);
        waitUntil(FlowActivityTest::fareRuleCached);
        // The fence status is reset to 0. A location at 22.70, 114.30 then flips it to 1.
        EmUtil.putLastFenceStatus(0);
        placePhone(22.70, 114.30);
        waitUntil(() -> EmUtil.getLastFenceStatus() == 1);
    }
}
