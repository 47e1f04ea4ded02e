/*
 * Loads a log file named in the text box from the "v5driver" folder on external storage, keeps its
 * JSON-object lines, parses them into OrderLog points and draws them on the AMap view as numbered
 * markers joined by a polyline. initViews must run first, because it creates the MapView and
 * initMap stores the aMap that showInMap draws on. Earlier routes stay on the map, and each new
 * load gets a darker red. The activity forwards pause, resume and destroy to the MapView.
 */
package com.evterel.personal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.evterel.common.entity.OrderLog;
import com.evterel.common.widget.NearInfoWindowAdapter;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.MapUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends RxBaseActivity implements AMap.OnMarkerClickListener, AMap.OnMapClickListener {


    MapView mapView;
    EditText editFileName;

    @Override
    public int getLayoutId() {
        return R.layout.activit_debug;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        mapView = findViewById(R.id.map_view);
        editFileName = findViewById(R.id.edit_file_name);

        mapView.onCreate(savedInstanceState);
        initMap();
    }

    /**
     * Counts loads and sets the red shade. It is raised before each draw, so the first route uses
     * 255 / 2 = 127, then 85, then 63 (integer division).
     */
    private int lineId = 1;

    List<OrderLog> orderLogList = new ArrayList<>();

    /**
     * Takes a View so it can serve as a click handler. A blank file name does nothing.
     */
    public void showPath(View view) {
        String fileName = editFileName.getText().toString();
        if (StringUtils.isNotBlank(fileName)) {
            File sdcard = Environment.getExternalStorageDirectory();

            File fileDir = new File(sdcard, "v5driver");
            if (!fileDir.exists()) {
                // If the folder cannot be created, the method returns without any message.
                if (!fileDir.mkdirs()) {
                    return;
                }
            }
            File logFile = new File(fileDir, fileName);
            if (!logFile.exists()) {
                ToastUtil.showMessage(DebugActivity.this, "文件不存在");
                return;
            }
            try (FileInputStream logFileStream = new FileInputStream(logFile)) {
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(logFileStream));
                String str;
                while ((str = reader.readLine()) != null) {
                    // Only lines that start with "{" are kept, so any other line in the log is
                    // dropped.
                    if (str.startsWith("{")) {
                        stringBuilder.append(str);
                    }
                }
                reader.close();
                // 把逐行的json对象拼成json数组
                String orderLogJson = "[" + stringBuilder.toString().replaceAll("\\{", ",{").replaceFirst("^,", "") + "]";

                Gson gson = new Gson();

                orderLogList = gson.fromJson(orderLogJson, new TypeToken<List<OrderLog>>() {
                }.getType());

                // Reached only after a successful parse, so a failed load does not darken the next
                // route.
                lineId++;

                showInMap();

            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
                ToastUtil.showMessage(DebugActivity.this, "解析失败，请检查json格式是否正确");
            }
        }
    }

    private void showInMap() {
        // An empty or null parse result draws nothing and leaves the camera where it is.
        if (orderLogList == null || orderLogList.size() == 0) {
            return;
        }
        int r = 255 / lineId;
        int g = 0;
        int b = 0;
        //每次加载的线路红色依次变暗
        int lineColor = Color.argb(255, r, g, b);
        // One options object is reused for every point; only its position and icon change before
        // each addMarker.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.draggable(false);
        markerOptions.setFlat(true);
        markerOptions.anchor(0.5f, 0.5f);
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < orderLogList.size(); i ++) {
            OrderLog orderLog = orderLogList.get(i);
            LatLng latLng = new LatLng(orderLog.lat, orderLog.lng);
            markerOptions.position(latLng);
            // Each point gets a newly inflated view labelled with its 1-based index, so the
            // markers show the order of the log.
            markerOptions.icon(BitmapDescriptorFactory.fromView(getMarkerView(i)));
            aMap.addMarker(markerOptions);

            latLngs.add(latLng);
        }
        //画线路
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(latLngs)
                .width(10)
                .color(lineColor);
        aMap.addPolyline(polylineOptions);

        //计算并设置视图
        LatLngBounds latLngBounds = MapUtil.getBounds(latLngs, new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude));
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 50);
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * Inflated with no parent, so the layout's root layout params are not applied.
     */
    private View getMarkerView(int i) {
        View view = getLayoutInflater().inflate(R.layout.debug_marker, null);
        TextView numText = view.findViewById(R.id.number);
        numText.setText((i + 1) + "");
        return view;
    }


    /**
     * Set by initMap and used by showInMap for every marker and line.
     */
    AMap aMap;

    private void initMap() {
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);

        aMap.setInfoWindowAdapter(new NearInfoWindowAdapter(this));
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    /**
     * Returning false leaves the map's default click handling in place, which uses the
     * NearInfoWindowAdapter set in initMap.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftIcon(R.drawable.ic_arrow_back, view -> {
            onBackPressed();
        });
        toolbar.setTitle(R.string.set_language);
    }
}
