/*
 * Extends EmResult with a boolean fence flag and a String charge value.
 */
package com.evterel.daijia.result;

import com.evterel.component.result.EmResult;

public class ChargeResult extends EmResult {
    public boolean is_fence;//出发点是否在电子围栏内
    public String charge;//到达终点的路径是否需要收费，true：需要收费 false：不需要收费
}
