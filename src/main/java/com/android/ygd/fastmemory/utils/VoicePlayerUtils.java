/*
 * Fetches and plays the pronunciation of a word, keeping one cached MP3 per word and accent.
 * playWordVoice first makes sure the file exists, downloading it from the word's custom URL or a
 * dictionary voice URL when allowed. It then plays the file through the single MediaPlayer held in
 * mediaPlayer. playWordVoice and releaseMediaPlayer are synchronized on the instance, so the
 * completion and error callbacks cannot release the player while a new playback is being set up.
 * Listener calls are posted to the UI thread, which requires context to be an Activity.
 */
package com.android.ygd.fastmemory.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.android.ygd.fastmemory.interfaces.IVoicePalyerListener;
import com.android.ygd.fastmemory.model.WordBasicInfo;
import com.android.ygd.fastmemory.network.NetOperator;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VoicePlayerUtils {
	private static final String TAG = "VoicePlayerUtils";

	public static final String MUSIC_USA_RELATIVE_PATH = "fastMemory/sounds/sounds_US/";
	public static final String MUSIC_ENG_RELATIVE_PATH = "fastMemory/sounds/sounds_EN/";

	public MediaPlayer mediaPlayer = null;

	public Context context;
	FileUtils mFileUtils;
	/**
	 * Set to true by the constructor; when false, files are still downloaded but nothing is
	 * played.
	 */
	public boolean isMusicPermitted;

	public VoicePlayerUtils(Context context) {
		this.context = context;
		mFileUtils = new FileUtils();
		isMusicPermitted = true;
	}

	/**
	 * isNeedDown allows a download when the file is missing, otherwise the call ends there;
	 * isToPlay controls whether playback follows. Every early return, including a failed download,
	 * happens without calling the listener.
	 */
	public synchronized void playWordVoice(WordBasicInfo wordBasicInfo,
			int mp3_pronounce_type, boolean isNeedDown, boolean isToPlay,
			final IVoicePalyerListener listener) {
		String word = wordBasicInfo.getWord().trim();
		if (word == null || word.length() <= 0)
			return;
		// The cache is split by accent and by the first alphanumeric letter. For example, "ice cream"
		// in the American accent maps to "fastMemory/sounds/sounds_US/i/-$-ice-cream.mp3".
		String fileRelativePath = (mp3_pronounce_type == ConstantUtils.ACCENT_MODE_ENGLISH
				? MUSIC_ENG_RELATIVE_PATH : MUSIC_USA_RELATIVE_PATH)
				+ WordUtils.newInstance().getWordInitialLetter(word) + "/";
		String fileName = "";
		String pronUrl = "";
		String custompronUrl = "";
		fileName = "-$-"
				+ word.replaceAll("[^0-9a-zA-Z]",
						"-").toString() + ".mp3";
		Log.e("ygd", "fileName = " + fileName);

		if (!mFileUtils.isFileExist(fileRelativePath, fileName)) {
			if (!isNeedDown)
				return;
			custompronUrl = wordBasicInfo.getCustomPronUrl();

			Log.e("ygd", "custompronUrl = " + custompronUrl);

			// A custom URL counts as absent when it is null, the literal text "null", or blank.
			if (custompronUrl == null || "null".equals(custompronUrl)
					|| custompronUrl.trim().equals("")) {
				// 没有自定义发音地址时使用有道发音
				try {
					// Non-alphanumerics become spaces before encoding, so "ice-cream" is sent as
					// "ice+cream"; the English accent adds &type=1.
					pronUrl = "http://dict.youdao.com/dictvoice?audio="
							+ URLEncoder.encode(
									word.replaceAll("[^0-9a-zA-Z]", " ")
											.trim(), "UTF-8")
							+ (mp3_pronounce_type == ConstantUtils.ACCENT_MODE_ENGLISH ? "&type=1" : "");
					pronUrl = pronUrl.replace("\\\\s+", "%20");
					Log.e("ygd", "pronUrl = " + pronUrl);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// If UTF-8 is reported unsupported, the raw word is appended without encoding.
					pronUrl = "http://dict.youdao.com/dictvoice?audio="
							+ wordBasicInfo.getWord();
				}
				custompronUrl = pronUrl;
			}

			if (custompronUrl == null || "null".equals(custompronUrl)
					|| !(custompronUrl.length() > 0))
				return;
			InputStream is;
			is = NetOperator.getInputStreamByUrl(custompronUrl);

			if (is == null)
				return;

			if (!mFileUtils.saveInputStreamToFile(is, fileRelativePath,
					fileName))
				return;
		}
		if (!isToPlay)
			return;
		if (!isMusicPermitted)
			return;
		try {
			if (mediaPlayer == null)
				mediaPlayer = new MediaPlayer();
			// A player that is still sounding is discarded and replaced, so a new word cuts off
			// the previous one.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				mediaPlayer = new MediaPlayer();
			}
			// reset returns the player to the idle state, which setDataSource needs.
			mediaPlayer.reset();
			mediaPlayer.setDataSource("file://"
					+ mFileUtils.getSDRootPath() + fileRelativePath + fileName);
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						// Releases the player first, then posts playEnd to the UI thread.
						public void onCompletion(MediaPlayer arg0) {
							releaseMediaPlayer();
							((Activity) context)
									.runOnUiThread(new Runnable() {

										public void run() {
											if (listener != null)
												listener.playEnd();
										}
									});
						}
					});
			// Releases the player and logs both codes; returning false marks the error as not
			// handled.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {

					Log.d(TAG, "OnError - Error code: " + what
							+ " Extra code: " + extra);
					releaseMediaPlayer();
					switch (what) {
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						Log.d(TAG, "MEDIA_ERROR_UNKNOWN");
						break;
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						Log.d(TAG, "MEDIA_ERROR_SERVER_DIED");
						break;
					case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
						Log
								.d(
										TAG,
										"MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
						break;
					case MediaPlayer.MEDIA_ERROR_IO:
						Log.d(TAG, "MEDIA_ERROR_IO");
						break;
					case MediaPlayer.MEDIA_ERROR_MALFORMED:
						Log.d(TAG, "MEDIA_ERROR_MALFORMED");
						break;
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						Log.d(TAG, "MEDIA_ERROR_TIMED_OUT");
						break;
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						Log.d(TAG, "MEDIA_ERROR_UNSUPPORTED");
						break;
					}
					switch (extra) {
					case MediaPlayer.MEDIA_INFO_UNKNOWN:
						Log.d(TAG, "MEDIA_INFO_UNKNOWN");
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
						Log.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						Log.d(TAG, "MEDIA_INFO_BUFFERING_END");
						break;
					case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
						Log.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
						break;
					case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
						Log.d(TAG, "MEDIA_INFO_NOT_SEEKABLE");
						break;
					case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
						Log.d(TAG, "MEDIA_INFO_METADATA_UPDATE");
						break;

					}
					return false;
				}
			});

			((Activity) context).runOnUiThread(new Runnable() {

				public void run() {
					if (listener != null)
						listener.playStart();
				}
			});
			// Starting playback is left to this callback instead of following prepare() directly.
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.prepare();
		} catch (Exception e) {
			Log.e(TAG, "playWordVoice error = " + e.toString());
			releaseMediaPlayer();
			e.printStackTrace();
		}
	}

	/**
	 * stop and reset sit in a try whose finally always releases and clears the field, so a stop
	 * that throws in a state where it is not allowed still frees the player. With a null player it
	 * does nothing.
	 */
	public synchronized void releaseMediaPlayer() {
		try {
			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
					mediaPlayer.reset();
				} finally {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "releaseMediaPlayer exception = " + e.toString());
		}
	}
}
