package com.evterel.component.utils;

public class Distance {

    /**
     * Metres to kilometres, e.g. 1234 gives 1.234; callers format it with "#0.00" and the label
     * 公里.
     */
    public static double formatKM(int meters) {
        return meters / 1000.0;
    }
}
