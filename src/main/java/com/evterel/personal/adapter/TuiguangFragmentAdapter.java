/*
 * Pages a list of fragments that setData hands in whole. The page count and each page come
 * straight from that list.
 */
package com.evterel.personal.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The day pages of the promotion records, in the order given.
 */
public class TuiguangFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so the count is 0 until setData runs.
     */
    private List<? extends Fragment> data = new ArrayList<>();

    public TuiguangFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return data.get(position);
    }

    /**
     * Keeps the caller's list object itself and notifies the pager. Later edits to that list show
     * only after another notify.
     */
    public void setData(List<? extends Fragment> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
