/*
 * Estimated order budget: the total, the minimum cost, and the charge type and charge id it was
 * priced with.
 */
package com.evterel.component.entity;

public class Budget {

    /**
     * total : 11
     * charge_type : 2
     * min_cost : 10
     * charge_id : 2
     */

    public double total;
    public int charge_type;
    public float min_cost;
    public int charge_id;
}
