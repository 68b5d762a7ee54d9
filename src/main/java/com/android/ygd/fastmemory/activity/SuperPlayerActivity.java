/*
 * Plays one video in a SuperPlayerView, picking the source from the launching intent, and closes
 * the screen when the player's close or return buttons are used. onCreate reads the extras, then
 * sets up the action bar, then builds the model and starts playback; initView depends on the
 * fields initData fills, so that order matters. The player reports full-screen and float-window
 * changes through the callback interface, which hides or shows the action bar or sends the user to
 * the home screen. The lifecycle methods pause, resume and reset the player, but skip some of
 * those steps while the play mode is 3.
 */
package com.android.ygd.fastmemory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.widget.ZwActionBar;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;

public class SuperPlayerActivity extends BaseActivity implements SuperPlayerView.OnSuperPlayerViewCallback {

    /**
     * Tag for the log lines written in onResume and onPause.
     */
    private static final String TAG = "SuperPlayerActivity";

    private ZwActionBar mZwActionBar;

    // 播放器view
    private SuperPlayerView mSuperPlayerView;

    // 点播 model
    private SuperPlayerModel model;


    /**
     * Intent extras; mAppId is 0 when its extra is absent, and that, like a blank fileId, makes
     * initView use mVideoUrl instead.
     */
    private String mVideoUrl;
    private String mTitle;
    private int mAppId;
    private String mFileId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_player);

        initData();
        initActionBar();
        initView();
    }

    private void initData() {
        mVideoUrl = getIntent().getStringExtra("video_url");
        mTitle = getIntent().getStringExtra("title");
        mAppId = getIntent().getIntExtra("appId", 0);
        mFileId = getIntent().getStringExtra("fileId");
    }

    private void initActionBar() {
        mZwActionBar = getCustomerActionBar();
        mZwActionBar.setLeftStartAction(new BackClickAction());
        mZwActionBar.setTitle("视频");
        mZwActionBar.addAction(new MoreClickAction());
    }

    private void initView() {
        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.super_player_view);
        mSuperPlayerView.setPlayerViewCallback(this);

        model = new SuperPlayerModel();
        // The id-based source is used only when appId is non-zero and fileId has non-blank text.
        // For example, appId 0 or fileId "  " falls through to the url branch, and that url is
        // null if no "video_url" extra was sent.
        if (mAppId != 0 && mFileId != null && !mFileId.trim().equals("")) {
            model.title = mTitle;
            model.appId = mAppId;
            model.videoId = new SuperPlayerVideoId();
            model.videoId.fileId = mFileId;
        } else {
            model.title = mTitle;
            model.url = mVideoUrl;
        }

        mSuperPlayerView.playWithModel(model);
    }

    @Override
    public void onStartFullScreenPlay() {
        // Full-screen playback hides the action bar, and onStopFullScreenPlay brings it back.
        mZwActionBar.setVisibility(View.GONE);
    }

    @Override
    public void onStopFullScreenPlay() {
        mZwActionBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickFloatCloseBtn() {
        // The player is reset before finish so that playback stops along with the screen.
        mSuperPlayerView.resetPlayer();
        finish();
    }

    @Override
    public void onClickSmallReturnBtn() {
        mSuperPlayerView.resetPlayer();
        finish();
    }

    @Override
    public void onStartFloatWindowPlay() {
        // Float-window playback does not close this screen: it sends the user to the launcher with
        // a new-task home intent and leaves this activity and its player alive behind it.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    private void showFloatWindow() {
        // Play state 1 switches the player to mode 3; any other state resets the player and closes
        // the screen.
        if (mSuperPlayerView.getPlayState() == 1) {
            mSuperPlayerView.requestPlayMode(3);
        } else {
            mSuperPlayerView.resetPlayer();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is resumed only in play state 1, and mode 3 is switched back to mode 1 when
        // the screen returns.
        if (mSuperPlayerView.getPlayState() == 1) {
            Log.i(TAG, "onResume state :" + mSuperPlayerView.getPlayState());
            mSuperPlayerView.onResume();
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause state :" + mSuperPlayerView.getPlayState());
        // In mode 3 the player is not paused, so playback carries on while the activity is in the
        // background.
        if (mSuperPlayerView.getPlayMode() != 3)
            mSuperPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSuperPlayerView.release();
        // The player is released first, and the reset is skipped in mode 3.
        if (mSuperPlayerView.getPlayMode() != 3)
            mSuperPlayerView.resetPlayer();
    }

    private class BackClickAction extends ZwActionBar.AbstractAction {

        public BackClickAction() {
            super(R.drawable.icon_title_back);
        }

        @Override
        public void performAction(View view) {
            finish();
        }
    }

    private class MoreClickAction extends ZwActionBar.AbstractAction {

        public MoreClickAction() {
            // Built with an empty label and given no click behaviour.
            super("");
        }

        @Override
        public void performAction(View view) {
        }
    }
}
