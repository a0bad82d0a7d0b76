package com.belnetor.jiexing.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * POI search results on the map. The address search only moves the camera to the results; it
 * puts no markers of its own on the map.
 */
public class PoiOverlay {

    // Zoom used when there is a single result, close enough to see the streets around it.
    private static final float SINGLE_POI_ZOOM = 16;

    private AMap mAMap;
    private List<PoiItem> mPois;

    public PoiOverlay(AMap amap, List<PoiItem> pois) {
        mAMap = amap;
        mPois = pois;
    }

    /**
     * Removes the overlay's markers. The overlay adds none (the search only moves the camera),
     * so the map keeps all of its markers.
     */
    public void removeFromMap() {
    }

    /**
     * Moves the camera so every result is on screen; a single result is centred at a street-level
     * zoom.
     */
    public void zoomToSpan() {
        if (mPois.size() == 1) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getLatLng(mPois.get(0)), SINGLE_POI_ZOOM));
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (PoiItem poi : mPois) {
            builder.include(getLatLng(poi));
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5));
    }

    private LatLng getLatLng(PoiItem poi) {
        LatLonPoint point = poi.getLatLonPoint();
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
