/*
 * Shows an AMap map centred on the user and draws markers for either rental cars or charging
 * piles, chosen by carWay. Location fixes set MylatLng and cityName and store a "lng,lat" string
 * through ShareUtils; the first successful fix while requestsingle is true calls addMapData, which
 * redraws from the GlobalCache lists of the current mode or requests them over HTTP and passes the
 * parsed result to cjvViewMapManager. Each redraw clears the map and rebuilds the markers and
 * showMarker lists in step. A Handler drives the refresh icon: message 0 builds the animator, 1
 * starts the spin and 2 lets it end. The location marker's info window shows a login prompt or the
 * active order count, and a tap on it opens the login or order list screen.
 */
package com.belnetor.jiexing.mapview.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import carbon.jxmobi.www.mylibrary.loadprogress.CustomProgress;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Login.CJActivityLogin;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.person.view.CJViewOrderRecordListActivity;
import com.belnetor.jiexing.global.base.BaseFragment;
import com.belnetor.jiexing.global.model.GlobalCache;
import com.belnetor.jiexing.global.view.GlobalRequestManage;
import com.belnetor.jiexing.global.view.GoActivity;
import com.belnetor.jiexing.global.view.ModelGlobalRequest;
import com.belnetor.jiexing.mapview.model.ModelActivityOrderNo;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.model.ModelEectricize;
import com.belnetor.jiexing.mapview.util.LocationUtil;
import com.belnetor.jiexing.mapview.util.SensorEventHelper;
import com.belnetor.jiexing.mapview.viewmanager.CJViewMapManager;
import com.belnetor.jiexing.mapview.viewmanager.util.JIXClusterMarkerData;
import com.belnetor.jiexing.mapview.viewmanager.util.JIXMapMarkerView;
import com.belnetor.jiexing.util.Base64;
import com.belnetor.jiexing.util.DownloadPicture;
import com.belnetor.jiexing.util.FileUtils;
import com.belnetor.jiexing.util.GPSUtil;
import com.belnetor.jiexing.util.JXConstants;
import com.belnetor.jiexing.util.ShareUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself for every listener interface listed here in setUpMap, and also acts as the
 * location source. Clicks on the refresh and location widgets arrive through the onClick override
 * from BaseFragment.
 */
public class CJViewMapFragment extends BaseFragment implements AMap.OnMapLoadedListener,
        AMapLocationListener, LocationSource, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener {

    public CJViewOrderSelectBarFragment getCjvViewOrderSelectBarFragment() {
        return cjvViewOrderSelectBarFragment;
    }

    public void setCjvViewOrderSelectBarFragment(CJViewOrderSelectBarFragment mcjvViewOrderSelectBarFragment) {
        this.cjvViewOrderSelectBarFragment = mcjvViewOrderSelectBarFragment;
    }

    /**
     * onCreate hands this field to cjvViewMapManager, so it has to be set before onCreate runs, or
     * the manager receives null.
     */
    public void setCJVViewOrderSelectListFragment(CJViewOrderSelectListFragment mcjvViewOrderSelectListFragment) {
        this.cjvViewOrderSelectListFragment = mcjvViewOrderSelectListFragment;
    }

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys under which newInstance stores its two strings in the argument bundle.
     */
    private static final String ARG_PARAM2 = "param2";

    public static final String TAG = "CJViewMapFragment";
    private static final String LOG_TAG = CJViewMapFragment.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares one manager. onCreate rebinds it to the
     * newest fragment through setParam.
     */
    public static CJViewMapManager cjvViewMapManager = CJViewMapManager.newInstance();
    // 地图
    private AMap aMap;
    // 地图
    private MapView mMapView;
    // 声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    // 声明mLocationOption对象
    private AMapLocationClientOption mLocationOption;
    /**
     * Set by activate. onLocationChanged drops every fix while this is still null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Re-centred on each fix after the first, and only when it is non-null.
     */
    private Circle mCircle;
    /**
     * Marker for the user's own position. clearMapData rebuilds it after aMap.clear, onMarkerClick
     * skips it, and it is the only marker whose info window this code opens.
     */
    private Marker mLocMarker;
    private SensorEventHelper mSensorHelper;
    /**
     * onPause resets this, so the first fix after a resume re-adds the marker and moves the camera
     * again.
     */
    private boolean mFirstFix = false;
    private MyLocationStyle myLocationStyle;
    /**
     * markers and showMarker grow together in addMardersToMapView and are emptied together in
     * clearMapData, so index i of both comes from the same data item.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<JIXClusterMarkerData> showMarker = new ArrayList<>();
    /**
     * Active order count parsed by getActiveOrderNb. Zero keeps the info window hidden while
     * logged in.
     */
    private int activityOrderNo = 0;
    /**
     * -1 means there is no earlier count to compare with. activityOrderNoShowInfoWindow compares
     * the two counts only when this is not -1.
     */
    private int historyOrderNo = -1;
    /**
     * Kept up to date by onCameraChange and reused by every animated camera move, so those moves
     * keep the user's last zoom. The starting value is 14.
     */
    public float mOldZoom = 14;
    /**
     * Refreshed on each onResume from UserInfo. It picks the info window text and where an info
     * window tap leads.
     */
    public boolean isLogin = false;
    private View view;
    private TextView bt_activeordernb;
    private LinearLayout ly_orderRecord;
    private ObjectAnimator loadingAnimator;
    private ImageButton location_button, zoomout, zoomin, useCarBtn;
    private ImageView location_loading;
    private RelativeLayout rel_loading;
    /**
     * Stays null until the first successful fix, so the location button does nothing before then.
     */
    public LatLng MylatLng;
    public String cityName;
    /**
     * Static camera targets, one per mode, written by onCameraChange. They outlive this fragment
     * instance, and addMapData and onResume fly back to them.
     */
    public static LatLng carRentaltarget = null;
    public static LatLng carEectricezetarget = null;
    private ProgressDialog waiting;

    private ProgressDialog progDialog = null;

    public CJViewOrderSelectBarFragment cjvViewOrderSelectBarFragment;
    public CJViewOrderSelectListFragment cjvViewOrderSelectListFragment;
    /**
     * True until the first data load starts or a request succeeds. While it is true, onResume
     * skips refreshing icons and the selection bar.
     */
    public Boolean requestsingle = true;
    private CustomProgress progressDialog = null;
    public static enum CarWay {CAR_RENTAL, CAR_EECTRICIZE}
    /**
     * Chooses the endpoint, the GlobalCache lists, the marker label and whether marker clicks do
     * anything. Callers switch it before calling setCarRentalEectricizeData.
     */
    public CarWay carWay = CarWay.CAR_RENTAL;
    private LatLng latLng = null;
    public CJViewMapFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CJViewMapFragment.
     */
    public static CJViewMapFragment newInstance(String param1, String param2) {
        CJViewMapFragment fragment = new CJViewMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        cjvViewMapManager.setParam(this, cjvViewOrderSelectListFragment);
    }

    /**
     * Bound to the looper of the thread that builds the fragment. Message 0 builds the refresh
     * animator, 1 starts it, 2 lets it wind down, and 99 comes from downOperationLogo's success.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0)
                loadingAnimation();
            else if (msg.what == 1) {
                animationStatrtLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 5000);
            } else if (msg.what == 2) {
                animationEndLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1);
            } else if (msg.what == 99) {
            }
        }
    };


    /**
     * Sends message 0, which builds a new animator and stores it in loadingAnimator in place of
     * the old one.
     */
    private void showloadingProgess() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Redraws for the current carWay: everything is cleared, then addMapData draws the cached list
     * or fetches one.
     */
    public void setCarRentalEectricizeData() {
        //利用clear 重新加载；
        clearMapData();
        addMapData();//设置地图数据
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept on the fragment, so the map, its listeners and the sensor
        // helper are set up once per instance. Later calls only re-attach the kept view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cjvview_map, container, false);
            mMapView = (MapView) view.findViewById(R.id.amap);
            // 此方法必须重写
            mMapView.onCreate(savedInstanceState);
            setUpMapIfNeeded();
        } else {
            // The kept layout leaves the container it was in before, so it can be attached again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // Inflate the layout for this fragment
        return view;
    }


    /**
     * The aMap null check limits map setup and sensor registration to the first call.
     */
    private void setUpMapIfNeeded() {
        Log.e("初始化地图模式", aMap + "");
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
            mSensorHelper = new SensorEventHelper(getActivity());
            if (mSensorHelper != null) {
                mSensorHelper.registerSensorListener();
            }
        }
    }


    /**
     * Turns off tilt and rotate gestures and the built-in location and zoom buttons. It then sets
     * the location dot style and registers this fragment for each map event. setLocationSource
     * together with setMyLocationEnabled(true) makes the map call activate, which starts the
     * location client.
     */
    private void setUpMap() {
        if (aMap != null) {
            UiSettings mUiSettings = aMap.getUiSettings();
            //UISetting，此类用来设置或更改地图上的ui元素的状态<br>不能通过new UISettings()构造函数来生成一个UISettings对象，如需要获取UISettings实例，您可以通过调用 AMap.getUiSettings() 方法来获取
            mUiSettings.setTiltGesturesEnabled(false);//设置是否允许拉动地图手势改变地图角度<br>通过此接口可以设置是否允许地图拉动手势，默认可以拉动
            mUiSettings.setRotateGesturesEnabled(false);//设置是否允许旋转手势<br>通过此接口可以设置是否允许地图旋转手势，默认可以旋转
            mUiSettings.setScaleControlsEnabled(true);//设置地图默认的比例尺是否显示
            mUiSettings.setMyLocationButtonEnabled(false);
            mUiSettings.setZoomControlsEnabled(false);//设置地图默认的缩放按钮是否显示
            mUiSettings.setScaleControlsEnabled(true);//设置地图默认的比例尺是否显示
        }
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);//定位蓝点的模式
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setOnMapLoadedListener(this);//设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);//点击标记点
        aMap.setOnInfoWindowClickListener(this);//点击窗口信息
        aMap.setInfoWindowAdapter(this);//设置地图上点击信息窗口的监听接口
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);//对amap添加移动地图事件监听器
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        //初始化控件
        location_button = (ImageButton) view.findViewById(R.id.location_button);
        location_loading = (ImageView) view.findViewById(R.id.location_loading);
        rel_loading = (RelativeLayout) view.findViewById(R.id.rel_loading);
        location_button.setOnClickListener(this);
        location_loading.setOnClickListener(this);
        rel_loading.setOnClickListener(this);
        handler.sendEmptyMessage(0);
    }


    /**
     * Last marker tapped, later passed to refreshIcon. Map clicks and resumes pass it again too.
     */
    Marker currentMarkerinfo;
    /**
     * Scratch reference used only while clearMapData recycles old icon bitmaps.
     */
    Bitmap lastMarkerBitMap;

    /**
     * Returns true on every path, which consumes the tap, so AMap's default handling of a marker
     * tap does not run. In charging mode the tap is recorded and nothing else happens; a tap on
     * the user's own marker changes nothing.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            currentMarkerinfo = marker;
            if (carWay == CarWay.CAR_EECTRICIZE)
                return true;
            if (!marker.equals(mLocMarker)) {
                Log.e("点击图标", marker.getTitle() +"***"+mLocMarker);
                // addMardersToMapView attached the rental record as the marker object. This cast
                // runs only in rental mode, after the early return for charging.
                ModelCar.ReturnData returnData = (ModelCar.ReturnData) marker.getObject();
                Log.e("getIsPolymerization",returnData.getIsPolymerization()+"");
                // The manager keeps this GPS string as the selected car's position, and
                // showSelectOrder gets the whole record.
                cjvViewMapManager.recordCarGps(returnData.getGps() + "");//map中记录当前位置的gps
                cjvViewMapManager.showSelectOrder(returnData);
                refeshMapMark();
            }
        }
        return true;
    }


    /**
     * Hands the tapped marker and both parallel lists to the manager. The label "租车" tells it the
     * rental set is shown.
     */
    private void refeshMapMark() {
        cjvViewMapManager.refreshIcon(getActivity(), currentMarkerinfo, markers, showMarker, "租车");
    }


    /**
     * location_loading refreshes only while JXConstants.loadingRefish is true.
     * animationStatrtLoading clears that flag and the animator's end listener sets it again, so
     * taps during a spin are only logged.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ly_orderRecord://点击进入我的订单
                // When logged out, an order record tap opens the login screen instead of the order
                // list.
                if (!isLogin) {
                    Intent intent = new Intent(getActivity(), CJActivityLogin.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CJViewOrderRecordListActivity.class);

                    intent.putExtra("orderType", "当前订单");

                    startActivity(intent);
                }
                break;
            case R.id.location_loading:
                if (JXConstants.loadingRefish) {
                    handler.sendEmptyMessage(1);
                    getCarRentalData();
                } else {
                    Log.e("未加载结束", "未加载结束");
                }
                break;
            case R.id.location_button:
                // Before the first fix MylatLng is null, so the tap does nothing. After that the
                // camera flies to the user at the current zoom.
                if (MylatLng != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(MylatLng, mOldZoom));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty list leaves both the map and the cache untouched and only stops the refresh
     * spin. Otherwise the list replaces the cached data for the current mode before drawing.
     */
    public void refreshMarkers(List<JIXClusterMarkerData> markerDatas) {
        // 放置地图上Marker
        if (!(markerDatas == null || markerDatas.isEmpty())) {
            // The cache is cleared before the new items are copied in, so markerDatas must be a
            // list other than the cache itself.
            if (carWay == CarWay.CAR_RENTAL) {
                if (GlobalCache.carRentalDatas != null)
                    GlobalCache.carRentalDatas.clear();
                GlobalCache.carRentalDatas.addAll(markerDatas);
            } else {
                if (GlobalCache.carEectrizeDatas != null)
                    GlobalCache.carEectrizeDatas.clear();
                GlobalCache.carEectrizeDatas.addAll(markerDatas);
            }
            updateMarkers(markerDatas);
        } else {
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * Clears only the drawn markers and their parallel lists, not the GlobalCache lists.
     * addMapData can therefore pass a cached list straight in.
     */
    public void updateMarkers(List<JIXClusterMarkerData> markerDatas) {// 放置地图上的Marker
        clearMapData();
        addMardersToMapView(markerDatas);
    }


    /**
     * Draws one marker per item and attaches its rental record for onMarkerClick. It then stops
     * the spin and refreshes the location info window; an empty list draws nothing but still stops
     * the spin.
     */
    private void addMardersToMapView(List<JIXClusterMarkerData> datas) {
        for (int i = 0; i < datas.size(); i++) {
            Marker marker = aMap.addMarker(getMarkerOptions(datas.get(i)));
            marker.setObject(datas.get(i).getReturnData());
            markers.add(marker);
            showMarker.add(datas.get(i));
        }
        handler.sendEmptyMessage(2);
        activityOrderNoShowInfoWindow();
    }

    /**
     * Converts the record's GPS string to GCJ-02 coordinates through GPSUtil and builds the icon
     * from a rendered view labelled for the mode. A charging item with no record gets options with
     * no position or icon. Every call also appends the options to the mode's GlobalCache list.
     */
    private MarkerOptions getMarkerOptions(JIXClusterMarkerData data) {
        MarkerOptions markerOptions = new MarkerOptions();
        if (carWay == CarWay.CAR_RENTAL) {
            ModelCar.ReturnData mReturnData = data.getReturnData();
            markerOptions.position(
                    new LatLng(GPSUtil.getLatGcj02(mReturnData.getGps()), GPSUtil.getLngGcj02(mReturnData.getGps())));
            markerOptions.icon(BitmapDescriptorFactory.
                    fromView(JIXMapMarkerView.
                            getViewBitmap(data, getActivity(), "租车")));
        } else {
            ModelEectricize.mReturnData mReturnData = data.getEectricizeReturnData();
            if (mReturnData != null) {
                markerOptions.position(
                        new LatLng(GPSUtil.getLatGcj02(mReturnData.getGps()), GPSUtil.getLngGcj02(mReturnData.getGps())));
                markerOptions.icon(BitmapDescriptorFactory.
                        fromView(JIXMapMarkerView.
                                getViewBitmap(data, getActivity(), "充电")));
            }

        }
        if (carWay == CarWay.CAR_RENTAL) {
            GlobalCache.carRentalMarkerOptions.add(markerOptions);
        } else {
            GlobalCache.eectricizeMarkerOptions.add(markerOptions);
        }
        return markerOptions;
    }

    /**
     * aMap.clear also removes the user's marker, so it is recreated at once at MylatLng. The first
     * icon bitmap of each old marker is recycled before the lists are emptied. The refresh widget
     * shows only in rental mode.
     */
    private void clearMapData() {
        hideInfoWindow();
        aMap.clear();
        mLocMarker = null;
        mLocMarker = LocationUtil.addLocationMarker(aMap, mLocMarker, MylatLng, getActivity());

        if (!(markers == null || markers.isEmpty())) {
            for (int i = 0; i < markers.size(); i++) {
                lastMarkerBitMap = markers.get(i).getIcons().get(0).getBitmap();
                if (lastMarkerBitMap != null && !lastMarkerBitMap.isRecycled()) {
                    lastMarkerBitMap.recycle();
                }

            }
            markers.clear();
        }
        if (!(showMarker == null || showMarker.isEmpty()))
            showMarker.clear();
        if (carWay == CarWay.CAR_RENTAL) {
            rel_loading.setVisibility(View.VISIBLE);
        } else {
            rel_loading.setVisibility(View.GONE);
        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onMapLoaded() {
    }

    /**
     * An error code of 0 marks a successful fix, and anything else is only logged. A city of "杭州市"
     * is cut at its first "市" into "杭州", and a name without "市" is kept whole. The stored string
     * puts longitude first, so 120.1 east and 30.2 north give "120.1,30.2", which is the value the
     * data requests send.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                MylatLng = new LatLng(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude());
                String cityNames = aMapLocation.getCity();
                int cityEnd = cityNames.indexOf("市");
                cityName = cityEnd >= 0 ? cityNames.substring(0, cityEnd) : cityNames;
                String gps = String.valueOf(aMapLocation.getLongitude()) + "," + String.valueOf(aMapLocation.getLatitude());
                ShareUtils.saveLocationGPS(getActivity(), gps);


                if (!mFirstFix) {
                    mFirstFix = true;
                    mLocMarker = LocationUtil.addLocationMarker(aMap, mLocMarker, MylatLng, getActivity());
                    activityOrderNoShowInfoWindow();
                    // Only the first fix moves the camera to the user at zoom 12, so the user can
                    // browse the map between fixes.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MylatLng, 12));
                } else {
                    // Later fixes move the marker that the first fix or clearMapData created.
                    if (mCircle != null) {
                        mCircle.setCenter(MylatLng);
                    }
                    mLocMarker.setPosition(MylatLng);
                    activityOrderNoShowInfoWindow();
                }
                // Only the first successful fix while requestsingle is true starts the spin and
                // loads data. The flag is cleared right away so later fixes do not reload.
                if (requestsingle) {
                    handler.sendEmptyMessage(1);
                    addMapData();
                    requestsingle = false;
                }
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Flies first to the remembered target of the current mode, if there is one. A non-empty cache
     * is drawn at once; otherwise a request is sent and nothing is drawn until its response is
     * handled.
     */
    private void addMapData() {
        if (carWay == CarWay.CAR_RENTAL) {
            if (carRentaltarget != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(carRentaltarget, mOldZoom));
            }

            if (GlobalCache.carRentalDatas != null && GlobalCache.carRentalDatas.size() > 0) {
                updateMarkers(GlobalCache.carRentalDatas);
            } else {
                getCarRentalData();
            }


        } else {
            if (carEectricezetarget != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(carEectricezetarget, mOldZoom));
            }

            if (GlobalCache.carEectrizeDatas != null && GlobalCache.carEectrizeDatas.size() > 0) {
                updateMarkers(GlobalCache.carEectrizeDatas);
            } else {
                getEectricizeData();
            }
        }
    }


    public void hideInfoWindow() {
        if (mLocMarker != null)
            if (mLocMarker.isInfoWindowShown())
                mLocMarker.hideInfoWindow();
    }

    /**
     * Hides the window first and leaves it hidden in charging mode. When logged out the title
     * becomes "请登录"; when logged in with a count such as 2 it becomes "2个正在进行的订单", and a count of
     * 0 leaves it hidden. render reads the title when the window is shown.
     */
    private void activityOrderNoShowInfoWindow() {

        if (mLocMarker != null) {
            if (mLocMarker.isInfoWindowShown())
                mLocMarker.hideInfoWindow();
            if (carWay == CarWay.CAR_EECTRICIZE)
                return;
            if (!isLogin) {
                if (!mLocMarker.isInfoWindowShown()) {
                    mLocMarker.setTitle("请登录");
                    mLocMarker.showInfoWindow();
                } else {
                    setOrderNo(bt_activeordernb, "请登录");
                }
            } else {
                if (activityOrderNo > 0) {
                    if (!mLocMarker.isInfoWindowShown()) {
                        mLocMarker.setTitle(activityOrderNo + "个正在进行的订单");
                        mLocMarker.showInfoWindow();
                    } else {
                        if (historyOrderNo != -1) {
                            if (activityOrderNo != historyOrderNo) {
                                setOrderNo(bt_activeordernb, activityOrderNo + "个正在进行的订单");
                                activityOrderNo = historyOrderNo;
                            }
                        }
                    }
                } else {
                    if (mLocMarker.isInfoWindowShown()) {
                        mLocMarker.hideInfoWindow();
                    }
                }
            }
        }
    }


    public void carList() {
        cjvViewMapManager.carListView();
    }


    /**
     * Stores the map's listener on every call but builds the client only once, in high accuracy
     * mode with continuous fixes. After that, onResume and deactivate start and stop the existing
     * client.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(getActivity());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops the fixes while the map is paused; onResume starts them again.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Inflates a new window for each showing. render points bt_activeordernb and ly_orderRecord at
     * that window's views, so both fields always refer to the window rendered last.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.activity_order_info_window, null);

        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * A null title leaves the fields pointing at the previous window's views.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();

        if (title != null) {
            bt_activeordernb = (TextView) view.findViewById(R.id.tv_activeordernb);
            ly_orderRecord = (LinearLayout) view.findViewById(R.id.ly_orderRecord);
            ly_orderRecord.setOnClickListener(this);
            setOrderNo(bt_activeordernb, title);

        }
    }


    /**
     * Wraps the text in a SpannableString and sets it on the given view.
     */
    private void setOrderNo(TextView title, String orderText) {
        SpannableString titleText = new SpannableString(orderText);

        if (!isLogin) {
        }
        title.setText(titleText);

    }


    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Sends the tap through onClick with ly_orderRecord, which opens the login screen or the
     * current order list.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        onClick(ly_orderRecord);
    }


    /**
     * Hides the selection bar if it is open and clears the manager's selected car position. In
     * rental mode it also redraws the icons through refreshIcon.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (cjvViewMapManager.showSelectOrder())
            cjvViewMapManager.hideSelectOrder();
        CJViewMapManager.selectCarGps = null;
        if (carWay == CarWay.CAR_EECTRICIZE)
            return;
        refeshMapMark();

    }


    /**
     * Records the zoom and the target for the current mode on every camera move, so addMapData and
     * onResume can return to the last view of each mode.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (mOldZoom != cameraPosition.zoom) {
            mOldZoom = cameraPosition.zoom;
        }
        if (carWay == CarWay.CAR_RENTAL) {
            carRentaltarget = cameraPosition.target;
        } else {
            carEectricezetarget = cameraPosition.target;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }


    /**
     * Restarts the location client only once activate has created it. In rental mode it refreshes
     * icons after the first load, re-checks the login each time, asks for the order count when
     * logged in, and flies back to the saved target.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (mlocationClient != null) {
            mlocationClient.startLocation();
        }
        CJViewMapManager.selectCarGps = null;
        if (carWay == CarWay.CAR_RENTAL) {
            if (!requestsingle) {
                refeshMapMark();
                if (cjvViewMapManager.showSelectOrder())
                    cjvViewMapManager.hideSelectOrder();
            }
            Log.e("onResume", "onResume");

            if (UserInfo.UserInfoIsEmpty(getActivity())) {
                isLogin = false;
                activityOrderNoShowInfoWindow();
            } else {
                isLogin = true;
                getActiveOrderNb();
            }


            if (carRentaltarget != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(carRentaltarget, mOldZoom));
            }
        }

    }

    /**
     * Releases the map and the location client. Clearing the client field means a later activate
     * would build a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        Log.e("CJViewMapFragment", "onDestroy");
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * Pauses the map and stops fixes, and resets mFirstFix so the next fix re-centres the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        deactivate();
        mFirstFix = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Sends the stored "lng,lat" string to the car list endpoint. On success the response is
     * parsed into GlobalCache.modelCar and handed to the manager, which adds markers and sorts
     * cars using MylatLng. Server failures and transport errors both stop the spin; the success
     * path leaves stopping it to the drawing step.
     */
    public void getCarRentalData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("gps", ShareUtils.getLocationGPS(getActivity()));
        new HttpUtil.Builder("car!queryCarListByGps.action")
                .Params(map)//传递参数
                .Tag(getActivity())//tag主要用于取消，复用，请保证同一个网络请求使用同一个tag
                .isShowLoadProgess(true, false)//true为相应操作执行时显示进度条
                .Success(new Success() {//请求以字符串返回
                    @Override
                    public void Success(String model) {
                        if (GlobalCache.modelCar != null) {
                            GlobalCache.modelCar = null;
                        }

                        Log.e("model：", model);
                        // Cleared here too, so onResume starts refreshing icons once any load has
                        // succeeded.
                        requestsingle = false;
                        Gson gson = new Gson();
                        Type type = new TypeToken<ModelCar>() {
                        }.getType();
                        GlobalCache.modelCar = gson.fromJson(model, type);
                        cjvViewMapManager.addMarkertoMap(GlobalCache.modelCar);//对Marker对象的添加和记录类型
                        // 车辆排序
                        cjvViewMapManager.carModelSort(GlobalCache.modelCar,MylatLng);
                    }
                })
                .Fail(new Fail() {//请求以字符串返回，仅在服务器返回信息错误得到的结果
                    @Override
                    public void Fail(String model) {
                        ModelGlobalRequest globalRequest = GlobalRequestManage.failResult(model);
                        int mesgCode = globalRequest.getReturnData().getMesgCode();
                        // The mapped error code 4000 sends the user to the login screen before the
                        // spin is stopped.
                        if (GlobalRequestManage.disposeCordError(mesgCode) == 4000) {
                            GoActivity.goLogin(getActivity());
                        }
                        animationEndLoading();
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Log.e("Error", values + "");
                        animationEndLoading();
                    }
                })
                .get();
    }

    /**
     * Sends no parameters. A returned count such as "3" becomes 3, which starts the spin, reloads
     * the car list and shows "3个正在进行的订单" on the location marker. Failures only log, so the
     * previous count stays.
     */
    private void getActiveOrderNb() {
        Map<String, String> map = new HashMap<String, String>();
        new HttpUtil.Builder("order!queryActiveOrderNb.action")//联网地址
                .Params(map)//传递参数
                .isShowLoadProgess(false, false)//true为相应操作执行时显示进度条
                .Tag(getActivity())//tag主要用于取消，复用，请保证同一个网络请求使用同一个tag
                .Success(new Success() {//请求以字符串返回
                    @Override
                    public void Success(String model) {
                        Log.e("model：", model);

                        Gson gson = new Gson();
                        Type type = new TypeToken<ModelActivityOrderNo>() {
                        }.getType();
                        ModelActivityOrderNo modelActivityOrderNo =
                                gson.fromJson(model, type);
                        // Integer.valueOf throws NumberFormatException if the count is not a
                        // decimal integer.
                        activityOrderNo = Integer.valueOf(modelActivityOrderNo.getReturnData().getActiveOrderNb());
                        if (activityOrderNo > 0) {
                            handler.sendEmptyMessage(1);
                            getCarRentalData();
                        }
                        activityOrderNoShowInfoWindow();
                    }
                })
                .Fail(new Fail() {//请求以字符串返回，仅在服务器返回信息错误得到的结果
                    @Override
                    public void Fail(String model) {
                        Log.e("Fail", model);
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Log.e("Error", values + "");
                    }
                })
                .get();
    }


    /**
     * Same flow as the car list, for charging piles: the stored GPS string goes out, and the
     * response is parsed into GlobalCache.eectricize and handed to the manager. Failures only log.
     */
    private void getEectricizeData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("gps", ShareUtils.getLocationGPS(getActivity()));
        new HttpUtil.Builder("stake!queryChargingPileList.action")
                .Params(map)//传递参数
                .Tag(getActivity())//tag主要用于取消，复用，请保证同一个网络请求使用同一个tag
                .isShowLoadProgess(true, false)//true为相应操作执行时显示进度条
                .Success(new Success() {//请求以字符串返回
                    @Override
                    public void Success(String model) {
                        if (GlobalCache.eectricize != null) {
                            GlobalCache.eectricize = null;
                        }

                        Log.e("model：", model);
                        requestsingle = false;
                        Gson gson = new Gson();
                        Type type = new TypeToken<ModelEectricize>() {
                        }.getType();
                        GlobalCache.eectricize = gson.fromJson(model, type);
                        cjvViewMapManager.addEectricizetoMap(GlobalCache.eectricize);
                    }
                })
                .Fail(new Fail() {//请求以字符串返回，仅在服务器返回信息错误得到的结果
                    @Override
                    public void Fail(String model) {
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Log.e("Error", values + "");
                    }
                })
                .get();
    }

    /**
     * Decodes a drawable to bytes, Base64-encodes and decodes them, writes the result as "444.png"
     * in the image folder, reads it back and logs the bitmap. Any exception is printed.
     */
    private void testImageBase64RoundTrip() {
        try {//测试字节放入本地图片是否正确，正确
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.weixin);
            byte[] imageBytes = DownloadPicture.Bitmap2Bytes(bm);
            String encoded = Base64.encode(imageBytes);
            byte[] decoded = Base64.decode(encoded);
            DownloadPicture.writeImageToDisk(decoded, FileUtils.getImgPath(), "444.png");
            Bitmap readBack = BitmapFactory.
                    decodeFile(FileUtils.getImgPath() + "444.png");
            Log.e("biemap6:", readBack + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 供应商标志
    * */
    private void getOperationLogo() {
        // Asks for the logo of operator "111". The "stream" field inside "returnData" is
        // Base64-decoded and written as "111.png", then read back and logged; a JSON or file error
        // is printed.
        Map<String, String> map = new HashMap<String, String>();
        map.put("operatorSn", "111");
        new HttpUtil.Builder("operator!queryOperatorLogo.action")
                .Params(map)//传递参数
                .Tag(getActivity())//tag主要用于取消，复用，请保证同一个网络请求使用同一个tag
                .Success(new Success() {//请求以字符串返回
                    @Override
                    public void Success(String model) {
                        Log.e("model：", model);
                        try {
                            String returnData = new JSONObject(model).getString("returnData");
                            String streamStr = new JSONObject(returnData).getString("stream");
                            DownloadPicture.writeImageToDisk(Base64.decode(streamStr), FileUtils.getImgPath(), "111.png");
                            Bitmap readBack = BitmapFactory.
                                    decodeFile(FileUtils.getImgPath() + "111.png");
                            Log.e("biemap6:", readBack + "");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .Fail(new Fail() {//请求以字符串返回，仅在服务器返回信息错误得到的结果
                    @Override
                    public void Fail(String model) {
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {

                    @Override
                    public void Error(Object... values) {
                        Log.e("Error", values + "");
                    }
                })
                .get();
    }


    /**
     * Downloads the logo response into "logo.zip" in the image folder through download() and sends
     * message 99 on success.
     */
    private void downOperationLogo() {
        Map<String, String> map = new HashMap<String, String>();

        new HttpUtil.Builder("operator!queryOperatorLogo.action")
                .Params(map)//传递参数
                .SavePath(FileUtils.getImgPath() + "logo.zip")//Download()下载时的 文件保存路径
                .Success(new Success() {//请求以字符串返回
                    @Override
                    public void Success(String model) {
                        Log.e("Success**", model);
                        handler.sendEmptyMessage(99);

                    }
                })
                .Fail(new Fail() {//请求以字符串返回，仅在服务器返回信息错误得到的结果
                    @Override
                    public void Fail(String model) {
                        Log.e("String**", model);
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Log.e("Error**", values + "");
                    }
                })
                .download();
    }

    /**
     * Builds the spinning refresh icon animator without starting it. Handler message 0 runs this,
     * and must run before messages 1 or 2, which start or stop loadingAnimator. setUpMap sends 0
     * for that reason.
     */
    private void loadingAnimation() {
        loadingAnimator = ObjectAnimator.ofFloat(location_loading, "rotation", 0F, 360F);
        // An Integer.MAX_VALUE repeat count keeps it turning until animationEndLoading lowers it,
        // at 800 ms per full turn.
        loadingAnimator.setRepeatCount(Integer.MAX_VALUE);
        loadingAnimator.setDuration(800);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Unlocks the refresh button once the spin has fully ended.
                JXConstants.loadingRefish = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Locks the refresh button through JXConstants.loadingRefish and starts the spin, endless
     * again until animationEndLoading.
     */
    public void animationStatrtLoading() {
        JXConstants.loadingRefish = false;
        loadingAnimator.setRepeatCount(Integer.MAX_VALUE);
        loadingAnimator.start();
    }

    /**
     * Lowers the repeat count instead of cancelling, which lets the running animator reach its
     * end. onAnimationEnd then fires and sets loadingRefish true again.
     */
    public void animationEndLoading() {
        loadingAnimator.setRepeatCount(1);
    }

    /**
     * Bounces the marker into latLng from a point 40 pixels above it on screen, over 800 ms. Each
     * frame sets t from the elapsed share of the duration through a BounceInterpolator and places
     * the marker at t times the target plus (1 - t) times the start. So t = 0 puts it at the
     * raised point and t = 1 puts it on latLng. It posts itself again every 14 ms until t reaches
     * 1. The local Handler hides the handler field.
     */
    public void jumpPoint(final Marker marker, final LatLng latLng) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        Point startPoint = proj.toScreenLocation(latLng);
        startPoint.offset(0, -40);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 800;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(elapsed / (float) duration);
                double lng = t * latLng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * latLng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 14);
                }
            }
        });
    }

}
