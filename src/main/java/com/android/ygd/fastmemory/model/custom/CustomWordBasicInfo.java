/*
 * Result wrapper that carries a list of WordBasicInfo along with two int settings, wordDuration
 * and eachGroupNum. The ints default to 0 and the list to null until set. The list is stored and
 * returned by reference, and nothing checks the ints against the list's size.
 */
package com.android.ygd.fastmemory.model.custom;

import com.android.ygd.fastmemory.model.WordBasicInfo;

import java.util.List;

public class CustomWordBasicInfo {
    private int wordDuration;
    private int eachGroupNum;
    private List<WordBasicInfo> wordList;

    public int getEachGroupNum() {
        return eachGroupNum;
    }

    public void setEachGroupNum(int eachGroupNum) {
        this.eachGroupNum = eachGroupNum;
    }

    public int getWordDuration() {
        return wordDuration;
    }

    public void setWordDuration(int wordDuration) {
        this.wordDuration = wordDuration;
    }

    public List<WordBasicInfo> getWordList() {
        return wordList;
    }

    public void setWordList(List<WordBasicInfo> wordList) {
        this.wordList = wordList;
    }
}
