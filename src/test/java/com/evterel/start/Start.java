package com.evterel.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evterel.component.Config;
import com.evterel.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stand-in backend, then the app from its launcher as a phone starts it, and a
 * picture of the first screen in target/start.png. Run by `mvn -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final int WIDTH = 720, HEIGHT = 1280;

    @Test
    public void start() throws Exception {
        // Ports come from system properties: -Dstandin.port=9000 gives 9000, and without them the
        // ports are 8090 and 1883.
        StandIn server = StandIn.start(Integer.getInteger("standin.port", 8090), Integer.getInteger("standin.mqtt", 1883));
        server.verbose = true;
        Config.HOST = server.baseUrl();
        Config.MQTT_HOST = server.mqttUri();
        server.proxyOutsideHosts();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the class named by the launcher intent through create, start and resume,
        // as a launch from the home screen would.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the main-looper tasks that are due now, so the picture shows their results; delayed
        // ones, such as a location client's next tick, stay queued.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas, HEIGHT);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dims the screen with black at alpha 120 of 255, then lays the dialog out 648 pixels wide
        // (9/10 of 720) and up to 1280 tall.
        if (dialog != null && dialog.isShowing()) {
            canvas.drawARGB(120, 0, 0, 0);
            View decor = dialog.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            // Centres the dialog: 36 pixels from the left (720/20, half the spare 72), and a
            // 400-pixel dialog goes (1280 - 400) / 2 = 440 down.
            canvas.translate(WIDTH / 20f, (HEIGHT - decor.getMeasuredHeight()) / 2f);
            decor.draw(canvas);
        }
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The first screen: " + png.getAbsolutePath());
        server.stop();
    }

    private static void draw(View view, Canvas canvas, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, height);
        view.draw(canvas);
    }
}
