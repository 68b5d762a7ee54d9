package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for the video library's video view: plays nothing, keeps the play state and reports
 * as a player would. Setting a source posts onPrepared to the main looper; a stream (setVideoURI)
 * then reports buffering start and end through the info listener. Every video lasts DURATION ms
 * here: a seek to it or past it ends playback and calls the completion listener.
 */
public class VideoView extends View {

    private static final long DURATION = 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    private boolean mPlaying;
    private long mPosition;
    private int mBufferSize;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        // The path is ignored here, so a path never reports buffering. The library's setVideoPath
        // parses the path and hands it to setVideoURI.
        openVideo(false);
    }

    public void setVideoURI(Uri uri) {
        // The uri is ignored here, and nothing is opened or read. The library opens the uri and
        // prepares it asynchronously.
        openVideo(true);
    }

    private void openVideo(final boolean isStream) {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPosition = 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                }
                if (isStream && mOnInfoListener != null) {
                    mOnInfoListener.onInfo(mMediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                    mOnInfoListener.onInfo(mMediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                }
            }
        });
    }

    public void setBufferSize(int bufferSize) {
        mBufferSize = bufferSize;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void start() {
        mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    public void seekTo(long msec) {
        mPosition = Math.min(Math.max(msec, 0), DURATION);
        if (mPosition == DURATION) {
            mPlaying = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }
}
