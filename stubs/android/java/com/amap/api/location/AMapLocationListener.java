// Stand-in for the AMap SDK (location): receives the fixes of an AMapLocationClient, written from
// its callers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
