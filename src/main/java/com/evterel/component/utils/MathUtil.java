package com.evterel.component.utils;

import java.math.BigDecimal;

public class MathUtil {

    /**
     * Whether the value has at most maxDecimals digits after the point: with 1, 12.3 and 12.0 pass
     * and 12.35 fails. Trailing zeros don't count. NaN and the infinities fail.
     */
    public static boolean isDoubleLegal(double value, int maxDecimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return false;
        }
        // valueOf goes through Double.toString, the shortest decimal that reads back as value, so
        // 0.1 stays 0.1 rather than its binary expansion.
        return BigDecimal.valueOf(value).stripTrailingZeros().scale() <= maxDecimals;
    }
}
