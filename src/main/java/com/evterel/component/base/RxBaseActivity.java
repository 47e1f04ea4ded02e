/*
 * Base activity that sets the layout, creates the subscription holder and then lets the subclass
 * set up its views; the holder is cleared when the activity is destroyed.
 */
package com.evterel.component.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evterel.component.rxmvp.RxManager;

public abstract class RxBaseActivity extends AppCompatActivity {

    protected RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set before initViews so findViewById works there, and mRxManager exists
        // before it so subclasses can add subscriptions.
        setContentView(getLayoutId());
        mRxManager = new RxManager();
        initViews(savedInstanceState);
        initToolBar();
    }

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    public void initToolBar() {

    }

    public abstract void setShowWindow();

    public abstract void setHideWindow();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }
}
