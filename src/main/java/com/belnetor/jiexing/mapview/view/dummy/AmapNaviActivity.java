/*
 * Shows a destination on an AMap map and, once a location fix arrives, the straight-line distance
 * to it. onCreate reads the travel mode and a JSON array of points from the intent, picks the end
 * point for that mode, marks it and centres the camera on it. It then starts a high-accuracy
 * location client, and each fix updates the info text. Every activity lifecycle callback is
 * forwarded to the map view, and the location client is destroyed with the activity.
 */
package com.belnetor.jiexing.mapview.view.dummy;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.belnetor.jiexing.R;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导航页：在地图上标出终点，定位后显示到终点的直线距离（不做逐路口引导）。
 * extras: "NAVI_WAY" (NaviWay), "NAVI_DATA" (NaviManager 的 JSON 数组：步行 [起点, 终点, ...]，驾车 [起点, 途经点, 终点, ...])
 */
public class AmapNaviActivity extends BaseActivity implements AMapLocationListener {

    public enum NaviWay {DRIVE, WALK}

    private MapView mMapView;
    private TextView tv_navi_info;
    private AMapLocationClient mlocationClient;
    private LatLng endLatLng;
    private String endText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_navi);
        createNavigationView(R.id.navigation_view);
        // A missing NAVI_WAY extra is treated as walking, both for the title and for choosing the
        // end index.
        NaviWay naviWay = (NaviWay) getIntent().getSerializableExtra("NAVI_WAY");
        navigationView.setTitleText(naviWay == NaviWay.DRIVE ? "驾车导航" : "步行导航");
        tv_navi_info = (TextView) findViewById(R.id.tv_navi_info);
        mMapView = (MapView) findViewById(R.id.map);
        // The map view must get onCreate with the saved state before getMap is called; the
        // lifecycle overrides below forward the remaining callbacks the same way.
        mMapView.onCreate(savedInstanceState);
        AMap aMap = mMapView.getMap();

        // The end point is at index 2 for driving ([start, waypoint, end]) and at index 1 for
        // walking ([start, end]).
        endLatLng = getEnd(getIntent().getStringExtra("NAVI_DATA"), naviWay == NaviWay.DRIVE ? 2 : 1);
        // Returning here leaves mlocationClient null, so no location fix can arrive without an end
        // point, and onDestroy skips the client.
        if (endLatLng == null) {
            tv_navi_info.setText("没有终点信息");
            return;
        }
        aMap.addMarker(new MarkerOptions().position(endLatLng).title("终点")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_end)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(endLatLng, 16));
        endText = String.format("终点：%.6f, %.6f", endLatLng.latitude, endLatLng.longitude);
        tv_navi_info.setText(endText + "\n正在定位…");

        // Location starts only after endLatLng and endText are set, because onLocationChanged
        // reads both.
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(option);
        mlocationClient.setLocationListener(this);
        mlocationClient.startLocation();
    }

    /**
     * The end point {"latitude","longitude"} at the given index of the array, or null.
     */
    private LatLng getEnd(String naviData, int index) {
        // Any parse failure, including missing data, is caught and gives null. optJSONObject also
        // gives null for an index past the end or for an entry that is not an object.
        try {
            JSONObject end = new JSONArray(naviData).optJSONObject(index);
            if (end != null && end.has("latitude") && end.has("longitude")) {
                return new LatLng(end.getDouble("latitude"), end.getDouble("longitude"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes with error code 0 update the text; a failed fix leaves the last message
        // showing.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            LatLng myLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // calculateLineDistance returns metres as a float; its string form goes to the two
            // Utils helpers, and their results are joined into the text.
            String distance = String.valueOf(AMapUtils.calculateLineDistance(myLatLng, endLatLng));
            tv_navi_info.setText(endText + "\n直线距离 " + Utils.destanceUtils(distance) + Utils.mOrKmunit(distance));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The client exists only when an end point was found, which is why it is checked for null;
        // setting it to null afterwards prevents a second destroy.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }
}
