/*
 * Builds one fresh page view per position. It gets a holder from the creator, stores the holder in
 * the view's tag and binds the item list. destroyItem removes the view again. isViewFromObject
 * compares by identity because instantiateItem returns the view itself as the page key.
 */
package com.evterel.common.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.evterel.common.R;

import java.util.List;

public class CommonViewPagerAdapter<T> extends PagerAdapter {
    private List<T> datas;

    private ViewPagerHolderCreator viewPagerHolderCreator;

    public CommonViewPagerAdapter(List<T> datas, ViewPagerHolderCreator viewPagerHolderCreator) {
        this.datas = datas;
        this.viewPagerHolderCreator = viewPagerHolderCreator;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // convertView is always null here, so each page gets a new holder and view; the tag branch
        // below is never reached from this call.
        View view = getViewPagerView(position, null, container);
        //添加并且返回view
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View getViewPagerView(int position, View convertView, ViewGroup container) {
        ViewPagerHolder viewPagerHolder = null;
        View view;
        if (convertView == null) {
            viewPagerHolder = viewPagerHolderCreator.createViewHolder();
            view = viewPagerHolder.createView(container.getContext());
            view.setTag(R.id.common_view_pager, viewPagerHolder);
        } else {
            view = convertView;
            viewPagerHolder = (ViewPagerHolder) convertView.getTag(R.id.common_view_pager);
        }
        // bindData receives the whole list plus the position, not a single item.
        if (viewPagerHolder != null && datas != null && datas.size() > 0) {
            viewPagerHolder.bindData(container.getContext(), position, datas);
        }
        return view;
    }
}
