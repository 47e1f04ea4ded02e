/*
 * Longitude/latitude pair that serves as one vertex of a fence polygon.
 */
package com.evterel.component.entity;

public class Point {
    public double lng;
    public double lat;
}
