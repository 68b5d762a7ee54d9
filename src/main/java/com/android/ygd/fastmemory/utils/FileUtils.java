/*
 * Reads and writes files under the external storage root. Each path is built as root + dir +
 * fileName with no separator added, so dir "words/" and name "a.txt" give the root followed by
 * words/a.txt. Writing copies the stream in 4 KB chunks and removes a partial file on failure.
 */
package com.android.ygd.fastmemory.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部存储上的文件读写。dir 是相对外部存储根目录的文件夹，以 "/" 结尾或为 ""
 */
public class FileUtils {

	/**
	 * 外部存储根目录，以 "/" 结尾
	 */
	public String getSDRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	public boolean isFileExist(String dir, String fileName) {
		return new File(getSDRootPath() + dir + fileName).exists();
	}

	/**
	 * 把流写入文件（建好所需文件夹）并关闭流，成功返回 true
	 */
	public boolean saveInputStreamToFile(InputStream in, String dir, String fileName) {
		File file = new File(getSDRootPath() + dir + fileName);
		OutputStream out = null;
		try {
			// Creates any missing folders in dir before the file is opened.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// A half-written file would pass isFileExist later.
			file.delete();
			return false;
		} finally {
			try {
				// The input stream is closed on success and on failure alike, so the caller must
				// not use it again.
				in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开文件，不存在时返回 null
	 */
	public InputStream getInputStreamFromFile(String dir, String fileName) {
		try {
			// A missing file surfaces as FileNotFoundException, which is an IOException. The
			// caller owns the returned stream and must close it.
			return new FileInputStream(getSDRootPath() + dir + fileName);
		} catch (IOException e) {
			return null;
		}
	}
}
