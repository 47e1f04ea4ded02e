/*
 * Combines a ViewPager and a CirclePointView, keeping the highlighted dot in step with the current
 * page and auto-advancing pages every 2 seconds through a Handler message loop. setPagers builds
 * the adapter, sets the dot count and starts the loop. It also registers a lifecycle observer on
 * the hosting context when that context is a LifecycleOwner. When the context is not one,
 * setPagers returns at once and sets no adapter. The loop stops on pause and on detach.
 */
package com.evterel.common.viewpager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.evterel.common.R;

import java.util.List;

public class CommonViewPager<T> extends RelativeLayout {
    private ViewPager viewPager;
    private CirclePointView circlePointView;
    /**
     * Read by the handler to wrap the next page index.
     */
    private List<T> mdatas;

    private CommonViewPagerAdapter commonViewPagerAdapter;

    public CommonViewPager(Context context) {
        this(context, null);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept only when the context has a lifecycle; setPagers depends on it.
        if (context instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) context;
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        init();
    }

    private void init() {
        // attachToRoot is true, so the returned view is this layout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_viewpager, this, true);
        circlePointView = view.findViewById(R.id.circlePointView);
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires for both swipes and automatic advances, so the dots always follow the
                // page.
                circlePointView.setSelectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void setPagers(List<T> datas, ViewPagerHolderCreator viewPagerHolderCreator) {
        // Pause stops the rotation and resume starts it again; each call registers another observer.
        if (lifecycleOwner == null) return;
        lifecycleOwner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            private void onPause() {
                stop();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            private void onResume() {
                start();
            }
        });
        // datas must not be null, since datas.size() is called below.
        this.mdatas = datas;
        commonViewPagerAdapter = new CommonViewPagerAdapter(datas, viewPagerHolderCreator);
        circlePointView.setCount(datas.size());
        viewPager.setAdapter(commonViewPagerAdapter);
        //开始自动轮播
        start();
    }

    public void start() {
        // handler is set at field initialisation, so this check always passes here; repeated calls
        // queue extra messages.
        if (handler != null)
            handler.sendEmptyMessageDelayed(0, 2000);
    }

    public void stop() {
        if (handler != null) {
            // Clears every pending tick; a later start() posts a new one.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private LifecycleOwner lifecycleOwner;
    private Activity activity;

    /**
     * The no-arg Handler constructor binds to the Looper of the thread creating this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Dropping pending ticks first collapses duplicates queued by repeated start()
                // calls into a single 2-second cycle.
                handler.removeMessages(0);
                if (mdatas != null && mdatas.size() != 0) {
                    int index = viewPager.getCurrentItem();
                    // Wraps to the first page, e.g. with 3 pages at index 2, (2 + 1) % 3 = 0.
                    index = (index + 1) % mdatas.size();
                    viewPager.setCurrentItem(index);
                }
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop before detaching so no tick advances a pager that is off the window.
        stop();
        super.onDetachedFromWindow();
    }
}
