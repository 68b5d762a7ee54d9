package com.tencent.liteav.demo.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the player kit's player view: plays nothing, keeps the play state
 * (0 stopped, 1 playing) and the play mode (1 window, 2 full screen, 3 float window),
 * and tells the callback when the mode changes.
 */
public class SuperPlayerView extends View {

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    private OnSuperPlayerViewCallback mCallback;
    private SuperPlayerModel mModel;
    private int mPlayState;
    private int mPlayMode = 1;

    public SuperPlayerView(Context context) {
        super(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        mCallback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        mModel = model;
        mPlayState = 1;
        mPlayMode = 1;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public void requestPlayMode(int playMode) {
        int oldMode = mPlayMode;
        if (playMode == oldMode) {
            return;
        }
        mPlayMode = playMode;
        if (mCallback == null) {
            return;
        }
        if (playMode == 2) {
            mCallback.onStartFullScreenPlay();
        } else if (playMode == 3) {
            mCallback.onStartFloatWindowPlay();
        } else if (playMode == 1 && oldMode == 2) {
            mCallback.onStopFullScreenPlay();
        }
    }

    /** Resumes playback after the host's pause (nothing plays here); the play state stays. */
    public void onResume() {
    }

    /** Pauses playback while the host is paused (nothing plays here); the play state stays. */
    public void onPause() {
    }

    public void release() {
        mPlayState = 0;
    }

    public void resetPlayer() {
        mPlayState = 0;
    }
}
