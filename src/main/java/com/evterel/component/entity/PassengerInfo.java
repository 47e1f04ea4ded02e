/*
 * Passenger summary within an order result, binding over_order, level and type to explicitly named
 * JSON keys.
 */
package com.evterel.component.entity;

import com.google.gson.annotations.SerializedName;

public class PassengerInfo {
    @SerializedName("over_order")
    public int overOrder;
    @SerializedName("passenger_level")
    public String consumerGrade;
    @SerializedName("passenger_type")
    public int passengerType;//0私人 1企业个体户  2一般商业

}
