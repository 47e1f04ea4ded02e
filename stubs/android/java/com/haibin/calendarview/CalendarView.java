// Stand-in for the calendar widget library (com.haibin.calendarview): a FrameLayout holding a
// MonthViewPager with one page per month of its range (default 1971-01..2055-12, opening on the
// current month), written from its callers. A page is a week-per-row grid of day cells (Sunday
// first); a day with a scheme shows its text below the number in the scheme colour, days of the
// selected range are selected, and days outside the range are disabled. The month change listener
// hears every change of the month shown. Layout attributes are not read.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library's view, this one has no week bar of day names, no week or year view, no
 * select listener and no day selection by tapping.
 */
public class CalendarView extends FrameLayout {
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final int SELECTED_BACKGROUND = 0x334EA4FF;

    private final MonthViewPager monthViewPager;
    private Calendar minRange = Calendar.of(1971, 1, 1);
    private Calendar maxRange = Calendar.of(2055, 12, 31);
    private Map<String, Calendar> schemeDates = new HashMap<>();
    private Calendar selectStart;
    private Calendar selectEnd;
    private OnMonthChangeListener onMonthChangeListener;
    private int shownYear;
    private int shownMonth;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthViewPager = new MonthViewPager(context);
        addView(monthViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        monthViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                reportMonth();
            }
        });
        java.util.Calendar today = java.util.Calendar.getInstance();
        shownYear = today.get(java.util.Calendar.YEAR);
        shownMonth = today.get(java.util.Calendar.MONTH) + 1;
        resetPages(shownYear, shownMonth);
    }

    public MonthViewPager getMonthViewPager() {
        return monthViewPager;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        minRange = Calendar.of(minYear, minMonth, minDay);
        maxRange = Calendar.of(maxYear, maxMonth, maxDay);
        resetPages(shownYear, shownMonth);
    }

    public Calendar getMinRangeCalendar() {
        return Calendar.of(minRange.getYear(), minRange.getMonth(), minRange.getDay());
    }

    public Calendar getMaxRangeCalendar() {
        return Calendar.of(maxRange.getYear(), maxRange.getMonth(), maxRange.getDay());
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        schemeDates = schemes == null ? new HashMap<>() : new HashMap<>(schemes);
        refreshPages();
    }

    /**
     * Any start and end are stored here, even outside the range or reversed (then no day shows as
     * selected and getSelectCalendarRange is empty), whereas the library takes a range only in its
     * range-select mode.
     */
    public void setSelectCalendarRange(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        selectStart = Calendar.of(startYear, startMonth, startDay);
        selectEnd = Calendar.of(endYear, endMonth, endDay);
        refreshPages();
    }

    /** Every day of the selected range, first to last; empty when none is selected. */
    public List<Calendar> getSelectCalendarRange() {
        List<Calendar> days = new ArrayList<>();
        if (selectStart == null || selectEnd == null || selectStart.key() > selectEnd.key()) {
            return days;
        }
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.clear();
        day.set(selectStart.getYear(), selectStart.getMonth() - 1, selectStart.getDay());
        while (true) {
            Calendar c = Calendar.of(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH) + 1,
                    day.get(java.util.Calendar.DAY_OF_MONTH));
            if (c.key() > selectEnd.key()) {
                return days;
            }
            days.add(c);
            day.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Shows the month of that day, when the day is within the range. */
    public void scrollToCalendar(int year, int month, int day) {
        int key = Calendar.of(year, month, day).key();
        if (key >= minRange.key() && key <= maxRange.key()) {
            monthViewPager.setCurrentItem(indexOf(year, month), false);
        }
    }

    public void scrollToPre(boolean smoothScroll) {
        int current = monthViewPager.getCurrentItem();
        if (current > 0) {
            monthViewPager.setCurrentItem(current - 1, smoothScroll);
        }
    }

    public void scrollToNext(boolean smoothScroll) {
        int current = monthViewPager.getCurrentItem();
        if (current < monthCount() - 1) {
            monthViewPager.setCurrentItem(current + 1, smoothScroll);
        }
    }

    private int indexOf(int year, int month) {
        return (year - minRange.getYear()) * 12 + month - minRange.getMonth();
    }

    private int monthCount() {
        return Math.max(0, indexOf(maxRange.getYear(), maxRange.getMonth()) + 1);
    }

    private int yearAt(int position) {
        return minRange.getYear() + (minRange.getMonth() - 1 + position) / 12;
    }

    private int monthAt(int position) {
        return (minRange.getMonth() - 1 + position) % 12 + 1;
    }

    /** New pages for the range, showing that month (or the nearest month of the range). */
    private void resetPages(int year, int month) {
        monthViewPager.setAdapter(new MonthAdapter());
        int index = Math.max(0, Math.min(indexOf(year, month), monthCount() - 1));
        monthViewPager.setCurrentItem(index, false);
        reportMonth();
    }

    private void reportMonth() {
        if (monthCount() == 0) {
            return;
        }
        int position = monthViewPager.getCurrentItem();
        int year = yearAt(position);
        int month = monthAt(position);
        if (year == shownYear && month == shownMonth) {
            return;
        }
        shownYear = year;
        shownMonth = month;
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(year, month);
        }
    }

    private void refreshPages() {
        for (int i = 0; i < monthViewPager.getChildCount(); i++) {
            View child = monthViewPager.getChildAt(i);
            if (child instanceof MonthPage) {
                ((MonthPage) child).fill();
            }
        }
    }

    private final class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return monthCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthPage page = new MonthPage(container.getContext(), yearAt(position), monthAt(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private final class MonthPage extends LinearLayout {
        private final int year;
        private final int month;

        MonthPage(Context context, int year, int month) {
            super(context);
            this.year = year;
            this.month = month;
            setOrientation(VERTICAL);
            fill();
        }

        void fill() {
            removeAllViews();
            java.util.Calendar first = java.util.Calendar.getInstance();
            first.clear();
            first.set(year, month - 1, 1);
            // Weeks always start on Sunday here; the library can also start them on Monday or
            // Saturday.
            int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
            int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            // Only the rows the month needs are built, and cells outside it stay blank: an offset
            // of 5 with 31 days gives 42 cells, six rows, while February 2015, starting on a
            // Sunday, gives (0 + 28 + 6) / 7 * 7 = 28 cells, four rows; the library by default
            // fills six rows with the neighbouring months' days.
            int cells = (offset + days + 6) / 7 * 7;
            LinearLayout row = null;
            for (int cell = 0; cell < cells; cell++) {
                if (cell % 7 == 0) {
                    row = new LinearLayout(getContext());
                    addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
                }
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                int day = cell - offset + 1;
                if (day >= 1 && day <= days) {
                    showDay(text, Calendar.of(year, month, day));
                }
                row.addView(text, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }

        /**
         * Today gets no mark of its own here, unlike the library, which shows the current day in
         * its own text colour.
         */
        private void showDay(TextView text, Calendar day) {
            Calendar scheme = schemeDates.get(day.toString());
            if (scheme != null && scheme.getScheme() != null) {
                text.setText(day.getDay() + "\n" + scheme.getScheme());
                if (scheme.getSchemeColor() != 0) {
                    text.setTextColor(scheme.getSchemeColor());
                }
            } else {
                text.setText(String.valueOf(day.getDay()));
            }
            int key = day.key();
            text.setEnabled(key >= minRange.key() && key <= maxRange.key());
            if (selectStart != null && selectEnd != null && key >= selectStart.key() && key <= selectEnd.key()) {
                text.setSelected(true);
                text.setBackgroundColor(SELECTED_BACKGROUND);
            }
        }
    }
}
