/*
 * SAX handler that gathers one word's entry as the parser walks the XML. startElement clears the
 * text buffer, characters appends to it, and endElement files the trimmed text into fields by
 * element name. After parsing, getWordBasicInfo or getWordValue copies the gathered fields into
 * the app's two word types. The lists are never cleared, so a handler parsing a second document
 * adds to the first word's lists.
 */
package com.android.ygd.fastmemory.text_parser;

import com.android.ygd.fastmemory.model.WordBasicInfo;
import com.android.ygd.fastmemory.wordcontainer.WordValue;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 在线词典（金山词霸）单词数据解析：
 * dict 下的 key，两组 ps/pron（先英音后美音），成对的 pos/acceptation，sent 下的 orig/trans
 */
public class JinShanContentHandler extends DefaultHandler
{
	public String key = "";
	public ArrayList<String> psList = new ArrayList<String>();
	public ArrayList<String> pronList = new ArrayList<String>();
	public String pos = "";
	public StringBuilder interpret = new StringBuilder();
	public ArrayList<String> origList = new ArrayList<String>();
	public ArrayList<String> transList = new ArrayList<String>();

	// 当前元素的文本，characters 可能分几次送来
	public StringBuilder text = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		text.append(ch, start, length);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// Clearing here drops the whitespace between a parent's children, so only a leaf's own
		// text reaches endElement.
		text.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		String data = text.toString().trim();
		text.setLength(0);
		if (localName.equals("key"))
		{
			key = data;
		}
		else if (localName.equals("ps"))
		{
			psList.add(data);
		}
		else if (localName.equals("pron"))
		{
			pronList.add(data);
		}
		else if (localName.equals("pos"))
		{
			// pos is held until the next acceptation uses it, which pairs each part of speech with
			// the meaning that follows.
			pos = data;
		}
		else if (localName.equals("acceptation"))
		{
			// 每个词性一行，例如 "n. 苹果"
			if (interpret.length() > 0)
				interpret.append("\n");
			// Each pair adds one line. An acceptation with no pos before it is added bare, and
			// clearing pos keeps it from being reused.
			interpret.append(pos.length() > 0 ? pos + " " + data : data);
			pos = "";
		}
		else if (localName.equals("orig"))
		{
			origList.add(data);
		}
		else if (localName.equals("trans"))
		{
			transList.add(data);
		}
	}

	/**
	 * 获得单词详情（WordUtils）。sentOrig、sentTrans 以换行分隔，按下标对应
	 */
	public WordBasicInfo getWordBasicInfo()
	{
		WordBasicInfo info = new WordBasicInfo();
		info.setWord(key);
		// Index 0 is the British phonetic and index 1 the American, by order in the document. A
		// missing one becomes "".
		info.setPsE(getItem(psList, 0));
		info.setPsA(getItem(psList, 1));
		// 美音的发音地址，VoicePlayerUtils 按美音存放
		info.setCustomPronUrl(getItem(pronList, 1));
		info.setCustomInterpret(interpret.toString());
		info.setSentOrig(join(origList));
		info.setSentTrans(join(transList));
		return info;
	}

	/**
	 * 获得单词详情（Dict）
	 */
	public WordValue getWordValue()
	{
		WordValue value = new WordValue();
		value.setWord(key);
		value.setPsE(getItem(psList, 0));
		value.setPronE(getItem(pronList, 0));
		value.setPsA(getItem(psList, 1));
		value.setPronA(getItem(pronList, 1));
		value.setInterpret(interpret.toString());
		// The lists are copied, so the WordValue keeps its sentences if this handler goes on
		// parsing.
		value.setOrigList(new ArrayList<String>(origList));
		value.setTransList(new ArrayList<String>(transList));
		return value;
	}

	private String getItem(ArrayList<String> list, int index)
	{
		// An out-of-range index gives "" instead of throwing.
		return index < list.size() ? list.get(index) : "";
	}

	private String join(ArrayList<String> list)
	{
		// Example: ["A", "B"] gives "A\nB", and an empty list gives "".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
		{
			if (i > 0)
				builder.append("\n");
			builder.append(list.get(i));
		}
		return builder.toString();
	}
}
