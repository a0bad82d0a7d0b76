/*
 * Builds the marker view for one JIXClusterMarkerData. It inflates the marker layout and hands the
 * data the portrait ImageView. It picks a base bitmap from activityName and from whether the
 * matching CJViewMapManager check returns 1 for this item, sets the count label, then calls
 * loadIcon to draw the final icon. Only the "租车" branch can set a non-empty label. For any other
 * activityName no bitmap is chosen, and loadIcon uses whatever iconImg the data already held.
 */
package com.belnetor.jiexing.mapview.viewmanager.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.model.ModelOrderActivityRecordDetail;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.viewmanager.CJViewMapManager;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("InflateParams")
public class JIXMapMarkerView {
	private static View getView(JIXClusterMarkerData markerData, Context context,String activityName) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_gaode_img, null);
		TextView txt_num = (TextView) view.findViewById(R.id.view_gaode_txt_num);
		ImageView img_portrait = (ImageView) view.findViewById(R.id.view_gaode_img_portrait);
		img_portrait.setPadding(8, 0, 8, 12);
		img_portrait.setVisibility(View.VISIBLE);
		// The count is drawn into the bitmap by loadIcon, so this TextView stays hidden.
		txt_num.setVisibility(View.GONE);
		markerData.setImageView(img_portrait);
		img_portrait.setBackgroundResource(R.color.transparent);
		if (activityName.equals("租车")) {
			if (CJViewMapManager.chooseChangeOperation(markerData.getReturnData().getGps()) == 1) {//当前车辆被选中
				// A "no" of "1" picks a single-car icon and an empty label. Other values are
				// counts shown on a multi-car icon, where selection raises the label.
				if (markerData.getReturnData().getNo().equals("1")) {
					markerData.setIconImg(setBitMap(R.mipmap.chedianjihou,context));
				}else {
					markerData.setselectIcon(true);
					markerData.setIconImg(setBitMap(R.mipmap.duochedianjihou,context));
				}
			} else {
				if (markerData.getReturnData().getNo().equals("1")) {
					markerData.setIconImg(setBitMap(R.mipmap.group,context));
				}else {
					markerData.setselectIcon(false);
					markerData.setIconImg(setBitMap(R.mipmap.duoliangche,context));
				}
			}
			markerData.setCarNumber(getCarNumber(markerData));
			Log.e("carNumber",getCarNumber(markerData));
		}else if (activityName.equals("还车")) {
			if (CJViewMapManager.chooseChangeStationId(markerData.getStationData().getId()) == 1) {//当前网点被选中
				markerData.setIconImg(setBitMap(R.mipmap.tingchechangxuanzhongtubiao,context));
			}else {
				markerData.setIconImg(setBitMap(R.mipmap.tingchechangtubiao,context));
			}
			markerData.setCarNumber("");
		} else if (activityName.equals("用车")) {
			ModelOrderActivityRecordDetail.mReturnData mReturnDatas=markerData.getActivityOrderReturnData();
			// Car and station objects use the same check, with the car's or the station's GPS; any
			// other object name sets no bitmap.
			if (markerData.getObjectName().equals("车辆")) {
				if (CJViewMapManager.chooseChangeUserCarGPS(mReturnDatas.getCarGps())==1) {//当前用车被选中
					markerData.setIconImg(setBitMap(R.mipmap.chedianjihou,context));
				}else {
					markerData.setIconImg(setBitMap(R.mipmap.group,context));
				}
			}else if (markerData.getObjectName().equals("网点")) {
				if (CJViewMapManager.chooseChangeUserCarGPS(mReturnDatas.getStationGps())==1) {
					markerData.setIconImg(setBitMap(R.mipmap.yongche_zhongdianxuanzhongtubiao,context));
				}else {
					markerData.setIconImg(setBitMap(R.mipmap.yongche_zhongdiantubiao,context));
				}
			}
			markerData.setCarNumber("");
		}else if (activityName.equals("充电")) {
			markerData.setIconImg(setBitMap(R.mipmap.chongdian_chongdiantubiao,context));
			markerData.setCarNumber("");
		}
		// Runs after setImageView and setIconImg above, since it draws on iconImg and shows the
		// result in that view.
		markerData.loadIcon();
		return view;
	}

	/**
	 * A failure to close the stream is only printed; the decoded bitmap is still returned.
	 */
	private static Bitmap setBitMap(int mipmap, Context context) {
		Resources r = context.getResources();
		InputStream is = r.openRawResource(mipmap);
		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		Bitmap bmp = bmpDraw.getBitmap();
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * No car data gives "0", a "no" of "1" gives "", and any other value is used as is, so "5"
	 * stays "5".
	 */
	private static String getCarNumber(JIXClusterMarkerData markerData) {
		String carNumber = "0";
		ModelCar.ReturnData returnData = markerData.getReturnData();
		if (returnData != null) {
			if (returnData.getNo().equals("1")) {
				carNumber = "";
			}else {
				carNumber = returnData.getNo();
			}
		}
		return carNumber;
	}

	/**
	 * Returns the inflated View, not a bitmap; the icon is left in markerData.
	 */
	public static View getViewBitmap(JIXClusterMarkerData markerData,Context context,String activityName) {
		return getView(markerData, context,activityName);
	}
}
