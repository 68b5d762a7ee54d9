/*
 * Checks the exam screen opened in MainActivity with flag 5, which lists subjects from the
 * backend. A subject opens TeachingVideoListActivity, that list shows only the subject's videos,
 * and a video opens the player. Robolectric records started activities without launching them, so
 * the second activity is built from the intent the first one started.
 */
package com.android.ygd.fastmemory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.activity.MainActivity;
import com.android.ygd.fastmemory.activity.SuperPlayerActivity;
import com.android.ygd.fastmemory.activity.TeachingVideoListActivity;
import com.android.ygd.fastmemory.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZhongKaoFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.putCurrentUserId(app, 1L); // demo, as after the login
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * Reads a text view inside the row at position. The row must already be laid out, so callers
     * wait first.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void subjectOpensItsExamVideosAndAVideoOpensThePlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView subjects = (RecyclerView) main.findViewById(R.id.recyclerview_zhong_kao_subject_list);
        assertTrue(TestSupport.waitFor(() -> subjects.getChildCount() == 3));
        // Subject rows reuse the text view id of the Chinese group rows.
        assertEquals("数学", text(subjects, 1, R.id.textview_chinese_group_name));

        subjects.getChildAt(1).performClick();
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(TeachingVideoListActivity.class.getName(), listIntent.getComponent().getClassName());

        // The video list shows only that subject's exam videos.
        TeachingVideoListActivity list = Robolectric.buildActivity(TeachingVideoListActivity.class, listIntent).setup().get();
        RecyclerView videos = (RecyclerView) list.findViewById(R.id.recyclerview_teaching_video_list);
        // Two rows are expected, both math exam videos; no other subject's videos may appear.
        assertTrue(TestSupport.waitFor(() -> videos.getChildCount() == 2));
        assertEquals("中考数学 二次函数压轴题", text(videos, 0, R.id.textview_item_teaching_video_title));
        assertEquals("中考数学 几何综合题", text(videos, 1, R.id.textview_item_teaching_video_title));

        videos.getChildAt(1).performClick();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(SuperPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The second card passes its own file id and app id 1000 to SuperPlayerActivity.
        assertEquals("standin-video-3003", player.getStringExtra("fileId"));
        assertEquals(1000, player.getIntExtra("appId", 0));
    }
}
