/*
 * Contract for a page: createView builds its view, then bindData fills it from position and data.
 */
package com.evterel.common.viewpager;

import android.content.Context;
import android.view.View;

public interface ViewPagerHolder<T> {
     View createView(Context context);
     void bindData(Context context, int position, T data);
}
