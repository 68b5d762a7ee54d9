/*
 * Drives the recite screen under Robolectric against the TestSupport backend and a glossary
 * database that setUp fills. It checks answers, timeouts, settings read from the user_data row,
 * deletion, an empty glossary and the progress saved on leaving. Every test reaches the screen
 * through openRecite or openHomeAndRecite, which click the dictionary home's start button and
 * build ReciteActivity from the intent that click started. Assertions find the asked word by
 * matching the question text against the in-memory glossary map and read grasp and wrong counts
 * straight from the database. Static fields of ReciteActivity and WordBox are set in setUp,
 * because building a new activity does not reset them.
 */
package com.android.ygd.fastmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.ygd.fastmemory.database.DataBaseHelper;
import com.android.ygd.fastmemory.database.DataBaseHelperUserData;
import com.android.ygd.fastmemory.text_parser.WordListParser;
import com.android.ygd.fastmemory.wordcontainer.WordBox;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Recite (ReciteActivity), opened from the dictionary home's start button. The glossary holds ten
 * words: eight at grasp 2, which are the ones served, and two at grasp 5 (so WordBox.process is 2).
 * The screen asks a meaning and offers four words; the right button is found by reading them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReciteActivityTest {
    /**
     * Each entry is a word, one space, then its meaning. setUp splits on that space for the map,
     * and every meaning is distinct, so a meaning maps back to exactly one word.
     */
    private static final String[] LINES = {"apple 苹果", "banana 香蕉", "book 书", "computer 电脑",
            "family 家庭", "friend 朋友", "garden 花园", "happy 快乐的", "river 河", "water 水"};
    /**
     * Position 0 to 3 of the answer buttons. Tests pick a wrong one as (right + 1) % 4, so an
     * answer on button 3 makes button 0 the wrong pick.
     */
    private static final int[] BUTTONS = {R.id.button_a, R.id.button_b, R.id.button_c, R.id.button_d};

    /**
     * Maps word to meaning. It is a LinkedHashMap so askedWord scans in the order of LINES.
     */
    private final Map<String, String> glossary = new LinkedHashMap<>();
    /**
     * Stays null until a test or openHomeAndRecite builds it. Tests that must change the user row
     * build it first, and openHomeAndRecite then reuses it.
     */
    private ActivityController<DictGeneralActivity> home;
    private ActivityController<ReciteActivity> recite;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        ReciteActivity.isPhonetic = true;
        ReciteActivity.isAnimated = true;
        ReciteActivity.isRunning = false;
        ReciteActivity.progressOfBar = 0;
        WordBox.process = 0;
        // The parser stores each line in the glossary database, and the same pair goes into the
        // map so assertions can look meanings up without the database.
        WordListParser parser = new WordListParser(RuntimeEnvironment.getApplication(), "glossary");
        for (String line : LINES) {
            parser.parse(line);
            glossary.put(line.split(" ")[0], line.split(" ")[1]);
        }
        // The null where clause sets every row to grasp 2. The same ContentValues is then set to 5
        // for river and water only. This leaves eight words at 2 and two at 5.
        ContentValues values = new ContentValues();
        values.put("grasp", 2);
        glossaryDb().update("glossary", values, null, null);
        values.put("grasp", 5);
        glossaryDb().update("glossary", values, "word in (?, ?)", new String[]{"river", "water"});
    }

    @After
    public void tearDown() {
        // let the screens' background fetches end before the backend goes
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.android.ygd.fastmemory.")));
        TestSupport.stopBackend();
    }

    @Test
    public void rightAnswerRaisesGraspAndMovesOn() {
        // Clicking the button that shows the asked word must show the feedback and raise grasp
        // from 2 to 3, leaving wrong at 0.
        openRecite();
        String word = askedWord();
        button(rightButton()).performClick();

        assertEquals(word + " 答对了", text(R.id.text_recite_info_feedback));
        assertEquals(Arrays.asList(3, 0), graspAndWrong(word));
        // Advancing 1600 ms lets the screen's delayed move to the next word run. The following
        // wait then polls until a different glossary word is asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(TestSupport.waitFor(() -> glossary.containsKey(askedWord()) && !askedWord().equals(word)));
    }

    @Test
    public void wrongAnswerShowsOtherWordsAndLowersGraspOnce() {
        openRecite();
        String word = askedWord();
        int right = rightButton();
        // Collects the three non-answer words in button order. For example, with the answer on
        // button 1 this gives buttons 0, 2 and 3, which must match the three other-word slots on
        // the wrong page in that order.
        List<String> others = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (i != right) others.add(button(i).getText().toString());
        }
        button((right + 1) % 4).performClick();

        // Flipper child 1 is the wrong-answer page, and child 0 is the question page.
        assertEquals(1, flipper().getDisplayedChild());
        assertEquals(word, text(R.id.wrong_text_word));
        assertEquals(others, Arrays.asList(text(R.id.wrong_text_other_word_1),
                text(R.id.wrong_text_other_word_2), text(R.id.wrong_text_other_word_3)));
        assertEquals(glossary.get(others.get(0)), text(R.id.wrong_text_other_interpret_1));
        // One wrong pick lowers grasp from 2 to 1 and sets wrong from 0 to 1.
        assertEquals(Arrays.asList(1, 1), graspAndWrong(word));
        // the entry fetched in the background fills in the meaning
        assertTrue(TestSupport.waitFor(() -> text(R.id.wrong_text_interpret).contains(glossary.get(word))));

        // back to the same word; a second wrong pick is not counted again
        screen.findViewById(R.id.wrong_image_btn_back_cusor).performClick();
        assertEquals(0, flipper().getDisplayedChild());
        assertEquals(word, askedWord());
        // The second wrong pick on the same word must leave the counts at [1, 1].
        button((rightButton() + 1) % 4).performClick();
        assertEquals(Arrays.asList(1, 1), graspAndWrong(word));
        // the entry now kept in the local dict is shown at once
        assertTrue(text(R.id.wrong_text_interpret).contains(glossary.get(word)));
    }

    @Test
    public void timeoutCountsAsWrong() {
        openRecite();
        String word = askedWord();

        // Five seconds on the main looper must not yet end the word.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, flipper().getDisplayedChild());
        // the timer goes on after the screen is paused and resumed
        recite.pause().resume();
        // Together with the earlier 5 s this is 6.2 s of looper time, which must end the word even
        // though the screen was paused and resumed in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        assertEquals("继续努力 " + word + " : " + glossary.get(word), text(R.id.text_recite_info_feedback));
        assertEquals(1, flipper().getDisplayedChild());
        assertEquals(Arrays.asList(1, 1), graspAndWrong(word));
        // a wrong pick on the same word after the timeout is not counted again
        screen.findViewById(R.id.wrong_image_btn_back_cusor).performClick();
        button((rightButton() + 1) % 4).performClick();
        assertEquals(Arrays.asList(1, 1), graspAndWrong(word));
    }

    // The delay set in settings (8 s) times each word.
    @Test
    public void timeoutFollowsTheDelaySetting() {
        // The home is built first so the user row exists before the delay update.
        // openHomeAndRecite then reuses this home instead of building one that would overwrite the
        // row.
        home = Robolectric.buildActivity(DictGeneralActivity.class).setup();
        ContentValues delay = new ContentValues();
        delay.put("delay", 8);
        userDb().update("user_data", delay, "name=?", new String[]{"user"});
        openRecite();

        // With an 8 s delay, 6.5 s still shows the question and 8.5 s shows the wrong page. This
        // shows the stored value replaced the time that ends a word in timeoutCountsAsWrong.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals(0, flipper().getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, flipper().getDisplayedChild());
    }

    // With animation on, the stored delay times each word, the horn shows sound on and
    // the progress is saved.
    @Test
    public void animationOnKeepsTheDelayAndSavesProgress() {
        home = Robolectric.buildActivity(DictGeneralActivity.class).setup();
        ContentValues settings = new ContentValues();
        settings.put("isanimated", 1);
        settings.put("delay", 8);
        userDb().update("user_data", settings, "name=?", new String[]{"user"});
        openRecite();
        assertEquals(R.drawable.horn_on, drawableOf(R.id.image_btn_play_music_of_word));
        assertEquals(R.drawable.btn_on, drawableOf(R.id.btn_isthinking));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        assertEquals(0, flipper().getDisplayedChild());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, flipper().getDisplayedChild());
        // Destroying the screen is what writes learn and isanimated back to the user row, where
        // learn must be 1 for the one word served.
        recite.pause().stop().destroy();

        Cursor cursor = userDb().query("user_data", new String[]{"learn", "isanimated"}, "name=?",
                new String[]{"user"}, null, null, null);
        assertTrue(cursor.moveToNext());
        assertEquals(Arrays.asList(1, 1), Arrays.asList(cursor.getInt(0), cursor.getInt(1)));
        cursor.close();
    }

    // Sound off, kept in the user row, asks the word, plays nothing and serves each word
    // once (animation on).
    @Test
    public void soundOffAsksTheWordAndServesEachWordOnce() {
        // A copy-on-write list because the create listener may run on a thread other than the
        // test's while the test streams over the list.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Gives every media source a 60 000 ms length and no preparation delay, so any player the
        // screen creates can be prepared and started. The final check on STARTED is therefore
        // meaningful.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        home = Robolectric.buildActivity(DictGeneralActivity.class).setup();
        ContentValues animated = new ContentValues();
        animated.put("isanimated", 1);
        userDb().update("user_data", animated, "name=?", new String[]{"user"});
        openRecite();
        // Turns sound off. The screen is destroyed, and the static flag is set back to true so
        // only the stored user row can turn sound off again on the next open.
        screen.findViewById(R.id.btn_isphonetic).performClick();
        recite.pause().stop().destroy();
        ReciteActivity.isPhonetic = true;

        openHomeAndRecite();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(TestSupport.waitFor(() -> glossary.containsKey(text(R.id.text_recite_question))
                && button(3).getText().length() > 0));
        assertEquals(R.drawable.horn_off, drawableOf(R.id.image_btn_play_music_of_word));
        assertEquals(R.drawable.btn_off, drawableOf(R.id.btn_isphonetic));
        String word = text(R.id.text_recite_question);
        // With sound off the question shows the word and the buttons show meanings, so the button
        // whose text equals the word's meaning is the right one.
        for (int i = 0; i < 4; i++) {
            if (button(i).getText().toString().equals(glossary.get(word))) button(i).performClick();
        }
        // wordInfo already holds the next word before the question shows it. The wait polls until
        // the question catches up, and after 1600 ms more it must not have moved on again.
        String next = ((ReciteActivity) screen).wordInfo.getWord();
        assertTrue(TestSupport.waitFor(() -> text(R.id.text_recite_question).equals(next)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(next, ((ReciteActivity) screen).wordInfo.getWord());
        assertEquals(View.GONE, screen.findViewById(R.id.line_recite_chioce_shadow).getVisibility());
        assertTrue(players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    // A touched answer shows the selected background until the touch slides off.
    @Test
    public void touchedAnswerShowsTheSelectedBackground() {
        openRecite();
        Button a = button(0);
        // The down event lands inside the button at (1, 1), which sets the selected background.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.button_selectd, shadowOf(a.getBackground()).getCreatedFromResId());
        // A move to x = -5 lies outside the button's bounds, which clears the background to null.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -5, 1, 0));
        assertNull(a.getBackground());
    }

    @Test
    public void deleteRemovesWordAfterConfirm() {
        openRecite();
        String word = askedWord();

        // The first confirmation is cancelled, which must close the dialog and leave the row at
        // [2, 0]. The second is confirmed, which must remove the row and ask another word.
        screen.findViewById(R.id.image_btn_delete_word_from_db).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已经掌握 " + word + "，无需再背", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(2, 0), graspAndWrong(word));

        screen.findViewById(R.id.image_btn_delete_word_from_db).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(), graspAndWrong(word));
        assertTrue(TestSupport.waitFor(() -> glossary.containsKey(askedWord()) && !askedWord().equals(word)));
    }

    @Test
    public void emptyGlossaryClosesScreen() {
        // Deleting every row leaves nothing to serve. The toast appears first, and the screen
        // finishes only after about a second more of looper time.
        glossaryDb().delete("glossary", null, null);
        openHomeAndRecite();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        assertEquals("词库里没有单词啦，请去设置更新词库！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void progressSavedOnLeaving() {
        openRecite();
        button(rightButton()).performClick();
        screen.findViewById(R.id.btn_back_to_general_activity).performClick();
        assertTrue(screen.isFinishing());
        // Destroying writes the progress. The row must read process 2, grasp 1 and isanimated 0.
        // Restarting the home reloads it, so the grasp label shows 1.
        recite.pause().stop().destroy();

        Cursor cursor = userDb().query("user_data",
                new String[]{"process", "grasp", "isanimated"}, "name=?", new String[]{"user"}, null, null, null);
        assertTrue(cursor.moveToNext());
        assertEquals(Arrays.asList(2, 1, 0), Arrays.asList(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2)));
        cursor.close();
        home.stop().restart().start();
        assertEquals("掌握\t\t\t1个", ((TextView) home.get().findViewById(R.id.text_dict_general_grasp)).getText().toString());
    }

    // Each word served counts as learned, which the home shows.
    @Test
    public void recitedWordsCountAsLearnedOnTheHome() {
        openRecite();
        String first = askedWord();
        button(rightButton()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Both words answered count as learned, so the restarted home shows 2.
        assertTrue(TestSupport.waitFor(() -> glossary.containsKey(askedWord()) && !askedWord().equals(first)));
        button(rightButton()).performClick();
        screen.findViewById(R.id.btn_back_to_general_activity).performClick();
        recite.pause().stop().destroy();

        home.stop().restart().start();
        assertEquals("学习\t\t\t2个", ((TextView) home.get().findViewById(R.id.text_dict_general_learn)).getText().toString());
    }

    // A wrong pick right of the answer names the word on the picked button.
    @Test
    public void wrongPickAfterAnswerNamesPickedWord() {
        openRecite();
        // the pick must be two or more buttons right of the answer, on a word unlike its neighbour's
        for (int tries = 0; ; tries++) {
            // Bounds the search at 200 rounds, so a layout that never fits fails the test instead
            // of looping forever.
            assertTrue(tries < 200);
            int right = rightButton();
            // Stops when the answer is on button 0 or 1 and button 3's text differs from the
            // button just right of the answer. Otherwise it makes a wrong pick, goes back and
            // reads the buttons again.
            if (right <= 1 && !button(3).getText().equals(button(right + 1).getText())) break;
            button((right + 1) % 4).performClick();
            screen.findViewById(R.id.wrong_image_btn_back_cusor).performClick();
        }
        String picked = button(3).getText().toString();
        button(3).performClick();

        // The feedback must name the word on button 3 with its meaning, not the asked word.
        assertEquals("答错了 " + picked + " : " + glossary.get(picked), text(R.id.text_recite_info_feedback));
    }

    private void openRecite() {
        openHomeAndRecite();
        // The 50 ms idle runs the screen's posted start-up work. The wait then polls until the
        // question shows a glossary meaning and the last button has text, so all four answers are
        // filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(TestSupport.waitFor(() -> glossary.containsKey(askedWord())
                && button(3).getText().length() > 0));
    }

    private void openHomeAndRecite() {
        // Builds the home only when no test has built it yet, so settings a test wrote after
        // building it are kept.
        if (home == null) home = Robolectric.buildActivity(DictGeneralActivity.class).setup();
        home.get().findViewById(R.id.btn_recite_start).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ReciteActivity.class.getName(), intent.getComponent().getClassName());
        // The home is paused as it would be when the started screen comes to the front. Then
        // recite and screen are set for the helpers below.
        home.pause();
        recite = Robolectric.buildActivity(ReciteActivity.class, intent).setup();
        screen = recite.get();
    }

    /** The word whose meaning the question shows, or "" when none does. */
    private String askedWord() {
        String question = text(R.id.text_recite_question);
        for (Map.Entry<String, String> entry : glossary.entrySet()) {
            if (entry.getValue().equals(question)) return entry.getKey();
        }
        // An empty result never matches a filled button, so rightButton fails with an
        // AssertionError when no meaning is shown.
        return "";
    }

    private int rightButton() {
        String word = askedWord();
        // Returns the index of the button whose text equals the asked word, for use with button
        // and BUTTONS.
        for (int i = 0; i < 4; i++) {
            if (button(i).getText().toString().equals(word)) return i;
        }
        throw new AssertionError("no button shows " + word);
    }

    private int drawableOf(int id) {
        // Returns the resource id the ImageView's drawable was created from, so tests can compare
        // it with R.drawable values.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Button button(int index) {
        return (Button) screen.findViewById(BUTTONS[index]);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ViewFlipper flipper() {
        return (ViewFlipper) screen.findViewById(R.id.flipper_recite);
    }

    private static SQLiteDatabase glossaryDb() {
        // Each call opens the database through a new helper, so the test reads what the screen has
        // written.
        return new DataBaseHelper(RuntimeEnvironment.getApplication(), "glossary").getWritableDatabase();
    }

    private static SQLiteDatabase userDb() {
        return new DataBaseHelperUserData(RuntimeEnvironment.getApplication(), "user_data").getWritableDatabase();
    }

    /** [grasp, wrong] of the word in the glossary, empty when it is gone. */
    private static List<Integer> graspAndWrong(String word) {
        Cursor cursor = glossaryDb().query("glossary", new String[]{"grasp", "wrong"}, "word=?",
                new String[]{word}, null, null, null);
        List<Integer> result = cursor.moveToNext()
                ? Arrays.asList(cursor.getInt(0), cursor.getInt(1)) : new ArrayList<Integer>();
        cursor.close();
        return result;
    }
}
