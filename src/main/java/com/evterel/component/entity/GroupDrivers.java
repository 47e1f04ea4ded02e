/*
 * One driver in a group: phone, name, number, head path, order status and captain flag. Each field
 * is read from its snake_case JSON key, for example driverNumber from driver_no.
 */
package com.evterel.component.entity;

import com.google.gson.annotations.SerializedName;

public class GroupDrivers {
    @SerializedName("driver_phone")
    public String driverPhone;
    @SerializedName("driver_name")
    public String driverName;
    @SerializedName("driver_no")
    public String driverNumber;
    @SerializedName("head_path")
    public String headPath;
    @SerializedName("order_status")
    public int orderStatus;
    @SerializedName("is_captain")
    public boolean isCaptain;
}
