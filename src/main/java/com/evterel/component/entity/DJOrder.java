package com.evterel.component.entity;

import com.evterel.component.db.dao.DymOrder;

import java.io.Serializable;
import java.util.List;

/**
 * A designated-driving order, DJOrderResult.order. It travels through Intents and Bundles, so it
 * and every field type are Serializable. Each field maps to a JSON key of the same name; the
 * fields marked "copied" are not in the order's JSON but set by
 * FlowPresenter.orderResult2DJOrder from the rest of the result.
 */
public class DJOrder implements Serializable {

    public long orderId;

    /**
     * Order number shown to the driver.
     */
    public String orderNumber;

    /**
     * Where the order came from, shown as text.
     */
    public String orderSource;

    /**
     * Below 30 the order is still running; 30 and above it is settled.
     */
    public int orderStatus;

    /**
     * Order type shown to the driver.
     */
    public String orderDetailType;

    public long passengerId;

    public String passengerName;

    /**
     * The passenger's real number, for the dial-in tail shown while waiting.
     */
    public String passengerRealPhone;

    /**
     * The phone of who the order serves (the car owner), when it is not the one who ordered.
     */
    public String userPhone;

    /**
     * The phone of who placed the order.
     */
    public String passengerPhone;

    public long employ_id;

    /**
     * 1 for a booking.
     */
    public int isBookOrder;

    /**
     * The order channel; 1003 needs the channel's own status checks before waiting and driving.
     */
    public long subChannel;

    public String endPlace;

    public String remark;

    /**
     * The account manager who placed the order, if one did.
     */
    public String managerWorkName;

    public String companyPhone;

    public String carNo;

    /**
     * Comma-separated car photo slots required for this order.
     */
    public String photoOption;

    /**
     * 1 for a fixed-price order (no extra fees).
     */
    public int isFixedPrice;

    /**
     * Whether car photos are taken at settlement.
     */
    public boolean isPhoto;

    /**
     * Whether the meter was stopped (the trip ended).
     */
    public boolean isStopTable;

    public double realPay;

    public double prepay;

    /**
     * The company's deduction; also set from orderFee after arriving.
     */
    public double qiyeDikou;

    /**
     * Copied from DJOrderResult.orderFee: the running fees.
     */
    public DymOrder orderFee;

    /**
     * Copied from orderFee.payType.
     */
    public String payType;

    /**
     * Copied from orderFee.multiplePay: a JSON array string of the allowed pay types.
     */
    public String multiplePay;

    /**
     * Copied from the premium rule: 1 a fixed amount, 2 a percentage.
     */
    public int mode;

    /**
     * Copied from the premium rule: the amount or the percentage.
     */
    public double amount;

    /**
     * Copied from the premium rule: the cap, when above 0.
     */
    public double max_amount;

    /**
     * Copied from the result.
     */
    public Coupon coupon;

    /**
     * Copied from the result's address list.
     */
    public List<Address> addresses;

    /**
     * Copied from the result's order_photos.
     */
    public List<CarInfo> orderPhoto;

    /**
     * Copied from the passenger info: 2 for a business customer.
     */
    public int passengerType;

    /**
     * Copied from the passenger info: the passenger's finished orders; 0 marks a first order.
     */
    public int overOrder;

    /**
     * Copied from the passenger info: the passenger's level, shown as text.
     */
    public String consumerGrade;

    /**
     * Copied from the result.
     */
    public boolean is_distance_deviation;

    /**
     * Copied from the result.
     */
    public boolean is_modify_destination;

    /**
     * Copied from the result.
     */
    public boolean is_first_goto_destination;
}
