/*
 * Tests the employee session helper against the app's database and preferences under Robolectric.
 * A session whose driver row is missing must end in a logout. An unknown last location must give a
 * placeholder. The AMap location client must report a fix simulated through the shadow
 * LocationManager. The battery-optimisation helper must start a system settings screen.
 */
package com.evterel.component.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.evterel.AppTest;
import com.evterel.common.activity.SplashActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.db.upDao.EmLocUp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session and logout, the driver-state preferences, the location client.
 */
public class EmUtilTest extends AppTest {

    @Test
    public void sessionWithoutItsDriverRowEndsInALogout() {
        // Clearing all tables first leaves no Employ row to match the session set up below. The
        // single location upload inserted next lets the test see that the logout empties that
        // table too.
        AppDataBase.getInstance().clearAllTables();
        EmLocUp fix = new EmLocUp();
        fix.setSysTime(1);
        AppDataBase.getInstance().getEmLocUpDao().insertEmLoc(fix);
        // With no session yet, the lookup gives null rather than a blank Employ.
        assertNull(EmUtil.getEmployInfo());

        // loggedIn comes from AppTest. The assertions below show that, with no row behind it,
        // getEmployInfo returns a blank Employ with id 0, clears isLogin, reports employ id -1,
        // empties the upload table and starts SplashActivity.
        loggedIn(7);
        Employ employ = EmUtil.getEmployInfo();

        assertNotNull(employ);
        assertEquals(0, employ.id);
        // A default of true makes this check fail if the key were merely absent rather than set to
        // false.
        assertFalse(XApp.getMyPreferences().getBoolean("isLogin", true));
        assertEquals(-1L, (long) EmUtil.getEmployId());
        assertTrue(AppDataBase.getInstance().getEmLocUpDao().queryData().isEmpty());
        assertTrue(started(shadowOf(app()).getNextStartedActivity(), SplashActivity.class));
    }

    @Test
    public void unknownLastLocationIsAPlaceholder() {
        assertEquals("未知", EmUtil.getLastLoc().poiName);
    }

    @Test
    public void locationClientReportsTheDeviceFix() {
        // Fine location is granted first so the client can read the shadow manager. The simulated
        // GPS fix at 22.54, 114.05 is what the listener should receive.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.05);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);

        // A one-slot array is a holder the lambda may write to, since captured locals must be
        // effectively final. waitUntil polls it until the first fix lands.
        AMapLocation[] fix = new AMapLocation[1];
        AMapLocationClient client = EmUtil.initAmapClient();
        client.setLocationListener(aLoc -> fix[0] = aLoc);
        client.startLocation();
        waitUntil(() -> fix[0] != null);
        // The client is stopped as soon as one fix arrived, before any assertion can fail and
        // leave it running.
        EmUtil.stopLocation(client);

        // Error code 0 and the exact simulated latitude, within 1e-9, show the fix came from the
        // device location.
        assertEquals(0, fix[0].getErrorCode());
        assertEquals(22.54, fix[0].getLatitude(), 1e-9);
    }

    @Test
    public void batteryWhitelistOpensTheSystemScreen() {
        // The helper starts its screen from an Activity, so a launched SplashActivity serves. The
        // expected component is the settings class named in the assertion.
        Activity activity = launch(SplashActivity.class, null).get();
        EmUtil.ignoreBatteryOptimization(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.settings.Settings$HighPowerApplicationsActivity", intent.getComponent().getClassName());
    }
}
