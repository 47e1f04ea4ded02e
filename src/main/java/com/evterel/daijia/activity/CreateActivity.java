/*
 * Order-creation screen. A tab bar chooses between creating for the driver ("by me") or for a
 * customer, and one CreateDJFragment fills the frame below the tabs. The starting type comes from
 * the create_type extra and is held in currentCreate; a tab switch updates it and then calls
 * setType(true) on the fragment. Closing by toolbar back or system back goes through
 * activityFinish, which returns RESULT_OK with the incoming "origigStatus" value under "status".
 */
package com.evterel.daijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.evterel.common.R;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.daijia.fragment.create.CreateDJFragment;
import com.google.android.material.tabs.TabLayout;

public class CreateActivity extends RxBaseActivity {
    public static final String CREATE_TYPE = "create_type";

    public static final int CREATE_INVAILD = -1;
    /**
     * Values for the CREATE_TYPE extra and for currentCreate.
     */
    public static final int CREATE_BYME = 0;
    public static final int CREATE_HELP_CUSTOMERS = 1;
    public static final int CREATE_ONLY_HELP_CUSTOMERS = 2;

    CusToolbar toolbar;
    FrameLayout frame_container;
    private TabLayout tabLayout;

    private CreateDJFragment createDJFragment;
    public boolean isOnline;
    /**
     * Read from the "origigStatus" extra, spelled as it stands, with a default of 0. It is sent
     * back unchanged as "status".
     */
    private int originStatus;

    /**
     * initTablayout overwrites this default with the intent's value before any tab event can
     * arrive.
     */
    private int currentCreate = CREATE_BYME;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_order;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tabLayout = findViewById(R.id.tabLayout);
        // Runs before createDJFragment is created, which is why the tab listener checks it for
        // null.
        initTablayout();
        frame_container = findViewById(R.id.frame_container);
        isOnline = getIntent().getBooleanExtra("isOnline", false);
        originStatus = getIntent().getIntExtra("origigStatus", 0);
        createDJFragment = new CreateDJFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.frame_container, createDJFragment);
        transaction.commit();

    }


    private void initTablayout() {
        // An unknown value such as CREATE_INVAILD falls to the two-tab branch with "by me"
        // selected. currentCreate keeps that value until the user picks a tab.
        currentCreate = getIntent().getIntExtra(CREATE_TYPE, CREATE_BYME);

        tabLayout.removeAllTabs();
        // CREATE_ONLY_HELP_CUSTOMERS shows a single tab. Any other type shows both tabs, with "by
        // me" first, selected unless the type is CREATE_HELP_CUSTOMERS.
        if (currentCreate == CREATE_ONLY_HELP_CUSTOMERS) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.create_help_customers)));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.create_byme)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.create_help_customers)),
                    currentCreate == CREATE_HELP_CUSTOMERS);
        }

        // The listener is attached after the tabs are added, so the initial selection fires no
        // callback and currentCreate keeps the intent's value.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their displayed text against the string resources, not by
                // position. Text matching neither resource leaves currentCreate unchanged.
                if (getString(R.string.create_byme).equals(tab.getText().toString())) {
                    currentCreate = CREATE_BYME;
                } else if (getString(R.string.create_help_customers).equals(tab.getText().toString())) {
                    currentCreate = CREATE_HELP_CUSTOMERS;
                }
                if (createDJFragment != null) {
                    // true is passed on every switch. The newly chosen type is read through
                    // getCurrentCreate.
                    createDJFragment.setType(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.work_create);
        toolbar.setLeftBack(view -> activityFinish());
    }

    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }

    public int getCurrentCreate() {
        return currentCreate;
    }

    /**
     * Both back paths end here, so the caller always gets RESULT_OK with the original status,
     * never RESULT_CANCELED.
     */
    public void activityFinish() {
        Intent intent = new Intent();
        intent.putExtra("status", originStatus);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        activityFinish();
    }

}
