/*
 * Shows a two-level help list: groups come from the server once when the screen is built, and a
 * group's articles are fetched each time a collapsed group is tapped. Tapping an article fetches
 * its content and opens it in WebHelpActivity. The "title" extra picks the request variant for
 * both list levels: the network_help string gives type 1, any other non-empty title gives type 2,
 * and no title uses the untyped brand request. The child map is keyed by group position and must
 * be filled before that group expands, because the adapter reads it by position. Only one group is
 * open at a time.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evterel.common.CommApiService;
import com.evterel.common.result.PhoneArticles;
import com.evterel.common.result.PhoneBrandArticle;
import com.evterel.common.result.PhoneBrands;
import com.evterel.component.Config;
import com.evterel.component.activity.WebHelpActivity;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description            手机设置
 */
public class MobileSettingActivity extends RxBaseActivity {

    private CusToolbar cus_toolbar;
    private View cus_err_layout;
    private ExpandableListView expandableListview;
    private MobileAdapter mobileAdapter;
    private List<PhoneBrands.GroupList> mGroupdata;
    /**
     * Maps group position to that group's articles. Entries are added only after a successful
     * article fetch, and getChildrenCount reads them, so a group needs an entry before it can be
     * expanded.
     */
    private Map<Integer, List<PhoneArticles.childList>> mchilddata;
    /**
     * Null or empty means generic mobile-settings mode; otherwise the value both titles the
     * toolbar and selects the request type.
     */
    private String mTitle;

    @Override
    public void setShowWindow() {
    }

    @Override
    public void setHideWindow() {
    }

    public int getLayoutId() {
        return R.layout.help_setting;
    }

    public void initViews(Bundle savedInstanceState) {
        cus_toolbar = findViewById(R.id.cus_toolbar);

        mTitle = getIntent().getStringExtra("title");
        if (mTitle != null && !mTitle.isEmpty()) {
            cus_toolbar.setTitle(mTitle);
        } else {
            cus_toolbar.setTitle(getString(R.string.mobile_settings));
        }

        cus_toolbar.setLeftBack(v -> finish());

        cus_err_layout = findViewById(R.id.cus_err_layout);

        // Created before the fetch starts so the article callbacks always have a map to put into.
        mchilddata = new HashMap<>();

        expandableListview = findViewById(R.id.expandableListview);

        getPhoneBrands();
    }

    private void getPhoneBrands() {
        Observable<PhoneBrands> observable;
        // Three request variants. A title equal to the network_help string sends
        // getPhoneBrandsType(key, 1, 1). Any other non-empty title sends (key, 1, 2). A missing
        // title calls getPhoneBrands(key, 1).
        if (mTitle != null && !mTitle.isEmpty()) {
            if (mTitle.equals(getString(R.string.network_help))) {
                observable = ApiManager.getInstance().createApi(Config.HOST,
                        CommApiService.class).getPhoneBrandsType(EmUtil.getAppKey(), 1, 1);
            } else {
                observable = ApiManager.getInstance().createApi(Config.HOST,
                        CommApiService.class).getPhoneBrandsType(EmUtil.getAppKey(), 1, 2);
            }
        } else
            observable = ApiManager.getInstance().createApi(Config.HOST,
                    CommApiService.class).getPhoneBrands(EmUtil.getAppKey(), 1);

        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the views may be touched. The subscription is registered with mRxManager.
        mRxManager.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<PhoneBrands>(MobileSettingActivity.this, true, false, new NoErrSubscriberListener<PhoneBrands>() {
            @Override
            public void onNext(PhoneBrands phoneBrands) {
                // A null or empty directory list leaves the error layout and list visibility
                // unchanged and sets no adapter, so the listeners below are never attached.
                if (phoneBrands != null && phoneBrands.phone_directories != null && phoneBrands.phone_directories.size() > 0) {
                    hideErrorLayout();
                    mGroupdata = phoneBrands.phone_directories;

                    mobileAdapter = new MobileAdapter();
                    expandableListview.setAdapter(mobileAdapter);

                    // Returning true consumes the click, so the list never expands a group by
                    // itself. An open group is collapsed. A closed one is only opened by
                    // getPhoneBrandArticles after its articles arrive. The view's tag is the group
                    // position set in getGroupView.
                    expandableListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            if (parent.isGroupExpanded(groupPosition)) {
                                expandableListview.collapseGroup(groupPosition);
                            } else {
                                getPhoneBrandArticles((Integer) v.getTag());
                            }
                            return true;
                        }

                    });

                    expandableListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // The child view's tag holds its group position, set in getChildView,
                            // and is used as the map key to find the tapped article's id.
                            long articleId = mchilddata.get((Integer) v.getTag()).get(childPosition).id;
                            getPhoneBrandArticle(articleId);
                            return true;
                        }
                    });

                    // Collapses every other group when one expands. For example, expanding group 2
                    // out of 5 collapses groups 0, 1, 3 and 4.
                    expandableListview.setOnGroupExpandListener(groupPosition -> {
                        int count = expandableListview.getExpandableListAdapter().getGroupCount();
                        for (int i = 0; i < count; i++) {
                            if (groupPosition != i) {
                                expandableListview.collapseGroup(i);
                            }
                        }
                    });
                }
            }
        })));
    }

    /**
     * Called only after a non-empty group list arrives; swaps the error layout for the list.
     */
    private void hideErrorLayout() {
        cus_err_layout.setVisibility(View.GONE);
        expandableListview.setVisibility(View.VISIBLE);
    }

    public class MobileAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // mGroupdata is set before this adapter is created, so it is non-null whenever the
            // list queries it.
            return mGroupdata.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on the map already holding an entry for this group, which holds because
            // groups are expanded only right after getPhoneBrandArticles stores one.
            return mchilddata.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupdata.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mchilddata.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions double as ids, and hasStableIds reports them as stable.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is not reused. The position
            // is stored as the tag so the group click listener can read it back.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_group, parent, false);
            view.setTag(groupPosition);
            TextView textView = view.findViewById(R.id.text_tip);
            textView.setText(mGroupdata.get((Integer) view.getTag()).title);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_child, parent, false);
            view.setTag(groupPosition);
            TextView textView = view.findViewById(R.id.text_tip);
            // getTag returns the boxed Integer position, which is passed straight to the map
            // lookup as the key.
            textView.setText(mchilddata.get(view.getTag()).get(childPosition).title);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    private void getPhoneBrandArticles(int groupPosition) {
        // Stays null when there is no title, so the request carries no type. Otherwise it uses the
        // same 1-or-2 mapping as getPhoneBrands.
        Integer type = null;
        if (mTitle != null && !mTitle.isEmpty()) {
            if (mTitle.equals(getString(R.string.network_help))) {
                type = 1;
            } else {
                type = 2;
            }
        }

        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class).
                getPhoneBrandArticles(EmUtil.getAppKey(), mGroupdata.get(groupPosition).id, type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<PhoneArticles>(this, true, false, new NoErrSubscriberListener<PhoneArticles>() {
                    @Override
                    public void onNext(PhoneArticles phoneArticles) {
                        if (phoneArticles != null && phoneArticles.phone_brand_articles != null && phoneArticles.phone_brand_articles.size() > 0) {
                            // Replaces any list stored for this group by an earlier tap.
                            mchilddata.put(groupPosition, phoneArticles.phone_brand_articles);
                            // Collapsing first makes the list re-read the child count on the
                            // following expand. Passing false expands without animation. The
                            // expand also fires the listener that collapses the other groups.
                            expandableListview.collapseGroup(groupPosition);
                            expandableListview.expandGroup(groupPosition, false);
                        } else {
                            // With no articles the group stays collapsed, and the user only sees
                            // the toast.
                            ToastUtil.showMessage(MobileSettingActivity.this, getString(R.string.no_setting_desc));
                        }
                    }
                })));
    }


    private void getPhoneBrandArticle(long id) {

        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class).
                getPhoneBrandArticle(id, EmUtil.getAppKey())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<PhoneBrandArticle>(this, true, false, new NoErrSubscriberListener<PhoneBrandArticle>() {
                    @Override
                    public void onNext(PhoneBrandArticle phoneBrandArticle) {
                        // If the response has no article, nothing opens. Otherwise its content and
                        // title are passed as extras to WebHelpActivity.
                        if (phoneBrandArticle != null && phoneBrandArticle.phone_brand_article != null) {
                            Intent intent = new Intent(MobileSettingActivity.this, WebHelpActivity.class);
                            intent.putExtra("content", phoneBrandArticle.phone_brand_article.content);
                            intent.putExtra("title", phoneBrandArticle.phone_brand_article.title);
                            startActivity(intent);
                        }
                    }
                })));
    }
}
