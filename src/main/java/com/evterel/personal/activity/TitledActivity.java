package com.evterel.personal.activity;

import android.os.Bundle;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;

/**
 * A driver-centre link whose content the app does not hold: the screen shows its title and goes
 * back.
 */
abstract class TitledActivity extends RxBaseActivity {

    private final int title;

    TitledActivity(int title) {
        this.title = title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_titled;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(title);
        toolbar.setLeftBack(v -> finish());
    }

    @Override
    public void setShowWindow() {
    }

    @Override
    public void setHideWindow() {
    }
}
