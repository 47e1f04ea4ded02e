/*
 * Shows one driver order on a screen made of a map and a vertical list of label/value rows. The
 * ISCANCEL extra picks the path: a cancelled order is fetched by order number and shows four rows
 * and a booking-address marker. Any other order fetches its details and then its GPS track as one
 * concatenated stream. The details fill the rows through isFence, and the track draws a coloured
 * route with start and end markers. Map setup in initViews must precede either query, and the
 * MapView is driven by the activity's lifecycle callbacks.
 */
package com.evterel.common.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.evterel.common.CommApiService;
import com.evterel.common.R;
import com.evterel.common.entity.CancelOrderDetail;
import com.evterel.common.entity.GpsPoints;
import com.evterel.common.entity.OrderDetails;
import com.evterel.common.widget.OrderLrLayout;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends RxBaseActivity
{
    /**
     * Intent extra keys a caller sets: ORDER_ID (long) for a normal order, ISCANCEL (boolean) to
     * pick the cancelled-order path, and ORDER_NO (string) used only on that path.
     */
    public static final String ORDER_ID = "orderId";
    public static final String ISCANCEL = "is_cancel";
    public static final String ORDER_NO = "order_no";
    CusToolbar toolbar;

    LinearLayout container;

    MapView mapView;

    AMap aMap;

    /**
     * Bitmap descriptors built once in initViews and reused for every marker and route segment
     * drawn later.
     */
    private BitmapDescriptor startMarker;
    private BitmapDescriptor endMarker;
    private BitmapDescriptor texture_order_detail_blue;
    private BitmapDescriptor texture_order_detail_green;
    private BitmapDescriptor texture_order_detail_yellow;

    /**
     * Starts true and is set false only by the GPS handler when no usable track points remain.
     */
    private boolean hasLocation = true;

    /**
     * Kept so the GPS handler, which runs after the details, can fall back to the booking address
     * when the track is empty.
     */
    private OrderDetails orderDetails;
    /**
     * Formats distances with at least one integer digit and exactly two decimals, e.g. 12.5
     * becomes "12.50" and 0.456 becomes "0.46".
     */
    private DecimalFormat format = new DecimalFormat("#0.00");
    /**
     * Written inside isFence from order.is_fence and read there again to decide whether the four
     * ring rows are added.
     */
    private boolean isFence;

    @Override
    public void initToolBar()
    {
        super.initToolBar();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.order_detail));
        // The back arrow just finishes the activity, with no result set.
        toolbar.setLeftBack(view -> finish());
    }

    @Override
    public void setHideWindow()
    {

    }

    @Override
    public void setShowWindow()
    {

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_order_details;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        // Without an intent there is no order to load, so the screen closes before any map or
        // query setup.
        if (intent == null) {
            finish();
            return;
        }

        startMarker = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_start));
        endMarker = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_end));
        texture_order_detail_blue = BitmapDescriptorFactory.fromAsset("texture_order_detail_blue.png");
        texture_order_detail_green = BitmapDescriptorFactory.fromAsset("texture_order_detail_green.png");
        texture_order_detail_yellow = BitmapDescriptorFactory.fromAsset("texture_order_detail_yellow.png");

        container = findViewById(R.id.container);

        mapView = findViewById(R.id.mapView);
        // AMap's MapView must receive onCreate with the saved state before getMap() is used; the
        // lifecycle overrides below forward the rest of the callbacks.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();

        // Zoom buttons, rotation and tilt are disabled, so the map stays a flat, north-up view
        // controlled only by the camera moves below.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        // A negative bottom margin shifts the map logo 50 pixels lower than its default position.
        aMap.getUiSettings().setLogoBottomMargin(-50);

        // Cancelled orders are looked up by order number; all others by numeric id.
        if (intent.getBooleanExtra(ISCANCEL, false)) {
            queryCancelOrderDetail(intent.getStringExtra(ORDER_NO));
        } else {
            // A missing ORDER_ID extra yields 0, and the query is still sent with that id.
            long orderId = intent.getLongExtra(ORDER_ID, 0);
            queryOrderDetails(orderId);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding pause, resume, save and destroy keeps the map's rendering and resources in
        // step with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    //查询订单详情
    private void queryOrderDetails(long orderId) {
        // Both requests use the same service, the same order id and the app key; each runs on the
        // IO scheduler and delivers on the main thread.
        final Observable<OrderDetails> orderDetailsObservable = ApiManager.getInstance()
                .createApi(Config.HOST, CommApiService.class)
                .queryOrderDetails(orderId, EmUtil.getAppKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        final Observable<GpsPoints> gpsPointsObservable = ApiManager.getInstance()
                .createApi(Config.HOST, CommApiService.class)
                .queryGpsPoints(orderId, EmUtil.getAppKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // concat subscribes to the GPS request only after the details stream completes, so onNext
        // always sees OrderDetails before GpsPoints. Both types arrive as EmResult and are told
        // apart with instanceof.
        mRxManager.add(Observable
                .concat(orderDetailsObservable, gpsPointsObservable)
                .subscribe(new MySubscriber<>(this, false, false, new HaveErrSubscriberListener<EmResult>() {
                    @Override
                    public void onNext(EmResult result) {
                        if (result instanceof OrderDetails) {
                            orderDetails = (OrderDetails) result;
                            // Builds all the text rows and may place a booking marker; see
                            // isFence.
                            isFence(orderDetails);
                        } else if (result instanceof GpsPoints) {
                            GpsPoints points = (GpsPoints) result;
                            List<GpsPoints.GpsPoint> list = points.gps_points;
                            if (list != null) {
                                // Points with a zero latitude or longitude are removed from the
                                // list in place, so later code sees only real fixes. For example
                                // [(0,116.3), (39.9,116.3)] leaves one point.
                                for (Iterator<GpsPoints.GpsPoint> iterator = list.iterator();
                                     iterator.hasNext();) {
                                    GpsPoints.GpsPoint point = iterator.next();
                                    if (point.lat == 0 || point.lng == 0) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // A null or fully filtered track falls back to one start marker at the
                            // booking address, and only when the order details have already been
                            // stored.
                            if (list == null || list.size() == 0) {
                                hasLocation = false;
                                if (orderDetails != null && orderDetails.order != null) {
                                    // Zoom level 19 is a close street-level view centred on the
                                    // point.
                                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(orderDetails.order.book_address_lat, orderDetails.order.book_address_lng), 19));
                                    aMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(orderDetails.order.book_address_lat, orderDetails.order.book_address_lng))
                                            .draggable(false)
                                            .anchor(0.5f, 1.0f)
                                            .icon(startMarker)
                                            .setFlat(true));
                                }
                                return;
                            }
                            // The first and last surviving points become the start and end
                            // markers.
                            LatLng start = new LatLng(list.get(0).lat, list.get(0).lng);
                            LatLng end = new LatLng(list.get(list.size() - 1).lat,
                                    list.get(list.size() - 1).lng);
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(start, 19));

                            // Anchor (0.5, 1.0) puts the icon's bottom centre on the position, so
                            // the pin's tip marks the spot, and setFlat lays the marker on the map
                            // surface.
                            aMap.addMarker(new MarkerOptions()
                                    .position(start)
                                    .draggable(false)
                                    .anchor(0.5f, 1.0f)
                                    .icon(startMarker)
                                    .setFlat(true));

                            // The route line is 20 pixels wide.
                            PolylineOptions options = new PolylineOptions().width(20);

                            // List order matters: index 0 is green, 1 is blue and 2 is yellow, and
                            // the indexes built below point into this list.
                            List<BitmapDescriptor> textures = new ArrayList<>();// 分段纹理数组
                            textures.add(texture_order_detail_green);
                            textures.add(texture_order_detail_blue);
                            textures.add(texture_order_detail_yellow);
                            // One index per point, parallel to the points added to options.
                            List<Integer> textureIndexes = new ArrayList<>();// 分段纹理索引数组
                            for (int i = 0; i < list.size(); i++) {
                                GpsPoints.GpsPoint point = list.get(i);
                                options.add(new LatLng(point.lat, point.lng));

                                // Status 1 picks green; otherwise fence_idx 0 picks blue and any
                                // other fence_idx picks yellow. For example, status [1,2,2] with
                                // fence_idx [0,0,1] gives indexes [0,1,2].
                                if (point.status == 1) {
                                    textureIndexes.add(0);
                                } else {
                                    if (point.fence_idx == 0) {
                                        textureIndexes.add(1);
                                    } else {
                                        textureIndexes.add(2);
                                    }
                                }
                            }
                            options.setCustomTextureList(textures);
                            options.setCustomTextureIndex(textureIndexes);
                            aMap.addPolyline(options);

                            aMap.addMarker(new MarkerOptions()
                                    .position(end)
                                    .draggable(false)
                                    .anchor(0.5f, 1.0f)
                                    .icon(endMarker)
                                    .setFlat(true));
                        }
                    }

                    @Override
                    public void onError(int code) {

                    }
                })
                ));


    }


    // 查询已取消订单详情
    private void queryCancelOrderDetail(String orderNo) {
        // A single request by app key and order number; the response passes through
        // HttpResultFunc's filter before being delivered on the main thread.
        mRxManager.add(ApiManager.getInstance()
                .createApi(Config.HOST, CommApiService.class)
                .getCancelOrderDetail(EmUtil.getAppKey(), orderNo)
                .filter(new HttpResultFunc<CancelOrderDetail>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, false, new NoErrSubscriberListener<CancelOrderDetail>() {
                    @Override
                    public void onNext(CancelOrderDetail cancelOrderDetail) {

                        CancelOrderDetail.Detail order = cancelOrderDetail.cancelOrderDetail;
                        // A response without a detail body adds no rows and no marker.
                        if (order == null) {
                            return;
                        }

                        OrderLrLayout lrCate = new OrderLrLayout(OrderDetailsActivity.this);
                        lrCate.setInfo(getString(R.string.daijia_type), order.category);
                        OrderLrLayout lrBook = new OrderLrLayout(OrderDetailsActivity.this);
                        lrBook.setInfo(getString(R.string.to_address), order.book_address);
                        OrderLrLayout lrDes = new OrderLrLayout(OrderDetailsActivity.this);
                        // An empty or null destination shows the fixed "未知目的地" text instead of a
                        // blank value.
                        lrDes.setInfo(getString(R.string.arrive_address), TextUtils.isEmpty(order.destination) ? "未知目的地" : order.destination);
                        OrderLrLayout lrCancel = new OrderLrLayout(OrderDetailsActivity.this);
                        lrCancel.setInfo(getString(R.string.cancel_memo), order.memo);

                        // Rows appear in this order: category, booking address, destination,
                        // cancel memo.
                        container.addView(lrCate);
                        container.addView(lrBook);
                        container.addView(lrDes);
                        container.addView(lrCancel);

                        // Cancelled orders have no track, so only the booking address is centred
                        // and marked.
                        LatLng start = new LatLng(order.book_address_lat, order.book_address_lng);

                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(start, 19));

                        aMap.addMarker(new MarkerOptions()
                                .position(start)
                                .draggable(false)
                                .anchor(0.5f, 1.0f)
                                .icon(startMarker)
                                .setFlat(true));
                    }
                })
                ));
    }


    /**
     * Adds the full set of detail rows to the container and, if hasLocation is false, centres on
     * and marks the booking address. Only a null argument is screened out; order itself is
     * dereferenced without a check, so it must be present.
     */
    private void isFence(OrderDetails orderDetails) {
        if (orderDetails == null) {
            return;
        }

        if (!hasLocation) {
            LatLng start = new LatLng(orderDetails.order.book_address_lat,
                    orderDetails.order.book_address_lng);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(start, 19));

            aMap.addMarker(new MarkerOptions()
                    .position(start)
                    .draggable(false)
                    .anchor(0.5f, 1.0f)
                    .icon(startMarker)
                    .setFlat(true));
        }

        OrderLrLayout lrOrderNo = new OrderLrLayout(this);
        // Each text field that is null is shown as an empty string rather than "null".
        lrOrderNo.setInfo(getString(R.string.order_no), orderDetails.order.order_no == null ? "" : orderDetails.order.order_no);
        OrderLrLayout lrCompany = new OrderLrLayout(this);
        lrCompany.setInfo(getString(R.string.daijia_order_company), orderDetails.order.company_name == null ? "" : orderDetails.order.company_name);
        OrderLrLayout lrCate = new OrderLrLayout(this);
        lrCate.setInfo(getString(R.string.daijia_type), orderDetails.order.category_name == null ? "" : orderDetails.order.category_name);
        OrderLrLayout lrChannel = new OrderLrLayout(this);
        lrChannel.setInfo(getString(R.string.channel_name), orderDetails.order.channel_name == null ? "" : orderDetails.order.channel_name);
        OrderLrLayout lrBook = new OrderLrLayout(this);
        lrBook.setInfo(getString(R.string.to_address), orderDetails.order.book_address == null ? "" : orderDetails.order.book_address);
        OrderLrLayout lrRealBook = new OrderLrLayout(this);
        lrRealBook.setInfo(getString(R.string.real_book_address), orderDetails.order.real_book_address == null ? "" : orderDetails.order.real_book_address);
        OrderLrLayout lrDes = new OrderLrLayout(this);
        lrDes.setInfo(getString(R.string.arrive_address), orderDetails.order.destination == null ? "" : orderDetails.order.destination);
        OrderLrLayout lrRealDes = new OrderLrLayout(this);
        lrRealDes.setInfo(getString(R.string.real_destination), orderDetails.order.real_destination == null ? "" : orderDetails.order.real_destination);
        OrderLrLayout lrTotalKm = new OrderLrLayout(this);
        // With no fee block the total-distance row is blank; otherwise the distance is formatted
        // to two decimals and suffixed with "公里".
        lrTotalKm.setInfo(getString(R.string.total_km), orderDetails.orderFee == null ? "" : format.format(orderDetails.orderFee.distance) + "公里");

        OrderLrLayout lrRingInKm = null;//环内
        OrderLrLayout lrRingOutKm = null; //环外
        OrderLrLayout lrRingInDuration = null; //环内
        OrderLrLayout lrRingOutDuration = null; //环外
        // The assignment stores is_fence in the field and branches on it in one step. For fence
        // orders rounds must hold at least two entries: index 1 feeds the ring-in rows and index 0
        // the ring-out rows.
        if (isFence = orderDetails.order.is_fence) {
            //围栏单
            lrRingInKm = new OrderLrLayout(this);
            lrRingInKm.setInfo(getString(R.string.ring_in_distance), "环内里程" + format.format(orderDetails.rounds.get(1).distance)
                    + "公里" + "含免费公里" + format.format(orderDetails.rounds.get(1).free_distance) + "公里");

            lrRingOutKm = new OrderLrLayout(this);
            lrRingOutKm.setInfo(getString(R.string.ring_out_distance), "环外里程" + format.format(orderDetails.rounds.get(0).distance)
                    + "公里" + "含免费公里" + format.format(orderDetails.rounds.get(0).free_distance) + "公里");

            lrRingInDuration = new OrderLrLayout(this);
            // Durations are divided by 60 to get the minute figures the labels show; the free time
            // is also formatted with two decimals.
            lrRingInDuration.setInfo(getString(R.string.ring_in__durarion), "环内时长" + orderDetails.rounds.get(1).time_duration / 60
                    + "分钟" + "含免费时间" + format.format(orderDetails.rounds.get(1).free_time / 60) + "分钟");

            lrRingOutDuration = new OrderLrLayout(this);
            lrRingOutDuration.setInfo(getString(R.string.ring_out__durarion), "环外时长" + orderDetails.rounds.get(0).time_duration / 60
                    + "分钟" + "含免费时间" + format.format(orderDetails.rounds.get(0).free_time / 60) + "分钟");
        }
        OrderLrLayout lrTotalDuration = new OrderLrLayout(this);
        lrTotalDuration.setInfo(getString(R.string.total_durarion), orderDetails.orderFee == null ? "" : orderDetails.orderFee.time + "分钟");
        OrderLrLayout lrTotalFee = new OrderLrLayout(this);
        lrTotalFee.setInfo(getString(R.string.total_money), orderDetails.orderFee == null ? "" : orderDetails.orderFee.total_fee + "元");

        OrderLrLayout lrDeduction = null;
        // Each discount row is built only when its amount is above zero and shows the amount with
        // a leading minus sign and the cp_yuan suffix.
        if (orderDetails.orderFee != null && orderDetails.orderFee.enterprise_member_deduction > 0) {
            lrDeduction = new OrderLrLayout(this);
            lrDeduction.setInfo(getString(R.string.enterprise_deduction), "-" + orderDetails.orderFee.enterprise_member_deduction +
                    getString(R.string.cp_yuan));
        }

        OrderLrLayout lrCouponFee = null;
        if (orderDetails.orderFee != null && orderDetails.orderFee.coupon_fee > 0) {
            lrCouponFee = new OrderLrLayout(this);
            lrCouponFee.setInfo(getString(R.string.coupon_fee), "-" + orderDetails.orderFee.coupon_fee +
                    getString(R.string.cp_yuan));
        }

        OrderLrLayout lrRandomDeduction = null;
        if (orderDetails.orderFee != null && orderDetails.orderFee.random_deduction > 0) {
            lrRandomDeduction = new OrderLrLayout(this);
            lrRandomDeduction.setInfo(getString(R.string.random_deduction), "-" + orderDetails.orderFee.random_deduction +
                    getString(R.string.cp_yuan));
        }

        OrderLrLayout lrRealFee = new OrderLrLayout(this);
        // Unlike the other fee rows, a missing fee block shows "0" here, not an empty value.
        lrRealFee.setInfo(getString(R.string.real_money), orderDetails.orderFee == null ? "0" : orderDetails.orderFee.real_pay + "元");
        OrderLrLayout lrPaytype = new OrderLrLayout(this);
        lrPaytype.setInfo(getString(R.string.pay_type), getTip(orderDetails.order.pay_type));


        // The order of addView calls is the display order; ring rows go between total distance and
        // total duration.
        container.addView(lrOrderNo);
        container.addView(lrCompany);
        container.addView(lrCate);
        container.addView(lrChannel);
        container.addView(lrBook);
        container.addView(lrRealBook);
        container.addView(lrDes);
        container.addView(lrRealDes);
        container.addView(lrTotalKm);

        // The four ring rows are non-null exactly when isFence is true, so this check guards their
        // null values.
        if (isFence) {
            container.addView(lrRingInKm);
            container.addView(lrRingOutKm);
            container.addView(lrRingInDuration);
            container.addView(lrRingOutDuration);
        }
        container.addView(lrTotalDuration);
        container.addView(lrTotalFee);
        if (lrDeduction != null)
            container.addView(lrDeduction);
        if (lrCouponFee != null)
            container.addView(lrCouponFee);
        if (lrRandomDeduction != null)
            container.addView(lrRandomDeduction);
        container.addView(lrRealFee);
        container.addView(lrPaytype);

    }

    /**
     * Maps a pay_type code to its string resource through exact, case-sensitive comparisons, e.g.
     * "onlinePay" matches but "onlinepay" does not. Null, empty or unrecognised codes all return
     * "未知".
     */
    private String getTip(String payType) {
        if (TextUtils.isEmpty(payType)) {
            return "未知";
        }


        if ("helppay".equals(payType)) {
            return getString(R.string.pay_type_helppay);
        }

        if ("sign".equals(payType)) {
            return getString(R.string.pay_type_sign);
        }

        if ("balance".equals(payType)) {
            return getString(R.string.pay_type_balance);
        }

        if ("weixin".equals(payType)) {
            return getString(R.string.pay_type_weixin);
        }

        if ("alipay".equals(payType)) {
            return getString(R.string.pay_type_alipay);
        }

        if ("unionpay".equals(payType)) {
            return getString(R.string.pay_type_unionpay);
        }

        if ("swift_scan".equals(payType)) {
            return getString(R.string.pay_type_swift_scan);
        }

        if ("swift_mina".equals(payType)) {
            return getString(R.string.pay_type_swift_mina);
        }

        if ("quickpass".equals(payType)) {
            return getString(R.string.pay_type_quickpass);
        }

        if ("baidu".equals(payType)) {
            return getString(R.string.pay_type_baidu);
        }

        if ("onlinePay".equals(payType)) {
            return getString(R.string.pay_type_onlinepay);
        }

        if ("enterprise".equals(payType)) {
            return getString(R.string.pay_type_enterprise);
        }

        if ("multiple".equals(payType)) {
            return getString(R.string.pay_type_multiple);
        }

        // The code "tiktok_applet" is shown with the pay_type_douyin resource.
        if ("tiktok_applet".equals(payType)) {
            return getString(R.string.pay_type_douyin);
        }

        if ("open".equals(payType)) {
            return getString(R.string.pay_type_open);
        }

        return "未知";
    }

}
