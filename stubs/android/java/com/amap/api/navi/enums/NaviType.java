// Stand-in for the AMap SDK (navigation): the kinds of navigation startNavi takes, written from
// its callers.
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
}
