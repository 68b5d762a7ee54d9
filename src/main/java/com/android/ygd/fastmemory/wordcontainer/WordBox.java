/*
 * Serves recitation words from the glossary table, where grasp runs from 0 to 10 and wrong counts
 * mistakes. popWord picks a random word from the weakest group and updates the shared static
 * process. feedBack moves grasp after each answer, and the count methods derive progress figures
 * from the same table.
 */
package com.android.ygd.fastmemory.wordcontainer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.ygd.fastmemory.database.DataBaseHelper;

/**
 * 背诵用的单词盒子，建立在 glossary 表之上
 */
public class WordBox {

	/**
	 * 背诵阶段，由界面存入 user_data 的 process。还有掌握程度 <= 3 的单词时低于 10
	 * （值为已过这一关的单词所占的十分之几），这时只出这些单词；没有了就是 10，出任何未掌握（低于 10）的单词
	 */
	public static int process = 0;

	public DataBaseHelper dbHelper = null;
	public SQLiteDatabase db = null;
	/**
	 * The word popWord served last; the next pop skips it while another candidate exists.
	 */
	public String lastWord = "";

	public WordBox(Context context, String name) {
		dbHelper = new DataBaseHelper(context, name);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 取出下一个要背的单词，没有可背的单词时返回 null
	 */
	public WordInfo popWord() {
		int total = getCount(null);
		int weak = getCount("grasp<=3");
		String selection = null;
		if (weak > 0) {
			// weak > 0 implies total > 0, so this never divides by zero. For example, 20 words
			// with 5 weak give (15 * 10) / 20 = 7.
			process = (total - weak) * 10 / total;
			selection = "grasp<=3";
		} else {
			process = 10;
			selection = "grasp<10";
		}
		// The first query excludes the word served last; if that word was the only candidate, the
		// second query without the filter returns it again.
		WordInfo wordInfo = getOneByRandom(selection + " and word<>?", new String[]{lastWord});
		if (wordInfo == null)
			wordInfo = getOneByRandom(selection, null);
		if (wordInfo != null)
			lastWord = wordInfo.getWord();
		return wordInfo;
	}

	/**
	 * 随机取出任意一个单词（用作干扰项），词库为空时返回 null
	 */
	public WordInfo getWordByRandom() {
		return getOneByRandom(null, null);
	}

	/**
	 * 答对：掌握程度加 1，最多 10；答错：答错次数加 1，掌握程度减 1，最少 0。只改数据库
	 */
	public void feedBack(WordInfo wordInfo, boolean isRight) {
		if (isRight) {
			// min and max here are SQLite's scalar forms and clamp grasp: 10 stays 10 on a right
			// answer, 0 stays 0 on a wrong one, and wrong still grows.
			db.execSQL("update glossary set grasp=min(grasp+1,10) where word=?",
					new Object[]{wordInfo.getWord()});
		} else {
			db.execSQL("update glossary set wrong=wrong+1,grasp=max(grasp-1,0) where word=?",
					new Object[]{wordInfo.getWord()});
		}
	}

	public void removeWordFromDatabase(String word) {
		db.delete("glossary", "word=?", new String[]{word});
	}

	/**
	 * 已掌握（掌握程度 10）的单词占全部单词的百分比 0~100，词库为空时为 0
	 */
	public int getTotalLearnProgress() {
		int total = getCount(null);
		if (total == 0)
			return 0;
		// Integer division rounds down, so 3 of 7 learned gives 300 / 7 = 42.
		return getCount("grasp>=10") * 100 / total;
	}

	/**
	 * 未掌握（掌握程度低于 10）的单词数
	 */
	public int getWordCountOfUnlearned() {
		return getCount("grasp<10");
	}

	private int getCount(String selection) {
		Cursor cursor = db.query("glossary", new String[]{"count(*)"}, selection, null,
				null, null, null);
		// count(*) always yields exactly one row, so the result of moveToNext is not checked.
		cursor.moveToNext();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	private WordInfo getOneByRandom(String selection, String[] selectionArgs) {
		Cursor cursor = db.query("glossary", new String[]{"word", "interpret", "grasp", "wrong"},
				selection, selectionArgs, null, null, "random()", "1");
		WordInfo wordInfo = null;
		if (cursor.moveToNext()) {
			wordInfo = new WordInfo(cursor.getString(0), cursor.getString(1),
					cursor.getInt(2), cursor.getInt(3));
		}
		cursor.close();
		return wordInfo;
	}
}
