// Stand-in for the AMap SDK (search): driving route search, written from its callers. It answers
// on the main looper with one DrivePath along the straight line between the two points: the
// great-circle length in metres, a time at 10 m/s (36 km/h) in seconds, and one DriveStep holding
// both points; code 1000. A query without both points gets code 1901 (invalid parameter) and a
// result with no paths.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the AMap SDK class, only driving routes can be requested here; there is no bus, walk or
 * ride search method, though the listener still declares their callbacks.
 */
public class RouteSearch {
    private static final double DRIVE_SPEED = 10.0;
    private static final int CODE_INVALID_PARAMETER = 1901;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        /**
         * The waypoints, avoided areas and avoided road are dropped, and mode is kept but never
         * used in the calculation, whereas the AMap SDK plans the route with all of them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo fromAndTo = query == null ? null : query.getFromAndTo();
        LatLonPoint from = fromAndTo == null ? null : fromAndTo.getFrom();
        LatLonPoint to = fromAndTo == null ? null : fromAndTo.getTo();
        DriveRouteResult result = new DriveRouteResult();
        int code = CODE_INVALID_PARAMETER;
        if (from != null && to != null) {
            float metres = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                    new LatLng(to.getLatitude(), to.getLongitude()));
            long seconds = Math.round(metres / DRIVE_SPEED);
            DriveStep step = new DriveStep();
            step.setPolyline(new ArrayList<>(Arrays.asList(from, to)));
            step.setDistance(metres);
            step.setDuration(seconds);
            DrivePath path = new DrivePath();
            path.setDistance(metres);
            path.setDuration(seconds);
            path.getSteps().add(step);
            result.getPaths().add(path);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        int finalCode = code;
        mainHandler.post(() -> {
            OnRouteSearchListener current = listener;
            if (current != null) {
                current.onDriveRouteSearched(result, finalCode);
            }
        });
    }
}
