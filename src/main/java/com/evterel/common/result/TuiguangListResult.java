/*
 * Response with a list of TuiguangItem entries in spreads and an int total.
 */
package com.evterel.common.result;

import com.evterel.common.entity.TuiguangItem;
import com.evterel.component.result.EmResult;

import java.util.List;

public class TuiguangListResult extends EmResult {
    public List<TuiguangItem> spreads;
    public int total;
}
