/*
 * Builds the inner content of an AMap marker info window that shows trip figures for one order,
 * chosen by a numeric status. setNaviInfo stores the order id, status, distance and time, and
 * getInfoContents reads them when the map asks for the window. For statuses 5, 10, 15 and 20 the
 * figures come from those stored fields; for 25 and 28 render loads the saved DymOrder from the
 * database. Each getInfoContents call inflates a new view and rebinds the text fields, and render
 * later redraws that same view. In status 25 a long press can report to the CallBack, depending on
 * a stored setting.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.evterel.component.R;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.db.dao.Setting2;
import com.evterel.component.utils.Distance;
import com.evterel.component.utils.TimeUtil;

import java.text.DecimalFormat;

public class NaviInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Context context;
    private View view;

    /**
     * Starts at -1, which matches no branch, so until a real status is passed in the inflated
     * layout is returned with its texts unchanged.
     */
    private int currentStatus = -1;
    private long currentOrderId = -1;
    /**
     * Both start at 0 and change only through setNaviInfo; they go through Distance.formatKM and
     * TimeUtil.getTimeSpanMinutes2 before they are shown.
     */
    private int distance, time;

    private LinearLayout li_content2;
    private TextView text1, text2, text3, text4, text5;
    private TextView text6, text7;


    private CallBack callBack;

    public NaviInfoWindowAdapter(Context context, long id, int status, CallBack callBack) {
        this.context = context;
        this.currentOrderId = id;
        this.currentStatus = status;
        this.callBack = callBack;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // Returning null makes AMap keep its default window frame and ask getInfoContents for the
        // content inside it.
        return null;
    }


    @Override
    public View getInfoContents(Marker marker) {
        // A fresh view is inflated on every call and replaces the stored view and text fields, so
        // render only ever updates the window inflated most recently.
        view = LayoutInflater.from(context).inflate(R.layout.navi_info_window, null, false);

        view.setOnLongClickListener(v -> {
            // Only status 25 reacts to a long press. The findOne2 setting row is used first, with
            // findOne as the fallback when it is null. Returning true consumes the long press in
            // every status.
            if (currentStatus == 25) {
                Setting2 setting = AppDataBase.getInstance().settingDao().findOne2();
                boolean isAddOverTime;
                if (setting != null) {
                    isAddOverTime = setting.isAddPrice == 1;
                } else {
                    isAddOverTime = AppDataBase.getInstance().settingDao().findOne().isAddPrice == 1;
                }

                if (isAddOverTime) {
                    if (callBack != null) {
                        callBack.showCheating();
                    }
                }
            }

            return true;
        });

        li_content2 = view.findViewById(R.id.li_content2);
        // The second row (text6, text7) starts hidden; only status 25 in render makes it visible.
        li_content2.setVisibility(View.GONE);
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
        text5 = view.findViewById(R.id.text5);
        text6 = view.findViewById(R.id.text6);
        text7 = view.findViewById(R.id.text7);

        if (5 == currentStatus
                || 15 == currentStatus
                || 10 == currentStatus) {
            if (li_content2.getVisibility() != View.GONE) {
                li_content2.setVisibility(View.GONE);
            }
            text1.setText("距车主");
            text2.setTextColor(context.getResources().getColor(R.color.c_2881FB));
            text2.setText(new DecimalFormat("#0.00").format(Distance.formatKM(distance)));
            text3.setTextColor(context.getResources().getColor(R.color.c_333333));
            text3.setText("公里");
            text4.setText(TimeUtil.getTimeSpanMinutes2(time));
            text5.setText("分钟");
        } else if (20 == currentStatus) {
            if (li_content2.getVisibility() != View.GONE) {
                li_content2.setVisibility(View.GONE);
            }
            text1.setText("全程");
            text2.setTextColor(context.getResources().getColor(R.color.c_2881FB));
            text2.setText(new DecimalFormat("#0.00").format(Distance.formatKM(distance)));
            text3.setText("公里");
            text4.setTextColor(context.getResources().getColor(R.color.c_fc692f));
            text4.setText(TimeUtil.getTimeSpanMinutes2(time));
            text5.setText("分钟");
        } else if (25 == currentStatus || 28 == currentStatus) {
            // distance, fee and times come from the stored order
            render(currentOrderId, currentStatus);
        }

        return view;
    }

    /**
     * Sets the status and redraws the current view. Nothing happens before getInfoContents has
     * inflated a view, or when no order with that id is stored. Status 20 still uses the distance
     * and time fields rather than the order, and statuses other than 20, 25 and 28 leave the view
     * as it is.
     */
    public void render(long orderId, int status) {
        currentStatus = status;
        if (view != null) {
            DymOrder dymOrder = AppDataBase.getInstance().dymOrderDao().findById(orderId);

            if (dymOrder == null) {
                return;
            }

            if (25 == currentStatus) {
                if (li_content2.getVisibility() != View.VISIBLE) {
                    li_content2.setVisibility(View.VISIBLE);
                }
                text1.setText("");
                text2.setTextColor(context.getResources().getColor(R.color.c_2881FB));
                // The stored order distance is shown with two decimals and does not go through
                // formatKM, e.g. 3.456 is shown as "3.46".
                text2.setText(new DecimalFormat("#0.00").format(dymOrder.distance));
                text3.setText("公里  ");
                // The total fee is shown with one decimal after two leading spaces, e.g. 12.34
                // becomes "  12.3".
                text4.setText("  " + new DecimalFormat("#0.0").format(dymOrder != null ? dymOrder.totalFee : ""));
                text4.setTextColor(context.getResources().getColor(R.color.c_fc692f));
                text5.setText("元");
                text6.setText("行驶" + dymOrder.travelTime + "分钟");
                text7.setText("等候" + dymOrder.waitTime + "分钟");

            } else if (20 == currentStatus) {
                if (li_content2.getVisibility() != View.GONE) {
                    li_content2.setVisibility(View.GONE);
                }
                text1.setText("全程");
                text2.setTextColor(context.getResources().getColor(R.color.c_2881FB));
                text2.setText(new DecimalFormat("#0.00").format(Distance.formatKM(distance)));
                text3.setText("公里");
                text4.setTextColor(context.getResources().getColor(R.color.c_fc692f));
                text4.setText(TimeUtil.getTimeSpanMinutes2(time));
                text5.setText("分钟");
            } else if (28 == currentStatus) {
                if (li_content2.getVisibility() != View.GONE) {
                    li_content2.setVisibility(View.GONE);
                }
                // Status 28 shows the minutes waited so far and the waiting fee from the order.
                text1.setText("已等待");
                text2.setTextColor(context.getResources().getColor(R.color.c_2881FB));
                text2.setText(dymOrder.waitTime + "");
                text3.setText("分钟");
                text4.setTextColor(context.getResources().getColor(R.color.c_fc692f));
                text4.setText(new DecimalFormat("#0.0").format(dymOrder != null ? dymOrder.waitTimeFee : ""));
                text5.setText("元");
            }
        }
    }

    /**
     * Only stores the values and does not redraw; new numbers appear the next time getInfoContents
     * runs, or when render runs in status 20.
     */
    public void setNaviInfo(long id, int status, int distance, int time) {
        currentStatus = status;
        this.currentOrderId = id;
        this.distance = distance;
        this.time = time;
    }

    /**
     * Implemented by the caller; showCheating is called from the status-25 long press.
     */
    public interface CallBack {
        void showCheating();
    }

}
