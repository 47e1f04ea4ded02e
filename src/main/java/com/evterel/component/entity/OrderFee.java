/*
 * Driver and customer ids of an order, with the last longitude and latitude.
 */
package com.evterel.component.entity;

public class OrderFee {
    public long driver_id;
    public long customer_id;
    public double last_lng;
    public double last_lat;
}
