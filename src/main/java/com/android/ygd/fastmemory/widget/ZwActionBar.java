/*
 * Wraps an action-bar layout whose child views are looked up in onFinishInflate, so it works only
 * when inflated from XML that contains those ids. Actions are AbstractAction objects that
 * createActionView turns into views. A text action becomes a white TextView and any other action
 * becomes an ImageView of its drawable; a tap on either calls performAction.
 */
package com.android.ygd.fastmemory.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;

/**
 * The screens' action bar (layout actionbar_base): one action on the left, the title in the
 * middle and any number of actions on the right. An action shows its drawable or its text, and
 * a tap on it calls its performAction.
 */
public class ZwActionBar extends RelativeLayout {
    private LinearLayout mLlLeftAction;
    private TextView mTvTitle;
    private LinearLayout mLlRightActions;

    /**
     * onFinishInflate runs only after XML inflation, so a bar built with these constructors alone
     * keeps its view fields null.
     */
    public ZwActionBar(Context context) {
        super(context);
    }

    public ZwActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZwActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children have been added. setTitle and the action methods depend on
        // these fields, so they must not be called before inflation finishes.
        mLlLeftAction = (LinearLayout) findViewById(R.id.linearlayout_actionbar_left_action);
        mTvTitle = (TextView) findViewById(R.id.textview_actionbar_title);
        mLlRightActions = (LinearLayout) findViewById(R.id.linearlayout_actionbar_right_actions);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }

    /**
     * Replaces the left action.
     */
    public void setLeftStartAction(AbstractAction action) {
        // Removing the existing views first keeps at most one left action.
        mLlLeftAction.removeAllViews();
        mLlLeftAction.addView(createActionView(action));
    }

    /**
     * Adds an action at the right end.
     */
    public void addAction(AbstractAction action) {
        // Each call appends a view, so adding the same action twice shows it twice.
        mLlRightActions.addView(createActionView(action));
    }

    /**
     * Removes the left action and all right actions.
     */
    public void removeAllActions() {
        mLlLeftAction.removeAllViews();
        mLlRightActions.removeAllViews();
    }

    private View createActionView(final AbstractAction action) {
        int padding = dp(12);
        View view;
        // The text takes precedence. The String constructor sets text, while the int constructor
        // leaves text null, which selects the image branch.
        if (action.text != null) {
            TextView textView = new TextView(getContext());
            textView.setText(action.text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, 0, padding, 0);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            view = textView;
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(action.drawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(padding, padding, padding, padding);
            // At 48 dp wide with 12 dp padding on every side, the icon is left a 24 dp wide area
            // and scaled to fit it.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(dp(48), LinearLayout.LayoutParams.MATCH_PARENT));
            view = imageView;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return view;
    }

    private int dp(int value) {
        return (int) (getResources().getDisplayMetrics().density * value + 0.5f);
    }

    /**
     * One action of the bar, shown as a drawable or as a text.
     */
    public static abstract class AbstractAction {
        /**
         * These fields are private, but createActionView reads them directly, which the enclosing
         * class is allowed to do.
         */
        private int drawable;
        private String text;

        public AbstractAction(int drawable) {
            this.drawable = drawable;
        }

        public AbstractAction(String text) {
            this.text = text;
        }

        public abstract void performAction(View view);
    }
}
