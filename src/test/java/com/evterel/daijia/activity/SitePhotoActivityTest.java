/*
 * Robolectric tests for the screen that gathers an accident's site photos for order 1001. Each
 * test opens it through open(), which can seed sections with stored keys, and fills slots through
 * tap() and cameraReturns(). Assertions read each section's "(taken/limit)" counter, the confirm
 * button's visibility and enablement, and, after confirming, the accident row and uploaded files
 * in server.state(). Checks that depend on uploads or image loads go through waitUntil instead of
 * asserting at once.
 */
package com.evterel.daijia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.AppTest;
import com.evterel.daijia.R;
import com.evterel.daijia.widget.SitePhotosView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos of an accident's site. The app sends the photos to Qiniu's fixed https host and loads
 * stored ones from the image host, both the stand-in's (the run's proxy settings).
 */
public class SitePhotoActivityTest extends AppTest {

    /**
     * Logs in driver 1, then launches for order 1001. Values fill the section keys in the fixed
     * order of keys, so open() with no values seeds nothing, and more than six would index past
     * the array.
     */
    private SitePhotoActivity open(String... stored) {
        loggedIn(1);
        Intent intent = new Intent(app(), SitePhotoActivity.class).putExtra("order_id", 1001L);
        String[] keys = {SitePhotoActivity.SPWV, SitePhotoActivity.SPLL, SitePhotoActivity.SPCO,
                SitePhotoActivity.SPOLL, SitePhotoActivity.SPV, SitePhotoActivity.SPIA};
        // An empty string is still put as an extra, so a test can skip earlier sections and seed a
        // later one.
        for (int i = 0; i < stored.length; i++) intent.putExtra(keys[i], stored[i]);
        return launch(SitePhotoActivity.class, intent).get();
    }

    private static ViewGroup slots(Activity activity, int section) {
        return activity.findViewById(section).findViewById(R.id.li_container);
    }

    private static String count(Activity activity, int section) {
        return ((TextView) activity.findViewById(section).findViewById(R.id.text_nums)).getText().toString();
    }

    /** The driver taps the slot and the camera opens. */
    private static Intent tap(SitePhotoActivity activity, int section, int slot) throws Exception {
        // The picture selector drops a tap that comes within 800 ms of its last one.
        Thread.sleep(850);
        // Clicking the slot's image starts the camera for a result. The returned intent is the one
        // cameraReturns answers.
        slots(activity, section).getChildAt(slot).findViewById(R.id.img_photo).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** The camera hands back a photo saved in the app's files. */
    private static void cameraReturns(SitePhotoActivity activity, Intent camera, String name) throws Exception {
        // The photo is written under the external files dir with the given name, so a later read
        // of the same name, as of damage.jpg, gets the same bytes.
        File file = new File(activity.getExternalFilesDir(""), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A 40×30 ARGB bitmap compressed as JPEG at quality 50 makes a small but real image
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 50, out);
        }
        pickerReturns(activity, camera, file.getPath());
    }

    private void takePhoto(SitePhotoActivity activity, int section, int slot, String name) throws Exception {
        cameraReturns(activity, tap(activity, section, slot), name);
    }

    @Test
    public void everySectionStoredLeavesNothingToReport() {
        // All six sections are seeded. The second carries three keys, the limit shown as "/3" for
        // the loss-light section.
        SitePhotoActivity photos = open("k1", "k2,k3,k4", "k5,k6,k7", "k8,k9,k10", "k11", "k12");
        // With every section already stored, the confirm button is hidden rather than disabled.
        assertEquals(View.GONE, photos.findViewById(R.id.confirm_reporting).getVisibility());
    }

    @Test
    public void aPhotoTakenWhileTheSystemRecreatedTheScreenFillsItsSlot() throws Exception {
        loggedIn(1);
        ActivityController<SitePhotoActivity> screen = launch(SitePhotoActivity.class,
                new Intent(app(), SitePhotoActivity.class).putExtra("order_id", 1001L));
        Intent camera = tap(screen.get(), R.id.site_photo_vin, 0);
        // The camera was started by the first instance, but its result goes to the instance that
        // recreate() built.
        screen.recreate();
        cameraReturns(screen.get(), camera, "vin.jpg");
        waitUntil(() -> "(1/1)".equals(count(screen.get(), R.id.site_photo_vin)));
    }

    @Test
    public void aPhotoTheHostCantServeIsTakenAgain() throws Exception {
        // Only the fifth key is seeded, and this test reads it from the VIN section. Its value is
        // one the image host cannot serve.
        SitePhotoActivity photos = open("", "", "", "", "gone");
        SitePhotosView.TagImageView slot = (SitePhotosView.TagImageView) slots(photos, R.id.site_photo_vin).getChildAt(0);
        // The slot's path changes from "gone" once the load fails, and the counter then counts the
        // slot as empty.
        waitUntil(() -> !"gone".equals(slot.getImgPath()));
        assertEquals("(0/1)", count(photos, R.id.site_photo_vin));
        takePhoto(photos, R.id.site_photo_vin, 0, "vin.jpg");
        waitUntil(() -> "(1/1)".equals(count(photos, R.id.site_photo_vin)));
    }

    @Test
    public void newPhotosGoToQiniuAndTheirKeysToTheAccident() throws Exception {
        JsonObject accident;
        // The row is inserted while holding server.state()'s lock. Its key is later read from this
        // same object, so it has to be the stored row.
        synchronized (server.state()) {
            accident = server.state().insert("accidents", JsonParser.parseString("{\"employ_id\": 1, \"order_id\": 1001, "
                    + "\"company_id\": 1, \"accident_type\": 1, \"vehicle_damage_photo\": \"\", \"closed\": false}").getAsJsonObject());
        }
        SitePhotoActivity photos = open();
        View confirm = photos.findViewById(R.id.confirm_reporting);
        // With nothing stored, the button shows but stays disabled until a photo arrives.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertFalse(confirm.isEnabled());

        takePhoto(photos, R.id.site_photo_loss_light, 0, "damage.jpg");
        waitUntil(confirm::isEnabled);
        assertEquals("(1/3)", count(photos, R.id.site_photo_loss_light));
        // Two children: the new photo plus one empty slot for the next of three.
        assertEquals(2, slots(photos, R.id.site_photo_loss_light).getChildCount());
        takePhoto(photos, R.id.site_photo_vin, 0, "vin.jpg");
        waitUntil(() -> "(1/1)".equals(count(photos, R.id.site_photo_vin)));
        // The VIN photo is removed before confirming, so it should never be uploaded.
        slots(photos, R.id.site_photo_vin).getChildAt(0).findViewById(R.id.img_close).performClick();
        assertEquals("(0/1)", count(photos, R.id.site_photo_vin));
        // The bytes are read from disk so they can be compared with what the server received.
        byte[] damage = Files.readAllBytes(new File(photos.getExternalFilesDir(""), "damage.jpg").toPath());

        confirm.performClick();
        waitUntil(photos::isFinishing);
        assertEquals("图片上报成功", ShadowToast.getTextOfLatestToast());
        String key = accident.get("vehicle_damage_photo").getAsString();
        // The key in vehicle_damage_photo maps to exactly the damage photo's bytes. A single
        // upload row shows that the removed VIN photo was not sent.
        assertArrayEquals(damage, server.state().files.get(key));
        assertEquals(1, server.state().table("uploads").size());
    }
}
