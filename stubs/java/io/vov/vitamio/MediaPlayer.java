package io.vov.vitamio;

/**
 * Stand-in for the video library's media player: the info codes and listeners a VideoView
 * reports through, and the playback speed.
 */
public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    private float mPlaybackSpeed = 1.0f;

    public void setPlaybackSpeed(float speed) {
        mPlaybackSpeed = speed;
    }
}
