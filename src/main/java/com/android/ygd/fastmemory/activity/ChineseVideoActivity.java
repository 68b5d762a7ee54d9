/*
 * Plays one study item's video with Vitamio, using a copy saved under its alias on external
 * storage if there is one, and otherwise streaming its link while a background thread downloads
 * it. The item arrives as a serialized ChineseBasicInfo extra. initData must run before
 * initActionBar, which uses the item's name as the title, and before playfunction, which needs the
 * alias and the link. Three listeners drive playback: info events pause and resume around
 * buffering and hide the loading view, completion shows a restart icon, and touches toggle between
 * pause, play and restart.
 */
package com.android.ygd.fastmemory.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.model.ChineseBasicInfo;
import com.android.ygd.fastmemory.utils.VideoUtils;
import com.android.ygd.fastmemory.widget.ZwActionBar;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

public class ChineseVideoActivity extends BaseActivity implements MediaPlayer.OnInfoListener {

    private String mAlias;
    private String mLink;
    private String mName;
    private VideoView mVideoView;
    private ImageView mIvVideoState;
    private LinearLayout mLlEmptyLoading;
    private ChineseBasicInfo mChineseBasicInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_video);
        /**初始化Vitamio*/
        Vitamio.isInitialized(getApplicationContext());
        initData();
        initActionBar();
        initView();
        playfunction();
    }

    private void initData(){
        // The extra is required; getName on a null result would throw.
        mChineseBasicInfo = (ChineseBasicInfo) getIntent().getSerializableExtra("chinese_basic_info");
        mName = mChineseBasicInfo.getName();
        mLink = mChineseBasicInfo.getLink().trim();
        mAlias = mChineseBasicInfo.getAlias();
        int startIndex = mLink.indexOf("http://");
        if(startIndex > 0){
            mLink = mLink.substring(startIndex,mLink.length());
        }
    }
    private void initActionBar(){
        ZwActionBar zwActionBar=getCustomerActionBar();
        zwActionBar.setLeftStartAction(new BackClickAction());
        zwActionBar.setTitle(mName);
        zwActionBar.addAction(new MoreClickAction());
    }

    private void initView(){
        mVideoView = (VideoView) findViewById(R.id.video_view_chinese);
        mIvVideoState = (ImageView) findViewById(R.id.imageview_chinese_video_state);
        mLlEmptyLoading = (LinearLayout) findViewById(R.id.linearlayout_empty_loading);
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

        public MoreClickAction(){
            super("");

        }

        @Override
        public void performAction(View view) {

        }
    }


    void playfunction()
    {
        // A local file plays without the loading view. Otherwise the loading view stays visible
        // until a buffering-end event hides it.
        if(VideoUtils.newInstance(this).isVideoExist(mAlias)){
            mVideoView.setVideoPath("file://"+
                    Environment.getExternalStorageDirectory().getAbsolutePath()+"/fastMemory/video/" + mAlias);
        }else{
            mLlEmptyLoading.setVisibility(View.VISIBLE);
            new Thread(mVideoDownloadRunnable).start();
            Uri uri = Uri.parse(mLink);
            mVideoView.setVideoURI(uri);
        }
        mVideoView.requestFocus();
        // 128 * 960 = 122880, the buffer size handed to Vitamio.
        mVideoView.setBufferSize(128 * 960);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //达到正常播放1.0f
                mediaPlayer.setPlaybackSpeed(1.0f);
            }
        });
        mVideoView.setOnCompletionListener(new io.vov.vitamio.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(io.vov.vitamio.MediaPlayer mediaPlayer) {
                mIvVideoState.setImageResource(R.drawable.icon_video_restart);
                mIvVideoState.setVisibility(View.VISIBLE);
                // Read by the touch listener, so the next touch seeks to 0 before starting again.
                mIsVideoComplete = true;
            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch during playback pauses and shows the pause icon. Otherwise the listener
                // shows the start icon, hides it 300 ms later and resumes. Returning false leaves
                // the touch event unconsumed.
                if(mVideoView.isPlaying()){
                    mIvVideoState.setImageResource(R.drawable.icon_video_pause);
                    mIvVideoState.setVisibility(View.VISIBLE);
                    mVideoView.pause();
                }else{
                    if(mIsVideoComplete){
                        // 视频完成，点击重新开始播放
                        mIsVideoComplete = false;
                        mVideoView.seekTo(0);
                    }
                    mIvVideoState.setImageResource(R.drawable.icon_video_start);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIvVideoState.setVisibility(View.GONE);
                        }
                    },300);
                    mVideoView.start();
                }
                return false;
            }
        });
    }

    /**
     * Declared here but only set and read by the listeners built in playfunction.
     */
    private boolean mIsVideoComplete;
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Buffering start pauses playback; buffering end hides the loading view and resumes. Other
        // codes are ignored but still reported as handled by returning true.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mLlEmptyLoading.setVisibility(View.GONE);
                mVideoView.start();
                break;
        }
        return true;
    }

    /**
     * Started on its own thread from playfunction; it checks for the file again before
     * downloading, so a copy saved in the meantime is not fetched twice.
     */
    public Runnable mVideoDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            boolean videoExist = VideoUtils.newInstance(ChineseVideoActivity.this).isVideoExist(mAlias);
            if(!videoExist){
                // 下载视频
                VideoUtils.newInstance(ChineseVideoActivity.this).downloadVideo(ChineseVideoActivity.this,mLink,mAlias);
            }
        }
    };
}
