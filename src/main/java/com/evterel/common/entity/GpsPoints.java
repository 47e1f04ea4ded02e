/*
 * Holds a list of GPS fixes, each with coordinates, accuracy, location type, time, order id,
 * status and fence index.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

public class GpsPoints extends EmResult {
    public List<GpsPoint> gps_points;

    public static class GpsPoint {
        public double lat;
        public double lng;
        public int location_type;
        public double accuracy;
        public int position_time;
        public long order_id;
        public int status;
        public int fence_idx;

        /**
         * Sets every field to zero explicitly; Java already defaults these primitives to zero, so
         * a new point reads as all zeros either way.
         */
        public GpsPoint() {
            lat = 0;
            lng = 0;
            location_type = 0;
            accuracy = 0;
            position_time = 0;
            order_id = 0;
            status = 0;
            fence_idx = 0;
        }
    }
}
