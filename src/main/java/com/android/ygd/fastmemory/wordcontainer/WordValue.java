/*
 * Carries one dictionary entry through plain setters and getters: the word, British and American
 * phonetic symbols with their pronunciation links, the interpretation, and example sentences split
 * into an original list and a translated list. Every field starts null except the two lists, which
 * start empty, so a reader can loop over them before anything is set.
 */
package com.android.ygd.fastmemory.wordcontainer;

import java.util.ArrayList;

/**
 * 词典（dict 表）中一个单词的详情。pronE/pronA 是发音地址，origList 和 transList 按下标一一对应
 */
public class WordValue {

	private String word = null;
	private String psE = null;
	private String pronE = null;
	private String psA = null;
	private String pronA = null;
	private String interpret = null;
	/**
	 * The getters hand out the live lists, so a caller that adds to one changes this entry. A
	 * setter swaps in the caller's list, and passing null makes the getter return null.
	 */
	private ArrayList<String> origList = new ArrayList<String>();
	private ArrayList<String> transList = new ArrayList<String>();

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getPsE() {
		return psE;
	}

	public void setPsE(String psE) {
		this.psE = psE;
	}

	public String getPronE() {
		return pronE;
	}

	public void setPronE(String pronE) {
		this.pronE = pronE;
	}

	public String getPsA() {
		return psA;
	}

	public void setPsA(String psA) {
		this.psA = psA;
	}

	public String getPronA() {
		return pronA;
	}

	public void setPronA(String pronA) {
		this.pronA = pronA;
	}

	public String getInterpret() {
		return interpret;
	}

	public void setInterpret(String interpret) {
		this.interpret = interpret;
	}

	public ArrayList<String> getOrigList() {
		return origList;
	}

	public void setOrigList(ArrayList<String> origList) {
		this.origList = origList;
	}

	public ArrayList<String> getTransList() {
		return transList;
	}

	public void setTransList(ArrayList<String> transList) {
		this.transList = transList;
	}
}
