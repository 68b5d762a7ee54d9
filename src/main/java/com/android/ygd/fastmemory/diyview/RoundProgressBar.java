/*
 * Draws a ring in a square that fits the shorter side of the view: a full track circle, an arc for
 * mProgress, and the percentage text centred inside. It reuses the parent's mProgress and mPaint.
 * It never calls the parent's onDraw, so no bar is drawn underneath.
 */
package com.android.ygd.fastmemory.diyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆环进度条，进度 0~100（百分比），圆环中间写出百分数
 */
public class RoundProgressBar extends MyProgressBar {
    private RectF mOval = new RectF();

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float ringWidth = size / 10;
        // The stroke straddles the circle line, so the radius loses one ring width overall.
        // Example: size 100 gives ringWidth 10 and radius 45, so the outer edge lands at 45 + 5 =
        // 50.
        float radius = (size - ringWidth) / 2;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // The paint is shared with the parent, so each part sets its own style. The switch to FILL
        // below is needed before text is drawn.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawCircle(centerX, centerY, radius, mPaint);
        // The arc starts at the top and runs clockwise.
        mPaint.setColor(Color.parseColor("#1E88E5"));
        // Example: progress 25 gives a sweep of 360 * 25 / 100f = 90 degrees.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 5);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#212121"));
        // descent + ascent is negative, so subtracting half of it moves the baseline down and
        // centres the text vertically on centerY.
        canvas.drawText(mProgress + "%", centerX, centerY - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
