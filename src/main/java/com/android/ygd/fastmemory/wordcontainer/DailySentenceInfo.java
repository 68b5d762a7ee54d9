/*
 * Holds one daily sentence, which a handler fills in during XMLParser.parseDailySentenceXml. Every
 * field stays null until the handler sets it, so a failed or partial parse leaves gaps.
 */
package com.android.ygd.fastmemory.wordcontainer;

/**
 * 每日一句：语音地址、句子、翻译、图片地址和日期
 */
public class DailySentenceInfo {

	private String tts = null;
	private String content = null;
	private String note = null;
	private String picture = null;
	private String date = null;

	public String getTts() {
		return tts;
	}

	public void setTts(String tts) {
		this.tts = tts;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
