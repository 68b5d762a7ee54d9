/*
 * Runs StudyChooseOptionActivity in each study mode for user 1 against the StandInBackend. Before
 * each screen opens, the backend's own word list for the mode is read into plan, so the tests know
 * the right answer at every position. The helpers find options and tiles by their text, read the
 * current position from the progress label, and settle waits with the looper clock advancing, so 1
 * ms sounds finish and the delayed move to the next word happens. A right answer moves progress
 * from 1 to 2, and a wrong one starts WordBasicInfoActivity for that word. Other tests cover the
 * saved study record, error-prone words after three misses, the prompt dialog and ignoring a word.
 */
package com.android.ygd.fastmemory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.model.WordBasicInfo;
import com.android.ygd.fastmemory.model.custom.CustomStudyRecord;
import com.android.ygd.fastmemory.model.custom.CustomWordBasicInfo;
import com.android.ygd.fastmemory.network.Url;
import com.android.ygd.fastmemory.utils.SPUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The study modes 0 to 6 for the demo user (userId 1) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StudyChooseOptionActivityTest {
    /**
     * The a to d option containers that are clicked; OPTION_TEXTS holds their labels at the same
     * indexes.
     */
    private static final int[] OPTIONS = {R.id.linearlayout_choose_a_container, R.id.linearlayout_choose_b_container,
            R.id.linearlayout_choose_c_container, R.id.linearlayout_choose_d_container};
    private static final int[] OPTION_TEXTS = {R.id.textview_choose_a_content, R.id.textview_choose_b_content,
            R.id.textview_choose_c_content, R.id.textview_choose_d_content};
    /**
     * The six tiles of spell-combine mode, each holding one piece of the split word.
     */
    private static final int[] TILES = {R.id.textview_study_choose_options_spell_combine_content_1,
            R.id.textview_study_choose_options_spell_combine_content_2, R.id.textview_study_choose_options_spell_combine_content_3,
            R.id.textview_study_choose_options_spell_combine_content_4, R.id.textview_study_choose_options_spell_combine_content_5,
            R.id.textview_study_choose_options_spell_combine_content_6};

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every screen opened in a test, taken through pause, stop and destroy afterwards rather than
     * destroy alone.
     */
    private final List<ActivityController<StudyChooseOptionActivity>> opened = new ArrayList<>();
    // The words the backend serves to the screen last opened, in its order.
    private List<WordBasicInfo> plan;

    @Before
    public void setUp() throws IOException {
        TestSupport.startBackend();
        // The screen sends its requests for the stored user id, and 1 is the demo account.
        SPUtils.putCurrentUserId(app, 1L);
        // Every sound plays for 1 ms, so playback ends and the screen moves on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1, 0));
    }

    @After
    public void tearDown() {
        for (ActivityController<StudyChooseOptionActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        TestSupport.stopBackend();
    }

    @Test
    public void choiceModesShowTheirQuestionAndARightChoiceMovesOnAWrongOneOpensTheDetail() {
        // Modes 0 to 2 are all answered by tapping one of a to d, so the same steps test each,
        // with a fresh screen per mode.
        for (int mode = 0; mode <= 2; mode++) {
            StudyChooseOptionActivity screen = open(mode, false);
            WordBasicInfo word = plan.get(0);
            TextView question = screen.findViewById(R.id.textview_study_question);
            // Only 英文选意 shows the phonetic.
            TextView phonetic = screen.findViewById(R.id.textview_study_word_phonetic_symbol);
            // The phonetic appears only in mode 0, wrapped in slashes.
            assertEquals(mode == 0 ? View.VISIBLE : View.GONE, phonetic.getVisibility());
            if (mode == 0) {
                assertEquals("/" + word.getPsA() + "/", phonetic.getText().toString());
            }
            if (mode == 2) {
                assertEquals(View.GONE, question.getVisibility());
                assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_study_voice_player).getVisibility());
            } else {
                // Mode 0 asks with the word and mode 1 with the interpretation; mode 2 hides the
                // question and shows the voice player instead.
                assertEquals(mode == 0 ? word.getWord() : word.getCustomInterpret(), question.getText().toString());
            }

            choose(screen, true);
            if (mode == 2) {
                // 听音辨意 shows the word once it is answered.
                assertEquals(word.getWord(), question.getText().toString());
            }
            // Progress 2 means the screen moved to the second word after the first word's sound
            // ended.
            assertTrue(settle(() -> progress(screen) == 2));

            // The wrong choice is made on plan's second word, so the detail page must open for
            // plan.get(1).
            choose(screen, false);
            assertDetailOpened(screen, plan.get(1));
        }
    }

    // 听音速记 fills a, b, c and d.
    @Test
    public void listenAndRememberShowsTheWordAndItsChoices() {
        StudyChooseOptionActivity screen = open(3, false);
        assertEquals(plan.get(0).getWord(), text(screen, R.id.textview_study_question));
        choose(screen, true);
        assertTrue(settle(() -> progress(screen) == 2));
    }

    @Test
    public void spellFillBlankAsksForTheHiddenLetters() {
        StudyChooseOptionActivity screen = open(4, false);
        WordBasicInfo word = plan.get(0);
        assertEquals(word.getCustomInterpret(), text(screen, R.id.textview_study_word_phonetic_symbol));
        String question = text(screen, R.id.textview_study_question);
        int start = question.indexOf('_');
        // The blank runs from the first underscore to just past the last; for apple with pp hidden
        // the question is a__le, start 1 and end 3.
        int end = question.lastIndexOf('_') + 1;
        assertTrue(end - start == 2 || end - start == 3);
        // The question must be the word with exactly that span replaced by underscores, so no
        // other letter changes.
        assertEquals(word.getWord().substring(0, start) + "_".repeat(end - start) + word.getWord().substring(end), question);
        String hidden = word.getWord().substring(start, end);

        // The option whose text equals the hidden letters is the right one, and the full word then
        // replaces the blanked one.
        clickOption(screen, hidden, true);
        assertEquals(word.getWord(), text(screen, R.id.textview_study_question));
        assertTrue(settle(() -> progress(screen) == 2));

        String blank = text(screen, R.id.textview_study_question);
        // The second word's hidden span is read from its own blanked question, and an option that
        // differs from it is clicked.
        clickOption(screen, plan.get(1).getWord().substring(blank.indexOf('_'), blank.lastIndexOf('_') + 1), false);
        assertDetailOpened(screen, plan.get(1));
    }

    @Test
    public void spellCombineJoinsTheTappedPiecesInOrder() {
        StudyChooseOptionActivity screen = open(5, false);
        // The backend gives the word's pieces joined by @, and tapping them in that order spells
        // the word.
        String[] pieces = plan.get(0).getSplitWord().split("@");
        for (String piece : pieces) {
            tile(screen, piece).performClick();
        }
        assertTrue(settle(() -> progress(screen) == 2));

        // Tapping a piece twice takes it back; the pieces in the wrong order make a wrong word.
        String[] next = plan.get(1).getSplitWord().split("@");
        tile(screen, next[0]).performClick();
        // A second tap on the same tile takes its piece back, leaving the answer line empty.
        tile(screen, next[0]).performClick();
        assertEquals("", text(screen, R.id.textview_study_question));
        // Tapping in reverse order builds a word other than plan's second, which counts as wrong.
        for (int i = next.length - 1; i >= 0; i--) {
            tile(screen, next[i]).performClick();
        }
        assertDetailOpened(screen, plan.get(1));
    }

    @Test
    public void fullSelfTestComparesTheTypedWordIgnoringCase() {
        StudyChooseOptionActivity screen = open(6, false);
        EditText input = screen.findViewById(R.id.edittext_full_self_test_ccontainer_text);
        View confirm = screen.findViewById(R.id.button_full_self_test_container_confirm);
        assertEquals(plan.get(0).getCustomInterpret(), text(screen, R.id.textview_study_word_phonetic_symbol));

        // A blank entry goes first; the right answer after it must still be what moves progress to
        // 2, and the later detail check must find plan's second word, so the blank neither passed
        // nor failed the word.
        input.setText("  ");
        confirm.performClick();
        // Upper case with surrounding spaces still matches, so the comparison trims the input and
        // ignores case.
        input.setText(" " + plan.get(0).getWord().toUpperCase() + " ");
        confirm.performClick();
        // The input is cleared after a right answer.
        assertEquals("", input.getText().toString());
        assertTrue(settle(() -> progress(screen) == 2));

        // One extra letter makes the answer wrong.
        input.setText(plan.get(1).getWord() + "x");
        confirm.performClick();
        assertDetailOpened(screen, plan.get(1));
    }

    @Test
    public void finishedGroupSavesTheStudyRecordAndSkipCountsAsStudied() {
        StudyChooseOptionActivity screen = open(0, false);
        // a second tap before the sound ends counts once
        choose(screen, true);
        // The first pass taps word 1 again before its sound ends, and since it counts once,
        // progress reaches 2; passes 2 to 4 answer words 2 to 4, leaving word 5 on screen.
        for (int i = 1; i <= 4; i++) {
            choose(screen, true);
            int next = i + 1;
            assertTrue(settle(() -> progress(screen) == next));
        }
        // Skipping the fifth and last word of the group still counts it as studied and finishes
        // the screen.
        screen.findViewById(R.id.textview_study_choose_options_ignore_this_time).performClick();
        assertTrue(settle(screen::isFinishing));

        assertEquals("已学习完成", ShadowToast.getTextOfLatestToast());
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result tells the caller which mode was studied and how many words, 5 here.
        assertEquals(0, shadow.getResultIntent().getIntExtra("study_mode", -1));
        // The backend serves one group, so the home's bar grows by that group alone.
        assertEquals(5, shadow.getResultIntent().getIntExtra("study_count", -1));
        // The backend's record for mode 0 reads 5 once the save request lands.
        assertTrue(settle(() -> studied(0, false) == 5));
        // The next mode-0 list starts with a word outside the group just studied.
        assertFalse(plan.stream().anyMatch(word -> word.getId().equals(words(0, false).get(0).getId())));
    }

    @Test
    public void thirdWrongAnswerSavesTheErrorProneWordAndItsStudyClearsIt() {
        StudyChooseOptionActivity screen = open(0, false);
        WordBasicInfo word = plan.get(0);
        // Each of the three misses opens the detail page, and returning from it leaves the screen
        // on the same first word.
        for (int wrong = 1; wrong <= 3; wrong++) {
            // The error-prone list is still empty before each miss, so the word is saved only
            // after the third.
            assertTrue(words(0, true).isEmpty());
            choose(screen, false);
            Intent detail = assertDetailOpened(screen, word);
            // Back from the detail page, the same word is asked again.
            shadowOf(screen).receiveResult(detail, Activity.RESULT_OK, null);
            assertEquals(1, progress(screen));
            assertEquals(word.getWord(), text(screen, R.id.textview_study_question));
        }
        assertTrue(settle(() -> words(0, true).size() == 1));
        assertEquals(word.getId(), words(0, true).get(0).getId());

        // Opened in error-prone mode, the screen gets only that word, so progress reads 1 / 1.
        StudyChooseOptionActivity review = open(0, true);
        assertEquals("当前已学习：1 / 1", text(review, R.id.textview_study_progress));
        choose(review, true);
        assertTrue(settle(review::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        // A right answer on the error-prone screen removes the word from the backend's error-prone
        // list.
        assertTrue(settle(() -> words(0, true).isEmpty()));
    }

    @Test
    public void promptShowsTheWordInADialog() {
        StudyChooseOptionActivity screen = open(0, false);
        WordBasicInfo word = plan.get(0);
        screen.findViewById(R.id.textview_study_choose_options_prompt).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(word.getWord(), dialogText(dialog, R.id.textview_study_choose_options_prompt_word));
        assertEquals("/" + word.getPsA() + "/", dialogText(dialog, R.id.textview_study_choose_options_prompt_ps));
        assertEquals(word.getCustomInterpret(), dialogText(dialog, R.id.textview_study_choose_options_prompt_interpret));
        // Showing the prompt does not move on to the next word.
        assertEquals(1, progress(screen));
    }

    // "加入计划忽略" keeps the word out of the next list.
    @Test
    public void ignoreInPlanLeavesTheWordOutOfLaterLists() {
        StudyChooseOptionActivity screen = open(1, false);
        screen.findViewById(R.id.textview_study_choose_options_ignore_in_plan).performClick();
        // The ignored word counts as passed, so the screen moves on.
        assertTrue(settle(() -> progress(screen) == 2));

        // The next mode-1 list begins with plan's second word, so the ignored first word is left
        // out.
        assertTrue(settle(() -> plan.get(1).getWord().equals(words(1, false).get(0).getWord())));
    }

    /** Opens the screen as HomeFragment does and waits for its first word. */
    private StudyChooseOptionActivity open(int mode, boolean errorProneMode) {
        // The plan is fetched just before opening, so it matches the list the screen requests.
        plan = words(mode, errorProneMode);
        Intent intent = new Intent(app, StudyChooseOptionActivity.class)
                .putExtra("is_error_prone_word_mode", errorProneMode)
                .putExtra("study_mode", mode);
        ActivityController<StudyChooseOptionActivity> controller =
                Robolectric.buildActivity(StudyChooseOptionActivity.class, intent).setup();
        opened.add(controller);
        StudyChooseOptionActivity screen = controller.get();
        // Progress 1 means the first word has loaded.
        assertTrue(settle(() -> progress(screen) == 1));
        return screen;
    }

    /** Clicks the right option, or a wrong one, for the current word of a/b/c/d modes 0, 1 and 2. */
    private void choose(StudyChooseOptionActivity screen, boolean right) {
        // progress is 1-based, so the current word is plan at index progress - 1.
        WordBasicInfo word = plan.get(progress(screen) - 1);
        // Only mode 1 labels its options with words; modes 0 and 2 label them with the
        // interpretation.
        boolean wordsShown = screen.getIntent().getIntExtra("study_mode", 0) == 1;
        clickOption(screen, wordsShown ? word.getWord() : word.getCustomInterpret(), right);
    }

    private void clickOption(Activity screen, String answer, boolean right) {
        for (int i = 0; i < OPTIONS.length; i++) {
            // Comparing the equality with right picks the first option that matches the answer
            // when right is true, and the first that differs otherwise.
            if (text(screen, OPTION_TEXTS[i]).equals(answer) == right) {
                screen.findViewById(OPTIONS[i]).performClick();
                return;
            }
        }
        // Reached only when no option fits, such as a right answer missing from all four.
        throw new AssertionError("no option for " + answer);
    }

    private static View tile(Activity screen, String piece) {
        for (int id : TILES) {
            if (text(screen, id).equals(piece)) {
                return screen.findViewById(id);
            }
        }
        throw new AssertionError("no tile " + piece);
    }

    private static Intent assertDetailOpened(Activity screen, WordBasicInfo word) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(WordBasicInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The detail page receives the word as a serializable extra, and only its id is compared.
        assertEquals(word.getId(), ((WordBasicInfo) intent.getSerializableExtra("word_basic_info")).getId());
        return intent;
    }

    /** The word number in "当前已学习：N / M", 0 before the first word. */
    private static int progress(Activity screen) {
        String progress = text(screen, R.id.textview_study_progress);
        // The regex keeps the first number before " /": a label reading 当前已学习：3 / 5 gives 3.
        return progress.startsWith("当前已学习：") ? Integer.parseInt(progress.replaceAll("^\\D*(\\d+) /.*$", "$1")) : 0;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog, int id) {
        // The dialog's views are looked up through its window.
        return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
    }

    /** The list the backend gives the demo user for a mode now. */
    private List<WordBasicInfo> words(int mode, boolean errorProneMode) {
        // The app's own URL builder is used, so the test gets exactly the list the screen would
        // request.
        return new Gson().fromJson(TestSupport.get(Url.getUrlWordListByUserIdAndStudyMode(app, mode, errorProneMode)),
                CustomWordBasicInfo.class).getWordList();
    }

    /** The backend's count of studied (or error-prone) words of a mode. */
    private int studied(int mode, boolean errorProneMode) {
        // The record list is indexed by mode, and getY holds that mode's count.
        return new Gson().fromJson(TestSupport.get(Url.getUrlGetStudyRecord(app, errorProneMode)), CustomStudyRecord.class)
                .getStudyRecordList().get(mode).getY();
    }

    /** Waits with the main looper's clock running, so sounds end and delayed posts run. */
    private static boolean settle(BooleanSupplier condition) {
        return TestSupport.waitFor(() -> {
            // Each poll advances the looper clock by 50 ms on top of waitFor's own idle, so 1 ms
            // sounds and delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
