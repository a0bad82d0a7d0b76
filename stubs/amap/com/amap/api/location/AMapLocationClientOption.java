package com.amap.api.location;

/**
 * Stand-in for the AMap SDK (which can't run here: its map needs native libraries, location a
 * device, search AMap's servers). Keeps the options; the stand-in client has one
 * way of locating.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }
}
