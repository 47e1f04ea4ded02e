/*
 * Shows an upload-success screen with a countdown on a java.util.Timer. The countdown opens
 * WorkActivity and finishes the host activity after four one-second ticks.
 */
package com.evterel.personal.activity.tuiguang;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.personal.R;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentUploadSuc extends RxBaseFragment {

    TextView suc_count_down;
    /**
     * Seconds left to show; the task decrements it from 3 down to 0.
     */
    int count = 3;
    Timer timer;
    TimerTask timerTask;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_upload_suc;
    }

    @Override
    public void finishCreateView(Bundle state) {
        suc_count_down = $(R.id.suc_count_down);
        initTimer();
    }

    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Trace: ticks at 1 s, 2 s and 3 s show 2, 1 and 0; the tick at 4 s finds 0,
                // cancels and navigates.
                if (count > 0) {
                    count--;
                    // The task runs on the timer thread, so the text update is posted to the
                    // view's UI thread.
                    suc_count_down.post(() -> {
                        suc_count_down.setText(count + XApp.getMyString(R.string.p_back_work));
                    });
                } else {
                    cancelTimer();
                    Intent intent = new Intent(getActivity(), WorkActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Called both from the final tick and from onDestroy, so leaving early stops the navigation.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }
}
