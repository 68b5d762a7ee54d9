/*
 * Drives CustomReciteActivity under Robolectric, with the backend started through TestSupport and
 * an eight-word glossary written to the database before each test. Every test opens the screen
 * through open(), which waits until the question and the fourth button show text. The tests then
 * read the screen through the text, choices and button helpers, and check grasp values straight
 * from the glossary table. tearDown lets the screen's worker threads end before the backend is
 * stopped.
 */
package com.android.ygd.fastmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Recite by mode (CustomReciteActivity, mode in the "reciteMode" extra) over a glossary of eight
 * words. The right button is found by comparing the question with the choices and the glossary;
 * in the listening modes the question is a sound, of the word the screen serves (wordInfo).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomReciteActivityTest {
    /**
     * Each line is "word meaning" with one space between them; setUp both feeds it to the parser
     * and splits it into the glossary map.
     */
    private static final String[] LINES = {"apple 苹果", "banana 香蕉", "book 书", "computer 电脑",
            "family 家庭", "friend 朋友", "garden 花园", "happy 快乐的"};
    /**
     * Answer buttons in index order 0 to 3, so a choice's index in choices() is the index to pass
     * to button().
     */
    private static final int[] BUTTONS = {R.id.button_a, R.id.button_b, R.id.button_c, R.id.button_d};

    /**
     * A LinkedHashMap keeps LINES order, so keySet and values come out in the same order. Words
     * are keys, so each of the eight appears once.
     */
    private final Map<String, String> glossary = new LinkedHashMap<>();
    private CustomReciteActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // These statics survive from one test to the next in the same JVM, so each test resets
        // them. Every test starts with phonetic and animation on, not running, zero progress and
        // WordBox.process at 0.
        CustomReciteActivity.isPhonetic = true;
        CustomReciteActivity.isAnimated = true;
        CustomReciteActivity.isRunning = false;
        CustomReciteActivity.progressOfBar = 0;
        WordBox.process = 0;
        WordListParser parser = new WordListParser(RuntimeEnvironment.getApplication(), "glossary");
        for (String line : LINES) {
            parser.parse(line);
            // split(" ")[1] keeps only the text after the first space, which is the whole meaning
            // here because no meaning contains a space.
            glossary.put(line.split(" ")[0], line.split(" ")[1]);
        }
    }

    @After
    public void tearDown() {
        // let the screens' background fetches end before the backend goes
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.android.ygd.fastmemory.")));
        TestSupport.stopBackend();
    }

    @Test
    public void eachModeAsksAndTakesTheRightAnswer() {
        List<String> words = new ArrayList<>(glossary.keySet());
        List<String> meanings = new ArrayList<>(glossary.values());
        // reciteMode: 0 word -> meaning, 1 meaning -> word, 2 listen -> word, 3 listen -> meaning
        for (int mode = 0; mode < 4; mode++) {
            ActivityController<CustomReciteActivity> controller = open(mode);
            assertEquals(R.drawable.horn_on, drawableOf(R.id.image_btn_play_music_of_word));
            // In mode 0 the question is the word itself. In the other modes the word comes from
            // screen.wordInfo, because the question shows the meaning or a listening prompt
            // instead.
            String word = mode == 0 ? text(R.id.text_recite_question) : screen.wordInfo.getWord();
            // For example, in mode 1 with wordInfo "book" the question must read "书", while modes
            // 2 and 3 show only "请听...".
            String question = mode == 0 ? word : mode == 1 ? glossary.get(word) : "请听...";
            boolean choosesWord = mode == 1 || mode == 2;
            assertEquals("mode " + mode, question, text(R.id.text_recite_question));
            // Checks only that every button text is a glossary word (modes 1 and 2) or a glossary
            // meaning (modes 0 and 3), not that the four texts differ.
            assertTrue("mode " + mode, (choosesWord ? words : meanings).containsAll(choices()));
            // Grasp is read before the click, so the later check can require exactly one step up.
            int grasp = grasp(word);

            // Clicks the button holding the right answer: the word itself when words are offered,
            // otherwise its glossary meaning.
            button(choices().indexOf(choosesWord ? word : glossary.get(word))).performClick();

            assertEquals("mode " + mode, word + " 答对了", text(R.id.text_recite_info_feedback));
            assertEquals("mode " + mode, grasp + 1, grasp(word));
            // After a right answer, mode 2 replaces the listening prompt with the word that was
            // heard, while the other modes keep their question.
            assertEquals("mode " + mode, mode == 2 ? word : question, text(R.id.text_recite_question));
            // Ending the lifecycle means each mode starts from a fresh screen in the next pass of
            // the loop.
            controller.pause().stop().destroy();
        }
    }

    // With the sound switch off the screen opens and works: the
    // switches show off, the dict entry stays on the wrong-answer page, nothing is played and the
    // next word is served once.
    @Test
    public void soundOffFallsBackToWordToMeaning() {
        // A copy-on-write list lets players be added while the final check streams over it.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every data source reports a 60-second length, so preparing a player has media info to
        // work with.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The first screen only turns both switches off. It is destroyed so the second open shows
        // whether that choice was kept.
        ActivityController<CustomReciteActivity> first = open(2);
        screen.findViewById(R.id.btn_isphonetic).performClick();
        screen.findViewById(R.id.btn_isthinking).performClick();
        first.pause().stop().destroy();

        open(2);
        // Players made while opening are dropped, so the final check covers only players created
        // from the answers on.
        players.clear();
        assertEquals(Arrays.asList(R.drawable.horn_off, R.drawable.btn_off, R.drawable.btn_off),
                Arrays.asList(drawableOf(R.id.image_btn_play_music_of_word), drawableOf(R.id.btn_isphonetic),
                        drawableOf(R.id.btn_isthinking)));
        // With sound off, mode 2 is expected to ask word to meaning, so the question text is
        // itself a glossary word.
        String word = text(R.id.text_recite_question);
        assertTrue(glossary.containsKey(word));
        int right = choices().indexOf(glossary.get(word));
        List<String> others = new ArrayList<>(choices());
        others.remove(right);
        // (right + 1) % 4 always picks a wrong button; for example, a right answer at index 3
        // gives index 0.
        button((right + 1) % 4).performClick();
        assertEquals(1, ((ViewFlipper) screen.findViewById(R.id.flipper_recite)).getDisplayedChild());
        // The wrong page lists the other three choices in button order, which is exactly what
        // choices() holds once the right one is removed.
        assertEquals(others, Arrays.asList(text(R.id.wrong_text_other_interpret_1),
                text(R.id.wrong_text_other_interpret_2), text(R.id.wrong_text_other_interpret_3)));

        // The dictionary entry arrives in the background, so the test waits until its
        // interpretation contains the glossary meaning.
        assertTrue(TestSupport.waitFor(() -> text(R.id.wrong_text_interpret).contains(glossary.get(word))));
        screen.findViewById(R.id.wrong_image_btn_back_cusor).performClick();
        // Choices are read again after going back, so the test does not assume the buttons kept
        // their order. This time the entry must already be there, with no wait.
        button((choices().indexOf(glossary.get(word)) + 1) % 4).performClick();
        assertTrue(text(R.id.wrong_text_interpret).contains(glossary.get(word)));

        screen.findViewById(R.id.wrong_image_btn_back_cusor).performClick();
        button(choices().indexOf(glossary.get(word))).performClick();
        assertEquals(word + " 答对了", text(R.id.text_recite_info_feedback));
        // The next word is taken right after the right answer. After 1.2 s of main-looper time it
        // must be unchanged, which shows no second word was served over it.
        String next = screen.wordInfo.getWord();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(next, screen.wordInfo.getWord());
        assertTrue(TestSupport.waitFor(() -> text(R.id.text_recite_question).equals(next)));
        // No player reached STARTED, so nothing was played with sound off.
        assertTrue(players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    // Each word served counts as learned, which the home shows (also with animation on).
    @Test
    public void servedWordsCountAsLearnedOnTheHome() {
        // The home is built before reciting so it can be brought back later and show the new
        // learned count.
        ActivityController<DictGeneralActivity> home = Robolectric.buildActivity(DictGeneralActivity.class).setup();
        ContentValues animated = new ContentValues();
        // Animation is switched on in the "user" row of user_data, which the home's first start
        // has just created.
        animated.put("isanimated", 1);
        new DataBaseHelperUserData(RuntimeEnvironment.getApplication(), "user_data").getWritableDatabase()
                .update("user_data", animated, "name=?", new String[]{"user"});
        ActivityController<CustomReciteActivity> controller = open(0);
        String first = text(R.id.text_recite_question);
        button(choices().indexOf(glossary.get(first))).performClick();
        // Moving the main looper 1.2 s on lets any delayed step after the right answer run before
        // the test waits for the next word.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(TestSupport.waitFor(() -> glossary.containsKey(text(R.id.text_recite_question))
                && !text(R.id.text_recite_question).equals(first)));
        controller.pause().stop().destroy();

        // Restarting the home makes it read its counts again. Two words were served, the first at
        // open and the next after the right answer, so it shows 2.
        home.pause().stop().restart().start();
        assertEquals("学习\t\t\t2个", ((TextView) home.get().findViewById(R.id.text_dict_general_learn)).getText().toString());
    }

    private ActivityController<CustomReciteActivity> open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomReciteActivity.class)
                .putExtra("reciteMode", mode);
        ActivityController<CustomReciteActivity> controller =
                Robolectric.buildActivity(CustomReciteActivity.class, intent).setup();
        screen = controller.get();
        // The question and choices arrive after setup returns, so open waits until the question
        // and the fourth button show text before any test reads them.
        assertTrue(TestSupport.waitFor(() -> text(R.id.text_recite_question).length() > 0
                && button(3).getText().length() > 0));
        return controller;
    }

    private List<String> choices() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 4; i++) texts.add(button(i).getText().toString());
        return texts;
    }

    private int drawableOf(int id) {
        // getCreatedFromResId gives the resource the image was loaded from, so tests compare it
        // with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Button button(int index) {
        return (Button) screen.findViewById(BUTTONS[index]);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int grasp(String word) {
        // Opens a fresh helper on each call and reads the stored grasp for the word; the
        // assertTrue below fails the test if the word has no row.
        Cursor cursor = new DataBaseHelper(RuntimeEnvironment.getApplication(), "glossary").getReadableDatabase()
                .query("glossary", new String[]{"grasp"}, "word=?", new String[]{word}, null, null, null);
        assertTrue(cursor.moveToNext());
        int grasp = cursor.getInt(0);
        cursor.close();
        return grasp;
    }
}
