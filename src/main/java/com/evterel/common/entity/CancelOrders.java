package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

public class CancelOrders extends EmResult {

    public List<CancelOrder> cancelOrders;

    /**
     * Count across all pages, not this page; the list screen compares it with page * limit.
     */
    public int total;

    public static class CancelOrder {
        public String book_address;
        public String category;
        public String destination;
        public String order_no;

        public long book_time;
    }
}
