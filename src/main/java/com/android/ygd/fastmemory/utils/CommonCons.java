/*
 * Fixed names for where the app's downloaded APK is stored, and the preference key that holds its
 * download id.
 */
package com.android.ygd.fastmemory.utils;

import android.os.Environment;

import java.io.File;

public class CommonCons
{
    public static final String SAVE_APP_LOCATION = "/fastMemory/apk";
    public static final String SAVE_APP_NAME = "fastMemory.apk";
    /**
     * Built once when the class loads, from the external storage root.
     */
    public static final String APP_FILE_NAME = Environment.getExternalStorageDirectory() + SAVE_APP_LOCATION + File.separator + SAVE_APP_NAME;
    
    public static final String DOWNLOAD_APK_ID_PREFS = "download_apk_id_prefs";
}
