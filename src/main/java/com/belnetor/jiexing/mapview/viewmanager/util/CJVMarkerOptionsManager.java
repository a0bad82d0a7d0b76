/*
 * Turns each page's model into a list of JIXClusterMarkerData, one per map point, picking the
 * branch by the pagerName string and casting object to that page's model type. Each branch
 * converts the record's gps string with GPSUtil, attaches a decoded icon bitmap and the source
 * record, then calls setInitViewData. Each page has its own list field, cleared and refilled on
 * each call and returned as-is, so a later call for the same page replaces the contents of a list
 * a caller may still hold. registerAMap must run first, because icon decoding uses the fragment's
 * activity as Context.
 */
package com.belnetor.jiexing.mapview.viewmanager.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.carrental.rentalcar.model.ModelUseStation;
import com.belnetor.jiexing.business.person.model.ModelOrderActivityRecordDetail;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.model.ModelEectricize;
import com.belnetor.jiexing.mapview.view.CJViewMapFragment;
import com.belnetor.jiexing.util.GPSUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CJVMarkerOptionsManager {

    MarkerOptions markerOptions;
    ImageView img;
    /**
     * Set by registerAMap; setBitMap decodes every icon through context.
     */
    CJViewMapFragment aMapFragment;
    Context context;
    /**
     * One list per page name, each touched only by its own branch of addEmulateData.
     */
    private List<JIXClusterMarkerData> datas = new ArrayList<>();
    private List<JIXClusterMarkerData> stationDatas = new ArrayList<>();
    private List<JIXClusterMarkerData> userCarDatas = new ArrayList<>();
    private List<JIXClusterMarkerData> eectricizeDatas = new ArrayList<>();
    private boolean longitude;
    private boolean latitude;
    protected BitmapDescriptor icon;
    private LatLng mStartPosition;
    private String gps;
    private String isPublic;

    public void registerAMap(CJViewMapFragment aMapFragment) {
        this.context = aMapFragment.getActivity();
        this.aMapFragment = aMapFragment;

    }

    //租车图标地图定位 ，获取数据
    public List<JIXClusterMarkerData> addEmulateData(Object object ,String pagerName) {
        // Stays null when pagerName matches none of "租车", "还车", "用车" or "充电"; object must be the
        // model type that branch casts to, or the cast fails.
        List<JIXClusterMarkerData> datas = null;
        //租车图标地图定位 ，获取数据
        if (pagerName.equals("租车")) {
            // Cleared rather than reallocated, so every call for this page returns the same list
            // instance.
            if (this.datas != null && !this.datas.isEmpty()) {
                this.datas.clear();
            }
            ModelCar modelCar = (ModelCar) object;
            ModelCar.ReturnData returnData ;
            ModelCar carData = ((ModelCar) object);
            int carStationSize =carData.getReturnData().size();
            for (int i = 0; i < carStationSize; i++) {
                returnData = carData.getReturnData().get(i);
                String gps = returnData.getGps();
                LatLng latLng = new LatLng(GPSUtil.getLatGcj02(gps), GPSUtil.getLngGcj02(gps));
                JIXClusterMarkerData markerData = new JIXClusterMarkerData(latLng.latitude, latLng.longitude);
                // A station whose getNo() is exactly "1" gets R.mipmap.group, any other value
                // R.mipmap.duoliangche; getNo() must be non-null.
                if(returnData.getNo().equals("1")) {
                    markerData.setIconImg(setBitMap(R.mipmap.group));
                }else {
                    markerData.setIconImg(setBitMap(R.mipmap.duoliangche));
                }
                markerData.setReturnData(returnData);
                markerData.setInitViewData();
                this.datas.add(markerData);
            }
            datas = this.datas;
        }else if(pagerName.equals("还车")) { //获取数据
            if(stationDatas != null && !stationDatas.isEmpty()){
                stationDatas.clear();
            }
            ModelUseStation modelUseStation = (ModelUseStation) object ;
            int useStationSize = modelUseStation.getReturnData().size();
            List<ModelUseStation.ReturnData> useStationUseStation = modelUseStation.getReturnData();
            for (int i = 0; i < useStationSize; i++) {
                ModelUseStation.ReturnData modelUseStations = useStationUseStation.get(i);
                String gps = modelUseStations.getGps();
                LatLng latLng = new LatLng(GPSUtil.getLatGcj02(gps), GPSUtil.getLngGcj02(gps));
                JIXClusterMarkerData markerData = new JIXClusterMarkerData(latLng.latitude, latLng.longitude);
                markerData.setIconImg(setBitMap(R.mipmap.tingchechangtubiao));
                markerData.setStationData(modelUseStations);
                markerData.setInitViewData();
                stationDatas.add(markerData);
            }
            datas = this.stationDatas;
        }else if(pagerName.equals("用车")) {
            if(userCarDatas != null && !userCarDatas.isEmpty()){
                userCarDatas.clear();
            }
            ModelOrderActivityRecordDetail activityRecordDetail = (ModelOrderActivityRecordDetail)object;
            ModelOrderActivityRecordDetail.mReturnData mReturnData = activityRecordDetail.getReturnData();
            // Always yields exactly two entries: index 0 at the car's gps and index 1 at the
            // station's gps. Both carry the same record and are told apart by setObjectName.
            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    String carGps = mReturnData.getCarGps();
                    LatLng latLngCar = new LatLng(GPSUtil.getLatGcj02(carGps), GPSUtil.getLngGcj02(carGps));
                    JIXClusterMarkerData markerData = new JIXClusterMarkerData(latLngCar.latitude, latLngCar.longitude);
                    markerData.setIconImg(setBitMap(R.mipmap.chebedianjizhuangtai));
                    markerData.setActivityOrderReturnData(mReturnData);
                    markerData.setInitViewData();
                    markerData.setObjectName("车辆");
                    userCarDatas.add(markerData);
                }else if(i == 1) {
                    String stationGps = mReturnData.getStationGps();
                    LatLng latLngCar = new LatLng(GPSUtil.getLatGcj02(stationGps), GPSUtil.getLngGcj02(stationGps));
                    JIXClusterMarkerData markerData = new JIXClusterMarkerData(latLngCar.latitude, latLngCar.longitude);
                    markerData.setIconImg(setBitMap(R.mipmap.yongche_zhongdiantubiao));
                    markerData.setActivityOrderReturnData(mReturnData);
                    markerData.setInitViewData();
                    markerData.setObjectName("网点");
                    userCarDatas.add(markerData);
                }
            }
            datas = this.userCarDatas;
        }else if(pagerName.equals("充电")) {
            //EectricizeData数据
            if(eectricizeDatas != null && !eectricizeDatas.isEmpty()){
                eectricizeDatas.clear();
            }
            ModelEectricize eectricize = (ModelEectricize) object ;
            int eectricizeSize = eectricize.getReturnData().size();
            List<ModelEectricize.mReturnData>  eectricizeReturnDatas = eectricize.getReturnData();
            for (int i = 0; i < eectricizeSize; i++) {
                ModelEectricize.mReturnData ectricizeReturnData = eectricizeReturnDatas.get(i);
                String gps = ectricizeReturnData.getGps();
                LatLng latLng = new LatLng(GPSUtil.getLatGcj02(gps), GPSUtil.getLngGcj02(gps));
                JIXClusterMarkerData markerData = new JIXClusterMarkerData(latLng.latitude, latLng.longitude);
                markerData.setIconImg(setBitMap(R.mipmap.chongdian_chongdiantubiao));
                markerData.setEectricizeReturnData(ectricizeReturnData);
                markerData.setInitViewData();
                eectricizeDatas.add(markerData);
            }
            datas = this.eectricizeDatas;
        }

        return datas;
    }

    //资源图片转化成Bitmap
    private Bitmap setBitMap(int image) {
        // Opens the resource as a raw stream and decodes it through BitmapDrawable with the
        // registered context, so registerAMap must have run. A failure closing the stream is only
        // printed, and the bitmap is still returned.
        Resources r = context.getResources();
        InputStream is = r.openRawResource(image);
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        Bitmap bmp = bmpDraw.getBitmap();
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
