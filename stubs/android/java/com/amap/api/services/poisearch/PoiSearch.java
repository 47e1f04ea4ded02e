// Stand-in for the AMap SDK (search): a keyword POI search around a point, written from its
// callers (the place picker). It answers on the main looper, code 1000, with one POI titled by the
// keyword at the bound's centre (snippet "lat,lng", six decimals); a blank keyword or no bound
// finds none.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
        }
    }

    private final Query query;
    private SearchBound bound;
    private volatile OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        if (!keyword.isEmpty() && bound != null && bound.center != null) {
            LatLonPoint c = bound.center;
            pois.add(new PoiItem("poi-" + keyword.hashCode(), c, keyword,
                    String.format(Locale.US, "%.6f,%.6f", c.getLatitude(), c.getLongitude())));
        }
        PoiResult result = new PoiResult(pois);
        new Handler(Looper.getMainLooper()).post(() -> {
            OnPoiSearchListener current = listener;
            if (current != null) {
                current.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
