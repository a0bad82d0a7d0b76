/*
 * Runs the screen for a rental order that is in use: a map with the user's position, car and
 * station markers, and five remote-control buttons (horn, unlock, lock, ignite, return). On each
 * resume it asks the server which functions the order allows, and buttonChange enables the
 * matching buttons. Each tap goes through operatedCar, which sends an option code with the order
 * id, the stored PIN and the last saved GPS. The first location fix moves the camera to the car
 * and passes the order to the shared map manager. Returning the car opens the order detail screen,
 * and certain query failures close this screen after a delay.
 */
package com.belnetor.jiexing.business.carrental.usingcar.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.carrental.usingcar.model.ModelOperatorFuncation;
import com.belnetor.jiexing.business.person.model.ModelOrderActivityRecordDetail;
import com.belnetor.jiexing.business.person.view.CJViewOrderRecordDetailActivity;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.view.GlobalRequestManage;
import com.belnetor.jiexing.global.view.ModelGlobalRequest;
import com.belnetor.jiexing.mapview.util.LocationUtil;
import com.belnetor.jiexing.mapview.view.CJViewMapFragment;
import com.belnetor.jiexing.mapview.view.dummy.NaviManager;
import com.belnetor.jiexing.mapview.viewmanager.util.JIXClusterMarkerData;
import com.belnetor.jiexing.mapview.viewmanager.util.JIXMapMarkerView;
import com.belnetor.jiexing.net.CarbonConstant;
import com.belnetor.jiexing.net.ReturnCommonModel;
import com.belnetor.jiexing.util.GPSUtil;
import com.belnetor.jiexing.util.ShareUtils;
import com.belnetor.jiexing.util.Validator;
import com.belnetor.jiexing.util.dialog.GlobalDialogModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:用车界面
 */
public class CJViewUsingCarActivity extends BaseActivity implements AMap.OnMapLoadedListener, AMapLocationListener, LocationSource, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {
    /**
     * Cleared in onDestroy only while it still points at this instance, so a newer instance is not
     * wiped out by an older one being destroyed.
     */
    public static CJViewUsingCarActivity cjViewUsingCarActivity;
    /**
     * Updated on every successful fix; cityName holds the fix's city name cut before its first
     * "市".
     */
    public LatLng MylatLng;
    public String cityName;
    /**
     * Flags from the last function query; the ignite branch of onClick reads getDhType from here,
     * and that button is only enabled by buttonChange after this is assigned.
     */
    ModelOperatorFuncation.mReturnData mReturnData;
    private ImageView iv_usercar_blow;
    private ImageView iv_usercar_opendoor;
    private ImageView iv_usercar_closedoor;
    private ImageView iv_usercar_ignite;
    private ImageView iv_usercar_return;
    private AMap aMap;
    private MapView mMapView;
    private Marker mLocMarker;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MyLocationStyle myLocationStyle;
    private ModelOrderActivityRecordDetail orderActivityRecordDetail;
    private ModelOperatorFuncation operatorFuncation;
    private String orderId;
    /**
     * Chosen by object name in addMardersToMapView; render and onMarkerClick compare a marker
     * against these to decide whether to read car fields or station fields.
     */
    private Marker carMarker, stationMarker;
    /**
     * Kept so that a successful "dh" request can dismiss the PIN dialog again.
     */
    private AlertDialog carPindialog = null;
    /**
     * markers and showMarker are filled together in addMardersToMapView and cleared together in
     * updateMarkers, so they stay the same length and order.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    private Marker marker;
    private List<JIXClusterMarkerData> showMarker = new ArrayList<JIXClusterMarkerData>();
    private Marker selectMarker;
    /**
     * True until the first good fix, so the camera jump and car setup in onLocationChanged run
     * once; onDestroy resets it.
     */
    private Boolean requestsingle = true;
    /**
     * Empty until a PIN is confirmed; operatedCar sends it with every option, so after one entry
     * the same PIN goes along with later commands too.
     */
    private String mPin = "";
    private boolean isover = false;
    private String msg = "";
    /**
     * Any message with what 0 handled here reopens the PIN dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                checkSafetyCode();
            }
        }
    };
    /**
     * Called directly through dispatchMessage in operatorFunction's failure path, so handleMessage
     * runs at once on the calling thread instead of being queued; obj carries the server message
     * whose length sets the delay.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int time = 1000;
                int lenth = msg.obj.toString().length();
                // Delay before closing grows with the message length so it stays readable; e.g. 3
                // chars gives 3*100=300 < 500, so 500 + 200 = 700 ms, and 10 chars gives 1000 >=
                // 500, so 1000 + 200 = 1200 ms.
                if (lenth * 100 >= time / 2) {
                    time = lenth * 100;
                } else {
                    time = time / 2;
                }

                // finish() runs on the Timer's own thread once the delay passes; the timer ends
                // with it.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        finish();
                        timer.cancel();
                    }
                }, 200 + time);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_using_car);
        createNavigationView(R.id.navigation_view);
        // Static reference so other classes can reach this screen once it is created; onDestroy
        // clears it.
        cjViewUsingCarActivity = this;
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        // getExtras() must not be null here; if the detail extra is missing, orderId stays null
        // and is sent as null in every request.
        orderActivityRecordDetail = (ModelOrderActivityRecordDetail) getIntent().getExtras().getSerializable("orderActivityRecordDetail");
        if (orderActivityRecordDetail != null) {
            orderId = orderActivityRecordDetail.getReturnData().getOrderId();
        }
        // init fetches the map, so it must run after mMapView.onCreate above.
        init();
    }

    @Override
    public void onMapLoaded() {
    }

    private void init() {
        // Every button starts disabled with its grey image; only buttonChange turns buttons on,
        // once the function query has answered.
        iv_usercar_blow = (ImageView) findViewById(R.id.iv_usercar_blow);
        iv_usercar_opendoor = (ImageView) findViewById(R.id.iv_usercar_opendoor);
        iv_usercar_closedoor = (ImageView) findViewById(R.id.iv_usercar_closedoor);
        iv_usercar_ignite = (ImageView) findViewById(R.id.iv_usercar_ignite);
        iv_usercar_return = (ImageView) findViewById(R.id.iv_usercar_return);
        iv_usercar_blow.setImageResource(R.drawable.mingdi_disabled);
        iv_usercar_opendoor.setImageResource(R.drawable.kaimen_disabled);
        iv_usercar_closedoor.setImageResource(R.drawable.guanmen_disabled);
        iv_usercar_ignite.setImageResource(R.drawable.dianhuo_disabled);
        iv_usercar_return.setImageResource(R.drawable.jiesuxingchengicon);
        iv_usercar_blow.setEnabled(false);
        iv_usercar_opendoor.setEnabled(false);
        iv_usercar_closedoor.setEnabled(false);
        iv_usercar_ignite.setEnabled(false);
        iv_usercar_return.setEnabled(false);

        // The null check makes setUpMap run only the first time init runs.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
    }

    private void buttonChange() {
        // A flag equal to "0" enables its button, e.g. getMd() "0" turns on the horn. Any other
        // value leaves the button as it is, so this never disables a button that an earlier
        // response enabled.
        if (operatorFuncation != null) {
            mReturnData = operatorFuncation.getReturnData();
            if (mReturnData.getMd().equals("0")) {
                iv_usercar_blow.setImageResource(R.drawable.mingdi_selector);
                iv_usercar_blow.setEnabled(true);
            }
            if (mReturnData.getOc().equals("0")) {
                iv_usercar_opendoor.setImageResource(R.drawable.kaimen_selector);
                iv_usercar_opendoor.setEnabled(true);
            }
            if (mReturnData.getLc().equals("0")) {
                iv_usercar_closedoor.setImageResource(R.drawable.guanmen_selector);
                iv_usercar_closedoor.setEnabled(true);
            }
            if (mReturnData.getDh().equals("0")) {
                iv_usercar_ignite.setImageResource(R.drawable.dianhuo_selector);
                iv_usercar_ignite.setEnabled(true);
            }
            if (mReturnData.getBc().equals("0")) {
                iv_usercar_return.setImageResource(R.drawable.jiesuxingchengicon_available);
                iv_usercar_return.setEnabled(true);
            }
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        if (aMap != null) {
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setTiltGesturesEnabled(false);//禁用倾斜手势。
            mUiSettings.setRotateGesturesEnabled(false);//禁用旋转手势。
            // The later setScaleControlsEnabled(true) call overrides this one, so the scale bar
            // ends up shown.
            mUiSettings.setScaleControlsEnabled(false);//比例尺控件
            mUiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
            mUiSettings.setZoomControlsEnabled(false);//缩放按钮
            mUiSettings.setScaleControlsEnabled(true);// 控制比例尺控件是否显示
        }
        myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationType(1);//定位一次，且将视角移动到地图中心点。
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
        // Registering this as the location source makes the map call activate, which starts the
        // location client whose fixes reach onLocationChanged.
        aMap.setLocationSource(this);
        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each button maps to an option code: md horn, oc unlock, lc lock, dh ignite, bc return.
        switch (v.getId()) {
            case R.id.iv_usercar_blow:
                operatedCar("md");
                break;
            case R.id.iv_usercar_opendoor:
                operatedCar("oc");
                break;
            case R.id.iv_usercar_closedoor:
                operatedCar("lc");
                break;
            case R.id.iv_usercar_ignite:

                // With ignite type "1001" the user must enter a PIN first; checkSafetyCode then
                // sends "dh" itself. Any other type sends "dh" at once with whatever PIN is
                // stored.
                if (mReturnData.getDhType().equals("1001")) {
                    checkSafetyCode();
                } else {
                    operatedCar("dh");
                }
                break;
            case R.id.iv_usercar_return:
                // Returning ends the trip, so it asks for confirmation first; "bc" is sent only
                // when the OK button is pressed.
                GlobalDialogModel.getInstance().commonDialog(CJViewUsingCarActivity.this, "是否结束行程？", new GlobalDialogModel.DialogCallBack() {
                    @Override
                    public void oklBtn() {
                        operatedCar("bc");
                    }
                });
                break;
            default:
                break;
        }
    }

    private void checkSafetyCode() {
        // A new PIN dialog is built on each call; onConfirm stores the dialog and PIN before
        // sending "dh", so a successful request can dismiss that same dialog again.
        CJSafetyCodeView cjSafetyCodeView = new CJSafetyCodeView(CJViewUsingCarActivity.this);
        cjSafetyCodeView.show(new CJSafetyCodeView.CarinfoListener() {
            @Override
            public void onConfirm(String pin, AlertDialog dialog) {
                carPindialog = dialog;
                mPin = pin;
                operatedCar("dh");
                dialog.dismiss();
            }
        });
    }


    /**
     * 刷新显示视图
     *
     * @param markerDatas
     */
    public void refreshMarkers(List<JIXClusterMarkerData> markerDatas) {
        // A null or empty list leaves the current markers on the map instead of clearing them.
        if (markerDatas != null && !markerDatas.isEmpty()) {
            //重新添加
            updateMarkers(markerDatas);
        }
    }

    /**
     * @param mapMarkerDatas
     * @Title: updateMarkers
     * @des:清除原有的点，重新添加
     */
    public void updateMarkers(List<JIXClusterMarkerData> mapMarkerDatas) {

        // Each marker is removed from the map before the list is cleared; clearing the list alone
        // would leave the old markers drawn.
        if (markers != null && !markers.isEmpty()) {
            //清空
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
        if (showMarker != null && !showMarker.isEmpty()) {
            showMarker.clear();
        }
        addMardersToMapView(mapMarkerDatas);
    }

    /**
     * @param mapMarkerDatas
     * @Title: addMardersToMapView
     * @des:添加
     */
    private void addMardersToMapView(List<JIXClusterMarkerData> mapMarkerDatas) {

        // Each marker carries the order's return data as its object, which render, onMarkerClick
        // and activityOrderNoShowInfoWindow cast back. If several entries are named "车辆",
        // carMarker ends up as the last one.
        for (int i = 0; i < mapMarkerDatas.size(); i++) {
            marker = aMap.addMarker(getMarkerOptions(mapMarkerDatas.get(i)));
            marker.setObject(mapMarkerDatas.get(i).getActivityOrderReturnData());
            markers.add(marker);
            showMarker.add(mapMarkerDatas.get(i));
            if (mapMarkerDatas.get(i).getObjectName().equals("车辆")) {
                carMarker = marker;
            } else if (mapMarkerDatas.get(i).getObjectName().equals("网点")) {
                stationMarker = marker;
            }

        }
        // After all markers are added, the car's info window opens automatically.
        activityOrderNoShowInfoWindow();
    }

    private MarkerOptions getMarkerOptions(JIXClusterMarkerData mapMarkerData) {
        MarkerOptions markerOptions = new MarkerOptions();
        ModelOrderActivityRecordDetail.mReturnData activityRecordDetail = mapMarkerData.getActivityOrderReturnData();
        // The title is always the car address, even for the station marker; render only checks
        // that a title is present.
        markerOptions.title(mapMarkerData.getActivityOrderReturnData().getCarAddress());

        // Car and station GPS strings are turned into GCJ-02 latitude and longitude by GPSUtil; an
        // object name that is neither value leaves the position unset.
        if (mapMarkerData.getObjectName().equals("车辆")) {
            markerOptions.position(new LatLng(
                            GPSUtil.getLatGcj02(activityRecordDetail.getCarGps()),
                            GPSUtil.getLngGcj02(activityRecordDetail.getCarGps()))
            );
        } else if (mapMarkerData.getObjectName().equals("网点")) {
            markerOptions.position(new LatLng(
                            GPSUtil.getLatGcj02(activityRecordDetail.getStationGps()),
                            GPSUtil.getLngGcj02(activityRecordDetail.getStationGps()))

            );
        }
        markerOptions.icon(BitmapDescriptorFactory.fromView(JIXMapMarkerView.
                getViewBitmap(mapMarkerData, this, "用车")));
        return markerOptions;
    }

    /**
     * 选中车辆信息
     */
    private void activityOrderNoShowInfoWindow() {
        // It runs only when the car's window is not open yet: it records the car GPS with the
        // shared manager, refreshes the marker icons, then shows the window.
        if (carMarker != null) {
            if (!carMarker.isInfoWindowShown()) {
                ModelOrderActivityRecordDetail.mReturnData activityRecordDetail = (ModelOrderActivityRecordDetail.mReturnData) carMarker.getObject();
                CJViewMapFragment.cjvViewMapManager.recordUserCarGPS(activityRecordDetail.getCarGps());
                CJViewMapFragment.cjvViewMapManager.refreshSingleStation(this, markers, showMarker, "用车");
                carMarker.showInfoWindow();
            }
        }
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are ignored until activate has stored a listener; an error code of 0 marks a
        // usable fix.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                this.MylatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                String cityNames = aMapLocation.getCity();
                int cityEnd = cityNames.indexOf("市");
                // E.g. "上海市" becomes "上海"; a name without "市" is kept whole.
                cityName = cityEnd >= 0 ? cityNames.substring(0, cityEnd) : cityNames;
                // Saved as "longitude,latitude"; operatedCar later reads this string back as its
                // gps parameter.
                String gps = String.valueOf(aMapLocation.getLongitude()) + "," + String.valueOf(aMapLocation.getLatitude());
                ShareUtils.saveLocationGPS(this, gps);
                // On the first fix only, the camera centres on the car's position (not the user's)
                // at zoom 12, the custom location marker is placed, and the map manager adds the
                // car for this order.
                if (requestsingle) {
                    requestsingle = false;
                    //设置缩放比例
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GPSUtil.getLatGcj02(orderActivityRecordDetail.getReturnData().getCarGps()), GPSUtil.getLngGcj02(orderActivityRecordDetail.getReturnData().getCarGps())), 12));
                    //更改定位图标
                    mLocMarker = LocationUtil.addLocationMarker(aMap, mLocMarker, MylatLng, this);
                    //更改车辆视图
                    CJViewMapFragment.cjvViewMapManager.addUaerCartoMap(
                            orderActivityRecordDetail,
                            CJViewUsingCarActivity.this
                    );
                }


            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The function query runs on every resume, so button states refresh when the user comes
        // back to this screen.
        operatorFunction();
        if (isover) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (cjViewUsingCarActivity == this) {
            cjViewUsingCarActivity = null;
        }
        requestsingle = true;
        // Location keeps running until this point; deactivate does not stop the client.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;

        }
    }


    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every call and filled by render; selectMarker remembers which
        // marker it belongs to.
        this.selectMarker = marker;
        View infoWindow = getLayoutInflater().inflate(R.layout.activity_usercar_infowindow, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义信息窗口内容
     *
     * @param marker
     * @return
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves the whole window to getInfoWindow.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The map shows the window as a picture, so a tap on it arrives here: it does what the
        // window's 导航 button does.
        getInfoWindow(marker).findViewById(R.id.iv_gougou).performClick();
    }

    /**
     * 自定义InfoWinow样式
     *
     * @param marker
     * @param view
     */
    public void render(final Marker marker, View view) {
        String title = marker.getTitle();
        String carNo = null;
        String address = null;
        String gps = null;
        // A marker that is neither carMarker nor stationMarker leaves carNo, address and gps null,
        // so the texts are empty and no navigation starts.
        if (title != null) {
            ModelOrderActivityRecordDetail.mReturnData activityRecordDetail = (ModelOrderActivityRecordDetail.mReturnData) marker.getObject();

            if (marker.equals(carMarker)) {
                carNo = activityRecordDetail.getCarNb();
                address = activityRecordDetail.getCarAddress();
                gps = activityRecordDetail.getCarGps();
            } else if (marker.equals(stationMarker)) {
                carNo = activityRecordDetail.getStationName();
                address = activityRecordDetail.getStationAddress();
                gps = activityRecordDetail.getStationGps();
            }
            //保存属性
            CJViewMapFragment.cjvViewMapManager.recordUserCarGPS(gps);
            TextView tv_carNb = ((TextView) view.findViewById(R.id.tv_carNb));
            TextView tv_car_address = ((TextView) view.findViewById(R.id.tv_car_address));
            ImageView daohang = ((ImageView) view.findViewById(R.id.iv_gougou));
            SpannableString titleText = new SpannableString(carNo);
            tv_carNb.setText(titleText);
            SpannableString Textaddress = new SpannableString(address);
            tv_car_address.setText(Textaddress);
            // A final copy lets the click listener use the GPS; walking navigation starts only
            // when that string is not empty.
            final String navGps = gps;
            daohang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Validator.isStrNotEmpty(navGps)) {// 添加导航功能
                        new NaviManager().walkNavi(context, navGps);
                    }
                }
            });
        }
    }


    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * 覆盖物点击
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so only the info window opened here appears; false is
        // returned only when the map is missing.
        if (aMap != null) {
            ModelOrderActivityRecordDetail.mReturnData activityRecordDetail = (ModelOrderActivityRecordDetail.mReturnData) marker.getObject();
            String gps = null;
            if (marker.equals(carMarker)) {
                gps = activityRecordDetail.getCarGps();
            } else if (marker.equals(stationMarker)) {
                gps = activityRecordDetail.getStationGps();
            }

            //保存属性
            CJViewMapFragment.cjvViewMapManager.recordUserCarGPS(gps);
            //选中设置图标
            if (markers != null && markers.size() > 0) {
                CJViewMapFragment.cjvViewMapManager.refreshSingleStation(this, markers, showMarker, "用车");
            }

            marker.showInfoWindow();
            return true;
        }
        return false;
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created once; a later activate only swaps the listener, and onDestroy
        // releases the client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
    }


    /*
     车辆操作
         */
    private void operatedCar(final String option) {
        // The Chinese label, e.g. "dh" gives "点火", is passed to HttpUtil as ResultMsg.
        String msg = getOperateType(option);

        StringBuffer resultMsg = new StringBuffer();
        resultMsg.append(msg);
        Map<String, String> map = new HashMap<>();
        map.put("option", option);
        // The PIN goes with every option, not only "dh"; it is empty until the PIN dialog has been
        // used.
        map.put("pin", mPin);
        map.put("orderId", orderId);
        // This is the "longitude,latitude" string stored by onLocationChanged, so it is the last
        // fix seen.
        map.put("gps", ShareUtils.getLocationGPS(context));
        new HttpUtil.Builder("car!operationCar.action")
                .Params(map) // 添加参数
                .ResultMsg(resultMsg)
                .Tag(this)
                .isShowLoadProgess(true, true)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        Log.e("model：", model);
                        Gson gson = new Gson();
                        Type type = new TypeToken<ReturnCommonModel>() {
                        }.getType();
                        ReturnCommonModel returnCommonModel = gson.fromJson(model,
                                type);
                        // On success, "bc" opens the order detail screen with status 300 and no
                        // back button and then closes this screen; "dh" closes the PIN dialog if
                        // one was used.
                        if (option.equals("bc")) {
                            Intent intent = new Intent(CJViewUsingCarActivity.this, CJViewOrderRecordDetailActivity.class);
                            intent.putExtra("orderStatus", 300);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("hideBack", true);
                            CJViewUsingCarActivity.this.startActivity(intent);
                            CJViewUsingCarActivity.this.finish();
                        } else if (option.equals("dh")) {
                            if (carPindialog != null) {
                                carPindialog.dismiss();
                            }
                        }

                    }
                }).Fail(new Fail() {
            @Override
            public void Fail(String model) {
                Log.e("Error", "" + model);
                ModelGlobalRequest modelGlobalRequest = GlobalRequestManage.failResult(model);
                // On failure, the shared result type is set to FAIL before the failure model is
                // read.
                CarbonConstant.resultType = CarbonConstant.ResultType.FAIL;
                int code = modelGlobalRequest.getReturnData().getMesgCode();

            }
        }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... o) {
                Log.e("Error", "" + o);
            }
        }).get();
    }


    private void operatorFunction() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        new HttpUtil.Builder("car!queryCarFunction.action")
                .Params(map) // 添加参数
                .Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        Log.e("model：", model);

                        Gson gson = new Gson();
                        Type type = new TypeToken<ModelOperatorFuncation>() {
                        }.getType();
                        // Stores the parsed flags for buttonChange and for the ignite PIN check in
                        // onClick.
                        operatorFuncation = gson.fromJson(model,
                                type);

                        buttonChange();
                    }

                }).Fail(new Fail() {
            @Override
            public void Fail(String model) {

                ModelGlobalRequest modelGlobalRequest = GlobalRequestManage.failResult(model);

                CarbonConstant.resultType = CarbonConstant.ResultType.FAIL;
                int code = modelGlobalRequest.getReturnData().getMesgCode();
                String mesg = modelGlobalRequest.getReturnData().getMesg();
                // Only these three message codes close the screen; the server's message is passed
                // along so the delay can be scaled to its length.
                if (code == 4602 || code == 4607 || code == 10024) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = "" + modelGlobalRequest.getReturnData().getMesg();
                    finishHandler.dispatchMessage(msg);
                }
            }
        }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... o) {
                Log.e("Error", "" + o);
            }
        }).get();
    }


    private String getOperateType(String type) {

        // Unknown codes give an empty label; e.g. "bc" gives "还车".
        return type.equals("oc") ? "开门" : type.equals("lc") ? "关门" : type.equals("md") ? "鸣笛" : type.equals("dh") ? "点火" :
                type.equals("bc") ? "还车" : "";
       /* oc	开门
        lc	关门
        md	鸣笛
        dh	点火
        bc	还车*/
    }

}
