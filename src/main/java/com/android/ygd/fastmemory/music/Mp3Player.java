/*
 * Plays word pronunciations from a file cache on external storage. A missing file is fetched once
 * through NetOperator and saved with FileUtils, then played with a single MediaPlayer.
 * playMusicByWord is synchronized, so calls from worker threads run one at a time and one call
 * cannot release a player another is preparing.
 */
package com.android.ygd.fastmemory.music;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.ygd.fastmemory.network.NetOperator;
import com.android.ygd.fastmemory.utils.FileUtils;

import java.io.InputStream;
import java.net.URLEncoder;

/**
 * 单词发音：缓存在 yueci/sounds/sounds_EN/（英音）或 sounds_US/（美音）下，
 * 按单词首字母分文件夹，文件名 "-$-" + 单词 + ".mp3"
 */
public class Mp3Player {

	/**
	 * The URL-encoded word is appended to this, then "&type=1" (British) or "&type=2" (American).
	 */
	public static String soundUrl = "http://dict.youdao.com/dictvoice?audio=";

	public FileUtils fileU = null;
	public MediaPlayer mediaPlayer = null;
	public boolean isMusicPermitted = true;		//为 false 时只下载不播放

	/**
	 * Neither argument is needed: the sounds live on external storage, not in a database.
	 */
	public Mp3Player(Context context, String name) {
		fileU = new FileUtils();
	}

	/**
	 * 播放单词发音。accent 0 英音，1 美音；缓存里没有时，isNeedDown 为 true 才下载；
	 * isToPlay 为 true 且 isMusicPermitted 时播放
	 */
	public synchronized void playMusicByWord(String word, int accent, boolean isNeedDown, boolean isToPlay) {
		if (word == null || word.length() <= 0)
			return;
		// Example: "apple" with accent 1 gives the folder yueci/sounds/sounds_US/a/ and the file
		// -$-apple.mp3. The first character is used as it is, so upper case letters and
		// non-letters get their own folders.
		String dir = "yueci/sounds/" + (accent == 0 ? "sounds_EN/" : "sounds_US/") + word.charAt(0) + "/";
		String fileName = "-$-" + word + ".mp3";
		if (!fileU.isFileExist(dir, fileName)) {
			if (!isNeedDown)
				return;
			InputStream in = null;
			// URL-encoding lets spaces and other characters in a phrase pass in the query. If
			// opening fails, in stays null and the method returns below.
			try {
				in = NetOperator.getInputStreamByUrl(soundUrl + URLEncoder.encode(word, "UTF-8")
						+ "&type=" + (accent == 0 ? 1 : 2));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nothing plays when the stream could not be opened or saved.
			if (in == null || !fileU.saveInputStreamToFile(in, dir, fileName))
				return;
		}
		// Reached only once the file is cached. A download-only call (isToPlay false) stops here,
		// and so does any call made after isMusicPermitted was cleared.
		if (!isToPlay || !isMusicPermitted)
			return;
		try {
			// Only one sound at a time: the previous player is released first.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fileU.getSDRootPath() + dir + fileName);
			// prepare is synchronous, so this thread blocks until the file is ready. That is why
			// callers run this method off the main thread.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the partly set-up player is released and dropped, so the next call starts
			// clean.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
