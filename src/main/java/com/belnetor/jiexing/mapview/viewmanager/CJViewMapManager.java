/*
 * Builds the map pages' markers and the nearby-car list. Each add…toMap method passes a page model
 * and page name to CJVMarkerOptionsManager, then hands the marker data to the map fragment, or to
 * the given activity when it is non-null. Static fields hold the last selected car gps, return
 * station id and using-car gps, which the static chooseChange methods compare against.
 * carModelSort fills a reused distance-sorted car list, which deleteCar trims and carListView
 * sends to CJViewCarListActivity. refreshIcon redraws only the previous and current tapped
 * markers. setParam must run first.
 */
package com.belnetor.jiexing.mapview.viewmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.belnetor.jiexing.business.carrental.rentalcar.model.ModelUseStation;
import com.belnetor.jiexing.business.carrental.rentalcar.view.CJViewMapCarStationActivity;
import com.belnetor.jiexing.business.carrental.usingcar.view.CJViewUsingCarActivity;
import com.belnetor.jiexing.business.person.model.ModelOrderActivityRecordDetail;
import com.belnetor.jiexing.global.model.GlobalCache;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.model.ModelEectricize;
import com.belnetor.jiexing.mapview.view.CJViewCarListActivity;
import com.belnetor.jiexing.mapview.view.CJViewMapFragment;
import com.belnetor.jiexing.mapview.view.CJViewOrderSelectBarFragment;
import com.belnetor.jiexing.mapview.view.CJViewOrderSelectListFragment;
import com.belnetor.jiexing.mapview.viewmanager.util.CJVMarkerOptionsManager;
import com.belnetor.jiexing.mapview.viewmanager.util.JIXClusterMarkerData;
import com.belnetor.jiexing.mapview.viewmanager.util.JIXMapMarkerView;
import com.belnetor.jiexing.util.GPSUtil;
import com.belnetor.jiexing.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CJViewMapManager {

    private CJViewMapFragment cjvViewMapFragment;
    private CJViewOrderSelectBarFragment cjvViewOrderSelectBarFragment;
    private CJViewOrderSelectListFragment cjvViewOrderSelectListFragment;
    private ModelCar modelCar;
    /**
     * Bound to the fragment by setParam; that fragment's activity is then the Context used to
     * decode every marker icon.
     */
    private CJVMarkerOptionsManager markerOptionsManager = new CJVMarkerOptionsManager();
    /**
     * Reused across calls: carModelSort clears and refills it, deleteCar removes from it, and
     * getCarListSort returns this same instance, so holders see those later changes.
     */
    private ArrayList<ModelCar.CarList> carListSort = new ArrayList<ModelCar.CarList>();
    /**
     * Static, so shared by every instance; set by recordCarGps, reset to an empty string by
     * refreshSingleStation, and read by chooseChangeOperation.
     */
    public static String selectCarGps = null;
    /**
     * Previous and current tapped markers with their data; written only inside refreshIcon's
     * synchronized block, where each tap shifts the current pair into the old pair.
     */
    Marker oldMarker;
    Marker nowMarker;
    JIXClusterMarkerData oldMarkerData;
    JIXClusterMarkerData nowMarkerData;
    public static String returnStationId = null;
    public static String userCarGgps = null;
    /**
     * Scratch lists for refreshIcon, refilled on each matched tap with at most two entries, old
     * before new.
     */
    private List<Marker> refreshMarkers = new ArrayList<>();
    private List<JIXClusterMarkerData> refreshMarkerData = new ArrayList<>();

    public static CJViewMapManager newInstance() {
        return new CJViewMapManager();
    }

    /**
     * Must be called before the add, select-list and car-list methods, since they use these
     * fragments and icon decoding needs the fragment's activity.
     */
    public void setParam(CJViewMapFragment aMapFragment, CJViewOrderSelectListFragment cjvViewOrderSelectListFragment) {
        this.cjvViewMapFragment = aMapFragment;
        this.cjvViewOrderSelectListFragment = cjvViewOrderSelectListFragment;
        markerOptionsManager.registerAMap(cjvViewMapFragment);
    }


//租车
    public void addMarkertoMap(ModelCar modelCar) {
        // The page name "租车" selects the car-station branch of addEmulateData.
        cjvViewMapFragment.refreshMarkers(markerOptionsManager.addEmulateData(modelCar,"租车"));
    }


    //还车
    public void addAlsoStationtoMap(ModelUseStation modelUseStation,CJViewMapCarStationActivity cjViewMapCarStationActivity) {
        // A null activity skips everything, including building the marker data.
        if(cjViewMapCarStationActivity != null) {
            cjViewMapCarStationActivity.refreshMarkers(markerOptionsManager.addEmulateData(modelUseStation, "还车"));
        }
    }

    //用车
    public void addUaerCartoMap(ModelOrderActivityRecordDetail modelOrderActivityRecordDetail,CJViewUsingCarActivity cjViewUsingCarActivity) {
        if(cjViewUsingCarActivity != null) {
            cjViewUsingCarActivity.refreshMarkers(markerOptionsManager.addEmulateData(modelOrderActivityRecordDetail, "用车"));
        }
    }

    //充电
    public void addEectricizetoMap(ModelEectricize modelEectricize) {
        cjvViewMapFragment.refreshMarkers(markerOptionsManager.addEmulateData(modelEectricize, "充电"));
    }


    //添加，删除
    public static int chooseChangeOperation(String gps) {
        // Returns 1 only when selectCarGps is non-empty and equals gps, otherwise 2: with
        // selectCarGps "a", gps "a" gives 1 and "b" gives 2, and an empty selection gives 2 for
        // any gps. gps must be non-null whenever a selection is recorded.
        if (Validator.isStrNotEmpty(selectCarGps)) {
            if (gps.equals(selectCarGps)) {
                return 1;//删除，恢复
            }else if (!gps.equals(selectCarGps)) {
                return 2;//添加
            }
        }
        return 2;
    }

    /**
     * Re-renders each marker's icon from the view built for the data at the same index, so
     * showMarker needs at least as many entries as listMarkerData.
     */
    public void refreshSingleStation(Context context, List<Marker> listMarkerData, List<JIXClusterMarkerData> showMarker,String mapType) {
        int markerListSize = listMarkerData.size();
        for (int i = 0; i < markerListSize; i++) {
            listMarkerData.get(i).setIcon(BitmapDescriptorFactory.fromView(JIXMapMarkerView.getViewBitmap(showMarker.get(i), context,mapType)));
        }
        // After this, chooseChangeOperation returns 2 for every gps until recordCarGps runs again.
        selectCarGps = "";
    }

    public void recordCarGps(String gps) {
        selectCarGps = gps;
    }


    public void showSelectOrder(ModelCar.ReturnData returnData) {
        cjvViewOrderSelectListFragment.showSelectBar();
        cjvViewOrderSelectListFragment.setViewData(returnData);
    }

    public void hideSelectOrder() {
        cjvViewOrderSelectListFragment.hideSelectBar();
    }

    public boolean showSelectOrder() {
        return cjvViewOrderSelectListFragment.viewIsShow();
    }
    public void showSelectOrder2(ModelCar.ReturnData returnData) {

    }

    /**
     * Stores each car's straight-line distance in metres from gps on the car object itself, then
     * sorts nearest first; cars at 300, 120 and 800 m end up as 120, 300, 800.
     */
    public void carModelSort(ModelCar carLists, LatLng gps) {
        LatLng LocationGps = gps;
        // Cleared first so repeated calls do not add the same cars twice.
        if (!carListSort.isEmpty()){
            carListSort.clear();
        }
        int carStationSize = carLists.getReturnData().size();
        List<ModelCar.ReturnData> returnData = carLists.getReturnData();
        for (int i = 0; i < carStationSize; i++) {
            List<ModelCar.CarList> carList = returnData.get(i).getCarList();
            int carListSize = carList.size();
            for (int j = 0; j < carListSize; j++) {
                ModelCar.CarList carListModel = carList.get(j);
                // A car with an empty gps string is taken to stand at its station's position.
                LatLng getCarLatlng = getCarLatLng(Validator.isStrNotEmpty(carListModel.getGps()) ? carListModel.getGps() : returnData.get(i).getGps());
                float distance = AMapUtils.calculateLineDistance(LocationGps, getCarLatlng);
                carListModel.setDistance(distance);
                carListSort.add(carListModel);
            }
        }
        //距离小在前，距离大在后
        Collections.sort(carListSort, new Comparator<ModelCar.CarList>() {
            @Override
            public int compare(ModelCar.CarList o1, ModelCar.CarList o2) {
                // Collections.sort is stable, so cars at equal distance keep their
                // station-then-list order.
                return Float.compare(o1.getDistance(), o2.getDistance());
            }
        });
        LatLng latLng = new LatLng(39.926516, 116.389366);
        LatLng latLng2 = new LatLng(39.924870, 116.403270);

    }

    /**
     * Removes only the first car whose id equals carId; returning right after removal keeps the
     * loop from reading past the shortened list. An unknown id leaves the list unchanged.
     */
    public void deleteCar(String carId) {
        int carsize = carListSort.size();
        if (carsize != 0) {
            for (int i = 0; i < carsize; i++) {
                if (carId.equals(carListSort.get(i).getId())) {
                    carListSort.remove(i);
                    return ;
                }
            }
        }
    }

    public ArrayList<ModelCar.CarList> getCarListSort () {
        return carListSort;
    }

    public void gpsDistance() {
        int dataSize = GlobalCache.modelCar.getReturnData().size();
        for (int i = 0 ; i < dataSize ; i ++) {
            int carListSize = GlobalCache.modelCar.getReturnData().get(i).getCarList().size();
            for (int j = 0 ; j < carListSize ; j++) {
                GlobalCache.modelCar.returnData.get(i).getCarList().get(j).setDistance(55f);
            }
        }
    }

    public void carListView() {
           Intent intent = new Intent();
            // Must run while the fragment is attached, since both the Intent and the launch go
            // through getActivity().
            intent.setClass(cjvViewMapFragment.getActivity(), CJViewCarListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("carListSort",carListSort);
            intent.putExtras(bundle);
            cjvViewMapFragment.getActivity().startActivity(intent);
    }

    /**
     * Converts a gps string through GPSUtil; a string Validator.isStrNotEmpty rejects yields null.
     */
    private LatLng getCarLatLng(String gps) {
        LatLng LatLngRealGps = null;
        if(Validator.isStrNotEmpty(gps)) {
            LatLngRealGps = new LatLng(GPSUtil.getLatGcj02(gps),GPSUtil.getLngGcj02(gps));
        }
        return LatLngRealGps;
    }

    public void recordReturnStationId(ModelUseStation.ReturnData returnData) {
        returnStationId = returnData.getId();
    }

    /**
     * Same rule as chooseChangeOperation, against returnStationId: 1 for a match with a non-empty
     * recorded id, else 2.
     */
    public static int chooseChangeStationId(String id){
        if(Validator.isStrNotEmpty(returnStationId)){
            if(id.equals(returnStationId)){
                return 1;//删除，恢复
            }
        }
        return 2;
    }

    public void recordUserCarGPS(String gps) {
        userCarGgps = gps;
    }

    public static int chooseChangeUserCarGPS(String gps){
        if(Validator.isStrNotEmpty(userCarGgps)){
            if(gps.equals(userCarGgps)){
                return 1;//删除，恢复
            }
        }
        return 2;
    }

    //刷新图标
    public void refreshIcon(final Context context ,final Marker marker, final List<Marker> markers, final List<JIXClusterMarkerData> showMarker, final String type) {
        // Returns at once if the marker or either list is null or empty. Otherwise a new thread
        // finds the marker's index, whose data sits at the same index in showMarker, and redraws
        // the previous and current taps: tapping A then B redraws [A], then [A, B].
        if (marker == null || markers == null || markers.size() <= 0 || (showMarker == null || showMarker.size() <= 0)){
            return ;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Taps in quick succession start one thread each; they take turns on the shared
                // marker fields and lists.
                synchronized (CJViewMapManager.this) {
                    for (int i = 0 ; i < markers.size(); i ++ ) {
                        if(marker.equals(markers.get(i))) {
                            // The old marker must be taken from nowMarker before nowMarker is
                            // overwritten; the data pair shifts the same way.
                            oldMarker = nowMarker;
                            nowMarker = marker;

                            oldMarkerData = nowMarkerData;
                            nowMarkerData = showMarker.get(i);

                            // Emptied so they hold only this tap's pair.
                            if (refreshMarkers != null && !refreshMarkers.isEmpty()){
                                refreshMarkers.clear();
                            }
                            if (refreshMarkerData != null && !refreshMarkerData.isEmpty()) {
                                refreshMarkerData.clear();
                            }

                            if (oldMarker != null) {
                                refreshMarkers.add(oldMarker);
                            }
                            if (nowMarker != null) {
                                refreshMarkers.add(nowMarker);
                            }
                            if (oldMarkerData != null) {
                                refreshMarkerData.add(oldMarkerData);
                            }
                            if (nowMarker != null) {
                                refreshMarkerData.add(nowMarkerData);
                            }
                        }
                    }
                    // Runs even when the marker was not found; the scratch lists then still hold
                    // the previous pair, which is redrawn again.
                    refreshSingleStation(context,refreshMarkers , refreshMarkerData ,type );
                }
            }
        }).start();
    }
}
