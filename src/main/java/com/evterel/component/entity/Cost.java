/*
 * Fee breakdown for one order: top-level totals and durations, a WaitEntity for waiting, a
 * CommonCost for order-wide surcharges and one RoundCost per pricing round. In the sample, the
 * total of 36.40 equals the single round's distance_cost of 36.4, and advance, other, premium and
 * wait are all zero. CommonCost amounts are floats while the top-level amounts are doubles, which
 * is why the sample's outside_cost appears as 2.3000002.
 */
package com.evterel.component.entity;

import java.util.List;

public class Cost {

    /**
     * advance_cost : 0
     * other_cost : 0
     * order_id : 319
     * min_cost : 8
     * start_price : 1.0
     * total : 36.40
     * time_duration : 14
     * distance : 36.4
     * premium : 0
     * wait_fee : {"wait_duration":0,"wait_cost":0}
     * common_cost : {"outside_cost":2.3000002,"back_premium":0,"protect_distance_cost":0,"protect_time_cost":0,"remote_dispatch_fee":{"remote_dispatch_cost":0},"inside_cost":0}
     * rounds : [{"time_duration":14,"distance":36.4,"charge_type":1,"free_time":0,"driver_charge_id":0,"time_cost":0,"distance_cost":36.4,"remote_fee":0,"free_distance":0}]
     */

    public double advance_cost;
    public double other_cost;
    public long order_id;
    public double min_cost;
    public double start_price;
    public double total;
    public int time_duration;
    public double distance;
    public double premium;
    public WaitEntity wait_fee;
    public CommonCost common_cost;
    /**
     * There is one entry per pricing round; the sample has a single round with charge_type 1 and
     * zero time cost.
     */
    public List<RoundCost> rounds;

    public static class WaitEntity {
        /**
         * wait_duration : 0
         * wait_cost : 0
         */
        public int wait_duration;
        public double wait_cost;
    }

    /**
     * Order-wide surcharges that sit outside the per-round costs, covering outside and inside
     * cost, back premium, the protection costs and the remote dispatch fee.
     */
    public static class CommonCost {
        /**
         * outside_cost : 2.3000002
         * back_premium : 0
         * protect_distance_cost : 0
         * protect_time_cost : 0
         * remote_dispatch_fee : {"remote_dispatch_cost":0}
         * inside_cost : 0
         */
        public float outside_cost;
        public float back_premium;
        public float protect_distance_cost;
        public float protect_time_cost;
        /**
         * This is a nested object because the JSON holds remote_dispatch_fee as an object that
         * wraps remote_dispatch_cost.
         */
        public RemoteDispatchFee remote_dispatch_fee;
        public float inside_cost;

        public static class RemoteDispatchFee {
            /**
             * remote_dispatch_cost : 0
             */
            public float remote_dispatch_cost;
        }
    }
}
