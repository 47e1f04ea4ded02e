/*
 * Runs the location service after a login opens the work screen, and checks what it produces.
 * Fixes are sent to the server and the local upload queue drains. Observers hear fixes and, later,
 * error fixes. Staying away from the wait point long enough raises a move broadcast, and the
 * service's timer counts down. CommonApp.locService is set after launch, so the tests that use it
 * wait for it to be non-null first.
 */
package com.evterel.common.service;

import android.content.IntentFilter;

import com.evterel.AppTest;
import com.evterel.common.CommonApp;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.receiver.LocationMoveReceiver;
import com.evterel.component.utils.EmUtil;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The location service of a driver at work.
 */
public class LocServiceTest extends AppTest {

    @Test
    public void fixesAreStoredAndSentToTheServer() {
        workScreen("13800000004", "444444");
        // Waits until the server holds at least one location row for employ 4; the first row's
        // latitude must then match 22.5431 within 1e-6.
        waitUntil(() -> !server.state().filter("locations", "employ_id", 4).isEmpty());
        JsonObject sent = server.state().filter("locations", "employ_id", 4).get(0);
        assertEquals(22.5431, sent.get("lat").getAsDouble(), 1e-6);
        // An empty local upload queue afterwards shows the sent fix was removed from the table.
        waitUntil(() -> AppDataBase.getInstance().getEmLocUpDao().queryData().isEmpty());
    }

    @Test
    public void observersHearFixesAndErrors() {
        workScreen("13800000004", "444444");
        waitUntil(() -> CommonApp.locService != null);
        List<EmLoc> heard = new ArrayList<>();
        // The observer keeps only the fix and ignores the mileage argument.
        CommonApp.locService.addObserver((loc, mileage) -> heard.add(loc));
        waitUntil(() -> !heard.isEmpty());
        assertEquals(114.0579, heard.get(0).longitude, 1e-6);

        // Denying fine location after the first fix was heard makes the service report a failing
        // fix; the wait ends when the newest heard fix carries errorCode 12.
        org.robolectric.Shadows.shadowOf(app()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        waitUntil(() -> heard.get(heard.size() - 1).errorCode == 12);
    }

    @Test
    public void movingFarFromTheWaitPointRaisesTheAlert() {
        workScreen("13800000004", "444444");
        // The wait point and a last wait time are set after login, so the service's next fix is
        // compared with 22.60,114.05. The wait time is 6 * 60 * 1000 = 360000 ms in the past.
        EmUtil.setWaitLoc("22.60,114.05");
        EmUtil.setLastWaitTime(System.currentTimeMillis() - 6 * 60 * 1000);
        boolean[] moved = new boolean[1];
        // A one-element flag lets the receiver's lambda mark that the LOCATION_MOVE broadcast
        // arrived.
        app().registerReceiver(new LocationMoveReceiver(() -> moved[0] = true), new IntentFilter(LocationMoveReceiver.LOCATION_MOVE));
        waitUntil(() -> moved[0]);
    }

    @Test
    public void timerCountsDownEachSecond() {
        workScreen("13800000004", "444444");
        waitUntil(() -> CommonApp.locService != null);
        List<Integer> ticks = new ArrayList<>();
        // The timer starts at 3. Each tick passes the remaining count to the callback, whose null
        // return the test ignores.
        CommonApp.locService.startTimer(3, t -> {
            ticks.add(t);
            return null;
        });
        waitUntil(() -> ticks.size() == 3);
        // Starting from 3, the first tick already reports 2, and the count stops after three calls
        // at 0.
        assertEquals(java.util.Arrays.asList(2, 1, 0), ticks);
    }
}
