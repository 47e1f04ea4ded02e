/*
 * Drives the order-creation form. setType loads the business types and picks the first one. Typing
 * an 11-digit phone looks the customer up and then his order count. budget runs whenever the type,
 * driver count or customer changes, but only once both a type and a customer are set. create
 * checks the same two, posts the order to CommApiService, then either opens the order flow or
 * shows a toast before closing the activity. passenger is cleared on every edit of the phone.
 */
package com.evterel.daijia.fragment.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.common.CommApiService;
import com.evterel.common.entity.OrderNumber;
import com.evterel.common.result.DJType;
import com.evterel.common.result.DJTypeResult;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.entity.DJOrderResult;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.Passenger;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.daijia.R;
import com.evterel.daijia.activity.CreateActivity;
import com.evterel.daijia.result.BudgetResult;
import com.evterel.daijia.widget.DriverSelectDialog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The order form of CreateActivity: business type and driver count (DriverSelectDialog), the customer
 * found by his phone, the start (the driver's last location) and an optional destination, and the
 * estimate. The order is the driver's own ("by me") or one dispatched for the customer, as the
 * activity's current tab says.
 */
public class CreateDJFragment extends RxBaseFragment implements DriverSelectDialog.Callback {
    /**
     * The most drivers one order may ask for.
     */
    private static final int MAX_DRIVERS = 5;

    /**
     * Every lookup except the final createOrder goes through this model.
     */
    private final CreateDJContract.Model model = new CreateDJMoldel();

    private TextView textBusiness, textCount, textPassenger, textStart, textBudget;
    private EditText editPhone, editEnd;

    /**
     * Filled by setType's answer and handed to the business picker; null until that answer
     * arrives.
     */
    private List<DJType> types;
    private DJType djType;
    /**
     * Starts at 1 and changes only through backDriverCount.
     */
    private int driverCount = 1;
    private Passenger passenger;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_create_dj;
    }

    @Override
    public void finishCreateView(Bundle state) {
        textBusiness = $(R.id.text_business);
        textCount = $(R.id.text_driver_count);
        textPassenger = $(R.id.text_passenger);
        textStart = $(R.id.text_start);
        textBudget = $(R.id.text_budget);
        editPhone = $(R.id.edit_phone);
        editEnd = $(R.id.edit_end);
        EmLoc loc = EmUtil.getLastLoc();
        // The start text falls back to the POI name when the address is empty; create later sends
        // this text together with the last location's coordinates.
        textStart.setText(TextUtils.isEmpty(loc.address) ? loc.poiName : loc.address);
        textCount.setText(getString(R.string.create_driver_count, driverCount));
        textBusiness.setOnClickListener(v -> new DriverSelectDialog(getActivity(), 1, 0, types, this));
        textCount.setOnClickListener(v -> new DriverSelectDialog(getActivity(), 0, MAX_DRIVERS, null, this));
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit drops the customer and his estimate first, so budget and create cannot
                // go on with the previous phone's passenger.
                passenger = null;
                textPassenger.setText("");
                textBudget.setText("");
                // Only an entry of exactly 11 characters starts a lookup; 10 or 12 characters
                // leave passenger null.
                if (s.length() == 11) {
                    queryPassenger(s.toString());
                }
            }
        });
        $(R.id.btn_create).setOnClickListener(v -> create());
        // Runs after every view is bound, since its answer writes textBusiness and may call
        // budget.
        setType(false);
    }

    /**
     * Loads the business types of the current tab, the first one chosen; reset (a tab change) also
     * clears the customer, whose lookup depends on the tab.
     */
    public void setType(boolean reset) {
        if (reset) {
            // Clearing the phone fires the TextWatcher above, and that is what drops the customer
            // and the estimate.
            editPhone.setText("");
        }
        mRxManager.add((isHelper() ? model.queryHelpBusiness(cityId()) : model.queryDJType(cityId()))
                .subscribe(new MySubscriber<>(getActivity(), true, false, (NoErrSubscriberListener<DJTypeResult>) result -> {
                    types = result.businesses;
                    // An empty or missing list sets the type to null, which keeps budget and
                    // create blocked.
                    backDjtype(types == null || types.isEmpty() ? null : types.get(0));
                })));
    }

    private boolean isHelper() {
        // Any tab other than CREATE_BYME counts as ordering for a customer.
        return ((CreateActivity) getActivity()).getCurrentCreate() != CreateActivity.CREATE_BYME;
    }

    /**
     * The city of the last location: its district adcode with the last two digits zeroed; null when
     * unknown (every city's types then).
     */
    private static Long cityId() {
        String adCode = EmUtil.getLastLoc().adCode;
        // For example "330106" gives "3301" + "00", so 330100; a null code, or one that isn't six
        // characters, gives null.
        return adCode == null || adCode.length() != 6 ? null : Long.parseLong(adCode.substring(0, 4) + "00");
    }

    private void queryPassenger(String phone) {
        mRxManager.add(model.queryPassenger(cityId(), EmUtil.getEmployInfo().user_name, phone, isHelper())
                .flatMap(result -> {
                    // Stored inside flatMap, so the passenger is set before the order count is
                    // fetched and shown.
                    passenger = result.passenger;
                    return model.queryOrderNumber(passenger.id);
                })
                .subscribe(new MySubscriber<>(getActivity(), true, false, (NoErrSubscriberListener<OrderNumber>) number -> {
                    // Falls back to the phone when the name is empty.
                    textPassenger.setText(getString(R.string.create_passenger,
                            TextUtils.isEmpty(passenger.name) ? passenger.phone : passenger.name, number.grade.single_order));
                    budget();
                })));
    }

    /**
     * The estimate for the chosen type, drivers and customer, from the start alone.
     */
    private void budget() {
        if (djType == null || passenger == null) {
            return;
        }
        // Sends null for the model, the coupon and the destination coordinates, but passes the
        // typed destination and the start as text.
        mRxManager.add(model.getBudgetPrice(cityId(), djType.id, null, driverCount, passenger.id, null, null, null,
                editEnd.getText().toString(), textStart.getText().toString())
                .subscribe(new MySubscriber<>(getActivity(), false, false, (NoErrSubscriberListener<BudgetResult>) result ->
                        textBudget.setText(getString(R.string.create_budget, result.budgetFee.total)))));
    }

    private void create() {
        if (djType == null) {
            ToastUtil.showMessage(getActivity(), getString(R.string.please_select_business_type));
            return;
        }
        if (passenger == null) {
            ToastUtil.showMessage(getActivity(), getString(R.string.create_need_passenger));
            return;
        }
        // Read once before the request, so the answer's branch matches the order type that was
        // sent even if the tab changes meanwhile.
        boolean helper = isHelper();
        EmLoc loc = EmUtil.getLastLoc();
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .createOrder(EmUtil.getAppKey(), EmUtil.getEmployId(), helper ? "valet" : "supplement", djType.id,
                        passenger.id, driverCount, textStart.getText().toString(), loc.latitude, loc.longitude,
                        editEnd.getText().toString())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(getActivity(), true, false, (NoErrSubscriberListener<DJOrderResult>) result -> {
                    // The driver's own order goes on in the order flow; a customer's waits for dispatch.
                    if (helper) {
                        ToastUtil.showMessage(getActivity(), getString(R.string.create_succ));
                    } else {
                        // The new order's id comes from result.order.
                        ARouter.getInstance().build("/daijia/FlowActivity").withLong("orderId", result.order.orderId).navigation();
                    }
                    ((CreateActivity) getActivity()).activityFinish();
                })));
    }

    @Override
    public void show() {
    }

    @Override
    public void backDriverCount(int count) {
        // Each change of count or type reruns budget, which does nothing until a customer is set.
        driverCount = count;
        textCount.setText(getString(R.string.create_driver_count, count));
        budget();
    }

    @Override
    public void backDjtype(DJType type) {
        djType = type;
        textBusiness.setText(type == null ? "" : type.name);
        budget();
    }

    @Override
    public void dismiss() {
    }
}
