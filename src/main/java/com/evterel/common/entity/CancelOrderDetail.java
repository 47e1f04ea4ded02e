/*
 * Describes one cancelled order in an EmResult: its booking address and coordinates, vehicle
 * category, destination and a memo.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class CancelOrderDetail extends EmResult {

    public Detail cancelOrderDetail;

    public static class Detail {
        public String book_address;        // 预约地址
        public String category;        // 车型
        /**
         * This latitude and longitude pair locates book_address only; the class holds no
         * coordinates for the destination.
         */
        public double book_address_lat; // 出发点
        public double book_address_lng; // 出发点
        public String destination;        // 目的地
        public String memo;
    }
}
