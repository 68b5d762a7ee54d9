/*
 * Reads and writes the login state, account, admin flag, user id and per-mode teaching-video
 * choices in one private SharedPreferences file, plus a word-data loading flag kept in a second
 * file. Every call opens the file by name through the given context, so a getter and its setter
 * pair up only by key string and default value. Most writes use commit, which blocks until the
 * value is saved, while clearSP uses apply.
 */
package com.android.ygd.fastmemory.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SPUtils<br>
 */
public class SPUtils
{
    /**
     * The context is not used: every caller gets the same name, so all methods below that call
     * this share one preference file.
     */
    public static String getSPName(Context context)
    {
        return "sp_fastmemory";
    }
    
    public static  boolean getIsLogin(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        // Returns false when nothing has been stored, including after clearSP.
        return sp.getBoolean("is_login", false);
    }
    
    public static void putIsLogin(Context context, boolean isLogin)
    {
        SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        // commit writes on the calling thread and returns whether the save worked; that result is
        // ignored here.
        sp.edit().putBoolean("is_login", isLogin).commit();
    }
    
    public static void putUserAccountAndPassword(Context context, String userAccount, String password)
    {
        SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        // Account and password are saved by two separate commits, so a failure between them can
        // leave the new account stored with the old password.
        sp.edit().putString("user_account", userAccount).commit();
        sp.edit().putString("user_password", password).commit();
    }
    
    public static String getUserAccount(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        return sp.getString("user_account", "");
    }
    
    public static String getUserPassword(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        return sp.getString("user_password", "");
    }
    
    public static boolean getIsAdmin(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        // Defaults to false; putIsAdmin writes the same is_admin key.
        return sp.getBoolean("is_admin", false);
    }
    
    public static void putIsAdmin(Context context, boolean isAdmin)
    {
        SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_admin", isAdmin).commit();
    }
    
    public static long getCurrentUserId(Context context)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        // Returns 0 when no user id has been stored.
        return sp.getLong("user_id", 0);
    }
    
    public static void putCurrentUserId(Context context, Long currentUserId)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        // currentUserId is unboxed to long here, so passing null throws NullPointerException.
        sp.edit().putLong("user_id", currentUserId).commit();
    }
    
    /**
     * 清除SharedPreferences中的数据
     */
    public static void clearSP(Context context)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
    	// apply writes in the background and returns at once. Only the sp_fastmemory file is
    	// cleared, so the word-data flag in sp_word_data is kept.
    	sp.edit().clear().apply();
    }
    
    public static void putIsWordDataLoadComplete(Context context, boolean isWordDataLoadComplete)
    {
    	// Uses the separate sp_word_data file, and getIsWordDataLoadComplete must read that same
    	// file to see this flag.
    	SharedPreferences sp = context.getSharedPreferences("sp_word_data", Context.MODE_PRIVATE);
    	sp.edit().putBoolean("is_word_data_load_complete", isWordDataLoadComplete).commit();
    }
    
    public static boolean getIsWordDataLoadComplete(Context context)
    {
    	SharedPreferences sp = context.getSharedPreferences("sp_word_data", Context.MODE_PRIVATE);
    	// Defaults to false until putIsWordDataLoadComplete stores true.
    	return sp.getBoolean("is_word_data_load_complete", false);
    }
    
    public static long getSelectedTeachingViedoGradeId(Context context, int studyMode)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        // Each study mode has its own key: studyMode 2 reads selected_teaching_video_grade_id_2
        // and returns 0 if it is unset.
        return sp.getLong("selected_teaching_video_grade_id_" + studyMode, 0);
    }
    
    public static String getSelectedTeachingViedoGradeName(Context context, int studyMode)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        return sp.getString("selected_teaching_video_grade_name_" + studyMode, "");
    }
    
    public static void putSelectedTeachingViedoGradeIdAndName(Context context, int studyMode, long selectedTeachingViedoGradeId, String selectedTeachingViedoGradeName)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
    	// Id and name go in two commits under the same studyMode suffix the getters use, so the
    	// same mode must be passed to read the pair back.
    	sp.edit().putLong("selected_teaching_video_grade_id_" + studyMode, selectedTeachingViedoGradeId).commit();
        sp.edit().putString("selected_teaching_video_grade_name_" + studyMode, selectedTeachingViedoGradeName).commit();
    }
    
    public static int getSelectedTeachingViedoBookIndex(Context context, int studyMode)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        // Book index defaults to 1 when unset, unlike the unit index, which defaults to 0.
        return sp.getInt("selected_teaching_video_book_index_" + studyMode, 1);
    }
    
    public static void putSelectedTeachingViedoBookIndex(Context context, int studyMode, int selectedTeachingViedoBookIndex)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        sp.edit().putInt("selected_teaching_video_book_index_" + studyMode, selectedTeachingViedoBookIndex).commit();
    }
    
    public static long getSelectedTeachingViedoSubjectId(Context context, int studyMode)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        return sp.getLong("selected_teaching_video_subject_id_" + studyMode, 0);
    }
    
    public static String getSelectedTeachingViedoSubjectName(Context context, int studyMode)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        return sp.getString("selected_teaching_video_subject_name_" + studyMode, "");
    }
    
    public static void putSelectedTeachingViedoSubjectIdAndName(Context context, int studyMode, long selectedTeachingViedoSubjectId, String selectedTeachingViedoSubjectName)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
    	// As with the grade, id and name are committed separately for each study mode.
    	sp.edit().putLong("selected_teaching_video_subject_id_" + studyMode, selectedTeachingViedoSubjectId).commit();
        sp.edit().putString("selected_teaching_video_subject_name_" + studyMode, selectedTeachingViedoSubjectName).commit();
    }
    
    public static int getSelectedTeachingViedoUnitIndex(Context context, int studyMode)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        // Defaults to 0 when no unit index was saved for this mode.
        return sp.getInt("selected_teaching_video_unit_index_" + studyMode, 0);
    }
    
    public static void putSelectedTeachingViedoUnitIndex(Context context, int studyMode, int selectedTeachingViedoUnitIndex)
    {
    	SharedPreferences sp = context.getSharedPreferences(getSPName(context), Context.MODE_PRIVATE);
        sp.edit().putInt("selected_teaching_video_unit_index_" + studyMode, selectedTeachingViedoUnitIndex).commit();
    }
    
}
