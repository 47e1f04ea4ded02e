/*
 * Shows the activity_sys_check layout and nothing more: initViews and both window hooks are empty,
 * so the screen has no behaviour of its own.
 */
package com.evterel.personal.activity;

import android.os.Bundle;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.personal.R;

public class SysCheckActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_sys_check;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }
}
