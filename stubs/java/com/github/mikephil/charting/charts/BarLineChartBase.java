package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stand-in for the chart library's bar/line chart base: holds the data, axes, description, legend
 * and marker; draws one plain bar per entry of the first data set (height by y against the
 * largest y) with the x labels under the bars. A selected bar (highlightValue or a tap) is handed
 * to the marker's refreshContent and the marker is drawn over it. Zoom, grid and the other
 * settings are kept only.
 */
public abstract class BarLineChartBase<T extends BarData> extends View {

    private T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private MarkerView mMarker;

    private Entry mHighlighted;
    private int mHighlightedDataSet;
    private int mHighlightedIndex;

    private int mMaxVisibleValueCount = 100;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setColor(0xFF555555);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** No animation: the bars are drawn at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** Redraws; a selected bar is looked up again by its x, so the marker shows the new value. */
    public void notifyDataSetChanged() {
        if (mHighlighted != null) {
            highlightValue(mHighlighted.getX(), mHighlightedDataSet);
        } else {
            invalidate();
        }
    }

    /** Selects the entry with this x in that data set; no such entry clears the selection. */
    public void highlightValue(float x, int dataSetIndex) {
        mHighlighted = null;
        IBarDataSet set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        if (set != null) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getX() == x) {
                    mHighlighted = set.getEntryForIndex(i);
                    mHighlightedDataSet = dataSetIndex;
                    mHighlightedIndex = i;
                    if (mMarker != null) {
                        mMarker.refreshContent(mHighlighted);
                    }
                    break;
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IBarDataSet set = firstDataSet();
        if (set == null || set.getEntryCount() == 0) {
            return super.onTouchEvent(event);
        }
        // Any ACTION_UP inside the bar area selects the slot under it, and a second tap on the
        // same bar selects it again. In the library, a tap on the highlighted bar clears it, and
        // drags and pinches pan or zoom, which nothing does here.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = (int) ((event.getX() - getPaddingLeft()) / slotWidth(set));
            if (event.getX() >= getPaddingLeft() && index < set.getEntryCount()) {
                highlightValue(set.getEntryForIndex(index).getX(), 0);
            }
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        IBarDataSet set = firstDataSet();
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        float slot = slotWidth(set);
        float bottom = barsBottom();
        ValueFormatter formatter = mXAxis.getValueFormatter();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float left = getPaddingLeft() + slot * i;
            mBarPaint.setColor(set.getColor(i));
            canvas.drawRect(left + slot * 0.2f, barTop(set, i), left + slot * 0.8f, bottom, mBarPaint);
            float x = set.getEntryForIndex(i).getX();
            String label = formatter != null ? formatter.getFormattedValue(x) : String.valueOf((int) x);
            // This draws one label per bar. The library's x axis places its labels by granularity
            // and label count, and it also draws axis lines and grid lines.
            canvas.drawText(label, left + slot / 2, bottom + mLabelPaint.getTextSize() * 1.2f, mLabelPaint);
        }
        if (mHighlighted != null && mMarker != null && mHighlightedIndex < set.getEntryCount()) {
            // The marker is centred over the bar and kept inside the view. The library draws the
            // marker with its top-left corner at the highlighted point unless its offset is
            // changed.
            drawMarker(canvas, getPaddingLeft() + slot * (mHighlightedIndex + 0.5f), barTop(set, mHighlightedIndex));
        }
    }

    private void drawMarker(Canvas canvas, float centerX, float barTop) {
        mMarker.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        int width = mMarker.getMeasuredWidth();
        int height = mMarker.getMeasuredHeight();
        mMarker.layout(0, 0, width, height);
        float left = Math.max(0, Math.min(centerX - width / 2f, getWidth() - width));
        float top = Math.max(0, barTop - height);
        canvas.save();
        canvas.translate(left, top);
        mMarker.draw(canvas);
        canvas.restore();
    }

    private IBarDataSet firstDataSet() {
        return mData == null ? null : mData.getDataSetByIndex(0);
    }

    private float slotWidth(IBarDataSet set) {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) set.getEntryCount();
    }

    private float barsBottom() {
        return getHeight() - getPaddingBottom() - mLabelPaint.getTextSize() * 1.6f;
    }

    private float barTop(IBarDataSet set, int index) {
        float max = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        float y = Math.max(0, set.getEntryForIndex(index).getY());
        float bottom = barsBottom();
        return max > 0 ? bottom - (bottom - getPaddingTop()) * y / max : bottom;
    }
}
