/*
 * Checks that the Chinese study screen lists the groups the backend returns and that tapping one
 * opens its item list. Each test starts the backend from TestSupport and records user 1 before any
 * screen opens. The backend is stopped after each test.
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
import com.android.ygd.fastmemory.activity.ChineseListActivity;
import com.android.ygd.fastmemory.activity.MainActivity;
import com.android.ygd.fastmemory.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChineseStudyFragmentTest {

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

    @Test
    public void groupsFromBackendOpenTheirItemList() {
        // The course menu's 语文 entry opens MainActivity with flag 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView groups = (RecyclerView) activity.findViewById(R.id.recyclerview_chinese_list);
        // Rows appear only after the backend answers, so the test polls until both group rows are
        // laid out.
        assertTrue(TestSupport.waitFor(() -> groups.getChildCount() == 2));
        // Groups are shown by their place in the list.
        TextView second = (TextView) groups.getChildAt(1).findViewById(R.id.textview_chinese_group_name);
        assertEquals("2册", second.getText().toString());

        // Clicking the second row must start ChineseListActivity with that group's key, here
        // chengyu. The started intent is read from the shadow's record of started activities.
        groups.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChineseListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("chengyu", next.getStringExtra("group_key"));
    }
}
