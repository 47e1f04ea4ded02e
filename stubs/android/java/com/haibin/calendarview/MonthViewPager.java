// Stand-in for the calendar widget library (com.haibin.calendarview): the pager of a CalendarView,
// one page per month of its range, written from its callers.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class MonthViewPager extends ViewPager {
    public MonthViewPager(Context context) {
        super(context);
    }

    public MonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
