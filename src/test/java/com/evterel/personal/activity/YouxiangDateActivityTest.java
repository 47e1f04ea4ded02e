/*
 * Tests for the youxiang screen, opened from the personal-centre menu for a given driver. Tests
 * change a driver's privilege fields in the server state before opening the screen, then read the
 * days left, the usage rows, the switch, or which fragment is shown. daysLeft() does this for a
 * period given in days relative to now.
 */
package com.evterel.personal.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.switchButton.SwitchButton;
import com.evterel.personal.CentreTest;
import com.evterel.personal.R;
import com.evterel.personal.fragment.YouxiangNotFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The youxiang privilege period, the youxiang switch and its usage.
 */
public class YouxiangDateActivityTest extends CentreTest {

    /**
     * The screen is reached through the centre menu entry labelled with dp_menu_youxiang, after
     * logging in with the given phone and password.
     */
    private YouxiangDateActivity youxiang(String phone, String password) {
        PersonalActivity2 centre = centre(phone, password);
        return open(centre, centre.getString(R.string.dp_menu_youxiang), YouxiangDateActivity.class);
    }

    @Test
    public void switchTurnsOnOnlyWhenTheServerAgrees() {
        YouxiangDateActivity youxiang = youxiang("13800000004", "444444");
        assertEquals("0", text(youxiang, R.id.freq));
        // This waits for the order row, so the usage list has loaded before the switch is tapped.
        row(youxiang, "订单编号:DJ202401020004");
        SwitchButton on = youxiang.findViewById(R.id.youxiang_switch);
        assertFalse(on.isChecked());
        long now = SystemClock.uptimeMillis();
        // A raw down and up at (1, 1) send the tap through the switch's own touch handling, not a
        // direct setChecked.
        on.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Right after the tap the switch is still off, because it turns on only after the server
        // answers.
        assertFalse(on.isChecked());
        waitUntil(on::isChecked);
        // The server stores 1 for the driver, and the locally cached employ info matches it.
        assertEquals(1, server.state().driver(4).get("switch_privilege").getAsInt());
        assertEquals(1, EmUtil.getEmployInfo().switch_privilege);
    }

    @Test
    public void periodShowsTheDaysLeft() {
        // The period began a day ago and ends 9 days ahead, so 9 days are expected to be left.
        long now = System.currentTimeMillis() / 1000;
        synchronized (server.state()) {
            server.state().driver(1).addProperty("is_privilege", 1);
            server.state().driver(1).addProperty("privilege_start_date", now - 86400);
            server.state().driver(1).addProperty("privilege_end_date", now + 9 * 86400);
        }
        YouxiangDateActivity youxiang = youxiang("13800000001", "123456");
        assertEquals("9", text(youxiang, R.id.left_day));
        View days = youxiang.findViewById(R.id.left_day);
        int[] at = new int[2];
        days.getLocationInWindow(at);
        // The days-left view must end within the window, so it is not cut off below the screen.
        assertTrue(at[1] + days.getHeight() <= youxiang.getWindow().getDecorView().getHeight());
    }

    /** The days left that the driver sees for a period from start to end (in days from now). */
    private String daysLeft(int start, int end) {
        long now = System.currentTimeMillis() / 1000;
        synchronized (server.state()) {
            server.state().driver(1).addProperty("is_privilege", 1);
            // The 86400L factor makes the products long, so large day offsets cannot overflow int.
            server.state().driver(1).addProperty("privilege_start_date", now + start * 86400L);
            server.state().driver(1).addProperty("privilege_end_date", now + end * 86400L);
        }
        return text(youxiang("13800000001", "123456"), R.id.left_day);
    }

    @Test
    public void endedPeriodHasNoDaysLeft() {
        // A period that has ended shows 0, not a negative count.
        assertEquals("0", daysLeft(-10, -1));
    }

    @Test
    public void periodNotStartedHasAllItsDaysLeft() {
        // A period that has not started, from day 2 to day 5, shows 5 - 2 = 3, its whole length,
        // not the 5 days until its end.
        assertEquals("3", daysLeft(2, 5));
    }

    @Test
    public void driverWithoutThePrivilegeSeesSo() {
        synchronized (server.state()) {
            // With is_privilege set to 2, the container holds YouxiangNotFragment in place of the
            // period.
            server.state().driver(1).addProperty("is_privilege", 2);
        }
        YouxiangDateActivity youxiang = youxiang("13800000001", "123456");
        assertTrue(youxiang.getSupportFragmentManager().findFragmentById(R.id.container) instanceof YouxiangNotFragment);
    }
}
