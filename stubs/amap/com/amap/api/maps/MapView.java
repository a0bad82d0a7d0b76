package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the AMap SDK (which can't run here: its map needs native libraries, location a
 * device, search AMap's servers). An ordinary view owning an AMap. It draws a light background,
 * each marker's icon with its bottom centre on the marker's projected point (see Projection), and
 * the open info window's view above its marker. A tap (ACTION_UP) on the info window fires
 * OnInfoWindowClickListener, on a marker icon (topmost first, a few pixels of slack) fires
 * OnMarkerClickListener, anywhere else OnMapClickListener with the LatLng of the point. There is
 * no panning or zooming by gesture.
 */
public class MapView extends FrameLayout {

    private static final int BACKGROUND = 0xFFF2EFE9;

    private final AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.setContext(context.getApplicationContext());
        setWillNotDraw(false);
        map = new AMap(this);
    }

    /** The map is ready from construction; there is no saved state to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    /** Nothing runs in the background: the stand-in draws only when something changed. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Marker marker : map.markers) {
            Rect rect = iconRect(marker);
            Bitmap icon = marker.getIcons().get(0).getBitmap();
            if (rect != null && icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, rect.left, rect.top, null);
            }
        }
        Rect window = infoWindowRect();
        if (window != null) {
            canvas.save();
            canvas.translate(window.left, window.top);
            map.infoView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            tap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    private void tap(int x, int y) {
        Rect window = infoWindowRect();
        if (window != null && window.contains(x, y)) {
            if (map.infoWindowClickListener != null) {
                map.infoWindowClickListener.onInfoWindowClick(map.infoMarker);
            }
            return;
        }
        int slack = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Rect rect = iconRect(marker);
            if (rect != null) {
                rect.inset(-slack, -slack);
                if (rect.contains(x, y)) {
                    if (map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(marker);
                    }
                    return;
                }
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    // Where the marker's icon is drawn: its bottom centre on the marker's point.
    private Rect iconRect(Marker marker) {
        LatLng position = marker.getPosition();
        Bitmap icon = marker.getIcons().get(0).getBitmap();
        if (position == null || icon == null) {
            return null;
        }
        Point point = map.getProjection().toScreenLocation(position);
        int left = point.x - icon.getWidth() / 2;
        return new Rect(left, point.y - icon.getHeight(), left + icon.getWidth(), point.y);
    }

    // Lays out the open info window's view and returns where it goes: bottom centre on the top
    // centre of the marker's icon, moved by the marker's info window offset.
    private Rect infoWindowRect() {
        if (map.infoMarker == null || map.infoView == null) {
            return null;
        }
        Rect icon = iconRect(map.infoMarker);
        if (icon == null) {
            return null;
        }
        View view = map.infoView;
        int widthSpec = getWidth() > 0
                ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int left = icon.centerX() - view.getMeasuredWidth() / 2
                + map.infoMarker.getOptions().getInfoWindowOffsetX();
        int bottom = icon.top + map.infoMarker.getOptions().getInfoWindowOffsetY();
        return new Rect(left, bottom - view.getMeasuredHeight(), left + view.getMeasuredWidth(), bottom);
    }
}
