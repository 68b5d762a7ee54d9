/*
 * Exercises ChineseVideoActivity, started directly with a ChineseBasicInfo parsed from JSON shaped
 * like the backend's list item. In one test a local file is placed under fastMemory/video first.
 * The screen then plays it with no loading view, and taps on the video toggle play, pause and
 * restart with matching state icons. In the other only the remote link is given, so the loading
 * view stays until the rest of the lifecycle runs. Once the stream is playing, the file is saved
 * locally.
 */
package com.android.ygd.fastmemory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.model.ChineseBasicInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Nothing in the app opens this screen; it is opened here with its "chinese_basic_info" extra. */
@RunWith(RobolectricTestRunner.class)
public class ChineseVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static File videoFile(String alias) {
        return new File(Environment.getExternalStorageDirectory(), "fastMemory/video/" + alias);
    }

    /** An item as the backend lists it (Chinese/GetChineseListByUserId). */
    private static ActivityController<ChineseVideoActivity> build(String alias) {
        // The link carries a leading space before the base URL; the streaming test relies on the
        // screen trimming it.
        String json = "{\"id\":1,\"name\":\"静夜思\",\"alias\":\"" + alias + "\",\"link\":\" " + TestSupport.baseUrl()
                + "files/video/" + alias + "\",\"selected\":0}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChineseVideoActivity.class)
                .putExtra("chinese_basic_info", new Gson().fromJson(json, ChineseBasicInfo.class));
        // Returned unbuilt, so each test chooses how far to drive the lifecycle: setup at once, or
        // create alone to see the loading view first.
        return Robolectric.buildActivity(ChineseVideoActivity.class, intent);
    }

    /** The first event of a tap on the video (the view takes no later ones). */
    private static void tap(View video) {
        // Only an ACTION_DOWN at (10, 10) is sent; no ACTION_UP follows it.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void localCopyOpensWithoutLoadingAndTapsTogglePlayPause() throws Exception {
        File local = videoFile("jingyesi.mp4");
        local.getParentFile().mkdirs();
        // A three-byte file at the alias path makes a local copy exist before the activity is
        // built.
        Files.write(local.toPath(), new byte[] {1, 2, 3});

        ChineseVideoActivity activity = build("jingyesi.mp4").setup().get();
        VideoView video = (VideoView) activity.findViewById(R.id.video_view_chinese);
        ImageView state = (ImageView) activity.findViewById(R.id.imageview_chinese_video_state);
        // Idling lets posted setup work finish before the loading view's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.linearlayout_empty_loading).getVisibility());
        assertFalse(video.isPlaying());

        tap(video);
        assertTrue(video.isPlaying());
        // getCreatedFromResId tells which drawable resource the state icon was last set from.
        assertEquals(R.drawable.icon_video_start, shadowOf(state.getDrawable()).getCreatedFromResId());
        // The start icon hides only after a delay, and advancing the looper 300 ms lets that
        // delayed post run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, state.getVisibility());

        tap(video);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(R.drawable.icon_video_pause, shadowOf(state.getDrawable()).getCreatedFromResId());

        // At the end the restart icon shows; a tap starts again from the beginning.
        tap(video);
        // Seeking to 60 000 ms drives the view to its end state, where the restart icon is
        // expected.
        video.seekTo(60 * 1000);
        assertEquals(R.drawable.icon_video_restart, shadowOf(state.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, state.getVisibility());
        tap(video);
        assertTrue(video.isPlaying());
    }

    @Test
    public void streamedLinkShowsLoadingUntilBufferedAndIsSavedLocally() {
        // Only create runs here, so the loading view can be seen before the later lifecycle steps
        // start playback.
        ActivityController<ChineseVideoActivity> controller = build("chunxiao.mp4").create();
        View loading = controller.get().findViewById(R.id.linearlayout_empty_loading);
        VideoView video = (VideoView) controller.get().findViewById(R.id.video_view_chinese);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // start, resume and visible complete the steps that setup would have run in one call.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(video.isPlaying());

        // The stream is downloaded beside it for the next time (the link's leading space is trimmed).
        assertTrue(TestSupport.waitFor(() -> videoFile("chunxiao.mp4").exists()));
        // The folder holds one file, the streamed video under its alias, with no space in its
        // name.
        assertEquals(1, videoFile("").list().length);
    }
}
