// Stand-in for the AMap SDK (search): the checked exception the search constructors declare,
// and the result codes passed to search listeners, written from its callers.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    public AMapException(String message) {
        super(message);
    }
}
