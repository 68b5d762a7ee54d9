/*
 * Drives the word study home and its error-prone tab through MainActivity with flag 1, against the
 * backend from TestSupport. Records are seeded first with the app's own save requests; then the
 * home is opened and its tiles, record bar chart and chart marker are read. A finished study is
 * simulated by answering, with a result, the activity that a tile started. controller and main are
 * set by openHome, and loaded and finishStudy read main, so openHome must run before them.
 */
package com.android.ygd.fastmemory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.activity.MainActivity;
import com.android.ygd.fastmemory.activity.StudyChooseOptionActivity;
import com.android.ygd.fastmemory.activity.StudyShorthandActivity;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.INetBase;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.network.SaveErrorProneWordId;
import com.android.ygd.fastmemory.network.SaveStudyRecord;
import com.android.ygd.fastmemory.utils.SPUtils;
import com.android.ygd.fastmemory.widget.StudyRecordMarkerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private Application app;
    /**
     * Kept so tearDown can destroy the activity; it stays null in a test that never opens the
     * home.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        SPUtils.putCurrentUserId(app, 1L);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        TestSupport.stopBackend();
    }

    /** Sends one of the app's save requests as user 1 and waits for the answer. */
    private void save(java.util.function.Function<INetBase, ICommitable> request) {
        // A one-element array lets the anonymous listener set the flag, because a captured local
        // must be effectively final.
        boolean[] answered = {false};
        request.apply(new INetBase() {
            @Override
            public void netSuccess(int src) {
                answered[0] = true;
            }

            @Override
            public void netError(int src, DataError dataError) {
                // An error also counts as an answer, so save only waits for the round trip and
                // never checks that the save succeeded.
                answered[0] = true;
            }
        }).commit();
        assertTrue(TestSupport.waitFor(() -> answered[0]));
    }

    /** Opens the word study home (MainActivity, flag 1) and waits for its chart. */
    private HomeFragment openHome() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("flag", 1)).setup();
        main = controller.get();
        return loaded(0);
    }

    /**
     * Waits until the fragment list has an entry at index: 0 is the home, and 1 is the error-prone
     * tab once its tab is clicked. It then waits until that fragment's chart holds data, which
     * arrives only after the backend answers.
     */
    private HomeFragment loaded(int index) {
        assertTrue(TestSupport.waitFor(() -> main.getSupportFragmentManager().getFragments().size() > index));
        HomeFragment fragment = (HomeFragment) main.getSupportFragmentManager().getFragments().get(index);
        assertTrue(TestSupport.waitFor(() -> chart(fragment).getData() != null));
        return fragment;
    }

    private static BarChart chart(HomeFragment fragment) {
        return (BarChart) fragment.getView().findViewById(R.id.bar_chart_study_record);
    }

    /**
     * Collects the y value of every entry in the chart's first data set. Bar x matches the
     * study_mode of the tile in the same place, as the mode 3 tile shows at bar 3.
     */
    private static List<Float> bars(HomeFragment fragment) {
        IBarDataSet set = chart(fragment).getData().getDataSetByIndex(0);
        List<Float> bars = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            bars.add(set.getEntryForIndex(i).getY());
        }
        return bars;
    }

    /** Selects bar x and returns what the marker shows for it. */
    private static String marker(HomeFragment fragment, int x) {
        // Highlighting x in data set 0 makes the chart refresh the marker view that the fragment
        // keeps in the private field mStudyRecordMarkerView. Renaming that field breaks this
        // helper.
        chart(fragment).highlightValue(x, 0);
        StudyRecordMarkerView marker = ReflectionHelpers.getField(fragment, "mStudyRecordMarkerView");
        return ((TextView) marker.findViewById(R.id.textview_study_record_marker_content)).getText().toString();
    }

    /** Clicks a tile and answers the study screen it opens the way a finished study does. */
    private Intent finishStudy(HomeFragment fragment, int tile, int studyCount) {
        fragment.getView().findViewById(tile).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The result echoes the study_mode the fragment put in its request and adds the number of
        // words studied, as a finished study returns it.
        Intent result = new Intent().putExtra("study_mode", started.intent.getIntExtra("study_mode", -1))
                .putExtra("study_count", studyCount);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started.intent;
    }

    @Test
    public void homeShowsTheSevenTilesAndTheRecordChartFromTheBackend() {
        // Seeds three words in mode 0 and one word in mode 5, which gives bars of 3 and 1 at x 0
        // and 5.
        save(l -> new SaveStudyRecord(app, "1,2,3", 0, l, 0));
        save(l -> new SaveStudyRecord(app, "4", 5, l, 0));
        HomeFragment home = openHome();

        int[] tiles = {R.id.include_english_to_chinese, R.id.include_chinese_to_english,
                R.id.include_listen_english_voice_to_chinese, R.id.include_listen_english_voice_to_remember,
                R.id.include_spell_fill_blank, R.id.include_spell_combine, R.id.include_full_self_test};
        String[] labels = {"英文选意", "中文选词", "听音辩意", "听音速记", "拼写填空", "拼写组合", "全拼自测"};
        for (int i = 0; i < tiles.length; i++) {
            TextView mode = (TextView) home.getView().findViewById(tiles[i]).findViewById(R.id.textview_training_main_mode);
            assertEquals(labels[i], mode.getText().toString());
        }
        assertEquals("[3.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0]", bars(home).toString());
        // The marker shows x plus one, then the bar's count over a total of 14.
        assertEquals("1: 3/14", marker(home, 0));
        assertEquals("6: 1/14", marker(home, 5));
    }

    @Test
    public void chartFollowsAFinishedStudy() {
        HomeFragment home = openHome();

        // Studying 5 words in mode 0 sets the first bar to 5.
        Intent study = finishStudy(home, R.id.include_english_to_chinese, 5);
        assertEquals(StudyChooseOptionActivity.class.getName(), study.getComponent().getClassName());
        assertFalse(study.getBooleanExtra("is_error_prone_word_mode", true));
        assertEquals("1: 5/14", marker(home, 0));

        // Listen-and-remember has its own screen; the bar stops at the record's total.
        study = finishStudy(home, R.id.include_listen_english_voice_to_remember, 20);
        assertEquals(StudyShorthandActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(3, study.getIntExtra("study_mode", -1));
        // With 20 reported, the fourth bar is held at 14, the total shown after the slash.
        assertEquals("4: 14/14", marker(home, 3));
        assertEquals("[5.0, 0.0, 0.0, 14.0, 0.0, 0.0, 0.0]", bars(home).toString());
    }

    @Test
    public void errorProneTabShowsItsOwnModeAndFollowsItsStudy() {
        // Seeds a study record in mode 2 and two error-prone words in mode 2. Only the two words
        // show on the error-prone tab, as a bar of 2 at x 2.
        save(l -> new SaveStudyRecord(app, "1", 2, l, 0));
        save(l -> new SaveErrorProneWordId(app, 5L, 2, l, 0));
        save(l -> new SaveErrorProneWordId(app, 6L, 2, l, 0));
        HomeFragment home = openHome();

        main.findViewById(R.id.relativelayout_main_tab_error_prone).performClick();
        HomeFragment errorProne = loaded(1);
        // Switching tabs hides the home fragment rather than removing it, so both fragments stay
        // in the list.
        assertTrue(home.isHidden());
        assertEquals("[0.0, 0.0, 2.0, 0.0, 0.0, 0.0, 0.0]", bars(errorProne).toString());
        // Error-prone markers show only x plus one and the count, with no total.
        assertEquals("3: 2", marker(errorProne, 2));

        // Coming back to the tab reloads it from the backend.
        main.findViewById(R.id.relativelayout_main_tab_home).performClick();
        save(l -> new SaveErrorProneWordId(app, 7L, 2, l, 0));
        main.findViewById(R.id.relativelayout_main_tab_error_prone).performClick();
        // The test polls because the reload after the tab click finishes asynchronously; the count
        // goes from 2 to 3 with the third saved word.
        assertTrue(TestSupport.waitFor(() -> "3: 3".equals(marker(errorProne, 2))));

        // Cleared words lower the bar, not below 0.
        Intent study = finishStudy(errorProne, R.id.include_listen_english_voice_to_chinese, 5);
        assertTrue(study.getBooleanExtra("is_error_prone_word_mode", false));
        // Three words on the bar minus five cleared would be -2, so the bar stops at 0.
        assertEquals("3: 0", marker(errorProne, 2));
    }
}
