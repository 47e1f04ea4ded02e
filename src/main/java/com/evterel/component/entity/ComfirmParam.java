/*
 * Parameters sent when an order is confirmed: the destination, the other and advance amounts, the
 * position fix with its time, accuracy and location type, and the dark mileage and cost.
 */
package com.evterel.component.entity;

public class ComfirmParam {
    public long order_id;
    public String destination;
    public double other_price;
    public double advance_price;
    public long position_time;
    public double lng;
    public double lat;
    public String remark;
    public double dark_cost;
    public int location_type;
    public long dark_mileage;
    public double accuracy;
}
