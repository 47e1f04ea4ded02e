/*
 * Driver-time tariff of a fence that holds fee, unit, free amount and calculation unit as
 * integers.
 */
package com.evterel.component.entity;

import java.io.Serializable;

public class DriverTimeFeeConfig implements Serializable {
    public int fee;
    public int unit;
    public int free;
    public int calc_unit;
}
