package com.evterel.daijia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.AppTest;
import com.evterel.common.push.MQManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.daijia.flowMvp.FlowActivity;
import com.evterel.daijia.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Driver 4 at work with one of the flow's orders (seed-daijia.json) at a step, and the driver's taps.
 */
public abstract class FlowTest extends AppTest {

    private static final Gson GSON = new Gson();

    /** Driver 4 logs in, the work screen connects to the broker. */
    protected void atWork() {
        workScreen("13800000004", "444444");
        waitUntil(() -> MQManager.INSTANCE.getMqttStatus() == 1
                && server.subscriptions().contains("v5driver/push/v5driver/" + EmUtil.getEmployId())
                && EmUtil.getLastLoc() != null);
    }

    /** The order's fields set as a dispatcher or passenger left them, under the state's lock. */
    protected void set(long orderId, Object... kv) {
        synchronized (server.state()) {
            JsonObject o = server.state().order(orderId);
            for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
    }

    protected JsonObject order(long orderId) {
        synchronized (server.state()) {
            return server.state().order(orderId).deepCopy();
        }
    }

    protected int status(long orderId) {
        return order(orderId).get("order_status").getAsInt();
    }

    /** Driver 4 at work, the order his at the status, its screen open as the work screen's row opens it. */
    protected FlowActivity flow(long orderId, int status, Object... kv) {
        atWork();
        set(orderId, "employ_id", 4, "order_status", status);
        set(orderId, kv);
        FlowActivity flow = launch(FlowActivity.class, new Intent().putExtra("orderId", orderId)).get();
        waitUntil(() -> flow.getOrder() != null && flow.getOrder().orderStatus == status(orderId));
        return flow;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View dialogView(int id) {
        return dialog().findViewById(id);
    }

    /** The first view of the class under root. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The driver taps the first photo slot of the screen's car photos and takes a picture. */
    protected static void photograph(Activity screen) throws IOException {
        RecyclerView grid = screen.findViewById(R.id.rv);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCarInfo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        File photo = new File(screen.getCacheDir(), "plate.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        pickerReturns(screen, camera.intent, photo.getPath());
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A finger on the slider, moved to the share of the view's width, held for a frame and lifted. */
    protected static void slide(View slider, float share) {
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slider.getWidth() * share, y, 0));
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slider.getWidth() * share, y, 0));
    }
}
