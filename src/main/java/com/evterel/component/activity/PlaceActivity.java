/*
 * Fills a list with places and returns the one tapped. initViews wires up the list, a text watcher
 * and a location client that takes one reading; that reading sets center and city and reruns find
 * with the current text. find sends empty text to nearby, a reverse geocode around center, and any
 * other text to search, a keyword POI search. Both report through show, which refills places and
 * the adapter's titles in the same order, so a tapped row's position is also its index in places.
 */
package com.evterel.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evterel.component.R;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址: the places around the driver (one location fix), or those a keyword finds there. A tapped
 * place goes back as the Parcelable extra "poiItem" with RESULT_OK; extra "hint" is the search box's hint.
 */
public class PlaceActivity extends RxBaseActivity {

    /**
     * Parallel to the adapter's rows: entry i is the PoiItem whose title is row i.
     */
    private final List<PoiItem> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Null until a location with error code 0 arrives; while it is null, nearby shows an empty
     * list and search has no bound.
     */
    private LatLonPoint center;
    /**
     * City of that location, passed to each keyword query; null before it arrives.
     */
    private String city;
    private AMapLocationClient client;

    @Override
    public int getLayoutId() {
        return R.layout.activity_place;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.place_title);
        toolbar.setLeftBack(v -> finish());
        EditText search = findViewById(R.id.edit_search);
        // With no "hint" extra the hint is null, so the box shows none.
        search.setHint(getIntent().getStringExtra("hint"));
        ListView list = findViewById(R.id.list_place);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("poiItem", places.get(position)));
            finish();
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a new request and earlier ones are not cancelled, so the list
                // shows whichever reply arrives last.
                find(s.toString());
            }
        });
        // If the client cannot be made or started, no location arrives and center stays null.
        try {
            client = new AMapLocationClient(this);
            client.setLocationOption(EmUtil.getBaseLocaitonOption());
            client.setLocationListener(location -> {
                // Stopped on the first reply, good or bad, so the activity works from one location
                // only.
                client.stopLocation();
                if (location.getErrorCode() != 0) return;
                center = new LatLonPoint(location.getLatitude(), location.getLongitude());
                city = location.getCity();
                // Reruns the query for what is already typed, now with the location: an empty box
                // turns from an empty list into nearby places.
                find(search.getText().toString());
            });
            client.startLocation();
        } catch (Exception ignored) {
        }
    }

    private void find(String text) {
        String keyword = text.trim();
        // Whitespace alone counts as empty: "  " goes to nearby.
        if (keyword.isEmpty()) nearby();
        else search(keyword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the client if the activity closes before the first location arrives.
        if (client != null) client.stopLocation();
    }

    private void nearby() {
        if (center == null) {
            show(new ArrayList<>());
            return;
        }
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int code) {
                    List<PoiItem> found = new ArrayList<>();
                    if (code == AMapException.CODE_AMAP_SUCCESS) {
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        // The first row is the location's own address, built at center with that
                        // address as both title and snippet, ahead of the nearby places.
                        found.add(new PoiItem("", center, address, address));
                        found.addAll(result.getRegeocodeAddress().getPois());
                    }
                    // A failed lookup also ends here, with an empty list that clears the old rows.
                    show(found);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int code) {
                }
            });
            // Looks within 500 meters of center, reading the point as AMap coordinates.
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(center, 500f, GeocodeSearch.AMAP));
        } catch (AMapException e) {
            show(new ArrayList<>());
        }
    }

    private void search(String keyword) {
        try {
            PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(keyword, "", city));
            // Limits results to a circle of 5000 meters around the location.
            if (center != null) poiSearch.setBound(new PoiSearch.SearchBound(center, 5000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int code) {
                    // Any other code clears the list rather than leaving the previous results.
                    show(code == AMapException.CODE_AMAP_SUCCESS ? result.getPois() : new ArrayList<>());
                }

                @Override
                public void onPoiItemSearched(PoiItem item, int code) {
                }
            });
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            show(new ArrayList<>());
        }
    }

    private void show(List<PoiItem> found) {
        // places and the adapter are cleared and refilled together so their indices stay aligned.
        places.clear();
        places.addAll(found);
        adapter.clear();
        for (PoiItem p : found) adapter.add(p.getTitle());
    }

    @Override
    public void setShowWindow() {
    }

    @Override
    public void setHideWindow() {
    }
}
