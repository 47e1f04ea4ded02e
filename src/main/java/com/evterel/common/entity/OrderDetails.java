/*
 * Bundles one order's details: the order record with planned and actual addresses, a fee
 * breakdown, and per-round distance and time with their free allowances. The three parts are
 * separate reference fields that start as null until filled, so a reader should check each one
 * before use.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

import java.util.List;

public class OrderDetails extends EmResult {

    public List<Round> rounds;

    public OrderFee orderFee;

    public OrderInfo order;

    public static class OrderInfo {
        public double book_address_lat; //起点
        public double book_address_lng;

        public String book_address;    // 起点
        public String destination;    // 终点
        public String real_book_address;    // 实际起点
        public String real_destination;    // 实际终点

        public String order_no;
        public String channel_name;
        public String category_name;
        public String pay_type;

        public String company_name; //来源企业 为空则为其他

        public int id;

        public boolean is_fence;    // true 是围栏订单
    }


    /**
     * Keeps total_fee and real_pay apart from the individual deductions below; this class does no
     * arithmetic between them.
     */
    public static class OrderFee {
        public int time;
        public double distance;
        public double total_fee;
        public double real_pay;
        public double premium_amount; // 溢价费
        public double random_deduction;//抹零
        public double coupon_fee;//优惠金额 包括优惠券 跟顺风车
        public double enterprise_member_deduction;//企业优惠活动

    }

    /**
     * One entry per round; the free allowances sit beside the measured distance and duration, and
     * nothing here subtracts one from the other.
     */
    public static class Round {
        public double distance; // 距离
        public int time_duration;   // 时长
        public double free_distance;    // 免费距离
        public int free_time;   // 免费时长
    }
}
