/*
 * Passenger account details for an order that maps passenger_* JSON keys onto consumer-named
 * fields. canSign comes from if_sign and consumerGrade from passenger_level, so a search by JSON
 * key must use the annotated names.
 */
package com.evterel.component.entity;

import com.google.gson.annotations.SerializedName;

public class ConsumerInfo {
    @SerializedName("passenger_name")
    public String consumerName;
    @SerializedName("passenger_balance")
    public double consumerBalance;
    @SerializedName("passenger_level")
    public String consumerGrade;
    @SerializedName("passenger_company")
    public String consumerCompany;
    @SerializedName("order_company")
    public String orderCompany;
    @SerializedName("passenger_type")
    public int consumerType;
    @SerializedName("if_sign")
    public boolean canSign;
}
