package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;

/**
 * Stand-in for the AMap SDK (which can't run here: its map needs native libraries, location a
 * device, search AMap's servers). A point on the stand-in map: keeps its values and asks its
 * AMap to redraw. setIcon may come from any thread and after the marker was removed.
 */
public class Marker {

    private final AMap map;
    private final MarkerOptions options;
    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile String title;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        position = options.position;
        icon = options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker();
        title = options.title;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.redraw();
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon != null) {
            this.icon = icon;
            map.redraw();
        }
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
        icons.add(icon);
        return icons;
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }
}
