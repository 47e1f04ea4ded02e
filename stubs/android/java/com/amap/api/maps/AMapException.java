// Stand-in for the AMap SDK (maps): the checked exception AMapNavi.getInstance declares, written
// from its callers.
package com.amap.api.maps;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
