/*
 * Checks WordBox's grasp bookkeeping and the order in which popWord serves words. The words come
 * from four rows inserted straight into its glossary table, with grasps 2, 3, 7 and 10 and no
 * wrongs.
 */
package com.android.ygd.fastmemory.wordcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WordBoxTest {
    private WordBox box;

    @Before
    public void setUp() {
        box = new WordBox(RuntimeEnvironment.getApplication(), "glossary");
        // Values follow the table's column order: word, its meaning text, grasp and wrong.
        box.db.execSQL("insert into glossary values ('apple', 'n. 苹果', 2, 0), ('book', 'n. 书', 3, 0),"
                + " ('river', 'n. 河', 7, 0), ('water', 'n. 水', 10, 0)");
    }

    @Test
    public void feedBackKeepsGraspWithinZeroToTenAndCountsWrongs() {
        WordInfo water = new WordInfo("water", "n. 水", 10, 0);
        WordInfo apple = new WordInfo("apple", "n. 苹果", 2, 0);

        box.feedBack(water, true);
        box.feedBack(apple, false);
        box.feedBack(apple, false);
        box.feedBack(apple, false);

        // water stays at 10 after a right answer. apple drops from 2 to 0 after three wrongs, not
        // below 0, and its wrong count rises to 3.
        assertEquals("10 0", graspAndWrong("water"));
        assertEquals("0 3", graspAndWrong("apple"));
    }

    @Test
    public void popWordServesWeakWordsFirstThenTheUnlearned() {
        // Thirty pops reach only the words with grasp at most 3, apple and book; river, at 7, is
        // not served while they remain.
        assertEquals(new HashSet<>(Arrays.asList("apple", "book")), popMany());
        assertEquals(5, WordBox.process);

        // Raising them to 4 brings river in. With every grasp at 10, popWord returns null.
        box.db.execSQL("update glossary set grasp=4 where grasp<=3");
        assertEquals(new HashSet<>(Arrays.asList("apple", "book", "river")), popMany());
        assertEquals(10, WordBox.process);

        box.db.execSQL("update glossary set grasp=10");
        assertNull(box.popWord());
    }

    private Set<String> popMany() {
        Set<String> words = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            WordInfo word = box.popWord();
            assertTrue(word != null);
            words.add(word.getWord());
        }
        return words;
    }

    /**
     * Assumes the word exists, since the result of moveToNext is not checked.
     */
    private String graspAndWrong(String word) {
        Cursor cursor = box.db.query("glossary", new String[]{"grasp", "wrong"}, "word=?", new String[]{word},
                null, null, null);
        cursor.moveToNext();
        String result = cursor.getInt(0) + " " + cursor.getInt(1);
        cursor.close();
        return result;
    }
}
