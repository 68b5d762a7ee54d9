/*
 * Tests FileExploreActivity browsing external storage and handing back a picked file's path,
 * relative to the storage root. setUp builds a small tree, lists/cet and lists/mine.txt. pick
 * clicks a list row by its shown name, and pathShown reads the current folder. With a calling
 * activity set, the path goes back as the result; without one, the screen opens SettingActivity
 * with the path filled in.
 */
package com.android.ygd.fastmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileExploreActivityTest {
    private File root;

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // mkdirs creates lists and lists/cet together, and createNewFile leaves an empty mine.txt.
        // Both calls return false rather than fail if the entry already exists.
        new File(root, "lists/cet").mkdirs();
        new File(root, "lists/mine.txt").createNewFile();
    }

    @Test
    public void pickedPathGoesBackAsTheResult() {
        FileExploreActivity explore = Robolectric.buildActivity(FileExploreActivity.class).setup().get();
        // Set before any pick, so the screen has a caller when the file is chosen.
        shadowOf(explore).setCallingActivity(new ComponentName(explore, "com.android.ygd.fastmemory.activity.WordManagerActivity"));

        // Folders are listed with a trailing slash, and ".." goes up one level, as the shown-path
        // checks confirm.
        pick(explore, "lists/");
        pick(explore, "cet/");
        assertEquals(root.getAbsolutePath() + "/lists/cet/", pathShown(explore));
        pick(explore, "..");
        assertEquals(root.getAbsolutePath() + "/lists/", pathShown(explore));
        pick(explore, "mine.txt");

        assertEquals(Activity.RESULT_OK, shadowOf(explore).getResultCode());
        // The result is relative to the storage root, "lists/mine.txt", not the absolute path
        // shown while browsing.
        assertEquals("lists/mine.txt", shadowOf(explore).getResultIntent().getStringExtra("glossaryPath"));
        assertTrue(explore.isFinishing());
    }

    @Test
    public void pickedPathOpensSettingsWithoutACaller() {
        FileExploreActivity explore = Robolectric.buildActivity(FileExploreActivity.class).setup().get();

        pick(explore, "lists/");
        pick(explore, "mine.txt");

        Intent settings = shadowOf(explore).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(explore.isFinishing());
        // The started intent is given to a real SettingActivity to check that the path reaches its
        // edit box.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals("lists/mine.txt",
                ((EditText) setting.findViewById(R.id.edit_text_set_sd_insert_path)).getText().toString());
    }

    /** Clicks the list row showing that name. */
    private static void pick(FileExploreActivity explore, String name) {
        ListView list = (ListView) explore.findViewById(R.id.list_file_explore);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row, used only to read the name and
            // to pass as the clicked view.
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_file_explore_name);
            if (name.equals(row.getText().toString())) {
                // Position and id are both i.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only when no row has exactly that name, so the test fails instead of clicking
        // nothing.
        throw new AssertionError("no row " + name);
    }

    private static String pathShown(FileExploreActivity explore) {
        return ((TextView) explore.findViewById(R.id.text_file_explore_path)).getText().toString();
    }
}
