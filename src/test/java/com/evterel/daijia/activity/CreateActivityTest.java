/*
 * Tests CreateActivity, where driver 1 creates an order for himself or for a customer. open() logs
 * him in, starts the screen with the create type, isOnline and origigStatus 3, and waits for the
 * matching business-type request and for a type to show. Typing a phone loads the passenger and a
 * budget. Creating adds an order to the server state, and the screen finishes with RESULT_OK and
 * status 3. pick() taps a row in the newest dialog's list, and lastOrder reads the last order in
 * the state.
 */
package com.evterel.daijia.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.AppTest;
import com.evterel.daijia.widget.DriverSelectDialog;
import com.evterel.personal.activity.LoginActivity;
import com.evterel.daijia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driver creates an order for himself or for a customer.
 */
public class CreateActivityTest extends AppTest {

    private void driver1() {
        ActivityController<LoginActivity> login = logIn("13800000001", "123456");
        nextStarted();
        end(login);
    }

    /** Driver 1 logged in opens the screen as the work screen would, coming from status 3. */
    private CreateActivity open(int type) {
        driver1();
        Intent intent = new Intent(app(), CreateActivity.class).putExtra(CreateActivity.CREATE_TYPE, type)
                .putExtra("isOnline", true).putExtra("origigStatus", 3);
        CreateActivity create = launch(CreateActivity.class, intent).get();
        // CREATE_BYME loads its types from driver/api/v1/business; the other types load theirs
        // from driver/api/v1/business/help.
        waitUntil(() -> server.lastRequest(type == CreateActivity.CREATE_BYME ? "driver/api/v1/business" : "driver/api/v1/business/help") != null);
        waitUntil(() -> text(create, R.id.text_business).length() > 0);
        return create;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pick(int position) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Measuring the list and laying it out by hand at 1000 by 1000 gives it bound rows.
        // Without rows, findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private JsonObject lastOrder() {
        List<JsonObject> orders = server.state().orders();
        // The last order in the state is taken as the one just created; with no orders, get(-1)
        // throws.
        return orders.get(orders.size() - 1);
    }

    private void assertReturned(CreateActivity create) {
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The result carries back status 3, the origigStatus that open() sent.
        assertEquals(3, shadowOf(create).getResultIntent().getIntExtra("status", -1));
    }

    @Test
    public void theDriversOwnOrderIsHisAndAccepted() {
        CreateActivity create = open(CreateActivity.CREATE_BYME);
        assertEquals("普通代驾", text(create, R.id.text_business));
        ((EditText) create.findViewById(R.id.edit_phone)).setText("13900000001");
        waitUntil(() -> text(create, R.id.text_budget).length() > 0);
        // The expected passenger line counts passenger 501's orders in the state, so it follows
        // the seed data rather than a fixed number.
        int orders = server.state().filter("orders", "passenger_id", 501).size();
        assertEquals("陈先生，已下单" + orders + "次", text(create, R.id.text_passenger));
        assertEquals("预估 ¥39.0", text(create, R.id.text_budget));
        // The passenger lookup for the driver's own order is sent with type supplement.
        assertEquals("supplement", server.lastRequest("driver/api/v1/daijia/passenger").params.get("type"));

        create.findViewById(R.id.btn_create).performClick();
        waitUntil(create::isFinishing);
        JsonObject order = lastOrder();
        // The driver's own order is stored at status 10, assigned to driver 1, for passenger 501
        // and with the shown type.
        assertEquals(10, order.get("order_status").getAsInt());
        assertEquals(1, order.get("employ_id").getAsLong());
        assertEquals(501, order.get("passenger_id").getAsLong());
        assertEquals("普通代驾", order.get("category_name").getAsString());
        assertReturned(create);
    }

    @Test
    public void aCustomersOrderWaitsForDispatchWithTheChosenTypeAndDrivers() {
        CreateActivity create = open(CreateActivity.CREATE_ONLY_HELP_CUSTOMERS);
        // CREATE_ONLY_HELP_CUSTOMERS offers a single tab.
        assertEquals(1, ((TabLayout) create.findViewById(R.id.tabLayout)).getTabCount());
        create.findViewById(R.id.text_business).performClick();
        // Row 1 of each list is its second entry: the second type, then two drivers.
        pick(1);
        assertEquals("长途代驾", text(create, R.id.text_business));
        create.findViewById(R.id.text_driver_count).performClick();
        pick(1);
        assertEquals("司机人数：2人", text(create, R.id.text_driver_count));
        ((EditText) create.findViewById(R.id.edit_phone)).setText("13700000000");
        waitUntil(() -> text(create, R.id.text_budget).length() > 0);
        // The second type with two drivers is budgeted at 198.0. The unknown phone also adds a
        // passenger to the state.
        assertEquals("预估 ¥198.0", text(create, R.id.text_budget));
        assertEquals(1, server.state().filter("passengers", "phone", "13700000000").size());

        create.findViewById(R.id.btn_create).performClick();
        waitUntil(create::isFinishing);
        JsonObject order = lastOrder();
        // The customer's order waits at status 1 with no driver (employ_id 0), records driver 1 as
        // valet_employ_id and asks for two drivers.
        assertEquals(1, order.get("order_status").getAsInt());
        assertEquals(0, order.get("employ_id").getAsLong());
        assertEquals(1, order.get("valet_employ_id").getAsLong());
        assertEquals(2, order.get("driver_num").getAsInt());
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        assertReturned(create);
    }

    @Test
    public void theCustomersTypeOpensOnItsTab() {
        CreateActivity create = open(CreateActivity.CREATE_HELP_CUSTOMERS);
        TabLayout tabs = create.findViewById(R.id.tabLayout);
        // CREATE_HELP_CUSTOMERS shows both tabs, with the help-customers tab selected.
        assertEquals(2, tabs.getTabCount());
        assertEquals(create.getString(R.string.create_help_customers), tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void aTabChangeClearsTheCustomerAndReloadsItsTypes() {
        CreateActivity create = open(CreateActivity.CREATE_BYME);
        ((EditText) create.findViewById(R.id.edit_phone)).setText("13900000001");
        waitUntil(() -> text(create, R.id.text_budget).length() > 0);
        TabLayout tabs = create.findViewById(R.id.tabLayout);
        // Selecting the second tab switches the create type, empties the phone and reloads the
        // help types. Creating then asks for a passenger instead of sending an order.
        tabs.selectTab(tabs.getTabAt(1));
        assertEquals(CreateActivity.CREATE_HELP_CUSTOMERS, create.getCurrentCreate());
        assertEquals("", text(create, R.id.edit_phone));
        waitUntil(() -> server.lastRequest("driver/api/v1/business/help") != null);
        create.findViewById(R.id.btn_create).performClick();
        assertEquals(create.getString(R.string.create_need_passenger), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noTypesLeavesNothingToPickOrCreate() {
        synchronized (server.state()) {
            // With the businesses table emptied, the screen, launched without extras, has no type
            // to offer.
            server.state().table("businesses").clear();
        }
        driver1();
        CreateActivity create = launch(CreateActivity.class, new Intent(app(), CreateActivity.class)).get();
        // The wait covers both the types request and the closing of the loading dialog.
        waitUntil(() -> server.lastRequest("driver/api/v1/business") != null && !ShadowDialog.getLatestDialog().isShowing());
        create.findViewById(R.id.text_business).performClick();
        // Tapping the type field opens no selection dialog. Create is refused with a toast, and no
        // create request reaches the server.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DriverSelectDialog);
        create.findViewById(R.id.btn_create).performClick();
        assertEquals(create.getString(R.string.please_select_business_type), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("driver/api/v1/daijia/order/create"));
    }
}
