/*
 * Holds one glossary word as it was read: its text, interpretation, grasp level and wrong-answer
 * count. All four are set once in the constructor and can only be read afterwards, since there are
 * no setters.
 */
package com.android.ygd.fastmemory.wordcontainer;

/**
 * 词库（glossary 表）中的一个单词，取出时的快照：之后的 feedBack 只改数据库，不改这里
 */
public class WordInfo {

	private String word = null;
	private String interpret = null;
	private int grasp = 0;		//掌握程度 0~10
	private int wrong = 0;		//答错次数

	public WordInfo(String word, String interpret, int grasp, int wrong) {
		this.word = word;
		this.interpret = interpret;
		this.grasp = grasp;
		this.wrong = wrong;
	}

	public String getWord() {
		return word;
	}

	public String getInterpret() {
		return interpret;
	}

	public int getGrasp() {
		return grasp;
	}

	public int getWrong() {
		return wrong;
	}
}
