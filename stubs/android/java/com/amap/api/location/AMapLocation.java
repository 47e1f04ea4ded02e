// Stand-in for the AMap SDK (location): one fix of an AMapLocationClient, written from its
// callers. The address fields are "" (the stand-in does no address lookup; the app asks for
// none), isOffset is true and isFixLastLocation false.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    static final int LOCATION_SUCCESS = 0;
    static final int LOCATION_TYPE_GPS = 1;
    static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType;
    private int satellites;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /**
     * The provider of the fix, never null (the framework's getter may answer null).
     */
    @Override
    public String getProvider() {
        String provider = super.getProvider();
        return provider == null ? "" : provider;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getSatellites() {
        return satellites;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAddress() {
        return "";
    }

    public String getCountry() {
        return "";
    }

    public String getRoad() {
        return "";
    }

    public String getPoiName() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String getAoiName() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public boolean isOffset() {
        return true;
    }

    public boolean isFixLastLocation() {
        return false;
    }
}
