/*
 * Extends EmResult with one public Cost field named cost.
 */
package com.evterel.daijia.result;

import com.evterel.component.entity.Cost;
import com.evterel.component.result.EmResult;

public class CostResult extends EmResult {

    public Cost cost;
}
