/*
 * Covers the word manager screen's import flows. A blank path is refused, and a bundled list is
 * imported into the glossary database after an overwrite confirmation. A missing file is reported,
 * and the explore button carries a path back from the file picker. Each test gets a freshly set-up
 * activity in setUp, which tearDown destroys.
 */
package com.android.ygd.fastmemory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ygd.fastmemory.FileExploreActivity;
import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.database.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordManagerActivityTest {
    private ActivityController<WordManagerActivity> controller;
    private WordManagerActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(WordManagerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void emptyPathIsRefused() {
        ((EditText) activity.findViewById(R.id.edittext_word_manager_path)).setText("  ");
        // A path of only spaces counts as empty, so no overwrite dialog opens.
        activity.findViewById(R.id.button_word_manager_import).performClick();

        assertEquals("请选择词库地址", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void importFromABundledListStoresItsWordsInTheGlossary() {
        // The bundled list button goes straight to the overwrite dialog without needing a path.
        activity.findViewById(R.id.button_word_manager_local_res_sixth_grade_one).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("覆盖词库原有记录？", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();

        // The import finishes asynchronously, so the success toast is waited for.
        assertTrue(TestSupport.waitFor(() -> "数据导入成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, activity.findViewById(R.id.relativelayout_word_manager_progress_manager).getVisibility());
        // Opens the same "glossary" database to read what the import stored.
        SQLiteDatabase db = new DataBaseHelper(activity, "glossary").getReadableDatabase();
        try (Cursor all = db.rawQuery("select count(*) from glossary", null);
             Cursor science = db.rawQuery("select interpret from glossary where word=?", new String[]{"science"})) {
            assertTrue(all.moveToFirst());
            // The bundled list stores 8 words, and science keeps its meaning.
            assertEquals(8, all.getInt(0));
            assertTrue(science.moveToFirst());
            assertEquals("n.科学", science.getString(0));
        }
    }

    // A typed path to a missing file is reported on the main thread and the overlay goes.
    @Test
    public void missingFileIsReportedAndTheOverlayHidden() {
        ((EditText) activity.findViewById(R.id.edittext_word_manager_path)).setText("no/such/list.txt");
        activity.findViewById(R.id.button_word_manager_import).performClick();
        // A missing path still gets the overwrite prompt; the failure only shows after confirming.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_confirm).performClick();

        assertTrue(TestSupport.waitFor(() -> "请导入正确格式的词库".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, activity.findViewById(R.id.relativelayout_word_manager_progress_manager).getVisibility());
    }

    @Test
    public void exploreOpensTheFilePickerAndTakesItsPath() {
        activity.findViewById(R.id.button_word_manager_explore).performClick();
        // Explore starts the file picker for a result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileExploreActivity.class.getName(), started.intent.getComponent().getClassName());

        // The picker's glossaryPath extra is written into the path field.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("glossaryPath", "lists/words.txt"));
        assertEquals("lists/words.txt", ((EditText) activity.findViewById(R.id.edittext_word_manager_path)).getText().toString());
    }
}
