/*
 * Lets a user record one promotion entry, with camera photos, a text field for the material, the
 * server time and a place. When a TuiguangItem arrives in the arguments, it shows that item
 * read-only with its review status instead. setArguments stores the item before the view is built,
 * and finishCreateView then picks detail mode or upload mode. Upload mode fetches the server time
 * and starts a one-shot AMap location followed by reverse geocoding to fill the shared loc field.
 * Photos come back under request 17 and a picked place under request 18, both through
 * onActivityResult. apply checks time, text, photos and address, then hands them to
 * TuiguangActivity.uploadToServer.
 */
package com.evterel.personal.activity.tuiguang;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evterel.common.CommonApp;
import com.evterel.common.entity.TuiguangItem;
import com.evterel.component.Config;
import com.evterel.component.GlideEngine;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.permission.RxPermissions;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.PermissionTipDialog;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.adapter.ImageAdapter;
import com.evterel.personal.result.ServerTimeResult;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentTuiguangUpload extends RxBaseFragment {
    RecyclerView recyclerView;
    TextView server_time;
    TextView current_place;

    EditText tuiguang_wuliao;
    Button apply_btn;

    LinearLayout shenhe_status_con;
    TextView shenhe_status;

    ImageAdapter adapter;
    /**
     * Holds local compressed file paths in upload mode or full image URLs in detail mode; it is
     * the list given to the adapter and to uploadToServer.
     */
    List<String> stringList;

    TuiguangItem item;

    /**
     * Server time in seconds, multiplied by 1000 wherever it is formatted; 0 means no reply has
     * arrived yet, which apply rejects.
     */
    long serverTime;
    /**
     * Place sent with the upload; apply checks only its address. It is filled by whichever arrives
     * first, the place picker or the geocoded location, because onNext keeps a non-blank address.
     */
    EmLoc loc = new EmLoc();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_upload_tuiguang;
    }

    @Override
    public void finishCreateView(Bundle state) {
        server_time = $(R.id.server_time);
        current_place = $(R.id.current_place);
        // Opens the place picker; its PoiItem comes back under request code 18. showDetail removes
        // this listener so a stored item's place can't be changed.
        current_place.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), PlaceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("hint", "请选择地址");
            intent.putExtras(bundle);
            startActivityForResult(intent, 18);
        });

        tuiguang_wuliao = $(R.id.tuiguang_wuliao);

        shenhe_status_con = $(R.id.shenhe_status_con);
        shenhe_status = $(R.id.shenhe_status);

        recyclerView = $(R.id.recycler);
        apply_btn = $(R.id.apply_btn);

        // Created before initRecycler because the adapter's remove callback and the result handler
        // both write to this list.
        stringList = new ArrayList<>();
        initRecycler();

        // item is set only in setArguments, so a fragment created without a tuiguangItem argument
        // always opens in upload mode.
        if (item != null) {
            showDetail();
        } else {
            showUploadBase();

            getServerTime();
            getLocationInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches the server time again each time the fragment becomes visible, so the timestamp
        // shown and later submitted is refreshed.
        if (!isHidden()) {
            getServerTime();
        }
    }

    private void showUploadBase() {
        apply_btn.setVisibility(View.VISIBLE);
        tuiguang_wuliao.setEnabled(true);
        shenhe_status_con.setVisibility(View.GONE);

        tuiguang_wuliao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the button only when the text is non-blank and at least one photo
                // exists. For example, typed text with an empty photo list stays gray; the photo
                // side is rechecked in onActivityResult after a new picture.
                if (StringUtils.isBlank(s.toString())) {
                    apply_btn.setClickable(false);
                    apply_btn.setBackgroundResource(R.drawable.corners_gray_btn);
                } else {
                    if (stringList != null && stringList.size() > 0) {
                        apply_btn.setClickable(true);
                        apply_btn.setBackgroundResource(R.drawable.com_corners_blue);
                    } else {
                        apply_btn.setClickable(false);
                        apply_btn.setBackgroundResource(R.drawable.corners_gray_btn);
                    }
                }
            }
        });

        apply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    private void showDetail() {
        // item.time is in seconds; 1000L forces long arithmetic, so 1700000000 becomes
        // 1700000000000 ms without int overflow.
        server_time.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm", item.time * 1000L));
        current_place.setText(item.place);

        tuiguang_wuliao.setText(item.wuliao);
        tuiguang_wuliao.setEnabled(false);

        shenhe_status_con.setVisibility(View.VISIBLE);
        shenhe_status.setText(item.getStatusStr());

        apply_btn.setVisibility(View.GONE);

        stringList = new ArrayList<>();
        // item.pictures is a JSON array of file names. Gson with raw List.class yields plain
        // objects, so each is turned into a string and prefixed with the fixed image host to form
        // a URL.
        List<String> strs = new Gson().fromJson(item.pictures, List.class);
        for (Object obj : strs) {
            stringList.add("https://image.example/" + obj.toString());
        }
        adapter.showPics(stringList);

        current_place.setOnClickListener(null);
    }

    private void initRecycler() {
        // Two-column grid for the photo thumbnails.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new ImageAdapter(getActivity());
        adapter.setListener(new ImageAdapter.OnAddRemoveClickListener() {
            @Override
            public void onAddClick() {
                //单张拍照
                choicePis(1, 1);
            }

            @Override
            public void onRemove(int position) {
                // position indexes straight into stringList, so the adapter's item order must
                // match this list.
                stringList.remove(position);
                adapter.setStrList(stringList);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void apply() {
        // Checks run in order: time, text, photos, address. The first failure shows a toast and
        // stops, so nothing is uploaded.
        if (serverTime == 0) {
            ToastUtil.showMessage(getActivity(), "未获取到时间");
            return;
        }
        String wuliao = tuiguang_wuliao.getText().toString();
        if (StringUtils.isBlank(wuliao)) {
            ToastUtil.showMessage(getActivity(), "请填写物料");
            return;
        }
        if (stringList == null || stringList.size() == 0) {
            ToastUtil.showMessage(getActivity(), "请至少拍一张照片上传");
            return;
        }

        // address is set only by the place picker or by a successful reverse geocode, so a failed
        // location leaves manual selection as the way forward.
        if (StringUtils.isBlank(loc.address)) {
            ToastUtil.showMessage(getActivity(), "获取地址失败,请手动选择地址");
            return;
        }
        ((TuiguangActivity) getActivity()).uploadToServer(serverTime, loc.address, wuliao, stringList);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // Read here so item is known before finishCreateView chooses between detail and upload
            // mode.
            item = (TuiguangItem) args.getSerializable("tuiguangItem");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 17) {
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                if (list == null || list.size() == 0) {
                    return;
                }
                for (LocalMedia localMedia : list) {
                    // Keeps the compressed file, matching compress(true) in choicePis.
                    String path = localMedia.getCompressPath();
                    stringList.add(path);
                }

                adapter.setStrList(stringList);

                // Same enabling rule as the text watcher, applied now that a photo has been added.
                String wuliao = tuiguang_wuliao.getText().toString();
                if (StringUtils.isNotBlank(wuliao)) {
                    apply_btn.setClickable(true);
                    apply_btn.setBackgroundResource(R.drawable.com_corners_blue);
                }
            } else if (requestCode == 18) {
                // Writing the address here makes a later geocode result in startLocation's onNext
                // leave loc untouched, since it only replaces a blank address.
                PoiItem poiItem = data.getParcelableExtra("poiItem");
                loc.latitude = poiItem.getLatLonPoint().getLatitude();
                loc.longitude = poiItem.getLatLonPoint().getLongitude();
                loc.address = poiItem.getTitle();
                current_place.setText(loc.address);
            }
        }
    }

    private void choicePis(int aspectX, int aspectY) {
        CommonApp.play = false;
        // Opens the camera for exactly one image, compressed, and returns with request code 17;
        // aspectX and aspectY are passed as the aspect ratio.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isNotPreviewDownload(true)
                .querySpecifiedFormatSuffix(PictureMimeType.ofPNG())
                .isSingleDirectReturn(true)
                .selectionMode(1)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(".jpeg")
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(aspectX, aspectY)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(17);
    }

    private void getServerTime() {
        // Calls the server on the io scheduler and delivers on the main thread; filter with
        // HttpResultFunc decides which replies reach onNext.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST,
                McService.class).getServerTime(Config.APP_KEY)
                .filter(new HttpResultFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        mRxManager.add(observable.subscribe(new MySubscriber<ServerTimeResult>(getActivity(),
                false, false, new NoErrSubscriberListener<ServerTimeResult>() {
            @Override
            public void onNext(ServerTimeResult result) {
                serverTime = result.serverTime;
                server_time.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm", serverTime * 1000));
            }
        })));
    }

    private AMapLocationClient aMapLocationClient;

    /**
     * 初始化定位参数
     */
    private void initAmapClient() {
        // Builds the client only when none exists; stopLocation clears the field, so each location
        // run gets a fresh client.
        if (null == aMapLocationClient) {
            try {
                aMapLocationClient = new AMapLocationClient(getActivity());
                // Polls every 1000 ms with GPS first, high accuracy and no cached fix. The address
                // is not requested from the locator because startRegeocodeQuery derives it.
                AMapLocationClientOption locationClientOption = new AMapLocationClientOption()
                        .setInterval(1000)
                        .setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport)
                        .setGpsFirst(true).setWifiScan(true)
                        .setLocationCacheEnable(false)
                        .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                        .setNeedAddress(false)
                        .setMockEnable(false)
                        .setSensorEnable(true);
                aMapLocationClient.setLocationOption(locationClientOption);
            } catch (Exception ignored) {

            }
        }
    }

    private void getLocationInfo() {
        RxPermissions permission = new RxPermissions(getActivity());
        // Without the fine-location permission, a tip dialog is shown first and its callback asks
        // the system. Denial shows a toast and finishes the host activity, since upload mode can't
        // proceed without a place.
        if (!permission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionTipDialog permDialog = new PermissionTipDialog(getActivity(),
                    3, integer -> {
                permission.request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(granted -> {
                            if (granted) {
                                startLocation();
                            } else {
                                ToastUtil.showMessage(getActivity(), "未获取必要权限,暂不能进行物料推广");
                                getActivity().finish();
                            }
                        });
                return null;
            });
            permDialog.show();
        } else {
            startLocation();
        }
    }

    private void startLocation() {
        // Emits either an EmLoc or a RuntimeException as a value through onNext. Location and
        // geocoding failures therefore reach onNext, while onError handles stream errors such as
        // the timeout.
        Observable observable = Observable.create(subscriber -> {
            try {
                initAmapClient();

                aMapLocationClient.setLocationListener(amapLocation -> {
                    // Only error code 0 is acted on; other fixes are ignored, leaving the
                    // 10-second timeout to end the wait.
                    if (amapLocation.getErrorCode() == 0) {//定位成功
                        // Stopped on the first good fix, so the 1000 ms interval yields a single
                        // reading.
                        stopLocation();
                        // This local loc shadows the field; the field is replaced only when the
                        // result reaches onNext and the driver has not picked a place by then.
                        EmLoc loc = new EmLoc();
                        loc.latitude = amapLocation.getLatitude();
                        loc.longitude = amapLocation.getLongitude();
                        startRegeocodeQuery(loc, subscriber);
                    }
                });
                aMapLocationClient.startLocation();
            } catch (Exception e) {
                stopLocation();
                subscriber.onNext(new RuntimeException("定位错误:" + e.getMessage()));
                subscriber.onCompleted();
            }
        });
        observable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(10, TimeUnit.SECONDS);

        mRxManager.add(observable.subscribe(new MySubscriber<Object>(getActivity(), false, false, new HaveErrSubscriberListener<Object>() {
            @Override
            public void onNext(Object o) {
                // Stops the client again in case it is still running when the value arrives.
                stopLocation();
                // A place the driver picked meanwhile is kept.
                if (o instanceof EmLoc && StringUtils.isBlank(loc.address)) {
                    loc = (EmLoc) o;
                    current_place.setText(loc.address);
                } else if (o instanceof RuntimeException) {
                    ToastUtil.showMessage(getActivity(), ((RuntimeException) o).getMessage());
                }
            }

            @Override
            public void onError(int errorCode) {
                // Also stops on failure so a timed-out run leaves no client polling.
                stopLocation();
                ToastUtil.showMessage(getActivity(),
                        getString(com.evterel.common.R.string.location_status_error) + errorCode);
            }
        })));
    }

    private void stopLocation() {
        // Clearing the field makes repeated calls do nothing and lets initAmapClient build a new
        // client next time.
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient = null;
        }
    }

    /**
     * 逆地址编码
     */
    private void startRegeocodeQuery(EmLoc emLoc, Subscriber<? super Object> subscriber) {
        // Looks up the address within 100 metres of the fix, using AMAP coordinates.
        LatLonPoint latLonPoint = new LatLonPoint(emLoc.latitude, emLoc.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100f,
                GeocodeSearch.AMAP);
        try {
            GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                        emLoc.adCode = regeocodeAddress.getAdCode();
                        emLoc.province = regeocodeAddress.getProvince();
                        emLoc.city = regeocodeAddress.getCity();
                        emLoc.district = regeocodeAddress.getDistrict();

                        // Strips the province, city and district names from the formatted address.
                        // For example, "Province City District Road 1" becomes " Road 1" with the
                        // region names removed.
                        emLoc.address = regeocodeAddress.getFormatAddress().replace(emLoc.province, "")
                                .replace(emLoc.city, "")
                                .replace(emLoc.district, "");
                        List<PoiItem> poiItems = regeocodeAddress.getPois();
                        // poiName is the first nearby POI title when present and non-empty,
                        // otherwise the stripped address.
                        if (poiItems != null && poiItems.size() != 0 && !TextUtils.isEmpty(poiItems.get(0).getTitle())) {
                            emLoc.poiName = regeocodeAddress.getPois().get(0).getTitle();
                        } else {
                            emLoc.poiName = emLoc.address;
                        }

                        // Emits the filled EmLoc and completes; startLocation's subscriber then
                        // decides whether it replaces the field loc.
                        subscriber.onNext(emLoc);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onNext(new RuntimeException("获取地址失败:" + rCode));
                        subscriber.onCompleted();
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    // Forward geocoding is never requested here, so this callback only completes
                    // the stream.
                    subscriber.onCompleted();
                }
            });
            geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        } catch (AMapException e) {
            // Construction failure goes to onError, unlike search failures, which arrive as values
            // through onNext.
            subscriber.onError(new RuntimeException(e.getMessage()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location when the fragment is destroyed so the client does not keep polling after
        // it.
        stopLocation();
    }
}
