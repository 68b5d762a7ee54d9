/*
 * Exercises the listen-and-remember screen, study mode 3, against a local backend that setUp
 * starts after storing user 1 as the current user. Each test opens the screen through open(),
 * which first fetches the backend's word list into plan, so screen text can be compared with it by
 * index. The helpers query the backend directly for the word list and the study count. This is how
 * the tests check what the screen saved. tearDown runs the activity down before stopping the
 * backend.
 */
package com.android.ygd.fastmemory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.List;

/** Listen-and-remember (mode 3) for the demo user (userId 1) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StudyShorthandActivityTest {
    /**
     * The application context is used both for stored preferences and for building backend URLs.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can run the lifecycle down; it stays null if a test never opened the
     * screen.
     */
    private ActivityController<StudyShorthandActivity> controller;
    /**
     * The mode 3 word list as fetched just before the screen opened; tests compare the screen and
     * later fetches against it.
     */
    private List<WordBasicInfo> plan;

    @Before
    public void setUp() throws IOException {
        TestSupport.startBackend();
        SPUtils.putCurrentUserId(app, 1L);
        // Every media source reports a duration of 1 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1, 0));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The screen goes through pause, stop and destroy in lifecycle order before the
            // backend stops.
            controller.pause().stop().destroy();
        }
        TestSupport.stopBackend();
    }

    @Test
    public void showsEachWordAndPauseOpensItsDetail() {
        StudyShorthandActivity screen = open();
        WordBasicInfo word = plan.get(0);
        assertEquals(word.getWord(), text(screen, R.id.textview_study_shorthand_word));
        // The phonetic is shown wrapped in slashes around getPsA.
        assertEquals("/" + word.getPsA() + "/", text(screen, R.id.textview_study_shorthand_phonetic_symbol));
        assertEquals(word.getCustomInterpret(), text(screen, R.id.textview_study_shorthand_interpret));
        assertEquals(View.GONE, screen.findViewById(R.id.textview_study_choose_options_prompt).getVisibility());

        // Ignoring for now moves to the next word; progress counts from 1, so one skip reads 2 /
        // 5.
        screen.findViewById(R.id.textview_study_choose_options_ignore_this_time).performClick();
        assertEquals("当前已学习：2 / 5", text(screen, R.id.textview_study_progress));
        assertEquals(plan.get(1).getWord(), text(screen, R.id.textview_study_shorthand_word));

        screen.findViewById(R.id.textview_study_shorthand_pause).performClick();
        // Pause starts the detail screen for the word now shown, which after the skip is plan's
        // second word.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WordBasicInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(plan.get(1).getId(), ((WordBasicInfo) detail.getSerializableExtra("word_basic_info")).getId());
        // A RESULT_OK coming back from the detail screen leaves progress at 2 / 5.
        shadowOf(screen).receiveResult(detail, Activity.RESULT_OK, null);
        assertEquals("当前已学习：2 / 5", text(screen, R.id.textview_study_progress));
    }

    @Test
    public void finishedGroupAsksToListenAgainAndSavesTheStudyRecord() {
        StudyShorthandActivity screen = open();
        // Five skips finish the five-word group and bring up the listen-again dialog.
        for (int i = 0; i < 5; i++) {
            screen.findViewById(R.id.textview_study_choose_options_ignore_this_time).performClick();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("再听一遍？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Saving goes through the backend, so the finish and the count are waited for instead of
        // asserted at once.
        assertTrue(TestSupport.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result echoes study_mode 3 back to the caller.
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("study_mode", -1));
        assertTrue(TestSupport.waitFor(() -> studied() == 5));
        // After saving, the backend's next list starts with a word that was not in the old plan.
        assertFalse(plan.stream().anyMatch(word -> word.getId().equals(words().get(0).getId())));
    }

    // "是" plays the group again, and "否" then saves it.
    @Test
    public void listenAgainPlaysTheGroupAgain() {
        StudyShorthandActivity screen = open();
        // Round 0 answers with the positive button and round 1 with the negative one.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 5; i++) {
                screen.findViewById(R.id.textview_study_choose_options_ignore_this_time).performClick();
            }
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(round == 0
                    ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            if (round == 0) {
                // The positive answer resets progress to 1 / 5 and shows the first word again
                // without finishing.
                assertTrue(TestSupport.waitFor(() -> text(screen, R.id.textview_study_progress).equals("当前已学习：1 / 5")));
                assertFalse(screen.isFinishing());
                assertEquals(plan.get(0).getWord(), text(screen, R.id.textview_study_shorthand_word));
            }
        }
        assertTrue(TestSupport.waitFor(screen::isFinishing));
        // Two rounds over the same group still save 5, not 10.
        assertTrue(TestSupport.waitFor(() -> studied() == 5));
    }

    // A list shorter than the group saves its record and gives a result.
    @Test
    public void aShortLastListSavesItsStudyRecord() {
        // Saving ids 1 to 10 in mode 3 directly at the backend leaves a shorter list; open() then
        // sees 4 words while progress still reads 1 / 5, so the 5 is not the list size.
        TestSupport.get(Url.getUrlSaveStudyRecord(app, "1,2,3,4,5,6,7,8,9,10", 3));
        StudyShorthandActivity screen = open();
        assertEquals(4, plan.size());
        // No dialog is answered here, yet the screen finishes after the fourth skip.
        for (int i = 0; i < 4; i++) {
            screen.findViewById(R.id.textview_study_choose_options_ignore_this_time).performClick();
        }
        assertTrue(TestSupport.waitFor(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The count is 10 saved beforehand + 4 studied = 14.
        assertTrue(TestSupport.waitFor(() -> studied() == 14));
    }

    // "加入计划忽略" keeps the word out of the next list.
    @Test
    public void ignoreInPlanLeavesTheWordOutOfLaterLists() {
        StudyShorthandActivity screen = open();
        // Ignoring in plan advances to the next word just as the skip does.
        screen.findViewById(R.id.textview_study_choose_options_ignore_in_plan).performClick();
        assertEquals(plan.get(1).getWord(), text(screen, R.id.textview_study_shorthand_word));

        // The backend's next list then begins with plan's second word, so the first was dropped.
        assertTrue(TestSupport.waitFor(() -> plan.get(1).getWord().equals(words().get(0).getWord())));
    }

    /** Opens the screen as HomeFragment's listen-and-remember tile does and waits for its first word. */
    private StudyShorthandActivity open() {
        // plan is fetched before the screen is built, so it matches the list the screen loads.
        plan = words();
        Intent intent = new Intent(app, StudyShorthandActivity.class)
                .putExtra("is_error_prone_word_mode", false)
                .putExtra("study_mode", 3);
        controller = Robolectric.buildActivity(StudyShorthandActivity.class, intent).setup();
        StudyShorthandActivity screen = controller.get();
        // Words load asynchronously, and the first word shown counts as 1 / 5.
        assertTrue(TestSupport.waitFor(() -> text(screen, R.id.textview_study_progress).equals("当前已学习：1 / 5")));
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private List<WordBasicInfo> words() {
        // Parses the list endpoint's JSON into CustomWordBasicInfo and returns its word list.
        return new Gson().fromJson(TestSupport.get(Url.getUrlWordListByUserIdAndStudyMode(app, 3, false)),
                CustomWordBasicInfo.class).getWordList();
    }

    private int studied() {
        // Takes the y value of the fourth entry in the backend's study record list.
        return new Gson().fromJson(TestSupport.get(Url.getUrlGetStudyRecord(app, false)), CustomStudyRecord.class)
                .getStudyRecordList().get(3).getY();
    }
}
