/*
 * Word helpers: a lookup that fetches a word's entry from an online dictionary API and parses its
 * XML into a WordBasicInfo, a random letter picker, and the first-letter rule that names the sound
 * cache folders. One lazily created instance is shared through newInstance.
 */
package com.android.ygd.fastmemory.utils;

import com.android.ygd.fastmemory.model.WordBasicInfo;
import com.android.ygd.fastmemory.network.NetOperator;
import com.android.ygd.fastmemory.text_parser.JinShanContentHandler;
import com.android.ygd.fastmemory.text_parser.XMLParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Random;

import org.xml.sax.InputSource;

public class WordUtils {
	// 私有的工具类静态实例
	private static WordUtils mInstance = null;
	private static String[] mABCStrArray = new String[] {"a", "b", "c", "d", "e", "f", "g",
														 "h", "i", "j", "k", "l", "m", "n",
														 "o", "p", "q", "r", "s", "t", "u",
														 "v", "w", "x", "y", "z"};

	public static WordUtils newInstance() {
		if (mInstance == null)
			mInstance = new WordUtils();
		return mInstance;
	}

	/**
	 * Returns null for null or empty input and when fetching or parsing throws. A first character
	 * above code 256, such as a Chinese character, makes the query start with an underscore.
	 */
	public WordBasicInfo getWordFromInternet(String word) {
		if(word == null || word.equals("")){
			return null;
		}
		char wordHead = word.toCharArray()[0];
		String queryWord = URLEncoder.encode(word);
		if (wordHead > 256) {
			queryWord = "_" + URLEncoder.encode(word);
		}
		WordBasicInfo mWordBasicInfo = null;
		InputStream inputStream;
		try {
			inputStream = NetOperator
					.getInputStreamByUrl("http://dict-co.iciba.com/api/dictionary.php?w="
							+ queryWord + "&key=YOUR_ICIBA_API_KEY");
			if (inputStream != null) {
				
				// The response is saved to gfdgf.txt and read back from that file before being
				// parsed as UTF-8 XML.
				FileUtils fileUtils = new FileUtils();
				fileUtils.saveInputStreamToFile(inputStream, "", "gfdgf.txt");
				inputStream = fileUtils.getInputStreamFromFile("", "gfdgf.txt");
				
				XMLParser xMLParser = new XMLParser();
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream, "utf-8");
				JinShanContentHandler jinShanContentHandler = new JinShanContentHandler();
				xMLParser.parseJinShanXml(jinShanContentHandler,
						new InputSource(inputStreamReader));
				mWordBasicInfo = jinShanContentHandler.getWordBasicInfo();
				mWordBasicInfo.setWord(word);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mWordBasicInfo;
	}
	
	/**
	 * Picks from a to z, drawing again until the result differs from character; if character is
	 * not one of those letters, the first draw is kept.
	 */
	public String getRandomCharacter(String character) {
		Random random = new Random();
		int count = mABCStrArray.length;
		int m = random.nextInt(count);
		String returnCharacter = mABCStrArray[m];
		
		while(returnCharacter.equals(character)){
			m = random.nextInt(count);
			returnCharacter = mABCStrArray[m];
		}
		
		return returnCharacter;
	}
	
	/**
	 * word needs at least one non-space character, since wordArray[0] is read unchecked.
	 * Non-alphanumerics become '-', then the first non-dash is returned: "'90s" gives '9', and
	 * "!!" gives '-'.
	 */
	public char getWordInitialLetter(String word){
		word = word.trim().replaceAll("[^0-9a-zA-Z]", "-");
		char[] wordArray = word.toCharArray();
		char firstChar = wordArray[0];
		int index = 1;
		while(firstChar == '-' && index < wordArray.length){
			firstChar = wordArray[index];
			index++;
		}
		return firstChar;
	}
}
