/*
 * Starts AmapNaviActivity for driving or walking navigation. It puts a JSON array of route options
 * in the NAVI_DATA extra and the mode in NAVI_WAY. driveNavi builds a start, an empty waypoint
 * object and an end, then the strategy flag true and index 0, and lets JSONException reach the
 * caller. walkNavi puts null in the start slot and builds the end from the gps string, converted
 * by GPSUtil to Gcj02 latitude and longitude. It then adds false and 0 and catches JSONException
 * itself.
 */
package com.belnetor.jiexing.mapview.view.dummy;

import android.content.Context;
import android.content.Intent;

import com.belnetor.jiexing.util.GPSUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NaviManager {

    private Context context;
    private String gps;

    /**
     * 驾车导航
     *
     * @throws JSONException
     */
    public void driveNavi(Context context, String gps) throws JSONException {
        this.context = context;
        this.gps = gps;
        // 导航数据：起点、途经点、终点、算路策略、结果索引
        JSONArray options = new JSONArray();
        JSONObject start = new JSONObject();
        start.put("latitude", 37.12345);
        start.put("longitude", 121.5689);
        options.put(start);

        JSONObject pass = new JSONObject();
        options.put(pass);

        JSONObject end = new JSONObject();
        end.put("latitude", 37.12345);
        end.put("longitude", 121.6689);
        options.put(end);

        // 算路策略
        options.put(true);
        options.put(0);
        Intent intent = new Intent(context, AmapNaviActivity.class);
        // 设置导航种类
        intent.putExtra("NAVI_WAY", AmapNaviActivity.NaviWay.DRIVE);
        // 设置导航需要起点/途径/终点 数据
        intent.putExtra("NAVI_DATA", options.toString());

        // 启动导航Activity
        context.startActivity(intent);
    }

    /**
     * 步行导航
     */
    public void walkNavi(Context context, String gps) {
        try {
            this.context = context;
            this.gps = gps;
            JSONArray options = new JSONArray();
            JSONObject start = new JSONObject();
            start.put("latitude", 31.197764);
            start.put("longitude", 121.501483);
            options.put(null);

            JSONObject end = new JSONObject();
            end.put("latitude", GPSUtil.getLatGcj02(gps));
            end.put("longitude", GPSUtil.getLngGcj02(gps));
            options.put(end);

            // This array has no waypoint slot, unlike driveNavi, so the flag and index sit at
            // positions 2 and 3 instead of 3 and 4.
            options.put(false);
            options.put(0);

            Intent intent = new Intent(context, AmapNaviActivity.class);
            // 设置导航种类
            intent.putExtra("NAVI_WAY", AmapNaviActivity.NaviWay.WALK);
            // 设置导航需要起点/途径/终点 数据
            intent.putExtra("NAVI_DATA", options.toString());

            // 启动导航Activity
            context.startActivity(intent);
        } catch (JSONException e) {
            // Only the stack trace is printed: no navigation starts and the caller is not told.
            e.printStackTrace();
        }
    }
}
