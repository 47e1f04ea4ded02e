// Stand-in for the AMap SDK (search): the answer to a bus route search; the app asks for none, so
// it is a type only, written from its callers.
package com.amap.api.services.route;

public class BusRouteResult {
}
