/*
 * Shows rental cars in one list, ordered by straight-line distance from the user's stored
 * location. At creation it fills the list from a car list passed in the starting intent and skips
 * the first refresh. Each later onResume asks the server for cars near the stored location. A
 * successful response replaces GlobalCache.modelCar, puts the cars of every station into carList
 * with a computed distance, sorts them nearest first and redraws. Tapping a row opens
 * CJActivityRentalCar for that car.
 */
package com.belnetor.jiexing.mapview.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.carrental.rentalcar.CJActivityRentalCar;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.base.NavigationViewUtil;
import com.belnetor.jiexing.global.model.GlobalCache;
import com.belnetor.jiexing.global.view.GlobalRequestManage;
import com.belnetor.jiexing.global.view.GoActivity;
import com.belnetor.jiexing.global.view.ModelGlobalRequest;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.view.adapter.ViewCarListAdapter;
import com.belnetor.jiexing.util.GPSUtil;
import com.belnetor.jiexing.util.ShareUtils;
import com.belnetor.jiexing.util.Validator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CJViewCarListActivity extends BaseActivity {

    private ListView mCarList;
    private ViewCarListAdapter viewCarListAdapter;
    private ArrayList<ModelCar.CarList> carList;
    /**
     * False only between initData and the next onResume, so the list passed in the intent is not
     * replaced by a request at start-up. onResume then resets it, so every later resume, such as
     * coming back from the rental screen, fetches the list again.
     */
    private boolean isonresume=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjview_car_list);
        createNavigationView(R.id.navigation_view);
        mCarList=findViewById(R.id.lv_carList);

        mCarList.setVisibility(View.VISIBLE);
        viewCarListAdapter = new ViewCarListAdapter(this);
        mCarList.setAdapter(viewCarListAdapter);
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isonresume){
            getCarRentalData();
        }
        isonresume=true;
    }

    /**
     * 更新界面
     */
    private void reData() {
        // Null or empty data hides the list and shows the no-message view instead; data shows the
        // list again.
        if (carList != null && !carList.isEmpty()) {
            navigationView.setMessageViewVisibility(false);
            mCarList.setVisibility(View.VISIBLE);
            viewCarListAdapter.setData(carList);
            viewCarListAdapter.notifyDataSetChanged();

            // The listener looks up the tapped row in carList when the click happens, using the
            // same list and order that setData was given.
            viewCarListAdapter.setOnTouchClickListener(new ViewCarListAdapter.onTouchClickListener() {
                @Override
                public void onTouchClick(View v, int position) {
                    ModelCar.CarList carModel = carList.get(position);
                    Intent intent = new Intent(CJViewCarListActivity.this, CJActivityRentalCar.class);
                    Bundle bundle = new Bundle();
                    // The whole car goes to the rental screen as a Serializable extra under
                    // carModel.
                    bundle.putSerializable("carModel", carModel);
                    intent.putExtras(bundle);
                    CJViewCarListActivity.this.startActivity(intent);
                }
            });

            mCarList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                }
            });
        } else {
            mCarList.setVisibility(View.GONE);
            NavigationViewUtil.setNotMessageView(navigationView);
        }
    }

    /**
     * 与后台交互得到返回的租车数据
     */
    public void getCarRentalData() {
        Map<String, String> map = new HashMap<>();
        // The stored location string is sent as the gps parameter and read again in Success to
        // measure distances.
        String gps = ShareUtils.getLocationGPS(context);
        map.put("gps", gps);
        new HttpUtil.Builder("car!queryCarListByGps.action")
                .Params(map)
                .Tag(context)
                .isShowLoadProgess(true, false)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {

                        if (GlobalCache.modelCar != null) {
                            GlobalCache.modelCar = null;
                        }

                        Log.e("model：", model);

                        Gson gson = new Gson();
                        Type type = new TypeToken<ModelCar>() {
                        }.getType();
                        GlobalCache.modelCar = gson.fromJson(model, type);

                        String gps = ShareUtils.getLocationGPS(context);
                        // Without a stored location the sort is skipped, so reData redraws
                        // whatever carList already holds, such as the list from the intent.
                        if (Validator.isStrNotEmpty(gps)) {
                            // Expects longitude, a comma, then latitude: "120.5,30.2" gives lng
                            // 120.5 and lat 30.2. A value with no comma makes indexOf return -1,
                            // and substring then throws.
                            double lng = Double.parseDouble(gps.substring(0, gps.indexOf(",")));
                            double lat = Double.parseDouble(gps.substring(gps.indexOf(",") + 1));
                            LatLng MylatLng = new LatLng(lat, lng);
                            carModelSort(GlobalCache.modelCar,MylatLng);
                        }
                        reData();
                    }
                })
                .Fail(new Fail() {
                    @Override
                    public void Fail(String model) {
                        // Only a code that disposeCordError maps to 4000 gets handling here; other
                        // failure codes leave the list as it was.
                        ModelGlobalRequest globalRequest = GlobalRequestManage.failResult(model);
                        int mesgCode = globalRequest.getReturnData().getMesgCode();
                        /**
                         * 失败请求检验，如果返回值表示登陆过期，则实现登陆操作
                         */
                        if (GlobalRequestManage.disposeCordError(mesgCode) == 4000) {
                            GoActivity.goLogin(context);
                        }
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        // Errors are only logged, and the list keeps its current contents.
                        Log.e("Error", values + "");
                    }
                }).get();
    }


    /**
     * Empties and refills the same carList instance with every car of every station, in response
     * order. getReturnData and each station's getCarList must be non-null. Each car model's
     * distance is overwritten in place.
     */
    public void carModelSort(ModelCar carLists,LatLng gps) {
        final LatLng LocationGps = gps;

        if (carList == null) {
            carList = new ArrayList<>();
        } else if (!carList.isEmpty()){
            carList.clear();
        }
        int carStationSize = carLists.getReturnData().size();
        List<ModelCar.ReturnData> returnData = carLists.getReturnData();
        for (int i=0;i<carStationSize;i++){
            List<ModelCar.CarList> stationCarList=returnData.get(i).getCarList();
            int carListSize=stationCarList.size();
            for (int j=0;j<carListSize;j++){
                ModelCar.CarList carListModel=stationCarList.get(j);
                // A car with empty coordinates is taken to stand at its station's position.
                LatLng  getCarLatlng=getCarLatLng(Validator.isStrNotEmpty(carListModel.getGps()) ? carListModel.getGps() : returnData.get(i).getGps());
                // AMapUtils.calculateLineDistance gives the straight-line distance in metres
                // between the user's point and the car.
                float distance = AMapUtils.calculateLineDistance(LocationGps, getCarLatlng);
                carListModel.setDistance(distance);
                carList.add(carListModel);
            }
        }

        // Sorts by ascending distance. Collections.sort is stable, so cars at equal distance keep
        // their station order: distances 800, 120, 120 become 120, 120, 800, with the two 120
        // entries in their first order.
        Collections.sort(carList, new Comparator<ModelCar.CarList>() {
            @Override
            public int compare(ModelCar.CarList o1, ModelCar.CarList o2) {
                return Float.compare(o1.getDistance(), o2.getDistance());
            }
        });
        new LatLng(39.926516, 116.389366);
        new LatLng(39.92487, 116.40327);
    }

    /**
     * 传入车的坐标，返回一个高德坐标；坐标为空时返回null
     */
    private LatLng getCarLatLng(String gps) {
        LatLng latLng = null;
        if (Validator.isStrNotEmpty(gps)) {
            // GPSUtil reads both latitude and longitude from the same raw string.
            latLng = new LatLng(GPSUtil.getLatGcj02(gps), GPSUtil.getLngGcj02(gps));
        }
        return latLng;
    }

    /**
     * 初始化数据
     */
    private void initData(){

        isonresume=false;

        // The starting intent must carry extras, or getExtras returns null and this throws. A
        // missing carListSort entry leaves carList null and takes the empty branch.
        carList=(ArrayList<ModelCar.CarList>) getIntent().getExtras().getSerializable("carListSort");

        // Works like reData, except that onCreate already made the list visible, so only the
        // adapter and click handling are set here.
        if (carList != null && !carList.isEmpty()) {
            viewCarListAdapter.setData(carList);
            viewCarListAdapter.notifyDataSetChanged();

            viewCarListAdapter.setOnTouchClickListener(new ViewCarListAdapter.onTouchClickListener() {
                @Override
                public void onTouchClick(View v, int position) {
                    ModelCar.CarList carModel = carList.get(position);
                    Intent intent = new Intent(CJViewCarListActivity.this, CJActivityRentalCar.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("carModel", carModel);
                    intent.putExtras(bundle);
                    CJViewCarListActivity.this.startActivity(intent);
                }
            });

            mCarList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                }
            });
        } else {
            mCarList.setVisibility(View.GONE);
            NavigationViewUtil.setNotMessageView(navigationView);
        }

    }

}
