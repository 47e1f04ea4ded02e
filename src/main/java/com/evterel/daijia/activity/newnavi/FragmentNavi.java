package com.evterel.daijia.activity.newnavi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.daijia.R;

/**
 * The bar of the navigation screen: the order's step and the way left (or, while driving the
 * order, its distance and fee), and the controls: overview, voice, north or heading up, ride or
 * walk, exit. Each control acts through NewNaviActivity, which counts it for the order.
 */
public class FragmentNavi extends RxBaseFragment {

    private TextView text_status, text_info, text_hint, text_overview, text_voice, text_north, text_switch;

    public static FragmentNavi getInstance(boolean isNight) {
        FragmentNavi fragment = new FragmentNavi();
        Bundle args = new Bundle();
        args.putBoolean("night", isNight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_navi;
    }

    @Override
    public void finishCreateView(Bundle state) {
        text_status = $(R.id.navi_order_status);
        text_info = $(R.id.navi_info);
        text_hint = $(R.id.navi_hint);
        text_overview = $(R.id.navi_overview);
        text_voice = $(R.id.navi_voice);
        text_north = $(R.id.navi_north);
        text_switch = $(R.id.navi_switch);
        NewNaviActivity activity = (NewNaviActivity) getActivity();
        text_overview.setOnClickListener(v -> {
            if (activity.getIsRouteOverviewNow()) {
                activity.exitOverView();
            } else {
                activity.recordNavi(NewNaviActivity.OVERVIEW);
                activity.showOverView();
            }
        });
        text_voice.setOnClickListener(v -> {
            NewNaviActivity.voiceEnable = !NewNaviActivity.voiceEnable;
            activity.recordNavi(NewNaviActivity.voiceEnable ? NewNaviActivity.PLAY : NewNaviActivity.MUTE);
            activity.setUseInnerVoice(NewNaviActivity.voiceEnable);
        });
        text_north.setOnClickListener(v -> activity.setNorthOrUp());
        text_switch.setOnClickListener(v -> {
            activity.recordNavi(NewNaviActivity.ROUTE);
            activity.switchNavi();
        });
        $(R.id.navi_exit).setOnClickListener(v -> activity.onBackPressed());
        setVoiceIcon(NewNaviActivity.voiceEnable);
        setNight(getArguments().getBoolean("night"));
    }

    public void setNight(boolean night) {
        $(R.id.navi_root).setBackgroundColor(getResources().getColor(night ? R.color.c_181a22 : android.R.color.white));
    }

    /**
     * showMode: 1 locked on the car, 2 overview, 3 free.
     */
    public void setOverViewIcon(int showMode) {
        text_overview.setText(showMode == 2 ? R.string.navi_overview_exit : R.string.navi_overview);
    }

    public void showBottonOrderStatus(int orderStatus) {
        text_status.setText(orderStatus >= 25 ? R.string.navi_status_drive : R.string.navi_status_start);
        if (orderStatus >= 25) {
            showOrderInfo();
        }
    }

    /**
     * The control offers the other state: mute while the voice speaks.
     */
    public void setVoiceIcon(boolean isInnerVoice) {
        text_voice.setText(isInnerVoice ? R.string.navi_voice_off : R.string.navi_voice_on);
    }

    /**
     * naviMode 0 heading up, 1 north up; the control offers the other.
     */
    public void setNaviIcon(int naviMode) {
        text_north.setText(naviMode == 0 ? R.string.navi_north_up : R.string.navi_car_up);
    }

    /**
     * The running order's distance and fee, from its local row.
     */
    public void showOrderInfo() {
        DymOrder dymOrder = AppDataBase.getInstance().dymOrderDao().findById(((NewNaviActivity) getActivity()).getCurrentOrderId());
        if (dymOrder != null) {
            text_info.setText(getString(R.string.flow_fee, dymOrder.distance, dymOrder.travelTime, dymOrder.waitTime, dymOrder.totalFee));
        }
    }

    /**
     * Before the drive, the way left to the end point of the guidance.
     */
    public void onLocationChange(AMapNaviLocation location) {
        NaviLatLng end = getActivity().getIntent().getParcelableExtra(NewNaviActivity.ENDLATLNG);
        if (((NewNaviActivity) getActivity()).getCurrentOrderStatus() < 25 && end != null) {
            float metres = AMapUtils.calculateLineDistance(new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude()),
                    new LatLng(end.getLatitude(), end.getLongitude()));
            text_info.setText(getString(R.string.navi_left, metres / 1000));
        }
    }

    /**
     * The main route changed: back from the overview to the car.
     */
    public void exitSecond() {
        setOverViewIcon(1);
    }

    /**
     * Each step of the guidance refreshes the bar.
     */
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        showBottonOrderStatus(((NewNaviActivity) getActivity()).getCurrentOrderStatus());
    }

    public void showCross(AMapNaviCross cross) {
        text_hint.setText(R.string.navi_cross);
        text_hint.setVisibility(View.VISIBLE);
    }

    public void hideCross() {
        text_hint.setVisibility(View.GONE);
    }

    /**
     * The guidance's GPS strength; below 2 the driver is warned.
     */
    public void onGpsSignalWeak(int gpsSignalStrength) {
        text_hint.setText(R.string.navi_gps_weak);
        text_hint.setVisibility(gpsSignalStrength < 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * type 2 riding, 1 walking: the control offers the other.
     */
    public void switchNaviIcon(int type) {
        text_switch.setVisibility(View.VISIBLE);
        text_switch.setText(type == 2 ? R.string.navi_to_walk : R.string.navi_to_ride);
    }
}
