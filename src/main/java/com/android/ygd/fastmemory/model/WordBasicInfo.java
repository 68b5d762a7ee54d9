/*
 * Holds one study word: its ids, spelling, British and American phonetics, meaning, example
 * sentences, split pieces, pronunciation address and wrong-choice words. Most fields have setters
 * so a parser can fill them, as JinShanContentHandler.getWordBasicInfo does. id, wordId,
 * splitWord, isFromIntent and otherWordList have only getters. Because the class is Serializable,
 * every entry of otherWordList is serialised along with it.
 */
package com.android.ygd.fastmemory.model;

import java.io.Serializable;
import java.util.List;

/**
 * One word to study, as the backend or the online dictionary gives it. Serializable, so it can
 * travel in an intent.
 */
public class WordBasicInfo implements Serializable {
    /**
     * id and wordId are separate boxed values. Either may be null when not filled, so compare them
     * with equals.
     */
    private Long id;
    private Long wordId;
    private String word;
    /**
     * psE holds the British phonetic and psA the American one, matching the order in which the
     * parser assigns them.
     */
    private String psE;
    private String psA;
    private String customInterpret;
    /**
     * Example sentences and their translations, one per line; the n-th translation belongs to the
     * n-th sentence.
     */
    private String sentOrig;
    /**
     * Example: sentOrig "one\ntwo" with sentTrans "一\n二" pairs "one" with 一 and "two" with 二.
     */
    private String sentTrans;
    /**
     * The word cut into pieces, each ending in "@", e.g. "g@re@at@".
     */
    private String splitWord;
    /**
     * 1 when the phonetics are present.
     */
    private Integer isFromIntent;
    /**
     * The parser fills this with the American pronunciation address.
     */
    private String customPronUrl;
    /**
     * Other words to offer as wrong choices.
     */
    private List<WordBasicInfo> otherWordList;

    public Long getId() {
        return id;
    }

    public Long getWordId() {
        return wordId;
    }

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

    public String getPsA() {
        return psA;
    }

    public void setPsA(String psA) {
        this.psA = psA;
    }

    public String getCustomInterpret() {
        return customInterpret;
    }

    public void setCustomInterpret(String customInterpret) {
        this.customInterpret = customInterpret;
    }

    public String getSentOrig() {
        return sentOrig;
    }

    public void setSentOrig(String sentOrig) {
        this.sentOrig = sentOrig;
    }

    public String getSentTrans() {
        return sentTrans;
    }

    public void setSentTrans(String sentTrans) {
        this.sentTrans = sentTrans;
    }

    public String getSplitWord() {
        return splitWord;
    }

    public Integer getIsFromIntent() {
        return isFromIntent;
    }

    public String getCustomPronUrl() {
        return customPronUrl;
    }

    public void setCustomPronUrl(String customPronUrl) {
        this.customPronUrl = customPronUrl;
    }

    public List<WordBasicInfo> getOtherWordList() {
        return otherWordList;
    }
}
