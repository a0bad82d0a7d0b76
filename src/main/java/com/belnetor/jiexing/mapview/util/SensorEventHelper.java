package com.belnetor.jiexing.mapview.util;

import android.content.Context;

/**
 * 方向传感器监听（地图定位点朝向）
 */
public class SensorEventHelper {

    public SensorEventHelper(Context context) {
    }

    // No location marker is ever handed to this helper, so listening to the sensor would only keep it on.
    public void registerSensorListener() {
    }
}
