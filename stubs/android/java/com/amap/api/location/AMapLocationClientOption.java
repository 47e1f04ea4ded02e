// Stand-in for the AMap SDK (location): options of an AMapLocationClient; the setters chain and
// the values are kept, written from its callers. Only the interval changes what the stand-in
// client does.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationPurpose {
        SignIn, Transport, Sport
    }

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private long interval = 2000;
    private AMapLocationPurpose locationPurpose;
    private boolean gpsFirst;
    private boolean wifiScan = true;
    private boolean locationCacheEnable = true;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean needAddress = true;
    private boolean mockEnable;
    private boolean sensorEnable;

    /** Milliseconds between fixes. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * This stub only stores the purpose and changes no other option, unlike the AMap SDK, where
     * setting a purpose also resets related options such as the location mode to fit that scene.
     */
    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        this.locationPurpose = purpose;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean wifiScan) {
        this.wifiScan = wifiScan;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean sensorEnable) {
        this.sensorEnable = sensorEnable;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationPurpose getLocationPurpose() {
        return locationPurpose;
    }

    public boolean isGpsFirst() {
        return gpsFirst;
    }

    public boolean isWifiScan() {
        return wifiScan;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public boolean isSensorEnable() {
        return sensorEnable;
    }
}
