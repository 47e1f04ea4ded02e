/*
 * Checks that the app's call-state handling drives ComponentApp.play. Ringing clears the flag, and
 * idle sets it again.
 */
package com.evterel.common;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evterel.AppTest;
import com.evterel.component.ComponentApp;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A call mutes the come-back prompt until the phone is idle again.
 */
public class CommonAppTest extends AppTest {

    @Test
    public void callStateMutesThePrompt() {
        // The phone-state broadcast is sent and the looper idled first, so the app has handled it
        // before any call state is set.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idleMain();
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);

        // The flag is checked straight after each state change, with no looper idling in between.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(ComponentApp.play);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(ComponentApp.play);
    }
}
