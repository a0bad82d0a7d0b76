/*
 * Helpers for an AMap map: centre the camera on a point with an optional marker, style the
 * my-location dot, add a location marker once, and parse coordinate strings. locationCenter()
 * stores the map in the static aMap field that changeCamera() uses, so changeCamera() relies on
 * that call having run first.
 */
package com.belnetor.jiexing.mapview.util;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.belnetor.jiexing.R;
import com.belnetor.jiexing.util.Validator;

public class LocationUtil {

    private static AMap aMap;

    public static Marker locationCenter(LatLng lating, AMap aMaps,
                                        BitmapDescriptor bitmapDescriptor) {

        aMap = aMaps;
        // CameraPosition arguments are target, zoom 18, tilt 0 and bearing 0; the camera moves
        // even when no icon is given.
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                lating, 18, 0, 0)));

        if (bitmapDescriptor == null) {
            return null;
        }

        return aMap.addMarker(new MarkerOptions().position(lating)
                .icon(bitmapDescriptor));
    }

    // 自定义小蓝点样式
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    /**
     * Alpha 10 out of 255, so the accuracy circle is almost transparent.
     */
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);

    public static void setupLocationStyle(AMap aMap) {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.zuobiao));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 设置定位蓝点的展现模式
        myLocationStyle.myLocationType(1);

        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }

    private Marker mLocMarker;

    /**
     * Returns the given marker untouched when it is non-null, without moving it to latlng;
     * otherwise it adds a new one. The caller must keep the result and pass it back, or each call
     * adds another marker.
     */
    public static Marker addLocationMarker(AMap aMap, Marker mLocMarker,
                                           LatLng latlng, Context context) {
        if (mLocMarker == null) {
            BitmapDescriptor des = BitmapDescriptorFactory
                    .fromResource(R.mipmap.zuobiao);
            // 将Bitmap设置到MarkerOptions对象
            MarkerOptions options = new MarkerOptions();
            options.icon(des);

            options.position(latlng);
            // 自定义InfoWindow的显示位置
            options.setInfoWindowOffset(0, 5);
            // 将MarkerOptions对象作为参数添加到地图中
            mLocMarker = aMap.addMarker(options);
        }
        return mLocMarker;
    }

    private static void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }

    public static LatLng getLatLng(String gps) {
        LatLng lng = null;
        if (Validator.isStrNotEmpty(gps)) {
            try {
                String[] data = gps.split(",");
                // Text is read as "longitude,latitude", so "116.4,39.9" becomes LatLng(39.9,
                // 116.4). Parts after the second are ignored. A missing part or non-numeric text
                // is caught and null is returned, as for empty input.
                lng = new LatLng(Double.valueOf(data[1]), Double.valueOf(data[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return lng;
    }
}
