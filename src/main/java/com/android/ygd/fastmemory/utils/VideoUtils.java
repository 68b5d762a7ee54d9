/*
 * Downloads videos into a fixed folder under external storage and tells whether one is already
 * there. A download is written under a temporary name first. It is renamed to its final name on
 * the UI thread only after the save reports success, so isVideoExist does not match a half-written
 * file. One shared instance holds the context and a FileUtils helper.
 */
package com.android.ygd.fastmemory.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.ygd.fastmemory.network.NetOperator;

import java.io.File;
import java.io.InputStream;

public class VideoUtils {
	private static final String TAG = "VideoUtils";
	public static final String VIDEO_PATH = "fastMemory/video/";
	FileUtils mFileUtils;
	private static VideoUtils mInstance = null;

	public Context context;

	/**
	 * The context from the first call is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static VideoUtils newInstance(Context context) {
		if (mInstance == null) {
			synchronized (VideoUtils.class) {
				mInstance = new VideoUtils(context);
			}
		}
		return mInstance;
	}

	private VideoUtils(Context context) {
		this.context = context;
		mFileUtils = new FileUtils();
	}

	public boolean isVideoExist(String videoName) {
		return mFileUtils.isFileExist(VIDEO_PATH, videoName);
	}

	/**
	 * context must be an Activity, because the rename is posted with runOnUiThread; this parameter
	 * is used here, not the stored field. Failures are only logged.
	 */
	public void downloadVideo(final Context context, final String videoUrl,
			final String videoName) {
		try {
			if (isVideoExist(videoName))
				return;
			// For example, videoName "a.mp4" at 1234 ms gives "a.mp41234.downloading", so repeated
			// downloads of one video do not share a temp file.
			final String videoName_downloading = videoName
					+ System.currentTimeMillis() + ".downloading";
			InputStream is = NetOperator.getInputStreamByUrl(videoUrl);
			if (is == null)
				return;

			if (mFileUtils.saveInputStreamToFile(is, VIDEO_PATH,
					videoName_downloading)) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						renameFile(videoName_downloading, videoName);
					}
				});
			} else {
				Log.e(TAG, "下载失败");
			}
		} catch (Exception e) {
			Log.e(TAG, "downloadVideo exception = " + e.toString());
		}
	}

	public void renameFile(String oldName, String newName) {
		try {
			String filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + VIDEO_PATH + oldName;
			String videoPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + VIDEO_PATH + newName;

			if (TextUtils.isEmpty(filePath))
				return;
			if (TextUtils.isEmpty(videoPath))
				return;

			File oldFile = new File(filePath);
			File newFile = new File(videoPath);
			oldFile.renameTo(newFile);
		} catch (Exception e) {
			Log.e(TAG, "renameFile exception = " + e.toString());
		}
	}
}
