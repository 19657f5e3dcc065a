// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeResult): result of an
// address-to-point search (only named as a callback parameter by the app).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
