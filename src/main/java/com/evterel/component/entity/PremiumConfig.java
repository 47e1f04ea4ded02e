package com.evterel.component.entity;

/**
 * ratio is fractional, 0.3 in the sample, while fee is an int.
 */
public class PremiumConfig {
    /**
     * open : true
     * ratio : 0.3
     * model : 1
     * fee : 1
     */

    public boolean open;
    public double ratio;
    public int model;
    public int fee;
}
