/*
 * Filters location fixes for a trace and measures the distance between them in metres. filter
 * rejects a fix with a zero coordinate or an accuracy of 200 or more, and accepts the first fix.
 * After that, it rejects a fix that implies too high a speed from the previous fix, or that is
 * timestamped before it.
 */
package com.evterel.component.trace;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.evterel.component.entity.EmLoc;

public class TraceFilter {
    private static final int MAX_ACCURACY = 200; //最大可接受精度 m

    /**
     * 判断当前点是否有效
     * @param lastBean
     * @param posBean
     * @return
     */
    public static boolean filter(EmLoc lastBean, EmLoc posBean) {
        if (!isLocationValid(posBean) || !isAccuracyValid(posBean)) {
            return false;
        }
        // With no previous fix, there is nothing to compare speed or time against.
        if (lastBean == null) return true;
        if (isTooFar(lastBean, posBean)) {
            return false;
        }
        return isTimeValid(lastBean, posBean);
    }

    /**
     * 计算两个点之间的距离
     * @param last
     * @param current
     * @return
     */
    public static double getDistance(EmLoc last, EmLoc current) {
        // A missing fix on either side counts as zero distance.
        if (last == null || current == null) return 0;
        return getDistance(new LatLng(last.latitude, last.longitude),
                new LatLng(current.latitude, current.longitude));
    }

    private static boolean isLocationValid(EmLoc posBean) {
        return !(posBean.latitude == 0 || posBean.longitude == 0);
    }

    private static boolean isAccuracyValid(EmLoc posBean) {
        return !(posBean.accuracy >= MAX_ACCURACY);
    }

    private static boolean isSameLoc(EmLoc lastLoc, EmLoc posBean) {
        double meters = getDistance(new LatLng(lastLoc.latitude, lastLoc.longitude),
                new LatLng(posBean.latitude, posBean.longitude));
        return !(meters > 5);
    }

    private static boolean isTooFar(EmLoc lastLoc, EmLoc posBean) {
        double second = (posBean.locTime - lastLoc.locTime) / 1000.0;
        double meters = getDistance(new LatLng(lastLoc.latitude, lastLoc.longitude),
                new LatLng(posBean.latitude, posBean.longitude));
        // The integer expression 120 * 1000 / 3600 truncates to 33. If both fixes have the same
        // timestamp, a moved point gives infinite speed and is rejected, while an identical point
        // gives NaN, so the comparison is false and the fix passes.
        return (meters / second) > (120 * 1000 / 3600);// km/hour
    }

    private static boolean isTimeValid(EmLoc lastLoc, EmLoc posBean) {
        // Equal timestamps pass.
        return !(posBean.locTime < lastLoc.locTime);
    }

    /**
     * 计算两个点之间的距离
     * @param p1
     * @param p2
     * @return
     */
    public static double getDistance(LatLng p1, LatLng p2) {
        return AMapUtils.calculateLineDistance(p1, p2);
    }
}
