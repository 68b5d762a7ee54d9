/*
 * Tests the home screen DictGeneralActivity and, on its own, the daily-sentence XML handler. On
 * the home screen it covers the user_data row the screen creates, the counts and plan text it
 * shows from that row, the daily sentence it fetches, stores or falls back to, and the search box
 * that opens DictActivity. Most tests stop the backend first, so the daily fetch fails and leaves
 * the row as it was. Each test reads the row through userRow and views through text.
 */
package com.android.ygd.fastmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ygd.fastmemory.database.DataBaseHelper;
import com.android.ygd.fastmemory.database.DataBaseHelperUserData;
import com.android.ygd.fastmemory.text_parser.DailySentContentHandler;
import com.android.ygd.fastmemory.text_parser.XMLParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.xml.sax.InputSource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.StringReader;
import java.time.LocalDate;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DictGeneralActivityTest {
    private SQLiteDatabase userDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // The daily sentence lives in statics, which outlive one test's process state.
        DictGeneralActivity.dailyDate = "";
        DictGeneralActivity.dailySent = "";
        DictGeneralActivity.dailyNote = "";
        // Opened writable so tests can insert, update and delete the "user" row the home reads.
        userDb = new DataBaseHelperUserData(RuntimeEnvironment.getApplication(), "user_data").getWritableDatabase();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    @Test
    public void firstStartCreatesUserRowAndShowsItsCounts() {
        TestSupport.stopBackend(); // the daily fetch then fails at once and changes nothing
        SQLiteDatabase glossary = new DataBaseHelper(RuntimeEnvironment.getApplication(), "glossary").getWritableDatabase();
        // Columns are word, interpret, grasp, wrong. Apple (2) and river (9) are below the top
        // grasp of 10 and book is at it, which matches the notlearned value of 2 checked below.
        glossary.execSQL("insert into glossary values ('apple', 'n. 苹果', 2, 0), ('book', 'n. 书', 10, 0), ('river', 'n. 河', 9, 1)");

        ActivityController<DictGeneralActivity> controller = Robolectric.buildActivity(DictGeneralActivity.class).setup();
        DictGeneralActivity home = controller.get();

        Cursor row = userRow("delay", "accent", "deadline_year", "notlearned");
        assertEquals(1, row.getCount());
        row.moveToNext();
        // A new row holds delay 6, accent 1 and deadline_year 0. With the year at 0, the home
        // shows that today's target is unavailable and asks for a plan date in the settings.
        assertEquals(6, row.getInt(0));
        assertEquals(1, row.getInt(1));
        assertEquals(0, row.getInt(2));
        assertEquals(2, row.getInt(3));
        row.close();
        assertEquals("掌握\t\t\t0个", text(home, R.id.text_dict_general_grasp));
        assertEquals("学习\t\t\t0个", text(home, R.id.text_dict_general_learn));
        assertEquals("今日掌握不可用，请去设置更新计划完成时间", text(home, R.id.text_general_today_shoulg_grasp));

        // Coming back to the screen reads the row again: a deadline a year ahead spreads 730 words over 365 days.
        Calendar today = Calendar.getInstance();
        ContentValues plan = new ContentValues();
        plan.put("learn", 300);
        plan.put("grasp", 120);
        plan.put("delay", 4);
        plan.put("course_name", "CET4");
        // Same month and day one year on. Calendar.MONTH counts from zero, so the + 1 stores a
        // month counted from one.
        plan.put("deadline_year", today.get(Calendar.YEAR) + 1);
        plan.put("deadline_month", today.get(Calendar.MONTH) + 1);
        plan.put("deadline_day", today.get(Calendar.DAY_OF_MONTH));
        plan.put("notlearned", 730);
        userDb.update("user_data", plan, "name=?", new String[]{"user"});
        // The full stop-to-resume cycle brings the screen back in front, where it shows the
        // updated row.
        controller.pause().stop().restart().start().resume();
        assertEquals("掌握\t\t\t120个", text(home, R.id.text_dict_general_grasp));
        assertEquals("学习\t\t\t300个", text(home, R.id.text_dict_general_learn));
        assertEquals("用时\t\t\t0时30分", text(home, R.id.text_dict_general_use_time));
        assertEquals("CET4", text(home, R.id.text_general_course));
        assertEquals("今日应掌握2个单词", text(home, R.id.text_general_today_shoulg_grasp));
    }

    @Test
    public void dailySentenceIsFetchedShownAndStored() throws Exception {
        DictGeneralActivity home = Robolectric.buildActivity(DictGeneralActivity.class).setup().get();

        // The fetch finishes after setup, so the test waits for the sentence view before reading
        // the row.
        assertTrue(TestSupport.waitFor(() -> text(home, R.id.text_general_daily_sent).length() > 0));
        String today = LocalDate.now().toString();
        Cursor row = userRow("dailysentdate", "dailysent", "dailynote");
        row.moveToNext();
        assertEquals(today, row.getString(0));
        String sentence = row.getString(1);
        String note = row.getString(2);
        row.close();
        // The test fetches the same date's XML from the backend itself and checks that the stored
        // sentence and note sit inside its content and note tags.
        String served = TestSupport.get(TestSupport.baseUrl() + "dsapi/?file=xml&date=" + today);
        assertTrue(served.contains("<content>" + sentence + "</content>"));
        assertTrue(served.contains("<note>" + note + "</note>"));
        // The home shows the sentence, a blank line, then the note.
        assertEquals(sentence + "\n\n" + note, text(home, R.id.text_general_daily_sent));
        File dir = new File(Environment.getExternalStorageDirectory(), "yueci/daily_sentence");
        // Besides the row, the fetch saves that day's picture and audio under external storage,
        // named by the ISO date. length() > 0 also fails when a file does not exist.
        assertTrue(new File(dir, "picture/" + today + ".jpg").length() > 0);
        assertTrue(new File(dir, "music/" + today + ".mp3").length() > 0);
    }

    @Test
    public void storedSentenceIsShownWhenTodaysIsStoredOrTheFetchFails() {
        TestSupport.stopBackend();

        // Today's sentence is stored: shown at once, with no fetch to wait for.
        insertUserRow(LocalDate.now().toString(), "Stored today.", "今天存的。");
        DictGeneralActivity home = Robolectric.buildActivity(DictGeneralActivity.class).setup().get();
        // There is no wait here: with today's date stored, the text must already be set when setup
        // returns.
        assertEquals("Stored today.\n\n今天存的。", text(home, R.id.text_general_daily_sent));

        // An older one: the fetch fails, so the stored one is shown and kept.
        userDb.delete("user_data", null, null);
        insertUserRow("2001-02-03", "Stored before.", "以前存的。");
        DictGeneralActivity later = Robolectric.buildActivity(DictGeneralActivity.class).setup().get();
        // A past date makes the home try a fetch. With the backend stopped the fetch fails, and
        // the stored text is shown.
        assertTrue(TestSupport.waitFor(() -> text(later, R.id.text_general_daily_sent).length() > 0));
        assertEquals("Stored before.\n\n以前存的。", text(later, R.id.text_general_daily_sent));
        Cursor row = userRow("dailysentdate");
        row.moveToNext();
        // The failed fetch leaves the stored date unchanged.
        assertEquals("2001-02-03", row.getString(0));
        row.close();
    }

    @Test
    public void searchOpensDictActivityOnlyForAWord() {
        TestSupport.stopBackend(); // the daily fetch then fails at once and changes nothing
        DictGeneralActivity home = Robolectric.buildActivity(DictGeneralActivity.class).setup().get();
        EditText box = (EditText) home.findViewById(R.id.edit_text_general);

        home.findViewById(R.id.image_btn_general_search).performClick();
        // With the box empty, the search button starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        box.setText("apple");
        home.findViewById(R.id.image_btn_general_search).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(DictActivity.class.getName(), search.getComponent().getClassName());
        // The typed word goes to DictActivity in the "word" extra, the same extra DictActivityTest
        // opens it with.
        assertEquals("apple", search.getStringExtra("word"));
    }

    // Text the parser hands over in pieces (here around an entity) is kept whole.
    @Test
    public void dailySentenceTextWithAnEntityIsKeptWhole() {
        DailySentContentHandler handler = new DailySentContentHandler();
        new XMLParser().parseDailySentenceXml(handler, new InputSource(new StringReader(
                "<Document><content>Salt &amp; pepper.</content><note>盐和胡椒。</note></Document>")));
        // &amp; decodes to a single &, and the expected string needs the text on both sides of it.
        assertEquals("Salt & pepper.", handler.getDailyInfo().getContent());
        assertEquals("盐和胡椒。", handler.getDailyInfo().getNote());
    }

    // Today's sentence is stored but its audio file is not there.
    @Test
    public void audioButtonWithoutTheSavedAudioDoesNotCrash() {
        TestSupport.stopBackend();
        // The stored date is today, so no fetch runs. With the backend stopped, nothing downloads
        // the audio the button would play.
        insertUserRow(LocalDate.now().toString(), "Stored today.", "今天存的。");
        DictGeneralActivity home = Robolectric.buildActivity(DictGeneralActivity.class).setup().get();

        home.findViewById(R.id.button_general_daily_sent).performClick();
        // mediaPlayer stays null, so the click made no player for the absent file.
        assertNull(home.mediaPlayer);
    }

    // A hardware Enter (down and up) opens the search once.
    @Test
    public void enterKeyOpensOneSearch() {
        TestSupport.stopBackend();
        DictGeneralActivity home = Robolectric.buildActivity(DictGeneralActivity.class).setup().get();
        EditText box = (EditText) home.findViewById(R.id.edit_text_general);
        box.setText("apple");

        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // getNextStartedActivity removes the intent it returns, so a null on the second call shows
        // that the down and up events together started one search.
        assertEquals("apple", shadowOf(home).getNextStartedActivity().getStringExtra("word"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Adds a "user" row with only the name and daily-sentence columns set; every other column
     * takes the table's default.
     */
    private void insertUserRow(String date, String sentence, String note) {
        ContentValues row = new ContentValues();
        row.put("name", "user");
        row.put("dailysentdate", date);
        row.put("dailysent", sentence);
        row.put("dailynote", note);
        userDb.insert("user_data", null, row);
    }

    /**
     * Selects the given columns of the "user" row; callers close the cursor.
     */
    private Cursor userRow(String... columns) {
        return userDb.query("user_data", columns, "name=?", new String[]{"user"}, null, null, null);
    }

    private static String text(DictGeneralActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
