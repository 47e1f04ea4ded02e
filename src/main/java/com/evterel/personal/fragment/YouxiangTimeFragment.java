/*
 * Shows a calendar for a period given as two epoch-second timestamps, with month arrows and a
 * count of remaining days. finishCreateView formats each timestamp as yyyy-MM-dd and splits it
 * into year, month and day. It marks the start and end days, selects the range between them, and
 * limits scrolling to the whole months from the start month to the end month. Month changes update
 * the year and month labels, while page changes enable or disable the arrows through setRow.
 * Missing arguments or a zero timestamp leave every view unbound.
 */
package com.evterel.personal.fragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.utils.TimeUtil;
import com.evterel.personal.R;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.HashMap;
import java.util.Map;

public class YouxiangTimeFragment extends RxBaseFragment {
    ImageView leftRow;
    ImageView rightRow;
    TextView calendarYear;
    TextView calendarMonth;
    CalendarView calendarView;
    TextView left_day;
    LinearLayout youxiangLayout;

    private long youxiangStart;
    private long youxiangEnd;
    String start;
    String end;

    public static final String PARAM_YOUXIANG_START = "youxiangStart";
    public static final String PARAM_YOUXIANG_END = "youxiangEnd";

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_youxiang_time;
    }

    @Override
    public void finishCreateView(Bundle state) {
        Bundle args = getArguments();
        if (args == null) return;
        // The cast unboxes the stored Long, so both keys must be present as longs, as newInstance
        // puts them.
        youxiangStart = (long) args.get(PARAM_YOUXIANG_START);
        youxiangEnd = (long) args.get(PARAM_YOUXIANG_END);
        if (youxiangStart == 0 || youxiangEnd == 0) return;
        leftRow = $(R.id.left_row);
        rightRow = $(R.id.right_row);
        calendarYear = $(R.id.calendar_year);
        calendarMonth = $(R.id.calendar_month);
        calendarView = $(R.id.calendarView);
        left_day = $(R.id.left_day);

        leftRow.setOnClickListener(v -> calendarView.scrollToPre(true));
        rightRow.setOnClickListener(v -> calendarView.scrollToNext(true));

        // Seconds become milliseconds before formatting. youxiangStart is a long, so the product
        // does not overflow int.
        start = TimeUtil.getTime("yyyy-MM-dd", youxiangStart * 1000);
        end = TimeUtil.getTime("yyyy-MM-dd", youxiangEnd * 1000);
        // The formatted string splits into three parts: index 0 is the year, 1 the month (1 to 12)
        // and 2 the day.
        final int syear = Integer.parseInt(start.split("-")[0]);
        final int smonth = Integer.parseInt(start.split("-")[1]);
        final int sday = Integer.parseInt(start.split("-")[2]);
        final int eyear = Integer.parseInt(end.split("-")[0]);
        final int emonth = Integer.parseInt(end.split("-")[1]);
        final int eday = Integer.parseInt(end.split("-")[2]);
        // Scheme entries are keyed by the calendar's toString(). The two getSchemeCalendar calls
        // build equal objects for the key and the value, and equal start and end days collapse
        // into one entry.
        Map<String, Calendar> map = new HashMap<>();
        String scheme = "假";
        // Opaque ARGB color for both marked days.
        int schemeColor = 0xFF4EA4FF;
        map.put(getSchemeCalendar(syear, smonth, sday, schemeColor, scheme).toString(),
                getSchemeCalendar(syear, smonth, sday, schemeColor, scheme));
        map.put(getSchemeCalendar(eyear, emonth, eday, schemeColor, scheme).toString(),
                getSchemeCalendar(eyear, emonth, eday, schemeColor, scheme));
        //设置标记数据
        calendarView.setSchemeDate(map);
        calendarView.setSelectCalendarRange(syear, smonth, sday, eyear, emonth, eday);
        // The scroll range is widened from day 1 of the start month to the last day of the end
        // month, so both edge months show in full.
        calendarView.setRange(syear, smonth, 1, eyear, emonth, TimeUtil.getEndDayOfMonth(eyear, emonth));
        calendarView.setOnMonthChangeListener((year, month) -> {
            calendarYear.setText(year + XApp.getMyString(R.string.p_year));
            calendarMonth.setText(month + XApp.getMyString(R.string.p_month));
        });

        calendarView.getMonthViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setRow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        String mydate = TimeUtil.getTime("yyyy-MM-dd", System.currentTimeMillis());
        final int myear = Integer.parseInt(mydate.split("-")[0]);
        final int mmonth = Integer.parseInt(mydate.split("-")[1]);
        final int mday = Integer.parseInt(mydate.split("-")[2]);
        calendarYear.setText(myear + XApp.getMyString(R.string.p_year));
        calendarMonth.setText(mmonth + XApp.getMyString(R.string.p_month));
        // The arrows are set for the pager's current page before jumping to today's month.
        setRow(calendarView.getMonthViewPager().getCurrentItem());
        calendarView.scrollToCalendar(myear, mmonth, mday);

        //请假剩余天数
        long endTime = youxiangEnd * 1000;
        // Stays 0 when the period has ended. It also stays 0 when either comparison below is
        // exactly equal to the current time.
        long diffDays = 0;

        // 进行中时从今天算起，未开始的按开始日算，已结束时为0
        if (endTime - System.currentTimeMillis() > 0 && youxiangStart * 1000 - System.currentTimeMillis() < 0) {
            // Counts from today's split date parts to the end day.
            diffDays = TimeUtil.getDiffDays(myear, mmonth, mday, eyear, emonth, eday);
        } else {
            if (youxiangStart * 1000 - System.currentTimeMillis() > 0) {
                diffDays = TimeUtil.getDiffDays(syear, smonth, sday, eyear, emonth, eday);
            }
        }
        left_day.setText(diffDays + "");
    }

    /**
     * Builds a library Calendar for one day, carrying the scheme text and its color.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Page 0 is the start month, so the left arrow is disabled there. The last page index is the
     * number of months between the range ends: (maxYear − minYear) × 12 − minMonth + maxMonth. For
     * example, month 11 to month 2 of the next year gives 12 − 11 + 2 = 3, so pages run from 0 to
     * 3 and the right arrow is disabled on page 3.
     */
    private void setRow(int index) {
        if (index == 0) {
            leftRow.setEnabled(false);
        } else {
            leftRow.setEnabled(true);
        }
        if (index == (calendarView.getMaxRangeCalendar().getYear() - calendarView.getMinRangeCalendar().getYear())
                * 12 - calendarView.getMinRangeCalendar().getMonth() + calendarView.getMaxRangeCalendar().getMonth()) {
            rightRow.setEnabled(false);
        } else {
            rightRow.setEnabled(true);
        }
    }

    /**
     * Both values are epoch seconds, as finishCreateView multiplies them by 1000. A value of 0
     * makes the fragment show nothing.
     */
    public static YouxiangTimeFragment newInstance(long youxiangStart, long youxiangEnd) {
        YouxiangTimeFragment fragment = new YouxiangTimeFragment();
        Bundle args = new Bundle();
        args.putLong(PARAM_YOUXIANG_START, youxiangStart);
        args.putLong(PARAM_YOUXIANG_END, youxiangEnd);
        fragment.setArguments(args);
        return fragment;
    }
}
