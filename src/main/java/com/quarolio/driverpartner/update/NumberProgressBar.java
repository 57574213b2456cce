/*
 * Draws a horizontal progress bar in three pieces on one line: the filled part, the percentage
 * text, then the unfilled part. setProgress stores a value from 0 to 100 and triggers a redraw.
 * onDraw places the text right after the filled part, so the text slides along as progress grows.
 */
package com.quarolio.driverpartner.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条：已完成部分、百分比数字、未完成部分画在一行
 */
public class NumberProgressBar extends View {
    /**
     * Because MAX is 100, the text mProgress * 100 / MAX equals mProgress, e.g. 37 shows "37%".
     */
    private static final int MAX = 100;
    private int mProgress = 0;

    private Paint mReachedPaint;
    private Paint mUnreachedPaint;
    private Paint mTextPaint;
    private float mBarHeight;
    private float mTextOffset;

    /**
     * Only the XML-inflation constructor exists, so the view is created from a layout or with an
     * explicit AttributeSet.
     */
    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // The bar is 3 dp thick, and a 4 dp gap separates the text from each bar piece; both are
        // in pixels from here on.
        mBarHeight = 3 * density;
        mTextOffset = 4 * density;
        mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedPaint.setColor(Color.rgb(66, 145, 241));
        mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedPaint.setColor(Color.rgb(204, 204, 204));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.rgb(66, 145, 241));
        mTextPaint.setTextSize(12 * scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for whichever is larger, the text line or the bar, plus vertical padding;
        // the parent may still override this through resolveSize.
        int height = (int) Math.max(mTextPaint.descent() - mTextPaint.ascent(), mBarHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mProgress * 100 / MAX + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2.0f;
        // 数字跟在已完成部分的后面
        float reachedEnd = left + (right - left - textWidth - mTextOffset * 2) * mProgress / MAX;
        // At 0 nothing is filled, so no zero-width rectangle is drawn.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        float textStart = reachedEnd + mTextOffset;
        // Shifting the baseline by half of descent plus ascent centres the glyphs vertically on
        // the bar.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100 the text reaches the right edge and the unfilled piece is skipped.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }

    /**
     * Values outside 0..100 are ignored rather than clamped, and the previous progress stays
     * shown.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= MAX) {
            mProgress = progress;
            invalidate();
        }
    }
}
