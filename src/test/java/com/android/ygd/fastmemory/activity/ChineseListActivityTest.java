/*
 * Drives ChineseListActivity for group_key gushi against the StandInBackend, with user 1 stored as
 * the current user. The list first loads three items. Tapping the first starts SuperPlayerActivity
 * with that item's video URL and turns the item to the selected colour. The items after it are
 * then downloaded to external storage. A second screen opened afterwards refetches the list and
 * shows the tap was recorded by the backend.
 */
package com.android.ygd.fastmemory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChineseListActivityTest {
    /**
     * Text colours compared through getCurrentTextColor; an item shows UNSELECTED until a study
     * record exists for it.
     */
    private static final int UNSELECTED = 0xFF212121; // black_dark
    private static final int SELECTED = 0xFF757575;   // black_light

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // Writing user id 1 through SPUtils takes the place of a login, and the list is requested
        // for that user.
        SPUtils.putCurrentUserId(RuntimeEnvironment.getApplication(), 1L); // demo, as after the login
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static ChineseListActivity open(String groupKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChineseListActivity.class).putExtra("group_key", groupKey);
        return Robolectric.buildActivity(ChineseListActivity.class, intent).setup().get();
    }

    /**
     * The position is a child index among laid-out rows; with only three items, all of them are
     * children.
     */
    private static TextView item(RecyclerView list, int position) {
        return (TextView) list.getChildAt(position).findViewById(R.id.textview_chinese_name);
    }

    private static File video(String alias) {
        // Downloads land under fastMemory/video on external storage, named by alias; an empty
        // alias names the folder itself.
        return new File(Environment.getExternalStorageDirectory(), "fastMemory/video/" + alias);
    }

    @Test
    public void tapOpensPlayerSavesRecordMarksItemAndFetchesFollowingVideos() {
        ChineseListActivity activity = open("gushi");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_chinese_list);
        // The list loads asynchronously, so the child count is polled while the main looper runs.
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 3));
        assertEquals("静夜思", item(list, 0).getText().toString());
        assertEquals("登鹳雀楼", item(list, 2).getText().toString());
        assertEquals(UNSELECTED, item(list, 0).getCurrentTextColor());

        list.getChildAt(0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(TestSupport.baseUrl() + "files/video/jingyesi.mp4", player.getStringExtra("video_url"));
        // The colour changes only after a background request, so it is awaited rather than
        // asserted right after the click.
        assertTrue(TestSupport.waitFor(() -> item(list, 0).getCurrentTextColor() == SELECTED));
        assertEquals(UNSELECTED, item(list, 1).getCurrentTextColor());

        // The items after the tapped one are downloaded in the background, the tapped one is not.
        assertTrue(TestSupport.waitFor(() -> video("chunxiao.mp4").exists() && video("dengguanquelou.mp4").exists()));
        assertFalse(video("jingyesi.mp4").exists());
        // Exactly two entries in the folder: the two following videos, and nothing for the tapped
        // one.
        assertEquals(2, video("").list().length);

        // The record was saved: a later list shows the item studied.
        RecyclerView later = (RecyclerView) open("gushi").findViewById(R.id.recyclerview_chinese_list);
        assertTrue(TestSupport.waitFor(() -> later.getChildCount() == 3 && item(later, 0).getCurrentTextColor() == SELECTED));
        assertEquals(UNSELECTED, item(later, 1).getCurrentTextColor());
    }
}
