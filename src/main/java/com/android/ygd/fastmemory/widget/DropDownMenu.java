/*
 * Builds a vertical stack in code: a 44 dp tab row, a 1 px grey line, and a container that fills
 * the rest. setDropDownMenu fills the tab row and stacks the content, a dimming mask and the popup
 * holder inside the container, with later children drawn over earlier ones. switchMenu and
 * closeMenu keep mCurrentTabPosition, the tab colours, the mask and the popup holder in step.
 * Popup k belongs to the tab at child index 2k.
 */
package com.android.ygd.fastmemory.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;

import java.util.List;

/**
 * A row of tabs above a content view. Tabs sit at child indexes 0, 2, 4... of the tab row with a
 * divider between each two; a tap on a tab opens its popup view over the content (a second tap, or
 * a tap on the dimmed content, closes it).
 */
public class DropDownMenu extends LinearLayout {
    private LinearLayout mTabMenuView;
    private FrameLayout mContainerView;
    private FrameLayout mPopupMenuViews;
    private View mMaskView;
    /**
     * Child index of the open tab in mTabMenuView, -1 when the menu is closed.
     */
    private int mCurrentTabPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        mTabMenuView = new LinearLayout(context);
        mTabMenuView.setOrientation(HORIZONTAL);
        mTabMenuView.setBackgroundColor(Color.WHITE);
        // Added first so the tab row sits at the top, above the line and the container.
        addView(mTabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        mContainerView = new FrameLayout(context);
        addView(mContainerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * One tab per text; popupViews.get(i) opens under tab i. Call once.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        for (int i = 0; i < tabTexts.size(); i++) {
            // Every tab except the last is followed by a divider, which keeps tabs at even child
            // indexes: three tabs give tab, divider, tab, divider, tab at indexes 0 to 4.
            addTab(tabTexts.get(i), i < tabTexts.size() - 1);
        }

        mContainerView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mMaskView = new View(getContext());
        mMaskView.setBackgroundColor(0x88888888);
        mMaskView.setVisibility(GONE);
        mMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // The mask is added after the content so it covers it, and before the popup holder so the
        // popup is drawn above it.
        mContainerView.addView(mMaskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPopupMenuViews = new FrameLayout(getContext());
        mPopupMenuViews.setBackgroundColor(Color.WHITE);
        mPopupMenuViews.setVisibility(GONE);
        // Every popup starts hidden; switchMenu later shows only the one for the open tab.
        for (View popupView : popupViews) {
            popupView.setVisibility(GONE);
            mPopupMenuViews.addView(popupView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mContainerView.addView(mPopupMenuViews, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addTab(String text, boolean withDivider) {
        final TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setTextColor(ContextCompat.getColor(getContext(), R.color.black_dark));
        tab.setMaxLines(1);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(tab);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the row.
        mTabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));

        if (withDivider) {
            View divider = new View(getContext());
            divider.setBackgroundColor(Color.LTGRAY);
            LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
            // These margins make the divider 20 dp shorter than the row.
            params.topMargin = dp(10);
            params.bottomMargin = dp(10);
            mTabMenuView.addView(divider, params);
        }
    }

    /**
     * Opens the popup of the tapped tab, or closes the menu when that tab is already open.
     */
    private void switchMenu(View target) {
        // When the menu is closed, getChildAt(-1) returns null, which never equals a tab, so the
        // loop below runs.
        if (mTabMenuView.getChildAt(mCurrentTabPosition) == target) {
            closeMenu();
            return;
        }
        // Steps by 2 to skip the dividers. The tab at child i maps to popup i / 2, so the tab at
        // child 4 opens popup 2. Each pass also resets the colour and visibility of every other
        // tab and popup.
        for (int i = 0; i < mTabMenuView.getChildCount(); i += 2) {
            TextView tab = (TextView) mTabMenuView.getChildAt(i);
            View popupView = mPopupMenuViews.getChildAt(i / 2);
            if (tab == target) {
                mCurrentTabPosition = i;
                tab.setTextColor(ContextCompat.getColor(getContext(), R.color.customColorPrimary));
                popupView.setVisibility(VISIBLE);
            } else {
                tab.setTextColor(ContextCompat.getColor(getContext(), R.color.black_dark));
                popupView.setVisibility(GONE);
            }
        }
        // The mask and holder are shown last, after exactly one popup inside the holder has been
        // made visible.
        mMaskView.setVisibility(VISIBLE);
        mPopupMenuViews.setVisibility(VISIBLE);
    }

    /**
     * Sets the text of the open tab; does nothing when the menu is closed.
     */
    public void setTabText(String text) {
        if (mCurrentTabPosition != -1) {
            ((TextView) mTabMenuView.getChildAt(mCurrentTabPosition)).setText(text);
        }
    }

    /**
     * Sets the text of the tab at this child index (0, 2, 4...).
     */
    public void setTabText(int index, String text) {
        ((TextView) mTabMenuView.getChildAt(index)).setText(text);
    }

    /**
     * Only the holder is hidden here. The open popup stays VISIBLE inside it, and the next
     * switchMenu resets every popup anyway.
     */
    public void closeMenu() {
        if (mCurrentTabPosition == -1) {
            return;
        }
        ((TextView) mTabMenuView.getChildAt(mCurrentTabPosition)).setTextColor(ContextCompat.getColor(getContext(), R.color.black_dark));
        mPopupMenuViews.setVisibility(GONE);
        mMaskView.setVisibility(GONE);
        // Reset so that setTabText(String) and the next switchMenu see the menu as closed.
        mCurrentTabPosition = -1;
    }

    private int dp(int value) {
        // Rounds density times dp to the nearest pixel: at density 2.75, 10 dp becomes 27.5 + 0.5,
        // truncated to 28 px.
        return (int) (getResources().getDisplayMetrics().density * value + 0.5f);
    }
}
