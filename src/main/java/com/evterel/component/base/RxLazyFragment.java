package com.evterel.component.base;

/**
 * A fragment whose data loads on demand. The base never calls loadData() itself: subclasses start
 * the first load (usually through SwipeRecyclerView.setRefreshing(true) in finishCreateView) and
 * call it again on refresh, on load-more and when their arguments change, so one request is sent
 * for each.
 */
public abstract class RxLazyFragment extends RxBaseFragment {

    /**
     * Requests the fragment's data. Empty by default.
     */
    protected void loadData() {

    }
}
