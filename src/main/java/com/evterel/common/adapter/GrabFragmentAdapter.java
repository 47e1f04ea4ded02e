/*
 * Feeds a list of fragments to a ViewPager, keeping only the saved state of pages that are off
 * screen.
 */
package com.evterel.common.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GrabFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> data = new ArrayList<>();

    public GrabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        try {
            return data.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the caller's list; because getItemPosition returns POSITION_NONE, every change
     * makes the pager drop its pages and request them again.
     */
    public void setData(List<Fragment> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reports every page as changed, so setData rebuilds all pages instead of keeping stale
        // fragments.
        return POSITION_NONE;
    }
}
