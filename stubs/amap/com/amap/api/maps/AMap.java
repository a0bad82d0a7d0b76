package com.amap.api.maps;

import android.location.Location;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK (which can't run here: its map needs native libraries, location a
 * device, search AMap's servers). Keeps the markers, the camera and the listeners and fires them
 * as the SDK does; its MapView draws the markers and turns taps into clicks. Used on the main
 * thread, except Marker.setIcon, which only asks for a redraw.
 */
public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    final MapView mapView;
    final List<Marker> markers = new ArrayList<Marker>();
    // The one open info window: its marker and the adapter's view.
    Marker infoMarker;
    View infoView;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10, 0, 0);
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private LocationSource activeSource;
    private boolean mapLoaded;
    private OnMapLoadedListener mapLoadedListener;
    OnMarkerClickListener markerClickListener;
    InfoWindowAdapter infoWindowAdapter;
    OnInfoWindowClickListener infoWindowClickListener;
    OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;

    // Handed to the LocationSource. The app draws its own location marker, so the stand-in
    // draws no blue dot from these fixes.
    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSource();
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
        updateLocationSource();
    }

    // The source is active while the my-location layer is on and a source is set.
    private void updateLocationSource() {
        LocationSource wanted = myLocationEnabled ? locationSource : null;
        if (wanted == activeSource) {
            return;
        }
        if (activeSource != null) {
            activeSource.deactivate();
        }
        activeSource = wanted;
        if (wanted != null) {
            wanted.activate(locationListener);
        }
    }

    /** onMapLoaded comes once, from the main looper, after the MapView is attached. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (!mapLoaded && mapLoadedListener != null) {
                    mapLoaded = true;
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /** The markers on the map (tests look at them as a user looks at the screen). */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** Removes every marker, the app's location marker included. */
    public void clear() {
        markers.clear();
        infoMarker = null;
        infoView = null;
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.bounds != null ? fit(update.bounds, update.padding) : update.position;
        LatLng target = next.target != null ? next.target : camera.target;
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(target, zoom, next.tilt, next.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
        redraw();
    }

    /** The stand-in does not animate: the camera jumps to the new position. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    /** Screen pixels per degree of longitude at the given zoom. */
    double pixelsPerDegree(float zoom) {
        return 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom) / 360;
    }

    // The camera that shows the bounds with padding pixels free on each side.
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double stretch = 1 / Math.cos(Math.toRadians(center.latitude));
        double spanLng = Math.max(1e-9, bounds.northeast.longitude - bounds.southwest.longitude);
        double spanLat = Math.max(1e-9, (bounds.northeast.latitude - bounds.southwest.latitude) * stretch);
        double scale = Math.min(Math.max(1, width - 2 * padding) / spanLng,
                Math.max(1, height - 2 * padding) / spanLat);
        float zoom = (float) (Math.log(scale / pixelsPerDegree(0)) / Math.log(2));
        return new CameraPosition(center, zoom, 0, 0);
    }

    // The members below are Marker's way into its map.

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoMarker == marker) {
            hideInfoWindow(marker);
        }
        redraw();
    }

    /** Opens the marker's window (closing any other) with the adapter's view, asked for at once. */
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        infoMarker = marker;
        infoView = null;
        if (infoWindowAdapter != null) {
            infoView = infoWindowAdapter.getInfoWindow(marker);
            if (infoView == null) {
                infoView = infoWindowAdapter.getInfoContents(marker);
            }
        }
        redraw();
    }

    public void hideInfoWindow(Marker marker) {
        if (infoMarker == marker) {
            infoMarker = null;
            infoView = null;
            redraw();
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return infoMarker == marker;
    }

    /** Safe from any thread. */
    public void redraw() {
        mapView.postInvalidate();
    }

    void destroy() {
        clear();
        myLocationEnabled = false;
        updateLocationSource();
    }
}
