package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK (which can't run here: its map needs native libraries, location a
 * device, search AMap's servers). Keeps its centre; the stand-in map draws no circles.
 */
public class Circle {

    private LatLng center;

    public void setCenter(LatLng center) {
        this.center = center;
    }
}
