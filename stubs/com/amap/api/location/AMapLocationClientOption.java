/*
 * Stand-in for the options of AMap's location client (com.amap.api.location): one fix or
 * updates, whether to look up the address, and whether a fix the device already has may serve
 * (the cache) unless the latest is asked for.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean needAddress = true;
    boolean locationCacheEnable = true;

    /** Satellites and network together, the only mode the app uses. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
    }

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setOnceLocationLatest(boolean latest) {
        onceLocationLatest = latest;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setLocationCacheEnable(boolean enable) {
        locationCacheEnable = enable;
    }
}
