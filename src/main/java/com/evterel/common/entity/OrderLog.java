package com.evterel.common.entity;

/**
 * One line of a stored track log.
 */
public class OrderLog {
    public double lat;
    public double lng;
}
