/*
 * Tests whether a location lies inside a polygon fence by following a ray from the point toward
 * higher latitude and counting the edges it crosses.
 */
package com.evterel.component.loc;

import com.amap.api.maps.model.LatLng;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.Point;

import java.util.List;

public class FenceLoc {

    public static boolean checkLocation(List<Point> totalList, EmLoc location) {
        LatLng point = new LatLng(location.latitude, location.longitude);
        int i, j = totalList.size(), count = 0;
        for (i = 0; i < totalList.size(); i++) {
            j++;
            // j starts at the list size, so realJ is i+1 and wraps to 0 on the last vertex, which
            // closes the polygon.
            int realJ = j % totalList.size();
            Point pointI = totalList.get(i);
            Point pointJ = totalList.get(realJ);
            // Edges with equal longitudes are skipped, so the division below never divides by
            // zero.
            if (pointI.lng == pointJ.lng) {
                continue;
            }
            if (point.longitude < Math.min(pointI.lng, pointJ.lng)) {
                continue;
            }
            // The half-open range counts a vertex shared by two edges only once.
            if (point.longitude >= Math.max(pointI.lng, pointJ.lng)) {
                continue;
            }

            // latitude of the edge at the point's longitude
            double tx = point.longitude,
                    ty = point.latitude,
                    y = (tx - pointI.lng) * (pointJ.lat - pointI.lat) / (pointJ.lng - pointI.lng) + pointI.lat;

            if (y > ty) {
                count++;
            }
        }
        // An odd count means inside. For a square spanning 0–2 in both axes and the point (1,1),
        // only the edge at latitude 2 lies above it: count 1, so inside.
        if (count % 2 == 1) {
            return true;
        } else {
            return false;
        }
    }
}
