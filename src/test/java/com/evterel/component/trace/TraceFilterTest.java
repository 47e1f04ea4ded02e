/*
 * Checks TraceFilter.filter and FenceLoc.checkLocation. filter judges from a previous fix and a
 * next one whether the next fix counts towards mileage. checkLocation tests a fix against a
 * polygon of points. Fixes come from loc, with only position, accuracy and time set; points come
 * from point, with only lat and lng set.
 */
package com.evterel.component.trace;

import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.Point;
import com.evterel.component.loc.FenceLoc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Which fixes count towards the mileage; inside or outside a fence.
 */
public class TraceFilterTest {

    private static EmLoc loc(double lat, double lng, float accuracy, long time) {
        EmLoc loc = new EmLoc();
        loc.latitude = lat;
        loc.longitude = lng;
        loc.accuracy = accuracy;
        loc.locTime = time;
        return loc;
    }

    @Test
    public void filterKeepsPlausibleFixesOnly() {
        EmLoc last = loc(22.5400, 114.0500, 10, 0);
        // Moving 0.0009 degrees of latitude north in 10 seconds is about 100 m. getDistance
        // confirms this within 1 m, and the fix passes.
        EmLoc next = loc(22.5409, 114.0500, 10, 10_000);
        next.bearing = 300;
        assertTrue(TraceFilter.filter(last, next));
        assertEquals(100, TraceFilter.getDistance(last, next), 1);
        assertTrue(TraceFilter.filter(last, loc(22.54009, 114.0500, 10, 500))); // 10 m in half a second

        // Each of these next fixes is rejected: the same move with accuracy 250, a latitude of 0,
        // a jump of 0.01 degrees (about 1.1 km) in 10 seconds, and a next fix timed before the
        // last one.
        assertFalse(TraceFilter.filter(last, loc(22.5409, 114.0500, 250, 10_000)));
        assertFalse(TraceFilter.filter(last, loc(0, 114.0500, 10, 10_000)));
        assertFalse(TraceFilter.filter(last, loc(22.5500, 114.0500, 10, 10_000)));
        assertFalse(TraceFilter.filter(loc(22.5400, 114.0500, 10, 20_000), loc(22.5400, 114.0500, 10, 10_000)));
    }

    private static Point point(double lat, double lng) {
        Point point = new Point();
        point.lat = lat;
        point.lng = lng;
        return point;
    }

    @Test
    public void fenceContainsPointsInsideItsPolygon() {
        // The corners span 22.0 to 22.1 in latitude and 114.0 to 114.1 in longitude. The centre
        // lies inside, 22.15 lies north of the square, and an empty polygon contains nothing.
        List<Point> square = Arrays.asList(point(22.0, 114.0), point(22.0, 114.1), point(22.1, 114.1), point(22.1, 114.0));
        assertTrue(FenceLoc.checkLocation(square, loc(22.05, 114.05, 0, 0)));
        assertFalse(FenceLoc.checkLocation(square, loc(22.15, 114.05, 0, 0)));
        assertFalse(FenceLoc.checkLocation(new ArrayList<>(), loc(22.05, 114.05, 0, 0)));
    }
}
