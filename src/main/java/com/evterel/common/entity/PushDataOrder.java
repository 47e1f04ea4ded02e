/*
 * Holds per-order data attached to a location report: id, type, status, a booking flag, and night
 * and peak pricing figures, mapped to snake_case keys by Gson.
 */
package com.evterel.common.entity;

import com.google.gson.annotations.SerializedName;

public class PushDataOrder {
    @SerializedName("order_id")
    public long orderId;
    @SerializedName("order_type")
    public String orderType;
    public int status;

    @SerializedName("is_book_order")
    public int isBookOrder;

    @SerializedName("night_time_price")
    public double nightTimePrice;

    @SerializedName("night_mile")
    public double nightMile;

    /**
     * Here the Java names differ from the JSON keys: addedFee reads dark_cost and addedKm reads
     * dark_mileage, so search by the key when tracing data.
     */
    @SerializedName("dark_cost")
    public double addedFee;
    @SerializedName("dark_mileage")
    public long addedKm;
    @SerializedName("night_time")
    public int nightTime;

    @SerializedName("peak_mile")
    public double peakMile;
}
