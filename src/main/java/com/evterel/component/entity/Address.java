/*
 * Serializable record of one order address, holding its text, point-of-interest name, id, sequence
 * number and latitude/longitude; only addrType needs a serialized name, because it is read from
 * the snake_case key addr_type.
 */
package com.evterel.component.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {

    /**
     * addr_type : 1.0
     * seq : 0
     */

    @SerializedName("addr_type")
    public double addrType;
    public String addr;
    public String poi;
    public long id;
    public int seq;
    public double lat;
    public double lng;
}
