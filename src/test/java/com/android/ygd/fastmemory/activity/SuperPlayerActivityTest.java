/*
 * Checks which model the video player screen hands to its player view for each set of intent
 * extras. It also checks that playback carries on across a pause and resume, and that play mode
 * requests toggle the action bar. The helpers find the player view by id and read its private
 * mModel field by reflection, so the tests depend on that field name.
 */
package com.android.ygd.fastmemory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.android.ygd.fastmemory.R;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SuperPlayerActivityTest {

    /**
     * Runs the full create, start and resume setup before returning the activity.
     */
    private static SuperPlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(SuperPlayerActivity.class, intent).setup().get();
    }

    private static SuperPlayerView player(SuperPlayerActivity activity) {
        return (SuperPlayerView) activity.findViewById(R.id.super_player_view);
    }

    /** The model the player view was handed. */
    private static SuperPlayerModel model(SuperPlayerActivity activity) {
        return ReflectionHelpers.getField(player(activity), "mModel");
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), SuperPlayerActivity.class);
    }

    @Test
    public void playsUrlModelOrFileIdModel() {
        // The Chinese list sends only video_url.
        SuperPlayerActivity byUrl = open(intent().putExtra("video_url", "http://127.0.0.1:18080/files/video/a.mp4"));
        // Play state 1 is expected after setup here and again after the resume cycle below.
        assertEquals(1, player(byUrl).getPlayState());
        assertEquals("http://127.0.0.1:18080/files/video/a.mp4", model(byUrl).url);
        // With only a url, no video id object is built.
        assertNull(model(byUrl).videoId);

        // The teaching videos send title, appId and fileId.
        SuperPlayerActivity byFileId = open(intent().putExtra("title", "中考英语").putExtra("appId", 1000)
                .putExtra("fileId", "standin-video-3004"));
        assertEquals(1, player(byFileId).getPlayState());
        assertEquals(1000, model(byFileId).appId);
        assertEquals("standin-video-3004", model(byFileId).videoId.fileId);
        assertEquals("中考英语", model(byFileId).title);
        assertNull(model(byFileId).url);

        // A blank fileId falls back to the url model.
        SuperPlayerActivity blankFileId = open(intent().putExtra("appId", 1000).putExtra("fileId", " ")
                .putExtra("video_url", "http://127.0.0.1:18080/files/video/b.mp4"));
        assertNull(model(blankFileId).videoId);
        assertEquals("http://127.0.0.1:18080/files/video/b.mp4", model(blankFileId).url);
    }

    // Leaving the player screen and coming back plays on.
    @Test
    public void playsOnAfterPauseAndResume() {
        ActivityController<SuperPlayerActivity> controller = Robolectric.buildActivity(SuperPlayerActivity.class,
                intent().putExtra("video_url", "http://127.0.0.1:18080/files/video/a.mp4")).setup();

        // The round trip goes through restart, as when the user leaves and comes back.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, player(controller.get()).getPlayState());
    }

    @Test
    public void fullScreenHidesTheActionBarAndWindowModeShowsIt() {
        SuperPlayerActivity activity = open(intent().putExtra("video_url", "http://127.0.0.1:18080/files/video/a.mp4"));
        View actionBar = activity.findViewById(R.id.actionbar_base);
        assertEquals(View.VISIBLE, actionBar.getVisibility());

        // requestPlayMode(2) hides the action bar and requestPlayMode(1) brings it back.
        player(activity).requestPlayMode(2);
        assertEquals(View.GONE, actionBar.getVisibility());

        player(activity).requestPlayMode(1);
        assertEquals(View.VISIBLE, actionBar.getVisibility());
    }
}
