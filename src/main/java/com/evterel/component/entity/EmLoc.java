/*
 * Holds one location fix in plain fields, so Gson can store it as JSON and read it back. ALocToLoc
 * copies a fix from the AMap location SDK into it field by field, and toString gives a one-line
 * summary for logs.
 */
package com.evterel.component.entity;

import com.amap.api.location.AMapLocation;

/**
 * One location fix, kept as JSON in the preferences ("lastLoc").
 */
public class EmLoc {

    public double latitude;
    public double longitude;
    public int errorCode;
    public float accuracy;
    public double altitude;
    public float speed;
    public float bearing;
    /**
     * Time of the fix in ms.
     */
    public long locTime;
    public int locationType;
    public String poiName;
    public String address;
    public String province;
    public String city;
    public String district;
    public String cityCode;
    public String adCode;
    public String street;
    public String streetNum;

    /**
     * Copies every field, errorCode included, so a failed fix comes through as well and is known
     * only by a non-zero errorCode. Passing null throws NullPointerException at the first getter.
     */
    public static EmLoc ALocToLoc(AMapLocation a) {
        EmLoc loc = new EmLoc();
        loc.errorCode = a.getErrorCode();
        loc.latitude = a.getLatitude();
        loc.longitude = a.getLongitude();
        loc.accuracy = a.getAccuracy();
        loc.altitude = a.getAltitude();
        loc.speed = a.getSpeed();
        loc.bearing = a.getBearing();
        loc.locTime = a.getTime();
        loc.locationType = a.getLocationType();
        loc.poiName = a.getPoiName();
        loc.address = a.getAddress();
        loc.province = a.getProvince();
        loc.city = a.getCity();
        loc.district = a.getDistrict();
        loc.cityCode = a.getCityCode();
        loc.adCode = a.getAdCode();
        loc.street = a.getStreet();
        loc.streetNum = a.getStreetNum();
        return loc;
    }

    @Override
    public String toString() {
        // Prints only the position, accuracy, speed, time, error and POI name; the address fields
        // are left out.
        return "EmLoc{" + latitude + "," + longitude + " accuracy=" + accuracy + " speed=" + speed
                + " time=" + locTime + " error=" + errorCode + " poi=" + poiName + "}";
    }
}
