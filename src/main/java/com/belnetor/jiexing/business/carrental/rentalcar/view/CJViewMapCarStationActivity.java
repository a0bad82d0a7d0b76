/*
 * Shows the stations where a car can be returned on an AMap map, lets the user pick one, and hands
 * the chosen station back to the caller as the activity result. onCreate and init wire the map and
 * the search field, and setUpMap registers this activity as the map's listener for clicks, info
 * windows and location. The first successful location fix centres the camera and either draws the
 * stations cached in GlobalCache or fetches them for carId through getMessage. Tapping a marker
 * records it and opens its info window, and tapping that window returns the station and finishes.
 * State shared with other screens lives in GlobalCache.modelUseStation and the static
 * CJViewMapFragment.cjvViewMapManager, whose returnStationId this screen sets and clears.
 */
package com.belnetor.jiexing.business.carrental.rentalcar.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.carrental.rentalcar.model.ModelUseStation;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.model.GlobalCache;
import com.belnetor.jiexing.mapview.util.LocationUtil;
import com.belnetor.jiexing.mapview.view.CJViewMapFragment;
import com.belnetor.jiexing.mapview.viewmanager.CJViewMapManager;
import com.belnetor.jiexing.mapview.viewmanager.util.JIXClusterMarkerData;
import com.belnetor.jiexing.mapview.viewmanager.util.JIXMapMarkerView;
import com.belnetor.jiexing.util.GPSUtil;
import com.belnetor.jiexing.util.PoiOverlay;
import com.belnetor.jiexing.util.ShareUtils;
import com.belnetor.jiexing.util.Validator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用车站点
 */
public class CJViewMapCarStationActivity extends BaseActivity implements AMap.OnMapLoadedListener, AMapLocationListener,
        LocationSource, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener, TextWatcher {
    /**
     * 高德地图控件
     */
    private MapView mMapView;
    /**
     * 高德地图
     */
    private AMap aMap;
    /**
     * 定位消息样式对象
     */
    private MyLocationStyle myLocationStyle;
    /**
     * Stays true until the first successful location fix has moved the camera and loaded stations;
     * getMessage's success sets it false again and onDestroy sets it back to true.
     */
    public Boolean requestsingle = true;
    /**
     * Kept parallel to showMarker by index: addMardersToMapView appends to both in the same order
     * and clearMapData empties both, which refeshMapMark relies on when it passes both lists to
     * refreshIcon.
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * Instance-level manager used only to record the tapped station and refresh marker icons;
     * returnStationId and station drawing go through the static
     * CJViewMapFragment.cjvViewMapManager instead.
     */
    private CJViewMapManager cjvViewMapManager = CJViewMapManager.newInstance();

    /**
     * Holds only the most recently added marker from the loop in addMardersToMapView.
     */
    private Marker marker;
    private List<JIXClusterMarkerData> showMarker = new ArrayList<>();
    public List<JIXClusterMarkerData> datas;
    /**
     * Scratch reference that clearMapData uses while recycling marker icon bitmaps.
     */
    Bitmap lastMarkerBitMap;
    private String keyWord = "";
    private ProgressDialog progDialog = null;// 搜索时进度条
    private PoiResult poiResult; // poi返回的结果
    /**
     * Reset to 0 by every new search, and only that page is ever requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    AutoCompleteTextView keyWord_seatch;
    private ImageView iv_clearEditText, iv_gougou;

    /**
     * Read from the launching intent's "carId" extra and sent as the only request parameter in
     * getMessage; it is null when the extra is absent.
     */
    public String carId;

    /**
     * Set from each successful location fix, with the part from the first 市 onward removed;
     * MylatLng holds that fix's coordinates.
     */
    public String cityName;
    public LatLng MylatLng;
    TextView tv_title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_map_rental_car);
        mMapView = (MapView) findViewById(R.id.map);
        keyWord_seatch = (AutoCompleteTextView) findViewById(R.id.keyWord_seatch);
        // Each edit of the search field reaches onTextChanged, which requests input tips for the
        // new text.
        keyWord_seatch.addTextChangedListener(this);
        iv_clearEditText = (ImageView) findViewById(R.id.iv_clearEditText);
        // The MapView must receive onCreate with the saved state before init calls getMap; the
        // other lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
        // onDestroy.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        carId = getIntent().getStringExtra("carId");
        init();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Only the first call gets the map and configures it, so repeated calls do not register
        // the listeners twice.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
        }
        // 删除搜索框内容
        iv_clearEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != keyWord_seatch) {
                    keyWord_seatch.getText().clear();
                }
            }
        });

        keyWord_seatch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏键盘
                    ((InputMethodManager) keyWord_seatch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(CJViewMapCarStationActivity.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    searchButton();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 点击搜索按钮
     */
    public void searchButton() {
        // Trimmed so input made only of spaces counts as empty and shows the alert instead of
        // starting a search.
        keyWord = keyWord_seatch.getText().toString().trim();
        //查询条件判定
        if (!Validator.isStrNotEmpty(keyWord)) {
            LoadProgress.getInstance().dialogalert("请输入搜索关键字", CJViewMapCarStationActivity.this);
        } else {
            //执行搜索
            doSearchQuery();
        }

    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        Log.e("开始进行poi搜索", keyWord);
        showProgressDialog();// 显示进度框
        // Every new search starts again from the first page.
        currentPage = 0;
        query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        query.setPageSize(10);// 设置每页最多返回多少条poiItem
        query.setPageNum(currentPage);// 设置查第一页
        // A new PoiSearch is built for each search, while query is kept in its field so
        // onPoiSearched can drop results that belong to an earlier query.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    private void showProgressDialog() {
        // The dialog is created once and reused; each show updates its message with the current
        // keyword.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        // Cannot be cancelled by the user, so it stays up until onPoiSearched dismisses it.
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索:\n" + keyWord);
        progDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        if (null != aMap) {
            UiSettings mUiSettings = aMap.getUiSettings();
            //是否允许倾斜手势
            mUiSettings.setTiltGesturesEnabled(false);
            //是否允许旋转手势
            mUiSettings.setRotateGesturesEnabled(false);
            //是否显示比例尺
            mUiSettings.setScaleControlsEnabled(false);
            //是否允许显示我的位置按钮
            mUiSettings.setMyLocationButtonEnabled(false);
            //是否允许显示缩放按钮
            mUiSettings.setZoomControlsEnabled(false);
            //是否显示比例尺
            mUiSettings.setScaleControlsEnabled(false);
        }
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMapLoadedListener(this); //地图加载事件
        //地图marker点击事件
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);//信息窗体点击事件
        aMap.setInfoWindowAdapter(this);//信息窗体适配器
        aMap.setOnMapClickListener(this);//地图点击事件
        // Makes the map call activate with its listener, and activate starts the location client
        // whose fixes arrive in onLocationChanged.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，默认是false
        //设置我的位置相关属性
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 刷新页面地图Marker
     *
     * @param markerDatas
     */
    public void refreshMarkers(List<JIXClusterMarkerData> markerDatas) {
        // A null or empty list returns early, so the markers already on the map are left in place
        // instead of being cleared.
        if (markerDatas == null || markerDatas.isEmpty())
            return;
        addMardersToMapView(markerDatas);
    }

    /**
     * 添加Marker到地图
     *
     * @param jixClusterMarkerData
     */
    private void addMardersToMapView(List<JIXClusterMarkerData> jixClusterMarkerData) {
        // Clears the previous set first, so each call replaces all markers rather than adding to
        // them.
        clearMapData();
        for (int i = 0; i < jixClusterMarkerData.size(); i++) {
            marker = aMap.addMarker(getMarkerOptions(jixClusterMarkerData.get(i)));
            // The station object is attached to each marker; onMarkerClick, render and
            // onInfoWindowClick cast getObject back to ModelUseStation.ReturnData.
            marker.setObject(jixClusterMarkerData.get(i).getStationData());
            markers.add(marker);
            showMarker.add(jixClusterMarkerData.get(i));
        }
    }

    /**
     * 清空地图上得marker和图片
     */
    private void clearMapData() {
        if (markers != null && !markers.isEmpty()) {
            for (int i = 0; i < markers.size(); i++) {
                // Recycles the first icon bitmap of each marker before the list is emptied,
                // skipping bitmaps that are null or already recycled.
                lastMarkerBitMap = markers.get(i).getIcons().get(0).getBitmap();
                if (lastMarkerBitMap != null && !lastMarkerBitMap.isRecycled()) {
                    lastMarkerBitMap.recycle();
                }
            }
            markers.clear();
        }
        if (showMarker != null && !showMarker.isEmpty())
            showMarker.clear();
    }


    /**
     * 显示Marker
     *
     * @param data
     * @return
     */
    private MarkerOptions getMarkerOptions(JIXClusterMarkerData data) {
        MarkerOptions markerOptions = new MarkerOptions();
        // Any non-null title works here, because render fills the info window only when the
        // marker's title is not null.
        markerOptions.title("LALLALLAL");
        // The station's gps string is converted by GPSUtil into the latitude and longitude used to
        // place the marker.
        markerOptions.position(new LatLng(GPSUtil.getLatGcj02(data.getStationData().getGps()), GPSUtil.getLngGcj02(data.getStationData().getGps())));
        // The icon is a view rendered from the station data with the same label that refeshMapMark
        // passes to refreshIcon.
        markerOptions.icon(BitmapDescriptorFactory.fromView(JIXMapMarkerView.getViewBitmap(data, this, "还车")));
        return markerOptions;
    }

    @Override
    public void onResume() {
        // After the base resume, this clears the shared returnStationId on the fragment's manager
        // every time the screen returns to the front, then resumes the map view.
        super.onResume();
        //取消已保存得点击时间
        CJViewMapFragment.cjvViewMapManager.returnStationId = null;
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marker bitmaps are recycled before the map view is destroyed, and the location client is
        // destroyed and nulled so a later activate would build a new one.
        clearMapData();
        mMapView.onDestroy();
        requestsingle = true;
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the bundle so the MapView can restore its state when onCreate passes it back.
        mMapView.onSaveInstanceState(outState);
    }


    //VIEW继承
    Marker currentMarkerinfo;

    /**
     * maker点击时弹出的view回调
     *
     * @param marker
     * @return
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Remembered so that hideInfoWindow and refeshMapMark act on the marker whose window was
        // last shown.
        currentMarkerinfo = marker;
        // The layout is inflated once and reused for every marker; render overwrites its texts
        // each time.
        if (null == infoWindow)
            infoWindow = this.getLayoutInflater().inflate(R.layout.activity_car_station_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    View infoWindow = null;
    /**
     * 渲染view回调
     *
     * @param marker
     * @param view
     */
    public void render(Marker marker, View view) {
        // The cast depends on addMardersToMapView having attached a ModelUseStation.ReturnData to
        // every marker.
        ModelUseStation.ReturnData returnData = (ModelUseStation.ReturnData) marker.getObject();
        String title = marker.getTitle();
        if (title != null) {
            TextView tv_name =  (TextView) view.findViewById(R.id.tv_name);
            TextView tv_stationAddress =  (TextView) view.findViewById(R.id.tv_stationAddress);
            // Keeps the tick image of the latest rendered window in a field so onInfoWindowClick
            // can change its drawable.
            iv_gougou = (ImageView) view.findViewById(R.id.iv_gougou);
            // Appending "" turns a null name or address into the text "null" instead of passing
            // null to setText.
            setStationText(tv_name, returnData.getName() + "", tv_stationAddress, returnData.getAddress() + "");
        }
    }

    private void setStationText(TextView title, String name, TextView address, String add) {
        SpannableString titleText = new SpannableString(name);
        title.setText(titleText);
        SpannableString addressText = new SpannableString(add);
        address.setText(addressText);
    }

    /**
     * Returns null because getInfoWindow supplies the whole window.
     */
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    /**
     * maker点击信息窗体触发事件回调
     *
     * @param marker
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // A marker with no station object does nothing, and the screen stays open.
        ModelUseStation.ReturnData stationData = (ModelUseStation.ReturnData)marker.getObject();
        if (null != stationData) {
            Intent intent = new Intent();
            intent.putExtra("stationData", stationData);
            if (null != iv_gougou) {
                iv_gougou.setImageDrawable(getResources().getDrawable(R.mipmap.station_xuanzhong));
            }
            // Sets the shared returnStationId to "2" before finishing; onResume and hideInfoWindow
            // set it back to null.
            CJViewMapFragment.cjvViewMapManager.returnStationId = "2";
            // The caller receives the chosen station under the "stationData" extra with RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * 地图的点击事件
     *
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {
        hideInfoWindow();
    }

    /**
     * 地图加载完成回调
     */
    @Override
    public void onMapLoaded() {
    }

    /**
     * 地图上的Marker的点击事件
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true only when the map exists, telling the map that the click was handled here.
        boolean result = false;
        if (aMap != null) {
            currentMarkerinfo = marker;
            ModelUseStation.ReturnData data = (ModelUseStation.ReturnData) marker.getObject();
            // Records the tapped station on this activity's manager before the info window opens
            // and the icons are refreshed.
            cjvViewMapManager.recordReturnStationId(data);
            marker.showInfoWindow();// 显示此marker的信息窗口,remove掉上一个infowindow
            refeshMapMark();
            result = true;
        }
        return result;
    }

    /********************************************地图定位********************************************/
    /**
     * 定位成功后回调函数
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private Marker mLocMarker;

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is replaced on every call, but the location client is built and started
        // only once.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {

    }

    /**
     * 定位成功后回调函数
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored until activate has stored a listener.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                MylatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                String cityNames = amapLocation.getCity();
                // Keeps the text before the first 市; a name without it, or none, is kept as it is.
                cityName = cityNames != null && cityNames.contains("市") ? cityNames.substring(0, cityNames.indexOf("市")) : cityNames;
                // Saved as longitude first, then latitude; for example, a fix at latitude 22.5 and
                // longitude 113.9 is saved as "113.9,22.5".
                String gps = String.valueOf(amapLocation.getLongitude()) + "," + String.valueOf(amapLocation.getLatitude());
                ShareUtils.saveLocationGPS(CJViewMapCarStationActivity.this, gps);
                // Only the first successful fix since creation or the last onDestroy moves the
                // camera and loads stations; later fixes only update MylatLng, cityName and the
                // saved GPS.
                if (requestsingle) {
                    requestsingle = false;
                    // Centres on the fix at zoom level 14.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MylatLng, 14));//缩放级别
                    // Passes in the previous location marker and keeps the one returned.
                    mLocMarker = LocationUtil.addLocationMarker(aMap, mLocMarker, MylatLng, this);//添加中心定位图标
                    // Cached stations are reused without checking carId (CJActivityRentalCar empties
                    // the cache for its car); otherwise, or when an earlier fetch left no cache, the
                    // cache is cleared and refetched for this car.
                    if (GlobalCache.modelUseStation != null && GlobalCache.modelUseStation.getReturnData() != null) {
                        CJViewMapFragment.cjvViewMapManager.addAlsoStationtoMap(GlobalCache.modelUseStation, this);
                    } else {
                        GlobalCache.modelUseStation = null;
                        this.getMessage();
                    }
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 取消显示Marker
     */
    public void hideInfoWindow() {
        // Does nothing if no marker has been tapped or had its window shown yet.
        if (currentMarkerinfo != null) {
            currentMarkerinfo.hideInfoWindow();// 隐藏此marker的信息窗口
            // Hiding the window also drops the shared selection before the icons are refreshed.
            CJViewMapFragment.cjvViewMapManager.returnStationId = null;
            refeshMapMark();
        }
    }

    /**
     * 刷新Marker图标
     */
    private void refeshMapMark() {
        // refreshIcon gets the current marker, the two parallel lists and the same label that
        // getMarkerOptions used.
        cjvViewMapManager.refreshIcon(CJViewMapCarStationActivity.this, currentMarkerinfo, markers, showMarker, "还车");
    }

    /**
     * 调用后台接口获取站点信息
     */
    private void getMessage() {
        // Sends only carId, so the server picks the stations usable by that car.
        Map<String, String> map = new HashMap<>();
        map.put("carId", carId);
        // 请求搜索服务器
        new HttpUtil.Builder("station!queryCanUseStationByCar.action").Params(map).Tag(this)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        Log.e("model：", model);
                        // Already false here, because getMessage is only called after the first
                        // fix has cleared it.
                        requestsingle = false;
                        Gson gson = new Gson();
                        Type type = new TypeToken<ModelUseStation>() {
                        }.getType();
                        // The parsed response is cached in GlobalCache, so the next first fix on
                        // this screen reuses it instead of requesting again.
                        GlobalCache.modelUseStation = gson.fromJson(model, type);
                        CJViewMapFragment.cjvViewMapManager.addAlsoStationtoMap(GlobalCache.modelUseStation, CJViewMapCarStationActivity.this);
                    }
                }).Error(new com.peldevia.retrofit.interfaces.Error() {
            @Override
            public void Error(Object... objects) {
                Log.e("Error", objects + "");
                // Only a network hint is shown on failure, so the map keeps whatever markers it
                // already had.
                Toast.makeText(context, R.string.CHECK_NETWORK, Toast.LENGTH_SHORT).show();
            }
        }

        ).get();
    }

    /********************************************高德地图搜索********************************************/
    /**
     * POI查询结果回调，未使用
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * @param result 查询返回的结果
     * @param rCode  返回结果成功或者失败的响应码
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dissmissProgressDialog();// 隐藏对话框
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result whose query differs from the latest one is dropped without any message.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索建议，如suggestionCities

                    if (poiItems != null && poiItems.size() > 0) {

                        // The first page of POIs is handed to PoiOverlay with this map when at
                        // least one was found.
                        PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.zoomToSpan();
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        // Suggested cities are shown only when no POIs came back.
                        showSuggestCity(suggestionCities);
                    } else {
                        Toast.makeText(context,
                                R.string.no_result, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A missing result or query counts as no result.
                Toast.makeText(context,
                        R.string.no_result, Toast.LENGTH_SHORT).show();
            }
        } else {
            // A failure shows the raw response code as its text.
            Toast.makeText(context, String.valueOf(rCode), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // On success, every tip's name becomes an entry in a new adapter that replaces the search
        // field's dropdown list.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            List<String> listString = new ArrayList<String>();
            for (int i = 0; i < tipList.size(); i++) {
                listString.add(tipList.get(i).getName());
            }

            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.route_inputs, listString);
            keyWord_seatch.setAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(context, String.valueOf(rCode), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提示城市
     *
     * @param cities
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one message with a line per suggested city, giving its name, city code and ad
        // code.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        Toast.makeText(context, infomation, Toast.LENGTH_SHORT).show();

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 开始检索搜索地址
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every non-blank change sends a new asynchronous tip request; an empty field, such as
        // after the clear button, sends none.
        String newText = s.toString().trim();
        if (Validator.isStrNotEmpty(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, "");
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
