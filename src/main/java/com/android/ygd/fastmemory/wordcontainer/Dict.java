/*
 * Opens the dict table through DataBaseHelperDict once in the constructor and keeps the writable
 * database for all calls. isWordExist, getWordFromDict and insertWordToDict handle local lookups
 * and writes. getWordFromInternet fetches a word's XML, parses it with XMLParser into a WordValue,
 * and leaves storing it to the caller. Example sentences and their translations are stored as
 * newline-joined strings, so the list a, b is saved as one string and read back as two items.
 */
package com.android.ygd.fastmemory.wordcontainer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.ygd.fastmemory.database.DataBaseHelperDict;
import com.android.ygd.fastmemory.network.NetOperator;
import com.android.ygd.fastmemory.text_parser.JinShanContentHandler;
import com.android.ygd.fastmemory.text_parser.XMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.xml.sax.InputSource;

/**
 * 本地词典（dict 表）和在线词典
 */
public class Dict {

	/**
	 * The URL-encoded word is appended to this to ask the online dictionary for its XML.
	 */
	public static String dictUrl = "http://dict-co.iciba.com/api/dictionary.php?w=";

	public DataBaseHelperDict dbHelper = null;
	public SQLiteDatabase db = null;

	public Dict(Context context, String name) {
		dbHelper = new DataBaseHelperDict(context, name);
		db = dbHelper.getWritableDatabase();
	}

	public boolean isWordExist(String word) {
		Cursor cursor = db.query("dict", new String[]{"word"}, "word=?", new String[]{word},
				null, null, null);
		boolean isExist = cursor.getCount() > 0;
		cursor.close();
		return isExist;
	}

	/**
	 * 从本地词典取出单词详情，没有时返回 null。例句和翻译以换行分隔存放
	 */
	public WordValue getWordFromDict(String word) {
		Cursor cursor = db.query("dict", new String[]{"word", "pse", "prone", "psa", "prona",
				"interpret", "sentorig", "senttrans"}, "word=?", new String[]{word},
				null, null, null);
		WordValue value = null;
		// Only the first matching row is read, and the column indexes follow the order of the
		// projection above.
		if (cursor.moveToNext()) {
			value = new WordValue();
			value.setWord(cursor.getString(0));
			value.setPsE(cursor.getString(1));
			value.setPronE(cursor.getString(2));
			value.setPsA(cursor.getString(3));
			value.setPronA(cursor.getString(4));
			value.setInterpret(cursor.getString(5));
			value.setOrigList(splitLines(cursor.getString(6)));
			value.setTransList(splitLines(cursor.getString(7)));
		}
		cursor.close();
		return value;
	}

	/**
	 * 存入本地词典。已有的单词在 isOverWrite 时被替换，否则保留原记录
	 */
	public void insertWordToDict(WordValue value, boolean isOverWrite) {
		// Overwriting deletes the old row and inserts a new one rather than updating in place.
		if (isWordExist(value.getWord())) {
			if (!isOverWrite)
				return;
			db.delete("dict", "word=?", new String[]{value.getWord()});
		}
		ContentValues values = new ContentValues();
		values.put("word", value.getWord());
		values.put("pse", value.getPsE());
		values.put("prone", value.getPronE());
		values.put("psa", value.getPsA());
		values.put("prona", value.getPronA());
		values.put("interpret", value.getInterpret());
		// An empty list joins to an empty string, which splitLines turns back into an empty list.
		values.put("sentorig", TextUtils.join("\n", value.getOrigList()));
		values.put("senttrans", TextUtils.join("\n", value.getTransList()));
		db.insert("dict", null, values);
	}

	/**
	 * 从在线词典获取单词详情（不存入本地词典）。网络不通或词典里没有这个单词时返回 null
	 */
	public WordValue getWordFromInternet(String word) {
		if (word == null || word.length() <= 0)
			return null;
		InputStream in = null;
		// URLEncoder turns a space into "+", so "ice cream" is sent as ice+cream. Its
		// UnsupportedEncodingException is an IOException, so it is caught here as well.
		try {
			in = NetOperator.getInputStreamByUrl(dictUrl + URLEncoder.encode(word, "UTF-8"));
		} catch (IOException e) {
			return null;
		}
		if (in == null)
			return null;
		JinShanContentHandler handler = new JinShanContentHandler();
		new XMLParser().parseJinShanXml(handler, new InputSource(in));
		try {
			// Closed only after the parse has consumed the stream; a failure to close does not
			// change the result.
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		WordValue value = handler.getWordValue();
		// An unknown word comes back with its key only: no meaning and no phonetics.
		if (TextUtils.isEmpty(value.getInterpret()) && TextUtils.isEmpty(value.getPsE())
				&& TextUtils.isEmpty(value.getPsA()))
			return null;
		// Stored under the word that was asked for, so isWordExist(word) finds it.
		value.setWord(word);
		return value;
	}

	private ArrayList<String> splitLines(String text) {
		if (text == null || text.length() <= 0)
			return new ArrayList<String>();
		// Copied into an ArrayList because Arrays.asList has a fixed size; the copy lets callers
		// add items.
		return new ArrayList<String>(Arrays.asList(text.split("\n")));
	}
}
