/*
 * Turns one line of a word-list file into a glossary entry through DataBaseHelper; the caller
 * feeds lines to parse one at a time, and each kept line is written at once.
 */
package com.android.ygd.fastmemory.text_parser;

import android.content.Context;

import com.android.ygd.fastmemory.database.DataBaseHelper;

/**
 * 词库文件的行解析：每行 "单词 释义"，以第一个空白分开，存入词库
 */
public class WordListParser
{
	public DataBaseHelper dbHelper = null;

	public WordListParser(Context context, String name)
	{
		dbHelper = new DataBaseHelper(context, name);
	}

	/**
	 * 把一行存入词库，已有的单词被替换。空行和没有释义的行跳过
	 */
	public void parse(String line)
	{
		if (line == null)
			return;
		// After trimming, the line is split only at its first run of whitespace, so "apple  n.
		// fruit" gives "apple" and "n. fruit", while an empty line or a lone word gives one part.
		String[] values = line.trim().split("\\s+", 2);
		if (values.length != 2)
			return;
		dbHelper.insertWordInfoToDataBase(values[0], values[1].trim(), true);
	}
}
