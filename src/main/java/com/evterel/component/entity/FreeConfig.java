/*
 * Free allowances of a fence for driver time and driver mileage, as integers.
 */
package com.evterel.component.entity;

public class FreeConfig {
    public int driver_time;
    public int driver_mile;
}
