/*
 * Runs a namespace-aware SAX parse of an InputSource into a handler the caller supplies, and the
 * caller reads the result from that handler after the call returns. The daily-sentence path first
 * gives the handler a fresh DailySentenceInfo, so results from earlier calls never mix in.
 */
package com.android.ygd.fastmemory.text_parser;

import com.android.ygd.fastmemory.wordcontainer.DailySentenceInfo;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX 解析每日一句和在线词典的 xml。解析出错时处理器保留已读到的部分
 */
public class XMLParser
{
	/**
	 * 解析每日一句，先交给处理器一个新的 DailySentenceInfo 供其写入
	 */
	public void parseDailySentenceXml(DailySentContentHandler handler, InputSource source)
	{
		handler.setDailyInfo(new DailySentenceInfo());
		parse(handler, source);
	}

	/**
	 * 解析在线词典的单词详情
	 */
	public void parseJinShanXml(JinShanContentHandler handler, InputSource source)
	{
		parse(handler, source);
	}

	/**
	 * Any failure, whether in parser setup or in the document, is printed and swallowed. Callers
	 * cannot tell a failed parse from a complete one, so they must check what the handler holds.
	 */
	private void parse(DefaultHandler handler, InputSource source)
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handlers read localName, which is filled only by a namespace-aware parser.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(source);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
