/*
 * Shows the details of one word passed in the intent. onCreate trims the "word" extra. If the
 * local dictionary holds the word, the views are filled at once. Otherwise
 * ThreadGetWordFromInternet fetches the word on a worker thread, stores it in dict and posts
 * showWordValue back through dictHandler. The two horn buttons share one mp3Player, and each tap
 * starts its own thread to play the word in the chosen accent.
 */
package com.android.ygd.fastmemory;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ygd.fastmemory.music.Mp3Player;
import com.android.ygd.fastmemory.wordcontainer.Dict;
import com.android.ygd.fastmemory.wordcontainer.WordValue;

/**
 * 查词界面：显示 "word" 传来的单词的详情。本地词典里没有时在后台从在线词典获取并存入本地词典
 */
public class DictActivity extends Activity {

	public Dict dict = null;
	public Handler dictHandler = null;
	public ImageButton imageBtnHornEng = null;
	public ImageButton imageBtnHornUSA = null;
	public Mp3Player mp3Player = null;
	public TextView textDictWord = null;
	public TextView textDictPhoneticSymbolEng = null;
	public TextView textDictPhoneticSymbolUSA = null;
	public TextView textDictInterpret = null;
	public TextView textDictSentence = null;
	public TextView textDictSentenceInChinese = null;
	public String word = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dict);
		// The handler is bound to the main looper so the worker thread can hand results and toasts
		// back to the UI thread, the only thread where views may be touched.
		dictHandler = new Handler(Looper.getMainLooper());
		dict = new Dict(this, "dict");
		mp3Player = new Mp3Player(this, "dict");
		textDictWord = (TextView) findViewById(R.id.text_dict_word);
		textDictPhoneticSymbolEng = (TextView) findViewById(R.id.text_dict_phosymbol_eng);
		textDictPhoneticSymbolUSA = (TextView) findViewById(R.id.text_dict_phosymbol_usa);
		textDictInterpret = (TextView) findViewById(R.id.text_dict_interpret);
		textDictSentence = (TextView) findViewById(R.id.text_dict_sentence);
		textDictSentenceInChinese = (TextView) findViewById(R.id.text_dict_sentence_in_chinese);
		imageBtnHornEng = (ImageButton) findViewById(R.id.image_btn_dict_horn_accent_eng);
		imageBtnHornUSA = (ImageButton) findViewById(R.id.image_btn_dict_horn_accent_usa);
		imageBtnHornEng.setOnClickListener(new IBHornClickLis(0));
		imageBtnHornUSA.setOnClickListener(new IBHornClickLis(1));

		// A missing extra becomes the empty string, so trim and the dictionary lookup never see
		// null. An empty word is still looked up and, when absent, fetched.
		word = getIntent().getStringExtra("word");
		if (word == null)
			word = "";
		word = word.trim();
		textDictWord.setText(word);
		// When the word is found locally, it is shown and the network is skipped entirely.
		if (dict.isWordExist(word)) {
			showWordValue(dict.getWordFromDict(word));
			return;
		}
		new ThreadGetWordFromInternet().start();
	}

	@Override
	protected void onDestroy() {
		// A sound still downloading is then kept but not played.
		mp3Player.isMusicPermitted = false;
		super.onDestroy();
	}

	/**
	 * Must run on the main thread because it sets views. Each phonetic is wrapped in brackets
	 * after its label, so an empty phonetic still shows as empty brackets.
	 */
	public void showWordValue(WordValue value) {
		textDictWord.setText(value.getWord());
		textDictPhoneticSymbolEng.setText("英[" + value.getPsE() + "]");
		textDictPhoneticSymbolUSA.setText("美[" + value.getPsA() + "]");
		textDictInterpret.setText(value.getInterpret());
		// Only the first example sentence is shown.
		if (value.getOrigList().size() > 0) {
			textDictSentence.setText(value.getOrigList().get(0));
			// When sentences exist but translations do not, the translation view gets an empty
			// string.
			textDictSentenceInChinese.setText(value.getTransList().size() > 0 ? value.getTransList().get(0) : "");
		}
	}

	class ThreadGetWordFromInternet extends Thread {

		@Override
		public void run() {
			super.run();
			// Runs off the main thread because the lookup may block. A null result is reported as
			// a lost connection, and nothing is stored or shown.
			final WordValue value = dict.getWordFromInternet(word);
			if (value == null) {
				dictHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(DictActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			// The word is stored before it is shown, so a later visit to the same word can be
			// answered from the local dictionary.
			dict.insertWordToDict(value, true);
			dictHandler.post(new Runnable() {

				@Override
				public void run() {
					showWordValue(value);
				}
			});
		}
	}

	/**
	 * The sound may have to be downloaded first, so it plays on a worker thread.
	 */
	class IBHornClickLis implements OnClickListener {
		/**
		 * 0 selects the British sound and any other value the American one, matching the folder
		 * and type choice in Mp3Player.
		 */
		int accent = 0;

		public IBHornClickLis(int accent) {
			this.accent = accent;
		}

		@Override
		public void onClick(View v) {
			// An empty word has nothing to play.
			if (word.length() <= 0)
				return;
			new Thread() {
				@Override
				public void run() {
					// Both flags are true: the sound is downloaded when missing, then played.
					// playMusicByWord is synchronized, so rapid taps wait for each other instead
					// of overlapping.
					mp3Player.playMusicByWord(word, accent, true, true);
				}
			}.start();
		}
	}
}
