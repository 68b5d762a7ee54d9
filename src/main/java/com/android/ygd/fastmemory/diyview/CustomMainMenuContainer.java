/*
 * Lays out a main-menu RelativeLayout whose third row is forced to the second row's width and
 * shifted horizontally by a translation based on the screen width. After inflation it finds both
 * rows by id and reads the default display's width, and each measure pass then re-measures the
 * third row with exact sizes.
 */
package com.android.ygd.fastmemory.diyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.ygd.fastmemory.R;

public class CustomMainMenuContainer extends RelativeLayout{
    private Context mContext;
    private LinearLayout mLlSecondRow;
    private LinearLayout mLlThirdRow;
    private int mWidth;
    public CustomMainMenuContainer(Context context) {
        super(context);
        mContext=context;
    }

    public CustomMainMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public CustomMainMenuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLlSecondRow = (LinearLayout) findViewById(R.id.linearlayout_main_menu_second_row);
        mLlThirdRow = (LinearLayout) findViewById(R.id.linearlayout_main_menu_third_row);
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // onFinishInflate runs before the first measure, so the rows and mWidth are set when
        // onMeasure reads them.
        mWidth=display.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the third row's own measured height but takes the second row's measured width.
        mLlThirdRow.measure(MeasureSpec.makeMeasureSpec(mLlSecondRow.getMeasuredWidth(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(mLlThirdRow.getMeasuredHeight(),MeasureSpec.EXACTLY));
        // Example: a 1080-pixel display and a 900-pixel second row give (1080-900)/2 = 90, moving
        // the third row 90 pixels right of its laid-out position.
        mLlThirdRow.setTranslationX((mWidth-mLlSecondRow.getMeasuredWidth())/2);
    }
}
