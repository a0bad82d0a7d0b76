/*
 * Holds one map point's position and display state: either a lat/lng pair or a LatLng depending on
 * the constructor, plus the marker, icon descriptor, bitmap, resource id and flags, all read and
 * written through getters and setters.
 */
package com.belnetor.jiexing.mapview.viewmanager.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * 聚合数据
 */

public class CluserItem {

    /**
     * Filled only by the lat/lng constructor; the LatLng constructor leaves both at 0.0.
     */
    private double lat;
    private double lng;
    /**
     * Filled only by the LatLng constructor; the lat/lng constructor leaves it null.
     */
    private LatLng mPosition;

    protected Marker marker;
    protected BitmapDescriptor icon;
    protected Bitmap iconImg;
    protected int iconRes;
    protected boolean selectIcon;

    protected boolean useAtp;
    /**
     * The default "-1" holds only until setCarNumber runs, which maps null or empty input to an
     * empty string.
     */
    protected String carNumber = "-1";
    protected boolean existStationResource = false;
    protected ImageView imageView;


    public boolean isExistStationResource() {
        return existStationResource;
    }

    public void setExistStationResource(boolean existStationResource) {
        this.existStationResource = existStationResource;
    }

    public Bitmap getIconImg() {
        return iconImg;
    }

    public void setIconImg(Bitmap iconImg) {
        this.iconImg = iconImg;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public CluserItem(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public CluserItem(LatLng latLng) {
        mPosition = latLng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public LatLng getmPosition() {
        return mPosition;
    }

    public void setmPosition(LatLng mPosition) {
        this.mPosition = mPosition;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isUseAtp() {
        return useAtp;
    }

    public void setUseAtp(boolean useAtp) {
        this.useAtp = useAtp;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        if (TextUtils.isEmpty(carNumber)){
            this.carNumber = "";
        }else {
            this.carNumber = carNumber;
        }
    }

    /**
     * Stores the id and calls loadIcon; unlike setIconRes, it does not build the descriptor
     * itself.
     */
    public void setIconRefresh(int iconRes) {
        this.iconRes = iconRes;
        loadIcon();
    }

    public void loadIcon() {


    }

    public void loadIconNum() {

    }

    /**
     * Builds icon from the id at once, so icon and iconRes stay in step.
     */
    public void setIconRes(int resource) {
        this.iconRes = resource;
        this.icon = BitmapDescriptorFactory.fromResource(iconRes);
    }
}
