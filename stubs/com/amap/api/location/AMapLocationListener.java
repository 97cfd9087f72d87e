/*
 * Stand-in for the callback of AMap's location SDK (com.amap.api.location), which no registry
 * serves as code that runs here: it gets each fix or error of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
