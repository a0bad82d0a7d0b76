package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap SDK (which can't run here: its map needs native libraries, location a
 * device, search AMap's servers). A successful fix (error code 0) in 北京市.
 */
public class AMapLocation extends Location {

    AMapLocation(double latitude, double longitude) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getCity() {
        return "北京市";
    }
}
