/*
 * Holds one page of valet orders plus total, the count that HelpCustomersFragment compares with
 * page times limit to decide whether more pages remain.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

public class QueryValetOrders extends EmResult {

    public List<ValetOrder> valet_orders;

    public int total;

    /**
     * A non-static inner class, so each instance is tied to an enclosing QueryValetOrders.
     */
    public class ValetOrder {
        public long created;   // 收到时间

        public String book_address;    // 地址
        public double award_money;     // 奖励
        public String order_no; // 订单号

        public int status;
    }
}
