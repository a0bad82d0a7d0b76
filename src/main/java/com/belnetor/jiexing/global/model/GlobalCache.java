/*
 * Static fields hold app-wide shared data: map markers and cluster data, marker options, the car
 * and station currently shown in detail, and bitmap caches. Any class reads and writes these
 * fields directly, with no locking or access control. clearLoginMsg resets only the cached head
 * image, and GlobalRequestManage calls it when a login-expiry code arrives.
 */
package com.belnetor.jiexing.global.model;

import android.graphics.Bitmap;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belnetor.jiexing.business.carrental.rentalcar.model.ModelUseStation;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.model.ModelEectricize;
import com.belnetor.jiexing.mapview.viewmanager.util.JIXClusterMarkerData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  存放全局数据缓存
 */

public class GlobalCache {

    /**
     * 服务详情用户站点信息
     */
    public static ModelUseStation modelUseStation = new ModelUseStation();
    /**
     * NO1:保存所有的地图缩标牌
     */
    private static List<Marker> markers = new ArrayList<>();
    /**
     * NO2:保存所有的地图缩标牌数据
     */
    private static List<JIXClusterMarkerData> showMarkerDatas = new ArrayList<>();
    /**
     * 各种服务的当前用户看到的汽车详情
     */
    public static ModelCar modelCar = new ModelCar();
    /**
     * 租车地图上显示的汽车详情信息
     */
    public static List<JIXClusterMarkerData> carRentalDatas = new ArrayList<>();
    /**
     * 租车地图上显示的汽车图标
     */
    public static List<MarkerOptions> carRentalMarkerOptions = new ArrayList<>();
    /**
     * 当前用户看到的电站详情
     */
    public static ModelEectricize eectricize = new ModelEectricize();
    /**
     * 电站地图上显示的电站详情信息
     */
    public static List<JIXClusterMarkerData> carEectrizeDatas = new ArrayList<>();
    /**
     * 电站地图上显示的电站图标
     */
    public static List<MarkerOptions> eectricizeMarkerOptions = new ArrayList<>();
    /**
     * 用户的头像 Bitmap缓存
     */
    public static Bitmap HEAD_IMAGE_BITMAP = null;
    /**
     * bitmap缓存
     */
    public static List<Bitmap> amplastBitMap = null;
    /**
     * Values are soft references, so the runtime may clear a bitmap under memory pressure; get()
     * then returns null, and callers must handle that.
     */
    public static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<>();
    /**
     * Holds strong references, so these bitmaps stay in memory until they are removed from the
     * map.
     */
    public static Map<String,Bitmap> mImageCache = new HashMap<>();
    /**
     * 清除登陆信息
     */
    public static void clearLoginMsg(){
        // Only the head image is cleared; the car, station, marker and other bitmap caches keep
        // their contents.
        HEAD_IMAGE_BITMAP = null;
    }

}
