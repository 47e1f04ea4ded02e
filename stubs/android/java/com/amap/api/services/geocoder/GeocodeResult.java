// Stand-in for the AMap SDK (search): the answer to a forward geocode; the app asks for none, so
// it is a type only, written from its callers.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
