package com.evterel.component.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Coupon applied to an order, with its display name, type, deductible, discount and deduction.
 * Only coupon_type needs a serialized name, because the other fields already match their keys.
 */
public class Coupon implements Serializable {
    /**
     * coupon_name : 满30.0减1.0
     * deductible : 1.0
     * discount : 0.0
     * deduction : 0.0
     */

    public String coupon_name;
    @SerializedName("coupon_type")
    public int couponType;
    public double deductible;
    public double discount;
    public double deduction;
}
