/*
 * Draws a horizontal bar. onDraw fills the whole view with the track colour, then draws a second
 * rectangle whose width is mProgress percent of the view width.
 */
package com.android.ygd.fastmemory.diyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条，进度 0~100，灰底上画蓝色的已完成部分
 */
public class MyProgressBar extends View {
    /**
     * Not clamped to 0–100. Set by setProgress and also read by RoundProgressBar.
     */
    protected int mProgress = 0;
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(Color.parseColor("#1E88E5"));
        // Example: a width of 300 and progress 40 give 300 * 40 / 100f = 120 px. The float divisor
        // keeps the fraction.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
