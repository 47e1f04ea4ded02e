/*
 * Gson model of one account entry. The JSON keys style, cost and non_present_balance fill purpose,
 * money and nonPresentBalance.
 */
package com.evterel.personal.entity;

import com.google.gson.annotations.SerializedName;

public class Detail {

    @SerializedName("style")
    public String purpose;
    @SerializedName("cost")
    public double money;
    public float balance;
    public Long time;

    @SerializedName("non_present_balance")
    public float nonPresentBalance;
}
