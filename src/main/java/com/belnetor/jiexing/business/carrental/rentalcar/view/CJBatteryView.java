/*
 * Draws a round battery gauge: a circle outline, a percentage label and a column of count bars,
 * with the first bars filled in selectColor according to the level from setPower. Sizes come from
 * the view width in initParams, which onSizeChanged reruns. drawPercentage must run before
 * drawBatteryBar because it sets powerLabelTop, which places the bars.
 */
package com.belnetor.jiexing.business.carrental.rentalcar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CJBatteryView extends View {

	private int borderColor = 0xFFC0C0C0;
	private int fillColor = 0xFFDEDEDE;
	private int selectColor = 0xFF12B657;
	private float rectWidth;
	private float rectheight;
	private float raduis;
	private float powerLabelTop;
	private float strokeWidth = 1;
	private float value = 0;
	private int count = 5;

	private float battery_bar_height = 5;
	private float batteryBarWidth;
	private float width = getWidth();

	public CJBatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initParams();
	}

	public CJBatteryView(Context context) {
		super(context);
		initParams();
	}

	/**
	 * 设置当前电量（0~1）
	 *
	 * @param precent
	 */
	public void setPower(float precent) {
		// Only negative input is raised to 0; values above 1 are kept as given.
		this.value = precent;
		if (precent < 0) {
			value = 0f;
		}
		invalidate();
	}

	private void initParams() {
		raduis = width / 2;
		rectWidth = width * 7 / 10;
		// Chord height where the circle is rectWidth wide: width 100 gives radius 50, rectWidth 70
		// and 2*sqrt(2500-1225) ≈ 71.4.
		rectheight = (float) (2 * Math.sqrt(raduis * raduis - (rectWidth / 2) * (rectWidth / 2)));
		batteryBarWidth = width * 5 / 10;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The sizes follow the laid-out width; at construction it is still 0.
		width = w;
		initParams();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Moves the origin to the circle's centre, so all later coordinates are relative to it.
		canvas.translate(raduis, raduis);
		drawBackground(canvas);
		drawPercentage(canvas);
		drawBatteryBar(canvas);
	}

	/**
	 * 画底色
	 */
	private void drawBackground(Canvas canvas) {
		final RectF rectF = new RectF(-raduis, -raduis, raduis, raduis);
		Paint paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(borderColor);
		canvas.drawArc(rectF, 0, 360, false, paint);
	}

	/**
	 * 画百分比
	 */
	private void drawPercentage(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(0);
		paint.setTextSize(15);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(borderColor);
		String percentge = value * 100 + "%";
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Puts the label baseline one text height above the circle's bottom edge.
		powerLabelTop = raduis - (metrics.bottom - metrics.top);
		canvas.drawText(percentge, -rectWidth / 2, powerLabelTop, paint);
	}

	/**
	 * 画电池
	 */
	private void drawBatteryBar(Canvas canvas) {
		int selectCount = 0;
		if (value > 0) {
			// Integer division gives 20 for 5 bars, and a partial step rounds up: value 0.5 gives
			// 50/20 = 2 plus remainder 10, lighting 3 bars.
			float batteryperCount = 100 / count;
			selectCount = (int) (value * 100 / batteryperCount);
			if (value * 100 % batteryperCount > 0) {
				selectCount += 1;
			}
		}
		float space = (rectheight - powerLabelTop - count * battery_bar_height) / count;
		// The first bar starts above the label, and each pass moves down by one bar plus one gap.
		float top = powerLabelTop - space - battery_bar_height;
		float bottom = top + battery_bar_height;
		float left = -batteryBarWidth / 2;
		float right = batteryBarWidth / 2;

		for (int i = 0; i < count; i++) {
			Paint paint = new Paint();
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(fillColor);
			if (selectCount > 0 && i < selectCount) {
				paint.setColor(selectColor);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			RectF bar = new RectF(left, top, right, bottom);
			canvas.drawRect(bar, paint);
			top += battery_bar_height + space;
			bottom = top + battery_bar_height;
		}
	}

}
