/*
 * Opens the work card through the whole login path and checks what the card shows. It also checks
 * how tapping a code swaps it with the main code, the countdown after going online, and the
 * company setting that turns scan ordering off. The countdown test replaces the computation
 * scheduler with a test clock, and realClock puts the real hooks back after every test.
 */
package com.evterel.common.activity;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.common.mvp.work.WorkActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The e-work card, opened from the work screen's 电子工牌 button.
 */
public class ElectronicWorkCardActivityTest extends AppTest {

    /**
     * Without this reset the test clock would stay in place for later tests in the same JVM.
     */
    @After
    public void realClock() {
        RxJavaHooks.reset();
    }

    private ElectronicWorkCardActivity card(String phone, String password) {
        WorkActivity work = workScreen(phone, password).get();
        // The button starts the card screen. Its intent is taken from the started queue and
        // launched the way the system would.
        work.findViewById(R.id.btn_work_card).performClick();
        return launch(ElectronicWorkCardActivity.class, nextStarted()).get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void cardShowsTheDriverAndSwapsHisCodes() {
        ElectronicWorkCardActivity card = card("13800000001", "123456");
        waitUntil(() -> card.findViewById(R.id.li_main).getVisibility() == View.VISIBLE);
        assertEquals("张伟", text(card.findViewById(R.id.text_driver_name)));
        assertEquals("工号:D0001", text(card.findViewById(R.id.text_driver_number)));
        View main = card.findViewById(R.id.text_main_code);
        assertEquals(card.getString(R.string.cloud_chuxing_code), text(main));

        LinearLayout codes = card.findViewById(R.id.li_root);
        // The last code row holds the company's order code. Tapping it swaps labels with the main
        // code.
        View item = codes.getChildAt(codes.getChildCount() - 1);
        assertEquals("示例代驾下单码", text(item.findViewById(R.id.text_code)));
        item.performClick();
        assertEquals(card.getString(R.string.scan_code_go), text(main));
        assertEquals(card.getString(R.string.cloud_chuxing_code), text(item.findViewById(R.id.text_code)));
    }

    @Test
    public void goingOnlineFromTheCardRunsTheScanCountdown() {
        TestScheduler clock = new TestScheduler();
        // Set before the card opens, so any timer the card makes on the computation scheduler
        // moves only when this clock is advanced.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        ElectronicWorkCardActivity card = card("13800000001", "123456");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's online button puts the driver in service on the backend and shows the
        // countdown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_online).performClick();

        View timer = card.findViewById(R.id.li_start_timer);
        waitUntil(() -> timer.getVisibility() == View.VISIBLE);
        assertEquals("service", server.state().driver(1).get("status").getAsString());
        // One second after going online, a five-minute countdown shows 4 minutes and 59 seconds.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitUntil(() -> "4".equals(text(card.findViewById(R.id.text_minute))));
        assertEquals("59", text(card.findViewById(R.id.text_second)));

        // 300 more ticks run past the five minutes. Idling after each tick lets the main thread
        // handle it before the next.
        for (int second = 0; second < 300; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitUntil(() -> card.findViewById(R.id.text_order_hook).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, timer.getVisibility());
        // When the countdown ends the app reports type 2 to the countdown endpoint, and the
        // backend's stored end time is then 0.
        assertEquals("2", server.lastRequest("driver/api/v1/employ/scan/countdown").params.get("type"));
        assertEquals(0, server.state().driver(1).get("scan_countdown_end").getAsLong());
    }

    @Test
    public void cardWithoutScanOrderingSaysSo() {
        // isScan 0 turns card ordering off for company 1. The edit is made while holding the state
        // object's lock.
        synchronized (server.state()) {
            server.state().companySetting(1).addProperty("isScan", 0);
        }
        ElectronicWorkCardActivity card = card("13800000001", "123456");
        // The card reports this in a toast and keeps its main block hidden.
        waitUntil(() -> "未开启工牌下单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, card.findViewById(R.id.li_main).getVisibility());
    }
}
