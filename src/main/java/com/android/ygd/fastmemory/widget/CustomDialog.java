/*
 * Builds a dialog from R.layout.dialog_custom and sets up its text, progress bar and buttons in
 * the constructor. Both buttons route to onClick, which tells the listener whether confirm was
 * tapped. The dialog never dismisses itself, so the listener decides when to close it. The update
 * flow reaches the bar through getProgressBar to set its progress.
 */
package com.android.ygd.fastmemory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;

/**
 * A dialog with a title, a message and confirm/cancel buttons that report to OnCloseListener.
 * The update dialog also shows a progress bar (0 to 100).
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvContent;
    private ProgressBar mProgressBar;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private OnCloseListener mListener;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    /**
     * Shows no progress bar and keeps both buttons.
     */
    public CustomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        this(context, themeResId, content, listener, false, false);
    }

    /**
     * isShowProgressBar shows the progress bar; isHideCancel leaves only the confirm button.
     */
    public CustomDialog(Context context, int themeResId, String content, OnCloseListener listener, boolean isShowProgressBar, boolean isHideCancel) {
        super(context, themeResId);
        mListener = listener;
        // setContentView must come before the findViewById calls, because they search inside this
        // layout.
        setContentView(R.layout.dialog_custom);
        mTvTitle = (TextView) findViewById(R.id.textview_custom_dialog_title);
        mTvContent = (TextView) findViewById(R.id.textview_custom_dialog_content);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_custom_dialog);
        mBtnConfirm = (Button) findViewById(R.id.button_custom_dialog_confirm);
        mBtnCancel = (Button) findViewById(R.id.button_custom_dialog_cancel);

        mTvContent.setText(content);
        mProgressBar.setVisibility(isShowProgressBar ? View.VISIBLE : View.GONE);
        mBtnCancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * Sets the layout's title TextView rather than the window title, and returns this so the call
     * can be chained after the constructor.
     */
    public CustomDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    public void onClick(View view) {
        // With a null listener the buttons do nothing and the dialog stays open.
        if (mListener != null) {
            // Any id other than the confirm button's, in practice the cancel button, reports
            // false.
            mListener.onClick(this, view.getId() == R.id.button_custom_dialog_confirm);
        }
    }
}
