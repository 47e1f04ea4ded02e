/*
 * Return tariff of a fence: its free amount, fee and ratio are doubles and its model is an int.
 */
package com.evterel.component.entity;

public class ReturnConfig {
    public double free;
    public double fee;
    public double ratio;
    public int model;
}
