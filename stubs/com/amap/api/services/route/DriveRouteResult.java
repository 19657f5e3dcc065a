// Stand-in for the AMap search SDK (com.amap.api.services.route.DriveRouteResult): only named as
// a callback parameter by the app.
package com.amap.api.services.route;

public class DriveRouteResult {
}
