/*
 * Tests the tip dialog shown when an online driver starts listening while the location or
 * recording permission is denied. Cancel must only close the tip. OK must hand the request to
 * RxPermissions, whose granted result lets driver 4 reach the listening status on the fake server.
 * Stopping the screen must dismiss the tip.
 */
package com.evterel.component.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.common.mvp.work.WorkActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission tip before going online without the location and recording permissions.
 */
public class PermissionTipDialogTest extends AppTest {

    /**
     * Both taps go through ShadowDialog.getLatestDialog, so order matters: the first dialog must
     * be up before its online button is clicked. The tip is whatever dialog opened last.
     */
    private Dialog tip(WorkActivity work) {
        work.findViewById(R.id.btn_listen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_online).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void okAsksForThePermissionsAndCancelOnlyCloses() {
        ActivityController<WorkActivity> controller = workScreen("13800000004", "444444");
        WorkActivity work = controller.get();
        // Server row and screen are both set to online before the permissions are denied, so the
        // listen tap starts from the same state on both sides.
        server.setDriverStatus(4, "online");
        work.onStatusChange("online");
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);

        Dialog tip = tip(work);
        assertEquals("为了更好的为您派送订单服务和行程安全,我们需要获取定位权限和录音权限用于获取您的实时位置和录制行程录音",
                ((TextView) tip.findViewById(R.id.text_title)).getText().toString());
        tip.findViewById(R.id.btn_cancel).performClick();
        assertFalse(tip.isShowing());
        // No RxPermissions fragment after cancel shows that no permission request was started.
        assertSame(null, work.getFragmentManager().findFragmentByTag("RxPermissions"));

        tip = tip(work);
        tip.findViewById(R.id.btn_ok).performClick();
        // Robolectric answers no permission request by itself. The grant is therefore applied to
        // the shadow app, and the result is fed by hand to the fragment RxPermissions added.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        work.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Success is seen on the server: driver 4's status turns listening once both grants are
        // delivered.
        waitUntil(() -> "listening".equals(server.state().driver(4).get("status").getAsString()));
    }

    @Test
    public void closesWhenItsScreenStops() {
        ActivityController<WorkActivity> controller = workScreen("13800000004", "444444");
        server.setDriverStatus(4, "online");
        controller.get().onStatusChange("online");
        // Denying recording alone is enough for the tip to appear.
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Dialog tip = tip(controller.get());
        // Pausing and stopping the screen must dismiss the tip.
        controller.pause().stop();
        assertFalse(tip.isShowing());
    }
}
