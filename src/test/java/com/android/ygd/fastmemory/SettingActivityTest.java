/*
 * Checks the settings screen under Robolectric against the user_data and glossary databases.
 * Settings changed on screen must be written to the user row on pause. Built-in and typed-path
 * word lists must import as the overwrite answer says, the import must set the home's daily
 * target, and the explore button must open the file explorer. setUp opens both databases and
 * inserts the user row each test starts from. Imports go through answerAndWait, which answers the
 * overwrite dialog and polls until the progress overlay hides again.
 */
package com.android.ygd.fastmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.ygd.fastmemory.database.DataBaseHelper;
import com.android.ygd.fastmemory.database.DataBaseHelperUserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SQLiteDatabase userDb;
    private SQLiteDatabase glossary;

    @Before
    public void setUp() {
        userDb = new DataBaseHelperUserData(RuntimeEnvironment.getApplication(), "user_data").getWritableDatabase();
        glossary = new DataBaseHelper(RuntimeEnvironment.getApplication(), "glossary").getWritableDatabase();
        // The "user" row as the dictionary home creates it.
        ContentValues user = new ContentValues();
        user.put("name", "user");
        user.put("course_name", "");
        user.put("delay", 6);
        user.put("accent", 1);
        user.put("deadline_year", 0);
        user.put("deadline_month", 0);
        user.put("deadline_day", 0);
        userDb.insert("user_data", null, user);
    }

    @Test
    public void settingsMadeOnScreenAreSavedOnPause() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();

        ImageButton voice = (ImageButton) setting.findViewById(R.id.image_btn_set_voice_type);
        // Three clicks pass through voice_eng and voice_usa and end with the accent saved as 0 on
        // pause.
        voice.performClick();
        assertEquals(R.drawable.voice_eng, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();
        assertEquals(R.drawable.voice_usa, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();

        assertEquals("6秒", text(setting, R.id.text_set_delay_time));
        // Starting from 6, three subtractions stop at 5 rather than reaching 3, and ten additions
        // from 5 stop at 12 rather than 15, so the delay stays within 5 to 12.
        click(setting, R.id.image_btn_set_delay_subtraction, 3);
        assertEquals("5秒", text(setting, R.id.text_set_delay_time));
        click(setting, R.id.image_btn_set_delay_addition, 10);
        assertEquals("12秒", text(setting, R.id.text_set_delay_time));

        EditText courseBox = (EditText) setting.findViewById(R.id.edit_text_set_course_name);
        courseBox.setText("Unit 1");
        // A successful set clears the box, so the second click finds it empty and gets the
        // empty-name toast.
        click(setting, R.id.button_set_course_name_set, 1);
        assertEquals("课程名设置成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("", courseBox.getText().toString());
        click(setting, R.id.button_set_course_name_set, 1);
        assertEquals("课程名不能为空！", ShadowToast.getTextOfLatestToast());

        click(setting, R.id.button_set_finish_date_set, 1);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rel_set_finish_date_back).getVisibility());
        ((DatePicker) setting.findViewById(R.id.date_picker_set_date_pick)).updateDate(2031, 4, 20);
        click(setting, R.id.button_set_confirm_selected_date, 1);
        assertEquals("2031年5月20日", text(setting, R.id.text_set_glossary_plan_to_finish_date));
        assertEquals(View.GONE, setting.findViewById(R.id.rel_set_finish_date_back).getVisibility());

        // Pausing writes every on-screen value to the user row in one go. Before the pause the row
        // still holds the setUp values.
        controller.pause();
        Cursor row = userDb.query("user_data", new String[]{"accent", "delay", "course_name", "deadline_year",
                "deadline_month", "deadline_day"}, "name=?", new String[]{"user"}, null, null, null);
        row.moveToNext();
        assertEquals(0, row.getInt(0));
        assertEquals(12, row.getInt(1));
        assertEquals("Unit 1", row.getString(2));
        assertEquals(2031, row.getInt(3));
        assertEquals(5, row.getInt(4));
        assertEquals(20, row.getInt(5));
        row.close();
    }

    // The chosen list is read (not always cet4), the overwrite answer is kept to,
    // and the progress overlay shows during the import.
    @Test
    public void chosenRawListIsImportedAsTheOverwriteAnswerSays() {
        // abate starts with an old meaning and grasp 5. Cancelling the overwrite keeps it, while
        // words not yet present, such as aberrant, are still added at grasp 0. abandon must stay
        // absent because it is not in that list.
        glossary.execSQL("insert into glossary values ('abate', '旧的释义', 5, 2)");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(setting, R.id.button_set_insert_local_res_gre, 1);
        answerAndWait(setting, R.id.dialog_cancel);
        assertEquals("旧的释义 5", entry("abate"));
        assertEquals("adj.异常的；反常的 0", entry("aberrant"));
        assertEquals("", entry("abandon"));

        click(setting, R.id.button_set_insert_local_res_gre, 1);
        answerAndWait(setting, R.id.dialog_confirm);
        // Confirming replaces the existing abate entry with the list's meaning and resets its
        // grasp to 0.
        assertEquals("v.减轻；减少 0", entry("abate"));
    }

    // Mode 0 reads the file at the typed path on external storage.
    @Test
    public void listAtTypedPathIsImported() throws Exception {
        File list = new File(Environment.getExternalStorageDirectory(), "lists/mine.txt");
        list.getParentFile().mkdirs();
        // The file is written in GB2312. The middle line has more than two fields and must be
        // skipped, so only two rows are imported.
        Files.write(list.toPath(), "zebra n.斑马\nnot a line of two\nyacht n.游艇\n".getBytes(Charset.forName("GB2312")));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        ((EditText) setting.findViewById(R.id.edit_text_set_sd_insert_path)).setText("lists/mine.txt");
        click(setting, R.id.button_set_insert_start, 1);
        // The first start click shows the how-to overlay instead of importing. Once it is
        // dismissed, the second click brings up the overwrite dialog.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.rel_set_how_to_insert_local_back).getVisibility());
        click(setting, R.id.button_set_how_to_insert_local_i_know, 1);
        click(setting, R.id.button_set_insert_start, 1);
        answerAndWait(setting, R.id.dialog_confirm);

        assertEquals("n.斑马 0", entry("zebra"));
        assertEquals("n.游艇 0", entry("yacht"));
        Cursor all = glossary.query("glossary", new String[]{"word"}, null, null, null, null, null);
        assertEquals(2, all.getCount());
        all.close();
    }

    // The import stores the unlearned count; the home spreads it over the days left.
    @Test
    public void importSetsTheHomesDailyTarget() {
        Calendar today = Calendar.getInstance();
        ContentValues plan = new ContentValues();
        plan.put("dailysentdate", LocalDate.now().toString()); // the home then fetches nothing
        plan.put("deadline_year", today.get(Calendar.YEAR));
        plan.put("deadline_month", today.get(Calendar.MONTH) + 1);
        // Sets the deadline four days ahead of today, so the home divides the imported unlearned
        // count over those days.
        plan.put("deadline_day", today.get(Calendar.DAY_OF_MONTH) + 4);
        userDb.update("user_data", plan, "name=?", new String[]{"user"});
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();

        click(controller.get(), R.id.button_set_insert_local_res_cet4, 1);
        answerAndWait(controller.get(), R.id.dialog_confirm);
        // Destroying the settings screen first means the home reads the row as the import left it.
        controller.pause().stop().destroy();

        DictGeneralActivity home = Robolectric.buildActivity(DictGeneralActivity.class).setup().get();
        assertEquals("今日应掌握2个单词", ((TextView) home.findViewById(R.id.text_general_today_shoulg_grasp)).getText().toString());
    }

    @Test
    public void exploreOpensFileExplorer() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(setting, R.id.button_set_insert_explore, 1);

        Intent explore = shadowOf(setting).getNextStartedActivity();
        assertEquals(FileExploreActivity.class.getName(), explore.getComponent().getClassName());
        // Opening the explorer also finishes the settings screen.
        assertTrue(setting.isFinishing());
    }

    /** Clicks 是 or 否 in the overwrite dialog; the overlay shows until the import ends. */
    private static void answerAndWait(SettingActivity setting, int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        View overlay = setting.findViewById(R.id.rel_set_progress_back);
        // The overlay is already visible right after the click, so the import finishes after the
        // click returns. waitFor then polls until it hides, and the dialog must be closed by then.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(TestSupport.waitFor(() -> overlay.getVisibility() == View.GONE));
        assertFalse(dialog.isShowing());
    }

    /** "interpret grasp" of a glossary word, "" when it is not there. */
    private String entry(String word) {
        Cursor cursor = glossary.query("glossary", new String[]{"interpret", "grasp"}, "word=?",
                new String[]{word}, null, null, null);
        String entry = cursor.moveToNext() ? cursor.getString(0) + " " + cursor.getInt(1) : "";
        cursor.close();
        return entry;
    }

    private static void click(SettingActivity setting, int id, int times) {
        // Clicks the view the given number of times in a row.
        for (int i = 0; i < times; i++) {
            setting.findViewById(id).performClick();
        }
    }

    private static String text(SettingActivity setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }
}
