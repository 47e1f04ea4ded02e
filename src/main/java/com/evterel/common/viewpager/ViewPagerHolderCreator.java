/*
 * Factory the adapter calls to get a new holder for each page.
 */
package com.evterel.common.viewpager;

public interface ViewPagerHolderCreator<VH extends ViewPagerHolder> {
    VH createViewHolder();
}
