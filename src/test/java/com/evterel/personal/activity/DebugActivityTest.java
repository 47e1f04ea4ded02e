/*
 * Tests the debug screen that reads a gps log file named in its text field and draws it on the
 * map. Each test writes log files into the v5driver folder of external storage and launches
 * DebugActivity. It then enters a file name, taps the show button, and checks the toast or the
 * markers and polylines on the map.
 */
package com.evterel.personal.activity;

import android.os.Environment;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.evterel.personal.CentreTest;
import com.evterel.personal.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

/**
 * A gps log drawn on the map.
 */
public class DebugActivityTest extends CentreTest {

    /** A log of that name and text where the screen reads its logs. */
    private static void log(String name, String text) throws IOException {
        // mkdirs leaves an existing folder as it is. The writer closes at the end of the try
        // block, so the file is complete before the screen reads it.
        File dir = new File(Environment.getExternalStorageDirectory(), "v5driver");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, name))) {
            w.write(text);
        }
    }

    /** Asks the screen to draw the log of that name. */
    private static void show(DebugActivity debug, String name) {
        ((EditText) debug.findViewById(R.id.edit_file_name)).setText(name);
        // The show button is found by its label text, not by id.
        tap(debug, debug.getString(R.string.dp_debug_show));
    }

    @Test
    public void drawsTheLogsPointsAndReportsAMissingFile() throws IOException {
        log("trip.log", "start\n{\"lat\":22.54,\"lng\":114.05}\n{\"lat\":22.55,\"lng\":114.06}\n");
        DebugActivity debug = launch(DebugActivity.class, null).get();
        AMap map = ((MapView) debug.findViewById(R.id.map_view)).getMap();
        // A name with no file behind it only shows a toast.
        show(debug, "none.log");
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        // The plain "start" line is passed over, and the two JSON points give two markers joined
        // by one polyline.
        show(debug, "trip.log");
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
    }

    @Test
    public void aLogItCannotReadIsReported() throws IOException {
        // The second JSON line is cut off before it closes.
        log("cut.log", "{\"lat\":22.54,\"lng\":114.05}\n{\"lat\":22.55,\n");
        log("text.log", "start\nstop\n");
        DebugActivity debug = launch(DebugActivity.class, null).get();
        show(debug, "cut.log");
        // A cut-off JSON line reports a parse failure in a toast.
        assertEquals("解析失败，请检查json格式是否正确", ShadowToast.getTextOfLatestToast());
        show(debug, "text.log");
        // A log with no JSON lines at all draws no markers.
        assertEquals(0, ((MapView) debug.findViewById(R.id.map_view)).getMap().getMarkers().size());
    }
}
