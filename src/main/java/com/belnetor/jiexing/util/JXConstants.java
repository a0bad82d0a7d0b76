/*
 * Holds a shared refresh flag and builds a device id. It prefers ANDROID_ID and otherwise uses a
 * random id stored in preferences.
 */
package com.belnetor.jiexing.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.belnetor.jiexing.global.base.GlobalApplication;

import java.util.UUID;

/**
 * 全局常量
 */
public class JXConstants {

    /**
     * 地图刷新按钮是否可用(刷新中为 false)
     */
    public static boolean loadingRefish = true;

    /**
     * 设备标识, 作为 appId 发给服务器. 取 ANDROID_ID; 取不到时生成一个并保存, 以后不变.
     */
    public static String getImei() {
        Context context = GlobalApplication.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("deviceId", null);
        // The generated id is created once and read back on later calls, so it stays the same
        // until the app's data is cleared.
        if (id == null) {
            // The result is a random UUID with its dashes removed, which leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
