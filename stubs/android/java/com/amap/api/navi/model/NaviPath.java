// Stand-in for the AMap SDK (navigation): a backup route; the callers only pass it on, so it is a
// type only, written from its callers.
package com.amap.api.navi.model;

public class NaviPath {
}
