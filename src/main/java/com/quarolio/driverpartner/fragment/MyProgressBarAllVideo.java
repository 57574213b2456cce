/*
 * A progress bar that paints its current value as "progress/max" text, in white, centred over the
 * bar. setProgress rebuilds the text before handing the value to ProgressBar, and onDraw measures
 * and draws that text after the normal bar drawing.
 */
package com.quarolio.driverpartner.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBarAllVideo extends ProgressBar {

	Paint mPaint;
	String text;
	public MyProgressBarAllVideo(Context context) {
		super(context);
		initText();
	}

	public MyProgressBarAllVideo(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	public MyProgressBarAllVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.setTextSize(20);
		mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
		// Subtracting the text bounds' centre from the view's centre centres the glyphs: with
		// width 200 and bounds whose centerX is 20, x is 80. centerY is negative because bounds
		// are measured from the baseline, so y lands below mid-height by that amount.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(this.text, x, y, this.mPaint);
	}

	 // 初始化，画笔
	private void initText(){
		this.mPaint = new Paint();
		this.mPaint.setColor(Color.WHITE);
	}

	private void setText(int progress) {
		// For progress 30 and max 100 this gives "30/100".
		this.text = String.valueOf(progress)+"/"+this.getMax();
	}

	// 设置文字内容
	private void setText() {
		setText(this.getProgress());
	}

}
