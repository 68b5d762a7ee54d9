/*
 * Checks how DictActivity looks up the word passed in the "word" extra. An entry already in the
 * dict table is shown with the backend stopped. A missing entry is fetched, shown and written to
 * the table. With no network, a toast appears and nothing is written. setUp starts the backend and
 * opens the dict database that the tests insert into and query.
 */
package com.android.ygd.fastmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.android.ygd.fastmemory.database.DataBaseHelperDict;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DictActivityTest {
    private SQLiteDatabase dictDb;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        dictDb = new DataBaseHelperDict(RuntimeEnvironment.getApplication(), "dict").getWritableDatabase();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    @Test
    public void storedEntryIsShownWithoutTheNetwork() {
        // Stopped before the row is inserted, so whatever the screen shows must come from the
        // stored row.
        TestSupport.stopBackend();
        ContentValues entry = new ContentValues();
        entry.put("word", "moon");
        entry.put("pse", "muːn");
        entry.put("psa", "mun");
        entry.put("interpret", "n. 月亮");
        // Sentences are stored one per line, with sentorig and senttrans lines paired by position;
        // the screen shows only the first pair.
        entry.put("sentorig", "The moon is bright.\nA new moon.");
        entry.put("senttrans", "月亮很亮。\n新月。");
        dictDb.insert("dict", null, entry);

        DictActivity dict = open("moon");

        assertEquals("moon", text(dict, R.id.text_dict_word));
        // Phonetics gain a prefix and brackets: pse "muːn" becomes "英[muːn]", and psa "mun"
        // becomes "美[mun]".
        assertEquals("英[muːn]", text(dict, R.id.text_dict_phosymbol_eng));
        assertEquals("美[mun]", text(dict, R.id.text_dict_phosymbol_usa));
        assertEquals("n. 月亮", text(dict, R.id.text_dict_interpret));
        assertEquals("The moon is bright.", text(dict, R.id.text_dict_sentence));
        assertEquals("月亮很亮。", text(dict, R.id.text_dict_sentence_in_chinese));
    }

    @Test
    public void missingEntryIsFetchedShownAndStored() {
        DictActivity dict = open("apple");

        // The fetch finishes after setup, so the test waits for the interpretation before reading
        // the other fields.
        assertTrue(TestSupport.waitFor(() -> text(dict, R.id.text_dict_interpret).length() > 0));
        assertEquals("英[ˈæpl]", text(dict, R.id.text_dict_phosymbol_eng));
        assertEquals("美[ˈæpəl]", text(dict, R.id.text_dict_phosymbol_usa));
        assertEquals("n. 苹果", text(dict, R.id.text_dict_interpret));
        assertEquals("She eats an apple every morning.", text(dict, R.id.text_dict_sentence));
        assertEquals("她每天早上吃一个苹果。", text(dict, R.id.text_dict_sentence_in_chinese));
        Cursor stored = dictDb.query("dict", new String[]{"psa", "interpret", "senttrans"}, "word=?",
                new String[]{"apple"}, null, null, null);
        assertTrue(stored.moveToNext());
        assertEquals("ˈæpəl", stored.getString(0));
        assertEquals("n. 苹果", stored.getString(1));
        // The stored senttrans joins both fetched translations with "\n", the same layout the
        // stored-entry test inserts by hand.
        assertEquals("她每天早上吃一个苹果。\n这棵苹果树结满了果子。", stored.getString(2));
        stored.close();
    }

    @Test
    public void noNetworkIsToldAndNothingStored() {
        TestSupport.stopBackend();

        DictActivity dict = open("apple");

        // The toast is the only sign of failure; the interpretation stays empty and the dict table
        // has no rows.
        assertTrue(TestSupport.waitFor(() -> "无网络连接".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", text(dict, R.id.text_dict_interpret));
        Cursor stored = dictDb.query("dict", new String[]{"word"}, null, null, null, null, null);
        assertEquals(0, stored.getCount());
        stored.close();
    }

    private static DictActivity open(String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DictActivity.class).putExtra("word", word);
        // setup() runs create, start and resume, so the returned screen has already begun its
        // lookup.
        return Robolectric.buildActivity(DictActivity.class, intent).setup().get();
    }

    private static String text(DictActivity dict, int id) {
        return ((TextView) dict.findViewById(id)).getText().toString();
    }
}
