package com.evterel.component;

/**
 * The server's driver status strings, compared with Employ.status. Not an enum: Kotlin compares
 * them with a String.
 */
public class EmployStatus {

    /**
     * Logged in but not listening for orders (休息中, resting).
     */
    public static final String ONLINE = "online";

    /**
     * Logged out: not working.
     */
    public static final String OFFLINE = "offline";

    /**
     * Frozen by the company: not working.
     */
    public static final String FROZEN = "frozen";
}
