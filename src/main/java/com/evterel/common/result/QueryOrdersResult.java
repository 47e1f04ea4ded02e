/*
 * Response to an order query: the MultipleOrder entries in orders, plus an int total.
 */
package com.evterel.common.result;

import com.evterel.common.entity.MultipleOrder;
import com.evterel.component.result.EmResult;

import java.util.List;

public class QueryOrdersResult extends EmResult {
    public List<MultipleOrder> orders;
    /**
     * Orders over all pages.
     */
    public int total;
}
