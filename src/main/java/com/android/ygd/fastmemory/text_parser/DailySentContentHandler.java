/*
 * Fills a DailySentenceInfo from a daily-sentence XML document as a SAX parser streams it.
 * startElement records the element's local name and empties the text buffer, characters appends
 * each chunk and copies the text so far into the field for tts, content, note, picture or
 * dateline, and endElement drops the tag. dailyInfo must be set, for example through setDailyInfo,
 * before parsing, or a matched element throws NullPointerException.
 */
package com.android.ygd.fastmemory.text_parser;

import com.android.ygd.fastmemory.wordcontainer.DailySentenceInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 每日一句数据解析
 *
 */

public class DailySentContentHandler extends DefaultHandler
{
	public DailySentenceInfo dailyInfo = null;

	public String tag = null;

	// 当前元素的文本，characters 可能分几次送来
	public StringBuilder text = new StringBuilder();
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		text.append(ch, start, length);
		String data = text.toString();
		// 元素之间的空白文本没有当前标签
		if (tag != null)
		{
			if(tag.equals("tts"))
			{
				// Each chunk calls the setter again with the longer text, so the last call leaves
				// the element's full text in the field.
				dailyInfo.setTts(data);
			}
			else if(tag.equals("content"))
			{
				dailyInfo.setContent(data);
			}
			else if(tag.equals("note"))
			{
				dailyInfo.setNote(data);
			}
			else if(tag.equals("picture"))
			{
				dailyInfo.setPicture(data);
			}
			else if(tag.equals("dateline"))
			{
				dailyInfo.setDate(data);
			}
		}
	}

	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		
		tag = null;
	}

	/**
	 * 获得每日一句信息
	 * @return 每日一句信息
	 */
	public DailySentenceInfo getDailyInfo()
	{
		return dailyInfo;
	}

	/**
	 * 设置每日一句信息
	 * @param dailyInfo 每日一句信息
	 */
	public void setDailyInfo(DailySentenceInfo dailyInfo)
	{
		this.dailyInfo = dailyInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		
		tag = localName;
		text.setLength(0);
	}
}
