// Stand-in for the AMap SDK (search): the answer to a cycling route search; the app asks for none, so
// it is a type only, written from its callers.
package com.amap.api.services.route;

public class RideRouteResult {
}
