/*
 * Draws a 5-pixel progress bar along the bottom edge of the view. The bar is blue from the left up
 * to a point proportional to mileageNoUseable over mileageNoAMax, and grey from there to the right
 * edge, with a car bitmap standing just above that boundary. setMileageNoAMax_Useable stores both
 * values and invalidates. onDraw then calls initViewData, which recomputes every coordinate from
 * the current width and height, so the drawing follows any resize without extra calls.
 */
package com.belnetor.jiexing.business.carrental.rentalcar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.belnetor.jiexing.R;

/**
 * 项目描述：预约界面剩余里程进度条
 */

public class MileageView extends View {
    private float mileageNoAMax = 300;//最大里程
    /**
     * 剩余不可用公里数
     */
    private float mileageNoUseable = 0;

    private float lineHeight = 5;
    /**
     * 中间可用蓝线，开始点
     */
    private float lefelineStart = 0;
    /**
     * 中间可用蓝线，结束点
     */
    private float lefelineEnd = 0;
    /**
     * 高度
     */
    private static float deawHeight = 0;
    /**
     * 开始高度，相当于底部线条高度
     */
    private float lineToTop = 0;
    /**
     * 视图总长度
     */
    private static float deawWidht = 0;

    /**
     * 右边不可用线条起始点
     */
    private float rightlineStart = 0;
    /**
     * 右边不可用线条结束点
     */
    private float rightlineEnd = 0;
    public MileageView(Context context) {
        super(context);
    }

    public MileageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MileageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 传入最大里程 和不可用里程
     *
     * @param mileageNoAMax
     * @param mileageNoUseable
     */
    public void setMileageNoAMax_Useable(float mileageNoAMax, float mileageNoUseable) {
        this.mileageNoAMax = mileageNoAMax;
        this.mileageNoUseable = mileageNoUseable;
        invalidate();
    }

    private void initViewData() {
        deawHeight = getHeight();
        deawWidht = getWidth();
        Log.e("deawWidht",deawWidht+"");

        //开始高度，相当于底部线条高度
        lineToTop = deawHeight - lineHeight;

        //初始化线条数据
        //蓝线，起始点
        lefelineStart = 0;
        rightlineEnd = deawWidht;

        // Pixels per unit of mileage, using float division. Width 600 with maximum 300 gives 2, so
        // mileageNoUseable 150 puts the boundary at x 300. A maximum of 0 gives Infinity instead
        // of an exception, and nothing clamps the value, so a value above the maximum runs past
        // the right edge.
        float sectionWidth = (deawWidht / mileageNoAMax);
        Log.e("sectionWidth",sectionWidth+"");
        //中间可用蓝线，结束点
        lefelineEnd = mileageNoUseable * sectionWidth;
        Log.e("lefelineEnd",lefelineEnd+"");
        //右边不可用线条起始点
        rightlineStart = lefelineEnd;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initViewData();
        Paint mpaint = new Paint();
        //实心矩形
        mpaint.setStyle(Paint.Style.FILL);
        mpaint.setStrokeMiter(2);
        mpaint.setStrokeWidth(2);
        //蓝线
        mpaint.setColor(getResources().getColor(R.color.electricity_table_color));
        canvas.drawRect(lefelineStart, lineToTop, lefelineEnd, deawHeight, mpaint);
        //灰线
        mpaint.setColor(getResources().getColor(R.color.electricity_table_f1f1f1));
        canvas.drawRect(rightlineStart, lineToTop, rightlineEnd, deawHeight, mpaint);


        Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.mipmap.zuchexiaoche);
        float dewH = bmp1.getHeight();
        float dewW = bmp1.getWidth();
        //图片的顶部
        float pictureTop = 0;
        //开始的长度
        float pictureleft = rightlineStart - dewW + 4;
        //结束长度
        float pictureRight = pictureleft + (deawHeight - 5);
        //图片的底线
        float picturebuttom = deawHeight - 5;

        //判断如果变得图片宽度超出 原图片的宽度 就把图片的长度延伸
        if (dewW > pictureRight - pictureleft) {
            // The image box starts 4 pixels left of the boundary and is (height - 5) wide. When
            // the bitmap is wider than that, the right edge moves so the box width equals the
            // bitmap width: height 45, bitmap 60 and boundary 300 give left 244 and right 304.
            float l = pictureRight - pictureleft;
            float differWidth = dewW - l;
            pictureRight = pictureleft + (deawHeight - 5) + differWidth;
            // Near the right end the 4-pixel overlap is dropped so the box ends exactly at the
            // boundary: boundary 598 on a 600 view moves left from 542 to 538 and right to 598.
            if (pictureRight > deawWidht) {
                //结束长度
                pictureleft = rightlineStart - dewW;
                pictureRight = pictureleft + (deawHeight - 5) + differWidth;
            }
            // Near the left end the box is pinned at x 0 with the same width, so it then sits to
            // the right of the boundary.
            if (pictureleft < 0) {
                pictureleft = 0;
                pictureRight = pictureleft + (deawHeight - 5) + differWidth;
            }
        }

        RectF dst = new RectF();
        dst.left = pictureleft;
        dst.top = pictureTop;
        dst.right = pictureRight;
        dst.bottom = picturebuttom;

        Rect src = new Rect(0, 0, bmp1.getWidth(), bmp1.getHeight());
        Matrix matrix = new Matrix();
        //缩放比例
        float scaleX = 1;
        float scaleY = 1;
        matrix.postScale(scaleX, scaleY);
        Bitmap dstbmp = Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), matrix, true);
        // The scale-1 matrix keeps the copy at the bitmap's own size. drawBitmap then stretches
        // src onto dst, so a bitmap narrower than height minus 5 fills a square of that side.
        canvas.drawBitmap(dstbmp, src, dst, mpaint);
    }
}
