/*
 * A server reply type that adds a time value to the shared result fields.
 */
package com.evterel.personal.result;

import com.evterel.component.result.EmResult;

public class ServerTimeResult extends EmResult {
    /**
     * Seconds.
     */
    public long serverTime;
}
