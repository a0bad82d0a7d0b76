package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap SDK (which can't run here: its map needs native libraries, location a
 * device, search AMap's servers). A linear projection around the camera target:
 * the target is the view's centre, the scale comes from the zoom (256 dp per 360 degrees at
 * zoom 0, doubling per level), and latitude is stretched by 1/cos(target latitude) as on a
 * Mercator map. Points are in pixels relative to the MapView's top left corner.
 */
public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = map.pixelsPerDegree(camera.zoom);
        double stretch = 1 / Math.cos(Math.toRadians(camera.target.latitude));
        double x = map.mapView.getWidth() / 2.0 + (latLng.longitude - camera.target.longitude) * scale;
        double y = map.mapView.getHeight() / 2.0 - (latLng.latitude - camera.target.latitude) * scale * stretch;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = map.pixelsPerDegree(camera.zoom);
        double stretch = 1 / Math.cos(Math.toRadians(camera.target.latitude));
        double lng = camera.target.longitude + (point.x - map.mapView.getWidth() / 2.0) / scale;
        double lat = camera.target.latitude - (point.y - map.mapView.getHeight() / 2.0) / (scale * stretch);
        return new LatLng(lat, lng);
    }
}
