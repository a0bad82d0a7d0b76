/*
 * Converts a "lng,lat" string to GCJ-02 latitude and longitude. gcj02 parses the string and
 * returns points outside a rough China bounding box unchanged. For other points it adds offsets
 * from two polynomial-and-sine transforms, turned from metres into degrees on the ellipsoid given
 * by A and EE.
 */
package com.belnetor.jiexing.util;

/**
 * 坐标转换: 服务器给的 WGS-84 坐标("lng,lat")转成高德地图用的 GCJ-02
 */
public class GPSUtil {

    private static final double PI = Math.PI;
    /** 长半轴 */
    private static final double A = 6378245.0;
    /** 偏心率平方 */
    private static final double EE = 0.00669342162296594323;

    /**
     * GCJ-02 纬度, 空串或格式不对返回 0
     */
    public static double getLatGcj02(String gps) {
        // Each getter parses and converts the string again, so a caller that needs both values
        // runs the conversion twice.
        double[] latLng = gcj02(gps);
        return latLng == null ? 0 : latLng[0];
    }

    /**
     * GCJ-02 经度, 空串或格式不对返回 0
     */
    public static double getLngGcj02(String gps) {
        double[] latLng = gcj02(gps);
        return latLng == null ? 0 : latLng[1];
    }

    /**
     * "lng,lat" → {lat, lng}(GCJ-02)
     */
    private static double[] gcj02(String gps) {
        if (!Validator.isStrNotEmpty(gps)) {
            return null;
        }
        // Longitude comes first; parts after the second are ignored, and a value that is not a
        // number gives null.
        String[] parts = gps.split(",");
        if (parts.length < 2) {
            return null;
        }
        double lng, lat;
        try {
            lng = Double.parseDouble(parts[0].trim());
            lat = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        // Example: "0,0" has a longitude of 0, below 72.004, so it comes back as {0, 0} with no
        // shift.
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        // Both transforms take the point relative to longitude 105 and latitude 35.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature A(1−EE)/(1−EE·sin²φ)^1.5 to turn the
        // latitude offset into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // Divides by the parallel's radius A/√(1−EE·sin²φ)·cos φ to turn the longitude offset into
        // degrees.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
