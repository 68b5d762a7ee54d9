/*
 * Opens the word detail screen with the word "book" as the local backend serves it, and checks its
 * phonetics, meaning and example sentences. It then taps the two pronunciation buttons and checks
 * that each sound is downloaded to its own folder on external storage and played from there. setUp
 * starts the backend and stores user 1 before the word list is fetched, and tearDown stops it.
 */
package com.android.ygd.fastmemory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.model.WordBasicInfo;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The word detail page with a word the stand-in backend serves, and its sound. */
@RunWith(RobolectricTestRunner.class)
public class WordBasicInfoActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        TestSupport.startBackend();
        SPUtils.putCurrentUserId(app, 1L);
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    @Test
    public void showsTheWordAndPlaysItsDownloadedSound() {
        WordBasicInfo book = null;
        // Scans the mode 0 list for "book"; if none matches, book stays null.
        for (WordBasicInfo word : new Gson().fromJson(TestSupport.get(Url.getUrlWordListByUserIdAndStudyMode(app, 0, false)),
                CustomWordBasicInfo.class).getWordList()) {
            if (word.getWord().equals("book")) {
                book = word;
            }
        }
        // A copy-on-write list, so the reads in waitFor do not clash with additions from the
        // create listener.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Each source lasts 60 000 ms with no preparation delay, so a started player stays STARTED
        // while it is checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));

        Intent intent = new Intent(app, WordBasicInfoActivity.class).putExtra("word_basic_info", book);
        Activity screen = Robolectric.buildActivity(WordBasicInfoActivity.class, intent).setup().get();
        assertEquals("book", text(screen, R.id.textview_word_basic_info_word));
        // The text wraps the bracketed phonetic in another pair of brackets.
        assertEquals("[美[bʊk]]", text(screen, R.id.textview_word_basic_info_ps_a));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_word_basic_info_ps_a).getVisibility());
        // Both phonetics show.
        assertEquals("[英[" + book.getPsE() + "]]", text(screen, R.id.textview_word_basic_info_ps_e));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_word_basic_info_ps_e).getVisibility());
        // "//" in the meaning starts a new line; each sentence is followed by its translation.
        assertEquals("n. 书；书籍\nv. 预订", text(screen, R.id.textview_word_basic_info_interpret));
        // Every sentence pair ends with a blank line, the last one included.
        assertEquals("I am reading a book about space.\n我在读一本关于太空的书。\n\n"
                        + "We booked a table for two.\n我们预订了一张两人桌。\n\n",
                text(screen, R.id.textview_word_basic_info_sent_orig));

        screen.findViewById(R.id.imageview_word_basic_info_pron_a).performClick();
        // The US sound is cached under sounds_US, then a folder named for the first letter, then
        // the word prefixed with -$-.
        File cached = new File(Environment.getExternalStorageDirectory(), "fastMemory/sounds/sounds_US/b/-$-book.mp3");
        assertTrue(TestSupport.waitFor(() -> !players.isEmpty()
                && players.get(0).getState() == ShadowMediaPlayer.State.STARTED));
        // A non-empty file shows the download finished before playing.
        assertTrue(cached.length() > 0);
        // The player reads the local file URI, not a network address.
        assertEquals(DataSource.toDataSource("file://" + cached.getAbsolutePath()), players.get(0).getDataSource());

        // the British button plays the British sound, kept in its own folder
        screen.findViewById(R.id.imageview_word_basic_info_pron_e).performClick();
        File british = new File(Environment.getExternalStorageDirectory(), "fastMemory/sounds/sounds_EN/b/-$-book.mp3");
        // anyMatch is used because any player, new or reused, may be the one started on the
        // British file.
        assertTrue(TestSupport.waitFor(() -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource("file://" + british.getAbsolutePath()).equals(p.getDataSource()))));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
