/*
 * Tests the accident screens of order 1001 against the fake server. The hub builds sections of
 * phone chips from the company's app settings, and its report chip opens the report screen. The
 * report submits an accident and then offers the site-photo step. The helpers locate views by id
 * and child index: sections and rows are children of li_container, pickType clicks a radio button
 * inside accident_reporting, and tagged finds a row by its tag. driver1 logs driver 1 in and
 * stores a last location, whose coordinates the report sends as its address.
 */
package com.evterel.daijia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evterel.AppTest;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.daijia.R;
import com.evterel.personal.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The accident hub and the accident report of an order.
 */
public class AccidentTest extends AppTest {

    /** Driver 1 logged in, his phone last seen at a known place. */
    private void driver1() {
        ActivityController<LoginActivity> login = logIn("13800000001", "123456");
        nextStarted();
        end(login);
        // The stored 22.5431, 114.0579 comes back in the submitted accident as the address with
        // six decimals, 22.543100,114.057900.
        EmLoc loc = new EmLoc();
        loc.latitude = 22.5431;
        loc.longitude = 114.0579;
        EmUtil.putLastLoc(loc);
    }

    /**
     * The company id decides which app settings the hub loads; company 99 has none. Order 1001 is
     * passed on to the report the hub opens.
     */
    private AccidentHandlingActivity hub(long companyId) {
        return launch(AccidentHandlingActivity.class, new Intent(app(), AccidentHandlingActivity.class)
                .putExtra(AccidentHandlingActivity.COMPANY_ID, companyId).putExtra(AccidentHandlingActivity.ORDER_ID, 1001L)).get();
    }

    private AccidentReportingActivity report(Intent intent) {
        AccidentReportingActivity report = launch(AccidentReportingActivity.class, intent).get();
        // Waiting for a non-empty title lets the screen's first load finish before a test reads
        // it.
        waitUntil(() -> text(report, R.id.text_title).length() > 0);
        return report;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The phone chips of one section of the hub (an AccidentCallView). */
    private static List<String> chips(View section) {
        // Every child of li_container is cast to TextView, so a child of another kind would throw
        // ClassCastException.
        ViewGroup row = section.findViewById(R.id.li_container);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) out.add(((TextView) row.getChildAt(i)).getText().toString());
        return out;
    }

    private static View chip(View section, int i) {
        return ((ViewGroup) section.findViewById(R.id.li_container)).getChildAt(i);
    }

    private static View tagged(Activity activity, Object tag) {
        return activity.findViewById(R.id.li_container).findViewWithTag(tag);
    }

    private static void pickType(Activity activity, int type) {
        // Types count from 1 and sit in order as radio buttons in the second child of
        // accident_reporting, so type 2 clicks child 1.
        ViewGroup types = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.accident_reporting)).getChildAt(1);
        ((RadioButton) types.getChildAt(type - 1)).performClick();
    }

    private static boolean canGoBack(Activity activity) {
        // The visibility of the toolbar's back icon is how the tests tell whether the report lets
        // the driver leave.
        return ((CusToolbar) activity.findViewById(R.id.toolbar)).getLeftIcon().getVisibility() == View.VISIBLE;
    }

    @Test
    public void theHubDialsTheCompanysNumbersAndOpensTheReport() {
        AccidentHandlingActivity hub = hub(1);
        ViewGroup sections = hub.findViewById(R.id.li_container);
        // The second section fills from the server's settings, so its two chips are awaited before
        // any section is read.
        waitUntil(() -> chips(sections.getChildAt(1)).size() == 2);
        assertEquals(asList("120急救"), chips(sections.getChildAt(0)));
        assertEquals(asList("安全专员1", "安全专员2"), chips(sections.getChildAt(1)));
        assertEquals(asList("122交警报案", "保险报案"), chips(sections.getChildAt(2)));
        // The third section's subtitle is the hint string formatted with 95500 taken from the
        // settings.
        assertEquals(hub.getString(R.string.acc_handling_hint_7, "95500"),
                ((TextView) sections.getChildAt(2).findViewById(R.id.text_sub_title)).getText().toString());

        // Tapping the second chip of the second section dials 13800009002 through a tel: URI. The
        // first chip of the fourth section opens the report, carrying order_id 1001.
        chip(sections.getChildAt(1), 1).performClick();
        assertEquals("tel:13800009002", shadowOf(hub).getNextStartedActivity().getDataString());
        chip(sections.getChildAt(3), 0).performClick();
        Intent report = shadowOf(hub).getNextStartedActivity();
        assertTrue(started(report, AccidentReportingActivity.class));
        assertEquals(1001, report.getLongExtra("order_id", 0));
    }

    @Test
    public void withoutSettingsTheHubOffersThePoliceOnlyAndWithoutIdsTheScreensClose() {
        AccidentHandlingActivity hub = hub(99);
        // Company 99 has no settings, so the hub is checked once that request went out: the second
        // section is empty and the third offers only the police chip.
        waitUntil(() -> server.lastRequest("driver/api/v1/app_setting") != null);
        ViewGroup sections = hub.findViewById(R.id.li_container);
        assertEquals(asList(), chips(sections.getChildAt(1)));
        assertEquals(asList("122交警报案"), chips(sections.getChildAt(2)));

        // Without their extras, each of the three screens finishes as soon as it is launched.
        assertTrue(launch(AccidentHandlingActivity.class, new Intent(app(), AccidentHandlingActivity.class)).get().isFinishing());
        assertTrue(launch(AccidentReportingActivity.class, new Intent(app(), AccidentReportingActivity.class)).get().isFinishing());
        assertTrue(launch(SitePhotoActivity.class, new Intent(app(), SitePhotoActivity.class)).get().isFinishing());
    }

    @Test
    public void beforeDepartureTheDriverReportsWithHisOwnPhone() {
        driver1();
        AccidentReportingActivity report = report(new Intent(app(), AccidentReportingActivity.class).putExtra("order_id", 1001L));
        assertEquals(report.getString(R.string.accident_reporting_hint_1), text(report, R.id.text_title));
        assertEquals("13800000001", text(report, R.id.edit_info));
        View up = ((ViewGroup) report.findViewById(R.id.li_container)).getChildAt(0);
        // The first row submits the report; tapping it before a type is chosen only raises the
        // select-type toast.
        up.performClick();
        assertEquals(report.getString(R.string.select_accident_type), ShadowToast.getTextOfLatestToast());

        pickType(report, 2);
        up.performClick();
        // After a successful submit the title switches to the second hint. The accident row on the
        // server holds the order, the type and the address.
        waitUntil(() -> report.getString(R.string.accident_reporting_hint_2).equals(text(report, R.id.text_title)));
        JsonObject accident = server.state().table("accidents").get(0);
        assertEquals(1001, accident.get("order_id").getAsLong());
        assertEquals(2, accident.get("accident_type").getAsInt());
        assertEquals("22.543100,114.057900", accident.get("address").getAsString());
        // The submit also sets the show-safe flag and broadcasts stop_record.
        assertTrue(EmUtil.getShowSafe());
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> "intent.action.stop_record".equals(i.getAction())));
        // The report now holds the driver: there is no back icon, and a back press does not finish
        // the screen.
        assertFalse(canGoBack(report));
        report.onBackPressed();
        assertFalse(report.isFinishing());
        // One app_setting request is awaited. For an order at this stage, no photo row appears.
        waitUntil(() -> server.requests("driver/api/v1/app_setting").size() == 1);
        assertNull(tagged(report, AccidentReportingActivity.TAG_UP_PHOTO));
    }

    @Test
    public void afterDepartureTheOwnersPhoneIsMaskedAndThePlateRequired() {
        driver1();
        // The order is set to status 25 with the owner's phone, under the state's lock because the
        // fake server shares that state.
        synchronized (server.state()) {
            server.state().order(1001).addProperty("order_status", 25);
            server.state().order(1001).addProperty("user_phone", "13912345678");
        }
        AccidentHandlingActivity hub = hub(1);
        ViewGroup sections = hub.findViewById(R.id.li_container);
        chip(sections.getChildAt(3), 0).performClick();
        AccidentReportingActivity report = report(shadowOf(hub).getNextStartedActivity());
        assertEquals(report.getString(R.string.accident_reporting_hint_3), text(report, R.id.text_title));
        // 13912345678 is shown masked as 139****5678, keeping the first three and last four
        // digits, with a reminder to confirm it.
        assertEquals("139****5678  (请确认车主手机号)", text(report, R.id.edit_info));
        ViewGroup rows = report.findViewById(R.id.li_container);
        pickType(report, 1);
        // For this order row 0 is the plate field and row 1 submits. Submitting with the plate
        // empty only raises the plate toast.
        rows.getChildAt(1).performClick();
        assertEquals(report.getString(R.string.enter_plate_number), ShadowToast.getTextOfLatestToast());

        ((EditText) rows.getChildAt(0)).setText("粤B12345");
        rows.getChildAt(1).performClick();
        // Once the submit succeeds the photo row appears, the plate reaches the server and stays
        // in the field, and the hub is finishing.
        waitUntil(() -> tagged(report, AccidentReportingActivity.TAG_UP_PHOTO) != null);
        assertEquals(report.getString(R.string.accident_reporting_hint_4), text(report, R.id.text_title));
        assertEquals("粤B12345", server.state().table("accidents").get(0).get("accident_vehicle").getAsString());
        assertEquals("粤B12345", ((EditText) rows.getChildAt(0)).getText().toString());
        assertTrue(hub.isFinishing());

        tagged(report, AccidentReportingActivity.TAG_UP_PHOTO).performClick();
        Intent photos = nextStarted();
        assertTrue(started(photos, SitePhotoActivity.class));
        assertEquals(1001, photos.getLongExtra("order_id", 0));
        // The site-photo screen gets the order id and an empty SPLL extra.
        assertEquals("", photos.getStringExtra(SitePhotoActivity.SPLL));
        // The chain ends itself once the screen is open: its loading goes, with no error told.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowToast.showedToast(report.getString(R.string.request_error, -3)));
    }

    @Test
    public void aClosedReportUnlocksTheScreen() throws Exception {
        driver1();
        JsonObject accident;
        synchronized (server.state()) {
            // An open accident already on the server makes the report open straight at the photo
            // step with the fourth hint.
            accident = server.state().insert("accidents", JsonParser.parseString("{\"employ_id\": 1, \"order_id\": 1001, "
                    + "\"company_id\": 1, \"order_status\": 25, \"accident_type\": 1, \"closed\": false}").getAsJsonObject());
        }
        AccidentReportingActivity report = report(new Intent(app(), AccidentReportingActivity.class).putExtra("order_id", 1001L));
        waitUntil(() -> tagged(report, AccidentReportingActivity.TAG_UP_PHOTO) != null);
        assertEquals(report.getString(R.string.accident_reporting_hint_4), text(report, R.id.text_title));

        synchronized (server.state()) {
            // The accident is closed on the server after the screen loaded, so the screen still
            // shows the photo row. A tap on it is refused with a toast.
            accident.addProperty("closed", true);
        }
        tagged(report, AccidentReportingActivity.TAG_UP_PHOTO).performClick();
        waitUntil(() -> ShadowToast.showedToast("出险处理中，请联系安全专员补传照片。"));

        // A refresh reloads the accident: the title shows the fifth hint, the photo row goes and
        // the back icon returns.
        pull(report.findViewById(R.id.swipe_layout));
        waitUntil(() -> report.getString(R.string.accident_reporting_hint_5).equals(text(report, R.id.text_title)));
        assertNull(tagged(report, AccidentReportingActivity.TAG_UP_PHOTO));
        assertTrue(canGoBack(report));
    }

    /** The driver pulls the page down: what the pull ends in, the layout's refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout exposes no public way to fire its listener, so the private mListener
        // field is read by reflection. A rename of that field in the library would break this
        // helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
