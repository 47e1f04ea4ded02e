// Stand-in for the AMap SDK (search): reverse geocoding, written from its callers. It answers on
// the main looper with an address made from the coordinates ("lat,lng", six decimals), empty
// province/city/district/adCode and no POIs, and code 1000; a query without a point gets code
// 1901 (invalid parameter) and a result without an address.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private static final int CODE_INVALID_PARAMETER = 1901;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query == null ? null : query.getPoint();
        RegeocodeAddress address = null;
        int code = CODE_INVALID_PARAMETER;
        if (point != null) {
            address = new RegeocodeAddress();
            address.setFormatAddress(String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude()));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        RegeocodeResult result = new RegeocodeResult(query, address);
        int finalCode = code;
        mainHandler.post(() -> {
            OnGeocodeSearchListener current = listener;
            if (current != null) {
                current.onRegeocodeSearched(result, finalCode);
            }
        });
    }
}
