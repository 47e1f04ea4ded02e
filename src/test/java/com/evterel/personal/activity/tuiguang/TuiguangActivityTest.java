/*
 * Tests for promotion records and the promotion form, reached from the personal-centre menu.
 * records() opens the list, and addScreen() taps its toolbar action to reach the empty form; a
 * record's row opens the same form as a read-only detail. takePhoto() fills a photo cell through
 * the camera intent and a small file whose bytes are its name. That lets the upload test match
 * each stored Qiniu key to the photo it came from.
 */
package com.evterel.personal.activity.tuiguang;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.CentreTest;
import com.evterel.personal.R;
import com.evterel.personal.activity.PersonalActivity2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Promotion records, a record's detail, and uploading a promotion (the place picker, the photos to Qiniu,
 * the permission tip).
 */
public class TuiguangActivityTest extends CentreTest {

    /**
     * The records screen is opened through the centre menu entry labelled with dp_menu_tuiguang.
     */
    private TuiguangRecordActivity records() {
        PersonalActivity2 centre = centre("13800000001", "123456");
        return open(centre, centre.getString(R.string.dp_menu_tuiguang), TuiguangRecordActivity.class);
    }

    /** 添加推广 on the records screen: the upload form, through its ARouter path. */
    private TuiguangActivity addScreen() {
        TuiguangRecordActivity records = records();
        ((CusToolbar) records.findViewById(R.id.cus_toolbar)).getRightText().performClick();
        Intent add = nextStarted();
        assertTrue(started(add, TuiguangActivity.class));
        // type 2 marks the form for a new promotion; a record's detail below is opened with type
        // 3.
        assertEquals(2, add.getIntExtra("type", 0));
        return launch(TuiguangActivity.class, add).get();
    }

    @Test
    public void todaysPromotionOpensReadOnly() {
        synchronized (server.state()) {
            JsonObject spread = new JsonObject();
            spread.addProperty("employ_id", 1);
            spread.addProperty("time", System.currentTimeMillis() / 1000);
            spread.addProperty("place", "福田区会展中心");
            spread.addProperty("wuliao", "易拉宝");
            // pictures is stored as a JSON array of keys held in a string.
            spread.addProperty("pictures", "[\"spread/3a.jpg\"]");
            spread.addProperty("status", 0);
            server.state().insert("spreads", spread);
        }
        TuiguangRecordActivity records = records();
        View row = row(records, "福田区会展中心");
        // The row is as wide as its parent, so it fills the list.
        assertEquals(((View) row.getParent()).getWidth(), row.getWidth());
        row.performClick();
        Intent detail = nextStarted();
        assertEquals(3, detail.getIntExtra("type", 0));
        TuiguangActivity screen = launch(TuiguangActivity.class, detail).get();
        assertEquals("福田区会展中心", text(screen, R.id.current_place));
        assertEquals("易拉宝", text(screen, R.id.tuiguang_wuliao));
        assertEquals("审核中", text(screen, R.id.shenhe_status));
        // A record under review opens without its apply button, so it cannot be submitted again.
        assertEquals(View.GONE, screen.findViewById(R.id.apply_btn).getVisibility());
    }

    /** The driver taps the add cell and the camera hands back a photo. */
    private void takePhoto(TuiguangActivity screen, int cell, String name) throws IOException, InterruptedException {
        // The picture selector drops a tap that comes within 800 ms of its last one.
        Thread.sleep(850);
        RecyclerView photos = screen.findViewById(R.id.recycler);
        // The cell may not be bound yet after the previous photo, so the test waits for its
        // holder.
        waitUntil(() -> photos.findViewHolderForAdapterPosition(cell) != null);
        photos.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.image_src).performClick();
        Intent camera = nextStarted();
        File photo = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The file's bytes are its own name, so the upload test can match each stored object
            // to the photo it came from.
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        pickerReturns(screen, camera, photo.getPath());
    }

    @Test
    public void promotionWithTwoPhotosIsSavedWithTheirQiniuKeys() throws Exception {
        TuiguangActivity screen = addScreen();
        // The place shows raw coordinates until one is picked, and the server time must have
        // loaded before the form is used.
        waitUntil(() -> text(screen, R.id.current_place).equals("22.543100,114.057900") && !text(screen, R.id.server_time).isEmpty());
        screen.findViewById(R.id.apply_btn).performClick();
        // Submitting with the material empty is refused with a toast, even though a place is set.
        assertEquals("请填写物料", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.current_place).performClick();
        Intent pick = nextStarted();
        PlaceActivity place = launch(PlaceActivity.class, pick).get();
        assertEquals("请选择地址", ((EditText) place.findViewById(R.id.edit_search)).getHint().toString());
        ((EditText) place.findViewById(R.id.edit_search)).setText("科技园");
        ListView found = place.findViewById(R.id.list_place);
        waitUntil(() -> found.getCount() == 1 && "科技园".equals(found.getItemAtPosition(0)));
        found.performItemClick(null, 0, 0);
        // The picker's result intent is handed to the form by hand, because the two screens were
        // launched separately.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(place).getResultIntent());
        assertEquals("科技园", text(screen, R.id.current_place));

        ((EditText) screen.findViewById(R.id.tuiguang_wuliao)).setText("海报");
        // Apply is not clickable until at least one photo is taken, even though place and material
        // are filled.
        assertFalse(screen.findViewById(R.id.apply_btn).isClickable());
        takePhoto(screen, 0, "spread1.jpg");
        assertTrue(screen.findViewById(R.id.apply_btn).isClickable());
        takePhoto(screen, 1, "spread2.jpg");

        screen.findViewById(R.id.apply_btn).performClick();
        waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(FragmentUploadSuc.class.getName()) != null
                && screen.getSupportFragmentManager().findFragmentByTag(FragmentUploadSuc.class.getName()).isVisible());
        // The newest row in the spreads table is the one that this submit saved.
        JsonObject saved = server.state().table("spreads").get(server.state().table("spreads").size() - 1);
        assertEquals("科技园", saved.get("place").getAsString());
        JsonArray keys = JsonParser.parseString(saved.get("pictures").getAsString()).getAsJsonArray();
        assertEquals(2, keys.size());
        // The keys, in the order the photos were taken, point to uploaded objects whose bytes name
        // each photo.
        assertEquals("spread1.jpg", new String(server.state().files.get(keys.get(0).getAsString()), StandardCharsets.UTF_8));
        assertEquals("spread2.jpg", new String(server.state().files.get(keys.get(1).getAsString()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusingTheLocationPermissionClosesTheForm() {
        TuiguangRecordActivity records = records();
        // The permission is denied before the form opens, so the form asks for it and shows its
        // tip first.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((CusToolbar) records.findViewById(R.id.cus_toolbar)).getRightText().performClick();
        TuiguangActivity screen = launch(TuiguangActivity.class, nextStarted()).get();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("我们需要获取您的位置信息才能进行物料推广", ((TextView) tip.findViewById(R.id.text_title)).getText().toString());
        tip.findViewById(R.id.btn_ok).performClick();
        // The denial is delivered straight to the RxPermissions fragment, found by tag on the
        // platform fragment manager, with request code 42.
        screen.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获取必要权限,暂不能进行物料推广", ShadowToast.getTextOfLatestToast());
        // After the denial toast the form closes itself.
        assertTrue(screen.isFinishing());
    }
}
