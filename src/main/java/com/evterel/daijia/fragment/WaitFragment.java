/*
 * Shows the waiting screen of a driving order: the destination, the passenger's phone suffix, the
 * remark, the grade, the account manager and the fee and route flags. Button taps go to the
 * ActFraCommBridge supplied by the host activity. A "location_move" broadcast triggers a voice
 * alert and an order record, then shows a dialog whose confirm starts the drive. setArguments must
 * supply the order before the view is built, and the receiver registered in initView is released
 * in onDestroyView. The host activity later pushes updates through setSameOrder,
 * showDistanceDeviation and resumeService.
 */
package com.evterel.daijia.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.common.CommApiService;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.entity.DJOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.receiver.LocationMoveReceiver;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.widget.ForcedTextView;
import com.evterel.component.widget.HorizontalSameOrderExpandLayout;
import com.evterel.component.widget.LoadingButton;
import com.evterel.daijia.R;
import com.evterel.daijia.flowMvp.ActFraCommBridge;
import com.evterel.daijia.flowMvp.FlowActivity;
import com.evterel.daijia.widget.LocationMoveDialog;

import rx.schedulers.Schedulers;

public class WaitFragment extends RxBaseFragment {

    HorizontalSameOrderExpandLayout hse;

    LoadingButton startDrive;
    TextView start_place;

    private DJOrder djOrder;

    private TextView text_navi;
    private TextView text_change_end;
    private TextView text_more_action;

    private ForcedTextView text_manager;
    TextView text_passenger_type;

    private ActFraCommBridge bridge;

    private TextView text_phone;
    private TextView text_call_phone;
    private TextView text_mark;
    private LinearLayout li_ot;
    private TextView text_ot;

    public void setBridge(ActFraCommBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // initView dereferences djOrder without a check, so the Bundle must carry a DJOrder under
        // "djOrder" before the view is created.
        djOrder = (DJOrder) args.getSerializable("djOrder");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.waiting_fragment;
    }

    @Override
    public void finishCreateView(Bundle state) {
        initView();
    }

    private LocationMoveDialog locationMoveDialog;
    private LocationMoveReceiver locationMoveReceiver;

    private void initView() {

        text_passenger_type = $(R.id.text_passenger_type);
        if (StringUtils.isNotBlank(djOrder.consumerGrade)) {
            text_passenger_type.setVisibility(View.VISIBLE);
            text_passenger_type.setText(djOrder.consumerGrade);
        }

        // The view reused here shows the destination, so its label text and background are
        // replaced with the end-place style.
        TextView textType = $(R.id.text_start);
        textType.setText("终");
        textType.setBackground(getResources().getDrawable(R.drawable.text_end_place_bg));
        $(R.id.text_qiye).setVisibility(djOrder.orderFee != null && djOrder.orderFee.qiyeDikou > 0 ? View.VISIBLE : View.GONE);
        start_place = $(R.id.start_place);
        // A blank endPlace falls back to the placeholder string rather than showing an empty line.
        start_place.setText(StringUtils.isBlank(djOrder.endPlace) ? getString(R.string.des_place) : djOrder.endPlace);

        startDrive = $(R.id.start_drive);
        startDrive.setOnClickListener(v -> {
            // This listener is also what the location-move dialog's confirm invokes, so both paths
            // start the drive with the same Config.isPay flag.
            bridge.doStartDrive(startDrive, Config.isPay);
        });

        TextView text_phone_type = $(R.id.text_phone_type);
        // The label is chosen by PhoneUtil.isPhone, and only the tail from getPhoneWeihao is
        // displayed, never the full number.
        text_phone_type.setText(PhoneUtil.isPhone(djOrder.passengerRealPhone) ? "手机尾号" : "座机尾号");
        text_phone = $(R.id.text_phone);
        text_phone.setText(StringUtils.getPhoneWeihao(djOrder.passengerRealPhone));

        text_call_phone = $(R.id.text_call_phone);
        text_call_phone.setOnClickListener(v -> {
            if (bridge != null) {
                bridge.doCallPhone();
            }
        });

        text_navi = $(R.id.text_navi);
        text_navi.setOnClickListener(v -> {
            if (bridge != null) {
                bridge.doNavi();
            }
        });

        text_change_end = $(R.id.text_change_end);
        text_change_end.setOnClickListener(v -> {
            if (bridge != null) {
                bridge.changeEnd();
            }
        });

        text_more_action = $(R.id.text_more_action);
        text_more_action.setOnClickListener(v -> {
            if (bridge != null) {
                bridge.doMoreAction();
            }
        });

        text_mark = $(R.id.text_mark);
        if (!TextUtils.isEmpty(djOrder.remark)) {
            text_mark.setVisibility(View.VISIBLE);
            text_mark.setText(djOrder.remark);
        }

        // Driver moved while waiting: announce it, record it and offer to start the drive
        locationMoveReceiver = new LocationMoveReceiver(() -> {

            // Stops repeated broadcasts from stacking dialogs, and also skips the voice prompt and
            // the server record while one is open.
            if (locationMoveDialog != null && locationMoveDialog.isShowing()) {
                return;
            }

            XApp.getInstance().syntheticVoice("", XApp.ORDER_WAIT_ERROR);

            // The record is sent with fixed code 6 on the io scheduler, and its response is
            // ignored because onNext is empty.
            ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                    .orderRecords(EmUtil.getAppKey(), djOrder.orderId, EmUtil.getEmployId(), EmUtil.getEmployInfo().real_name, EmUtil.getEmployInfo().phone, 6)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new MySubscriber<EmResult>(getActivity(), false, false, new NoErrSubscriberListener<EmResult>() {
                        @Override
                        public void onNext(EmResult emResult) {

                        }
                    }));

            locationMoveDialog = new LocationMoveDialog(getActivity(), () -> {

                // callOnClick runs the listener on startDrive itself rather than calling the
                // bridge directly.
                startDrive.callOnClick();

            });
            locationMoveDialog.show();
        });

        // A new receiver is registered on each view creation, and it must be unregistered in
        // onDestroyView or it outlives the view.
        getActivity().registerReceiver(locationMoveReceiver, new IntentFilter("location_move"));
        hse = $(R.id.hse);

        hse.setSameOrderCallBack(() -> {
            ((FlowActivity) getActivity()).goSameOrderActivity();
            return null;
        });

        ((FlowActivity) getActivity()).setSameOrder();

        li_ot = $(R.id.li_ot);
        text_ot = $(R.id.text_ot);
        // If both flags are true, the modify-destination text wins because it is set last. For
        // example, is_distance_deviation = true and is_modify_destination = true ends with
        // one_price_change_end shown.
        if (djOrder.is_distance_deviation) {
            li_ot.setVisibility(View.VISIBLE);
            text_ot.setText(getString(R.string.one_price_dinstance_end));
        }

        if (djOrder.is_modify_destination) {
            li_ot.setVisibility(View.VISIBLE);
            text_ot.setText(getString(R.string.one_price_change_end));
        }

        text_manager = $(R.id.text_manager);

        if (null != djOrder.managerWorkName && !djOrder.managerWorkName.isEmpty()) {
            text_manager.setVisibility(View.VISIBLE);
            text_manager.setText("客户经理下单(" + djOrder.managerWorkName + ")");
        }

        // The first-order tag shows whenever overOrder is 0 or less.
        $(R.id.text_first_order).setVisibility(djOrder.overOrder > 0 ? View.GONE : View.VISIBLE);
        $(R.id.text_qiye).setVisibility(djOrder.orderFee != null && djOrder.orderFee.qiyeDikou > 0 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is only dismissed, not nulled, so a recreated view still sees the old
        // reference until resumeService clears it.
        if (locationMoveDialog != null) {
            locationMoveDialog.dismiss();
        }
        if (null != locationMoveReceiver) {
            getActivity().unregisterReceiver(locationMoveReceiver);
            // Nulling the receiver prevents a second unregister, which would throw.
            locationMoveReceiver = null;
        }
    }

    /**
     * Clearing the dialog lets a later broadcast show a fresh one, and the drive starts without
     * waiting for the dialog's confirm.
     */
    public void resumeService() {
        if (locationMoveDialog != null) {
            locationMoveDialog.dismiss();
            locationMoveDialog = null;
        }

        bridge.doStartDrive(startDrive, Config.isPay);
    }

    public void setSameOrder(boolean isCaptain, int count) {
        // A count of zero or below hides the strip; otherwise it is made visible before the data
        // is passed on.
        if (count <= 0) {
            hse.setVisibility(View.GONE);
        } else {
            if (hse.getVisibility() != View.VISIBLE) {
                hse.setVisibility(View.VISIBLE);
            }
            hse.setSameOrder(isCaptain, count, true);
        }
    }

    public void showDistanceDeviation() {
        // The live flag is read from the local DymOrder table by orderId; with no row, nothing
        // changes.
        DymOrder order = AppDataBase.getInstance().dymOrderDao().findById(djOrder.orderId);

        if (order == null) {
            return;
        }

        if (order.isDistanceDeviation) {
            // Keeps the change-destination notice if it is already shown, matching the precedence
            // in initView. A cleared flag never hides the banner.
            if (li_ot.getVisibility() == View.VISIBLE && text_ot.getText().toString().equals(getString(R.string.one_price_change_end))) {
                return;
            }
            li_ot.setVisibility(View.VISIBLE);
            text_ot.setText(getString(R.string.one_price_dinstance_end));
        }

    }
}
