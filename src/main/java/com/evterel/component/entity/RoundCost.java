/*
 * Cost of one pricing round within a Cost: the time and distance, their free parts, and the
 * components for time, distance, remote, inside, protection and back premium. In the sample, a
 * round of distance 1.4 yields distance_cost 1.4 with all else zero. free_time and time_duration
 * are ints while the distance values are doubles.
 */
package com.evterel.component.entity;

import java.io.Serializable;

public class RoundCost implements Serializable {

    /**
     * back_premium : 0
     * protect_time : 0
     * remote_fee : 0
     * time_cost : 0
     * driver_charge_id : 1582
     * free_time : 0
     * free_distance : 0
     * inside_cost : 0
     * protect_distance : 0
     * distance_cost : 1.4
     * time_duration : 0
     * distance : 1.4
     * charge_type : 1
     */

    public double back_premium;
    public double protect_time;
    public double remote_fee;
    public double time_cost;
    public int free_time;
    public double free_distance;
    public double inside_cost;
    public double protect_distance;
    public double distance_cost;
    public int time_duration;
    public double distance;
    public int charge_type;
}
