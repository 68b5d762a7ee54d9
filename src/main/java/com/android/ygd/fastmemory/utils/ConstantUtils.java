/*
 * Integer codes for the study modes, the British or American accent choice and the teaching-video
 * categories, kept in one place so every caller compares the same values.
 */
package com.android.ygd.fastmemory.utils;

/**
 * Study modes run consecutively from 0 to 6 and the accents use 0 and 1, while the video
 * categories start at 1 rather than 0.
 */
public class ConstantUtils
{
    /**学习模式 - 英译中 - 0*/
    public static final int STUDY_MODE_ENGLISH_TO_CHINESE = 0;
    
    /** 学习模式 - 中译英 - 1 */
    public static final int STUDY_MODE_CHINESE_TO_ENGLISH = 1;
    
    /** 学习模式 - 听音选中文 - 2**/
    public static final int STUDY_MODE_LISTEN_VOICE_TO_CHINESE = 2;
    
    /** 学习模式 - 听音选词 - 3 */
    public static final int STUDY_MODE_LISTEN_VOICE_TO_REMEMBER = 3;
    
    /** 学习模式 - 拼写填空 - 4**/
    public static final int STUDY_MODE_SPELL_FILL_BLANK = 4;
    
    /** 学习模式 - 自主拼写 - 5*/
    public static final int STUDY_MODE_SPELL_COMBINE = 5;
    
    /** 学习模式 - 全真自测 - 6*/
    public static final int STUDY_MODE_FULL_SELF_TEST = 6;
    
    /** 英音模式 - 0*/
    public static final int ACCENT_MODE_ENGLISH = 0;
    
    /** 美音模式 - 1*/
    public static final int ACCENT_MODE_AMERICAN = 1;
    
    /** 教学视频分类标签 - 1 - 同步教学 */
	public static final int TEACHING_VIDEO_CATEGORY_FLAG_SYNCHRONOUS_TEACHING = 1;
	/** 教学视频分类标签 - 2 - 习题巩固 */
	public static final int TEACHING_VIDEO_CATEGORY_FLAG_EXERCISES_CONSOLIDATION = 2;
	/** 教学视频分类标签 - 3 - 中考 */
	public static final int TEACHING_VIDEO_CATEGORY_FLAG_ZHONG_KAO = 3;
	
}
