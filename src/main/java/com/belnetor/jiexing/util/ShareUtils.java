/*
 * Reads and writes a few values in the private "share_data" preferences file: the last location as
 * a "lng,lat" string, and a saved avatar address.
 */
package com.belnetor.jiexing.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class ShareUtils {

    private static final String FILE_NAME = "share_data";
    private static final String KEY_LOCATION_GPS = "locationGPS";
    private static final String KEY_USER_HEAD_IMAGE_URL = "userHeadImageUrl";

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存最近一次定位, 格式 "lng,lat"
     */
    public static void saveLocationGPS(Context context, String gps) {
        // apply writes to disk in the background, but the new value can be read at once within
        // this process.
        getSp(context).edit().putString(KEY_LOCATION_GPS, gps).apply();
    }

    /**
     * 最近一次定位 "lng,lat", 没有时返回 ""
     */
    public static String getLocationGPS(Context context) {
        // The empty default makes GPSUtil's getters return 0.
        return getSp(context).getString(KEY_LOCATION_GPS, "");
    }

    /**
     * 保存的头像地址, 没有时返回 ""
     */
    public static String getUserHeadImageUrl(Context context) {
        return getSp(context).getString(KEY_USER_HEAD_IMAGE_URL, "");
    }
}
