/*
 * Draws a charge bar of 15 equal slots, filling as many slots from the left as the charge set
 * through setElectricNo covers and drawing the rest grey. The charge is on a 0 to 100 scale, and
 * each onDraw recomputes slot geometry from the current size before rounding the charge to a slot
 * count.
 */
package com.belnetor.jiexing.business.carrental.rentalcar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.belnetor.jiexing.R;

import java.math.BigDecimal;

public class ElectricView extends View {
    /**
     * Charge on a 0 to 100 scale; 0 fills no slots.
     */
    private float electricNo = 0;//电量所占分数
    private static final float drewNo = 15;//表格数
    /**
     * Static, so shared by all instances, but each onDraw overwrites them with its own size before
     * using them.
     */
    private static float deawHeight;
    private static float deawWidht;
    /**
     * Fixed width of each drawn bar, narrower than a slot whenever the view is wider than 195.
     */
    private static float graphWidth = 13.0f;//表格默认宽度
    private float singleGraphWidth;
    private float offsetDistance;//偏移间隔
    private float ecectricMax = 100;//电量所占最大分数
    private float ecectricMaxTable = 15;//电量 所画表格最大分数
    private float ecectricTable;//最后电量所画表格数
    private Context context;

    public ElectricView(Context context) {
        super(context);
        this.context = context;
    }

    public ElectricView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ElectricView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 设置电量
     * @param model
     */
    public void setElectricNo(double model) {
        this.electricNo = (float) model;
        invalidate();
    }

    /**
     * 初始化数据
     */
    private void initViewData() {
        deawHeight = getHeight();
        deawWidht = getWidth();
        // For a width of 300, each slot is 20 wide and the offset is 20/2 - 13/2 = 3.5, so each
        // 13-wide bar sits centred in its slot.
        singleGraphWidth = deawWidht / drewNo;
        offsetDistance = singleGraphWidth / 2 - graphWidth / 2;//使表格居中摆放
        Log.e("electricNo", "" + electricNo);
        // This local drewNo hides the constant; each slot stands for 100/15, about 6.67, so a
        // charge of 50 gives 7.5.
        float drewNo = electricNo / (ecectricMax / ecectricMaxTable);//获取电量格数
        Log.e("drewNo", "" + drewNo);
        // Rounds half up, so 7.5 becomes 8 filled slots; a charge above 100 gives more than 15 and
        // simply fills every slot.
        ecectricTable = Integer.valueOf(new BigDecimal(drewNo).setScale(0, BigDecimal.ROUND_HALF_UP).toString());//四舍五入最后的表格数
        Log.e("ecectricTable:", "" + ecectricTable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initViewData();//初始化数据
        Paint paint = new Paint();
        for (int i = 0; i < drewNo; i++){
            paint.setTextSize(drewNo);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeMiter(20);
            //电量内的格子用电量颜色，否则用灰色
            if (i < ecectricTable) {
                paint.setColor(getResources().getColor(R.color.electricity_table_color));
            } else {
                paint.setColor(getResources().getColor(R.color.electricity_table_f1f1f1));
            }
            // Each bar spans the full view height at its slot's centred offset.
            canvas.drawRect(i * singleGraphWidth + offsetDistance, 0, i * singleGraphWidth + offsetDistance + graphWidth, deawHeight, paint);
        }
    }
}
