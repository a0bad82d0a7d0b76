package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap SDK (which can't run here: its map needs native libraries, location a
 * device, search AMap's servers). Instead of a device it reports the position
 * given by the system property amap.location = "lat,lng" (default "39.9087,116.3975", central
 * Beijing, GCJ-02 like the SDK's fixes): at once after startLocation, then every 2 s until
 * stopLocation or onDestroy, always on the main thread. The property is read for each fix.
 */
public class AMapLocationClient {

    private static final long INTERVAL = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            String[] latLng = System.getProperty("amap.location", "39.9087,116.3975").split(",");
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(Double.parseDouble(latLng[0].trim()),
                        Double.parseDouble(latLng[1].trim())));
            }
            if (started) {
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
