/*
 * Native-graphics Robolectric tests draw watermark bitmaps with WaterMarkTextUtil and inspect
 * their pixels. Before each util is built, the last location's POI name is stored through EmUtil.
 * The tests then compare bitmap widths and scan for white and gray pixels.
 */
package com.evterel.daijia.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evterel.AppTest;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.utils.EmUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The watermark of a text and the last place, as gray strips on white.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkTextUtilTest extends AppTest {

    /**
     * Stores a location that carries only a POI name as the last known place.
     */
    private static void lastPlace(String poiName) {
        EmLoc loc = new EmLoc();
        loc.poiName = poiName;
        EmUtil.putLastLoc(loc);
    }

    @Test
    public void thePlaceIsTheOneKnownWhenTheUtilWasMade() {
        lastPlace("湾");
        WaterMarkTextUtil early = new WaterMarkTextUtil();
        lastPlace("深圳湾公园南门停车场");
        // The early util draws the short place even though a longer one is stored now. Its bitmap
        // is therefore narrower than the later one's but just as tall.
        Bitmap mark = early.drawTextToBitmap(app(), "粤B12345 2024-01-01 10:00");
        Bitmap later = new WaterMarkTextUtil().drawTextToBitmap(app(), "粤B12345 2024-01-01 10:00");

        assertTrue(later.getWidth() > mark.getWidth());
        assertEquals(later.getHeight(), mark.getHeight());
        assertEquals(Color.WHITE, mark.getPixel(0, 0));
        boolean gray = false;
        // Searches for a gray pixel, one with equal red, green and blue that is not white. Both
        // loops stop at the first one found.
        for (int x = 0; x < mark.getWidth() && !gray; x++) {
            for (int y = 0; y < mark.getHeight() && !gray; y++) {
                int c = mark.getPixel(x, y);
                gray = c != Color.WHITE && Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
            }
        }
        assertTrue(gray);
        // A null text gives no bitmap at all.
        assertNull(early.drawTextToBitmap(app(), null));
    }

    @Test
    public void aPlaceLongerThanTheTextRisesInsideTheMark() {
        lastPlace("深圳湾公园南门停车场东侧地面停车场入口");
        Bitmap mark = new WaterMarkTextUtil().drawTextToBitmap(app(), "粤B12345");
        // Every pixel of the top row stays white, so the long place line is drawn within the
        // bitmap rather than cut at its top edge.
        for (int x = 0; x < mark.getWidth(); x++) {
            assertEquals(Color.WHITE, mark.getPixel(x, 0));
        }
    }
}
