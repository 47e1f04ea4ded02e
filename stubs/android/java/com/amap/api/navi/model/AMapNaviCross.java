// Stand-in for the AMap SDK (navigation): a junction picture; the callers only pass it on, so it is a
// type only, written from its callers.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
