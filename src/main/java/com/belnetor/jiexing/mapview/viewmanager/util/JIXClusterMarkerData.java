/*
 * Represents one marker on the clustered map, carrying whichever payload applies (car, station,
 * activity order or charging data) plus its own object name and id, and turns the inherited base
 * bitmap into the icon that is shown. Callers first give it an image view, a base bitmap in
 * iconImg, a count in carNumber and optionally the selected flag. loadIcon then lets the
 * superclass run and redraws the icon with the count written in the centre. The finished bitmap
 * becomes the marker's BitmapDescriptor, replaces iconImg and is set on the image view, so these
 * inherited fields are the state shared between the steps.
 */
package com.belnetor.jiexing.mapview.viewmanager.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.carrental.rentalcar.model.ModelUseStation;
import com.belnetor.jiexing.business.person.model.ModelOrderActivityRecordDetail;
import com.belnetor.jiexing.global.base.GlobalApplication;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.model.ModelEectricize;
import com.belnetor.jiexing.util.DisplayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JIXClusterMarkerData extends CluserItem implements Serializable {

    private ModelCar modelCar;
    public ModelCar.ReturnData returnData;
    public ModelOrderActivityRecordDetail.mReturnData activityOrderReturnData;
    public ModelUseStation.ReturnData StationData;
    public ModelEectricize.mReturnData eectricizeReturnData;
    public String objectName;
    public int objectId;
    /**
     * Pixels added to the label's baseline; setselectIcon sets it to 0 or -12.
     */
    private int drawTextY = 0;
    ImageView img;
    /**
     * Only the (lat, lon) constructor creates this list; the LatLng constructor leaves it null.
     */
    public List<JIXClusterMarkerData> nodes;

    public JIXClusterMarkerData(double lat, double lon) {
        super(lat, lon);
        nodes =  new ArrayList<JIXClusterMarkerData>();
    }

    public JIXClusterMarkerData(LatLng latLng) {
        super(latLng);
    }

    public void setInitViewData() {
        carNumber = "0";
    }

    /**
     * Both branches store the given flag. A selected marker gets its label raised 12 px, so on an
     * 80 px tall icon the baseline moves from 40 to 28.
     */
    public void setselectIcon(boolean iconsest) {
        if (iconsest) this.selectIcon = iconsest;
        else this.selectIcon = iconsest;

        if (selectIcon) {
            drawTextY = -12;
        } else {
            drawTextY = 0;
        }
    }

    @Override
    public void setMarker(Marker marker) {
        super.setMarker(marker);
    }

    @Override
    public void loadIcon() {
        // The superclass step runs first and the label is then drawn over iconImg, so iconImg and
        // the inherited imageView must be set before this call.
        super.loadIcon();
        setStationIcon();
    }

    public ModelCar getModelCar() {
        return modelCar;
    }

    public ModelEectricize.mReturnData getEectricizeReturnData() {
        return eectricizeReturnData;
    }

    public void setEectricizeReturnData(ModelEectricize.mReturnData eectricizeReturnData) {
        this.eectricizeReturnData = eectricizeReturnData;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public ModelOrderActivityRecordDetail.mReturnData getActivityOrderReturnData() {
        return activityOrderReturnData;
    }

    public void setActivityOrderReturnData(ModelOrderActivityRecordDetail.mReturnData activityOrderReturnData) {
        this.activityOrderReturnData = activityOrderReturnData;
    }

    public ModelCar.ReturnData getReturnData() {
        return returnData;
    }

    public void setReturnData(ModelCar.ReturnData returnData) {
        this.returnData = returnData;
    }

    public void setModelCar(ModelCar modelCar) {
        this.modelCar = modelCar;
    }

    public ModelUseStation.ReturnData getStationData() {
        return StationData;
    }

    public void setStationData(ModelUseStation.ReturnData stationData) {
        StationData = stationData;
    }

    @Override
    public void setIconRefresh(int resId) {
        super.setIconRefresh(resId);
    }

    /**
     * Only stores the text; the icon shows it after the next loadIcon.
     */
    public void setIconCarNumber(String singleNumber) {
        super.setCarNumber(singleNumber);
    }

    private void setStationIcon() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) GlobalApplication.getInstance().getResources().getDrawable(R.drawable.icon_end);
        Bitmap drawLayer = iconImg;
        Bitmap bitmap = Bitmap.createBitmap(drawLayer.getWidth(), drawLayer.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        setIconcarNumber(drawLayer, bitmap, canvas, carNumber);
    }

    private void setIconcarNumber(Bitmap drawLayer, Bitmap bitmap, Canvas canvas, String carNumber) {
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setColor(Color.parseColor("#1ad06c"));
        paint.setTextSize(DisplayUtil.sp2px(GlobalApplication.getInstance(), 12));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setSubpixelText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        Rect rect = new Rect(0, 0, drawLayer.getWidth(), drawLayer.getHeight());
        // This is the integer half of the height plus the offset: a 51 px icon gives 25, or 13
        // when selected.
        float y = drawLayer.getHeight() / 2 + (this.drawTextY);
        canvas.drawBitmap(drawLayer, rect, rect, paint);
        // With Align.CENTER the x value is the text's midpoint, and y is the baseline.
        canvas.drawText(carNumber,  drawLayer.getWidth() / 2, y, paint);
        icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        iconImg = bitmap;
        imageView.setImageBitmap(iconImg);
    }

    /**
     * Draws the base image, then fits head into a window laid out on a 51 by 80 reference grid.
     * The smaller of the width and height ratios is the scale, and the window spans (10,16) to
     * (41,42) in grid units. For a 102x160 base both ratios are 2, so head is scaled by 2 and
     * drawn into (20,32)-(82,84).
     */
    private void setIconAtpImage(Bitmap drawLayer, Bitmap head, Bitmap bitmap, Canvas canvas) {
        Rect rect = new Rect(0, 0, drawLayer.getWidth(), drawLayer.getHeight());
        float fWs = rect.width() / 51f;
        float fHs = rect.height() / 80f;
        canvas.drawBitmap(drawLayer, rect, rect, null);
        float scale;
        if (fWs > fHs) {
            scale = fHs;
        } else {
            scale = fWs;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(head, 0, 0, head.getWidth(), head.getHeight(), matrix, true);
        Rect rect2 = new Rect((int) (10 * fWs), (int) (16 * fHs), (int) (41 * fWs), (int) (42 * fHs));
        Rect destRect = new Rect(0, 0, newBitmap.getWidth(),
                newBitmap.getHeight());
        canvas.drawBitmap(newBitmap, destRect, rect2, null);
        icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        iconImg = bitmap;
        imageView.setImageBitmap(iconImg);
    }

    /**
     * Null or empty text is measured as "0" with a default Paint, not with the 12 sp bold label
     * paint.
     */
    private float measureNumberWidth(String singleNumber) {
        Paint p = new Paint();
        singleNumber = (TextUtils.isEmpty(singleNumber)) ? "0" : singleNumber;
        return p.measureText(singleNumber);
    }

    /**
     * Sums the per-character widths, each rounded up, so the result can exceed Paint.measureText;
     * for example, widths 6.2 and 7.0 give 7 + 7 = 14. Null or empty text gives 0.
     */
    public static int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * Made once on the application context and reused on later calls.
     */
    public ImageView createImageView() {
        if (img == null) img = new ImageView(GlobalApplication.getInstance());
        return img;
    }
}
