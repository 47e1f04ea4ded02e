// Stand-in for the AMap SDK (map core): an integer pixel point, written from its callers.
package com.autonavi.amap.mapcore;

import android.graphics.Point;

public class IPoint extends Point {
    public IPoint() {
    }

    public IPoint(int x, int y) {
        super(x, y);
    }
}
