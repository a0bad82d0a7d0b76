package com.amap.api.location;

/**
 * Stand-in for the AMap SDK (which can't run here: its map needs native libraries, location a
 * device, search AMap's servers). Receives the stand-in location client's fixes.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
