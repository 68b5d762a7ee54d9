/*
 * Runs a timed four-choice vocabulary drill: each word popped from a WordBox becomes a question
 * whose shown text and choice texts depend on the recite mode, with the right answer placed on a
 * random button. Worker threads play the word's sound, then post the question setup back to the
 * main-looper handler, which also drives a self-reposting progress timer; running out of time or
 * picking wrong flips the ViewFlipper to a detail page filled from the local dict and then from an
 * online lookup. A right pick reports success to the WordBox, animates the chosen letter icon and
 * moves to the next word after a delay. Counters and the sound, animation, delay and accent
 * settings live in static fields, are read from the single "user" row of user_data during
 * initialize and written back in every onPause. Startup must go initData, initialize, the listener
 * setup, then the posted showWord, because each step uses fields the one before it set.
 */
package com.android.ygd.fastmemory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.ygd.fastmemory.database.DataBaseHelperUserData;
import com.android.ygd.fastmemory.diyview.MyProgressBar;
import com.android.ygd.fastmemory.music.Mp3Player;
import com.android.ygd.fastmemory.utils.FileUtils;
import com.android.ygd.fastmemory.wordcontainer.Dict;
import com.android.ygd.fastmemory.wordcontainer.WordBox;
import com.android.ygd.fastmemory.wordcontainer.WordInfo;
import com.android.ygd.fastmemory.wordcontainer.WordValue;

import java.util.ArrayList;
import java.util.Random;

/**
 * Most state is public and much of it static, so the settings and counters carry over between
 * instances in the same process; initialize resets the per-session statics for that reason.
 */
public class CustomReciteActivity extends Activity {

	public static final int MODE1_SHOW_WORD_CHOOSE_INTERPRET = 0;
	public static final int MODE2_SHOW_INTERPRET_CHOOSE_WORD = 1;
	public static final int MODE3_LISTEN_AND_CHOOSE_INTERPRET = 2;
	// 背诵模式
	public static final int RECITE_MODE_CHINESE_TO_ENGLISH = 1;
	/**
	 * Seen in setReciteFaceByWordInfo: 0 shows the word and asks for its meaning, 1 shows the
	 * meaning and asks for the word, 2 plays the sound and asks for the word, 3 plays the sound
	 * and asks for the meaning.
	 */
	public static final int RECITE_MODE_ENGLISH_TO_CHINESE = 0;
	public static final int RECITE_MODE_LISTEN_VOICE_TO_CHINESE = 3;
	public static final int RECITE_MODE_LISTEN_VOICE_TO_REMEMBER = 2;

	public Button buttonA = null;
	/**
	 * Holds A to D in that order, so a list index is the same 0 to 3 value used by rightChoice,
	 * BChioceClickLis and choiceImageId.
	 */
	public ArrayList<Button> buttonArray = null;
	public Button buttonB = null;
	public Button buttonC = null;
	public Button buttonD = null;
	// 删除对话框的取消按钮
	public Button buttonDialogCancel = null;
	// 删除对话框的确定按钮
	public Button buttonDialogConfirm = null;
	// 选项按钮图片
	public int[] choiceImageId = new int[] {
			R.drawable.recite_item_index_a, R.drawable.recite_item_index_b,
			R.drawable.recite_item_index_c, R.drawable.recite_item_index_d };
	// 用户数据库
	public DataBaseHelperUserData dbHelperUserData = null;
	// 用户数据库的可读数据库
	public SQLiteDatabase dbUserR = null;
	// 用户数据库的可写数据库
	public SQLiteDatabase dbUserW = null;
	// 对话框
	public AlertDialog dialog = null;
	// 字典
	public Dict dict = null;
	// 工具类
	public FileUtils fileU = null;
	// 喇叭动画图片
	public int[] hornImageId = new int[] { R.drawable.horn_speak_1,
			R.drawable.horn_speak_2, R.drawable.horn_speak_3 };
	// 喇叭提示音图片在加载时的进度
	public int hornShowProcess = 0;
	/**
	 * Letter icons beside the choices; RunnableHornSpeak swaps one of them through the horn frames
	 * and then back to its choiceImageId entry.
	 */
	public ImageView imageA = null;
	public ImageView imageB = null;
	// 回到首页
	public ImageButton imageBtnBackToGeneral = null;
	// 单词删除按钮
	public ImageButton imageBtnDeleteWord = null;
	// 动画开关
	public ImageButton imageBtnIsAnimated = null;
	// 音标开关
	public ImageButton imageBtnIsPhonetic = null;
	// 单词声音的喇叭
	public ImageButton imageBtnReciteHorn = null;
	// 背单词设置按钮
	public ImageButton imageBtnSetting = null;
	// 背单词错误时的返回按钮
	public ImageButton imageBtnWrongBackCursor = null;
	// 背单词错误时的喇叭（英式发音）
	public ImageButton imageBtnWrongHornEng = null;
	// 背单词错误时的喇叭（美式发音）
	public ImageButton imageBtnWrongHornUSA = null;
	public ImageView imageC = null;
	public ImageView imageD = null;
	// 答对以后的选项盖板
	public LinearLayout lineReciteChoiceShadow = null;

	/**
	 * Transparent layer shown together with the settings bar; any touch on it closes the bar and
	 * resumes a paused timer.
	 */
	public LinearLayout lineReciteInvisibleLayoutForSetting = null;
	// 背单词的设置view
	public LinearLayout lineReciteSetting = null;
	// 播放器
	public MediaPlayer mediaPlayer = null;
	/**
	 * Its isMusicPermitted flag is set in onStart and cleared in onDestroy.
	 */
	public Mp3Player mp3Player = null;
	// 单词备选的答案
	public WordInfo[] other3Words = null;
	/**
	 * Used only to draw rightChoice, a value from 0 to 3.
	 */
	public Random rand = null;
	// Handler
	public Handler reciteHandler = null;
	/**
	 * Comes from the intent, and showWord or the sound thread may switch it to mode 0 when sound
	 * is off.
	 */
	public int reciteMode = RECITE_MODE_ENGLISH_TO_CHINESE;
	// 背单词错误时的释义区域
	public RelativeLayout relWrongInterpretBack = null;
	public int showWordRepeatTime = 0;
	// 背单词答错时的其他三个单词的id
	public int[] textOtherInterpret = new int[] {
			R.id.wrong_text_other_interpret_1, R.id.wrong_text_other_interpret_2,
			R.id.wrong_text_other_interpret_3 };

	/**
	 * Parallel to textOtherInterpret: entry i of both arrays shows other3Words[i].
	 */
	public int[] textOtherWordId = new int[] { R.id.wrong_text_other_word_1,
			R.id.wrong_text_other_word_2, R.id.wrong_text_other_word_3 };
	/**
	 * Shows "grasp/10" and the wrong count of the current word.
	 */
	public TextView textReciteGrasp = null;

	// 背单词时的用户反馈
	public TextView textReciteInfoFeedBack = null;

	/**
	 * Shows the word, its meaning or a listen prompt, depending on the mode.
	 */
	public TextView textReciteQuestion = null;

	public TextView textReciteWordState = null;

	public TextView textWrongInterpret = null;

	public TextView textWrongPhoneticSymbolEng = null;

	public TextView textWrongPhoneticSymbolUSA = null;
	public TextView textWrongSentence = null;
	public TextView textWrongSentenceInChinese = null;

	/**
	 * The remaining text views belong to the page shown after a wrong pick or a timeout.
	 */
	public TextView textWrongWord = null;
	public TextView[] textWrongOtherInterpret = null;
	public TextView[] textWrongOtherWord = null;
	/**
	 * showNext goes to the wrong-answer page and showPrevious returns to the question page.
	 */
	public ViewFlipper viewFlipperRecite = null;
	public WordBox wordBox = null;
	// 当前显示的单词
	public WordInfo wordInfo = null;
	// 单词发音口音
	public static int accent = 1;
	// 正确答案
	public static int rightChoice = 0;
	// 是否有动画
	public static boolean isAnimated = true;
	// 是否出现了音标
	public static boolean isPhonetic = true;

	/**
	 * todayGrasp grows by one per right pick and todayLearned by one per word popped; both are
	 * saved in updateUserDatabase.
	 */
	public static int todayGrasp = 0;
	public static int todayLearned = 0;
	// 背单词时每个单词间的时延
	public static int timeForEachWord = 6;
	/**
	 * Example: 6 seconds gives 6 * 1000 / 50 = 120 ms per tick; with step 2 the bar needs about 50
	 * ticks to pass 100, so the timer lasts about timeForEachWord seconds. This is recomputed
	 * whenever the delay is loaded.
	 */
	public static int delayMillis = timeForEachWord * 1000 / 50;

	public static boolean isActivityPause = false;
	// 是否正在运行进度条
	public static boolean isRunning = false;
	/**
	 * True while the current word has no wrong pick yet, or after a right one; a wrong pick only
	 * reports a failure when this is true, so repeated wrong picks on one word are counted once.
	 */
	public static boolean isFormerRight = true;

	/**
	 * Current bar value; RunnableSetProgress raises it by step and treats any value above 100 as a
	 * timeout.
	 */
	public static int progressOfBar = 0;
	MyProgressBar progressBar = null;

	// 进度条每次增加的步长
	public static int step = 2;
	public static String preWord = "";

	/** 配置背单词错误时的界面 */
	public void configureInterfaceOnWrong(WordValue w) {
		// A null value leaves the page as it is.
		if (w == null)
			return;
		// 单词设置
		textWrongWord.setText(w.getWord());
		// 音标
		textWrongPhoneticSymbolEng.setText("[英[" + w.getPsE() + "]");
		textWrongPhoneticSymbolUSA.setText("[美[" + w.getPsA() + "]");
		// 翻译
		textWrongInterpret.setText(w.getInterpret());

		// 原句和翻译
		if (w.getOrigList() != null && w.getOrigList().size() > 0) {
			// The translation is read at the same index 0, so transList needs an entry whenever
			// origList has one.
			textWrongSentence.setText(w.getOrigList().get(0));
			textWrongSentenceInChinese.setText(w.getTransList().get(0));
		} else {
			textWrongSentence.setText("");
			textWrongSentenceInChinese.setText("");
		}

		// 其他三个选项
		for (int i = 0; i < 3; ++i) {
			// other3Words must already be filled by setReciteFaceByWordInfo; these are the three
			// wrong answers offered for the current word.
			textWrongOtherWord[i].setText(other3Words[i].getWord());
			textWrongOtherInterpret[i].setText(other3Words[i].getInterpret());
		}

	}

	/** 从数据库中获取用户数据 */
	public void getUserDataFromDatabase() {
		// Reads the one row whose name is "user".
		Cursor cursor = dbUserR.query("user_data",
				new String[] { "process", "learn", "grasp", "isphonetic",
						"isanimated", "delay", "accent" }, "name=?",
				new String[] { "user" }, null, null, null);
		// With no such row every static keeps its default or earlier value.
		if (cursor.getCount() <= 0) {
			cursor.close();
			return;
		}
		// Only the first matching row is used.
		cursor.moveToNext();
		WordBox.process = cursor.getInt(cursor.getColumnIndex("process"));
		todayLearned = cursor.getInt(cursor.getColumnIndex("learn"));
		todayGrasp = cursor.getInt(cursor.getColumnIndex("grasp"));
		timeForEachWord = cursor.getInt(cursor.getColumnIndex("delay"));
		// The tick length has to be derived again here, since the static initializer used the
		// default delay.
		delayMillis = timeForEachWord * 1000 / 50;
		// The switches and accent are read back as updateUserDatabase writes them.
		isPhonetic = cursor.getInt(cursor.getColumnIndex("isphonetic")) == 1;
		isAnimated = cursor.getInt(cursor.getColumnIndex("isanimated")) == 1;
		accent = cursor.getInt(cursor.getColumnIndex("accent"));
		cursor.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recite);
		initData();
		// 初始化控件和变量
		initialize();
		setOnClickListener();
		setOnTouchListener();
		// Posted rather than called, so the first word is set up after onCreate returns, on the
		// main looper.
		reciteHandler.post(new Runnable() {

			@Override
			public void run() {
				// 显示第一个单词
				showWord();
			}
		});

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Falls back to mode 0 when the intent carries no "reciteMode" extra.
		reciteMode = getIntent().getIntExtra("reciteMode", RECITE_MODE_ENGLISH_TO_CHINESE);
	}

	// 初始化控件和变量
	protected void initialize() {

		// Both handles come from one helper and are closed in onDestroy; the saved settings are
		// loaded first because the switch images below depend on them.
		dbHelperUserData = new DataBaseHelperUserData(this, "user_data");
		dbUserR = dbHelperUserData.getReadableDatabase();
		dbUserW = dbHelperUserData.getWritableDatabase();
		getUserDataFromDatabase();

		// These statics may still hold values from an earlier instance, so each new session starts
		// from fresh values.
		rightChoice = 0;
		hornShowProcess = 0;
		isActivityPause = false;
		showWordRepeatTime = 0;
		isFormerRight = true;
		fileU = new FileUtils();

		wordBox = new WordBox(this, "glossary");
		other3Words = new WordInfo[3];
		dict = new Dict(this, "dict");
		mp3Player = new Mp3Player(this, "dict");
		// Bound to the main looper, so Runnables posted from the worker threads run on the UI
		// thread and may touch views.
		reciteHandler = new Handler(CustomReciteActivity.this.getMainLooper());
		rand = new Random();

		buttonA = (Button) findViewById(R.id.button_a);
		buttonB = (Button) findViewById(R.id.button_b);
		buttonC = (Button) findViewById(R.id.button_c);
		buttonD = (Button) findViewById(R.id.button_d);
		buttonArray = new ArrayList<Button>();
		buttonArray.add(buttonA);
		buttonArray.add(buttonB);
		buttonArray.add(buttonC);
		buttonArray.add(buttonD);

		imageA = (ImageView) findViewById(R.id.image_a);
		imageB = (ImageView) findViewById(R.id.image_b);
		imageC = (ImageView) findViewById(R.id.image_c);
		imageD = (ImageView) findViewById(R.id.image_d);

		progressBar = (MyProgressBar) findViewById(R.id.progressBar);

		imageBtnReciteHorn = (ImageButton) findViewById(R.id.image_btn_play_music_of_word);
		imageBtnDeleteWord = (ImageButton) findViewById(R.id.image_btn_delete_word_from_db);
		imageBtnBackToGeneral = (ImageButton) findViewById(R.id.btn_back_to_general_activity);
		imageBtnSetting = (ImageButton) findViewById(R.id.setting_btn);
		imageBtnIsPhonetic = (ImageButton) findViewById(R.id.btn_isphonetic);
		imageBtnIsAnimated = (ImageButton) findViewById(R.id.btn_isthinking);
		imageBtnWrongHornEng = (ImageButton) findViewById(R.id.wrong_recite_horn_accent_eng);
		imageBtnWrongHornUSA = (ImageButton) findViewById(R.id.wrong_recite_horn_accent_usa);
		imageBtnWrongBackCursor = (ImageButton) findViewById(R.id.wrong_image_btn_back_cusor);

		// Only the "on" horn image is set here; the "off" case is handled further down, after the
		// views are looked up.
		if (isPhonetic)
			imageBtnReciteHorn.setImageResource(R.drawable.horn_on);
		if (!isPhonetic)
			imageBtnIsPhonetic.setImageResource(R.drawable.btn_off);
		else
			imageBtnIsPhonetic.setImageResource(R.drawable.btn_on);
		if (!isAnimated)
			imageBtnIsAnimated.setImageResource(R.drawable.btn_off);
		else
			imageBtnIsAnimated.setImageResource(R.drawable.btn_on);
			// These lookups run whatever isAnimated is; only the single line above belongs to the
			// else.
			textReciteQuestion = (TextView) findViewById(R.id.text_recite_question);
			textReciteGrasp = (TextView) findViewById(R.id.text_recite_grasp);
			textReciteInfoFeedBack = (TextView) findViewById(R.id.text_recite_info_feedback);

			textWrongWord = (TextView) findViewById(R.id.wrong_text_word);
			textWrongPhoneticSymbolEng = (TextView) findViewById(R.id.wrong_text_phosymbol_eng);
			textWrongPhoneticSymbolUSA = (TextView) findViewById(R.id.wrong_text_phosymbol_usa);
			textWrongInterpret = (TextView) findViewById(R.id.wrong_text_interpret);
			textWrongSentence = (TextView) findViewById(R.id.wrong_text_sentence);
			textWrongSentenceInChinese = (TextView) findViewById(R.id.wrong_text_sentence_in_chinese);
			textWrongOtherWord = new TextView[3];
			textWrongOtherInterpret = new TextView[3];
		textReciteWordState = (TextView) findViewById(R.id.text_recite_last_word_right_or_wrong);

		lineReciteSetting = (LinearLayout) findViewById(R.id.recite_inside_setting_bar);
		lineReciteInvisibleLayoutForSetting = (LinearLayout) findViewById(R.id.line_recite_invisible_layer);

		lineReciteChoiceShadow = (LinearLayout) findViewById(R.id.line_recite_chioce_shadow);
		relWrongInterpretBack = (RelativeLayout) findViewById(R.id.rel_wrong_interpret_back);

		viewFlipperRecite = (ViewFlipper) findViewById(R.id.flipper_recite);

		// One shared instance, so removeCallbacks with this reference cancels the pending tick
		// wherever the timer was started.
		runnableSetProgress = new RunnableSetProgress();
		progressBarWaitig = (ProgressBar) findViewById(R.id.progress_bar_circle_waiting_flag);
		if (!isPhonetic)
			imageBtnReciteHorn.setImageResource(R.drawable.horn_off);
		// Links the parallel id arrays to the wrong-page views, pairing word i with meaning i.
		for (int i = 0; i < 3; ++i) {
			textWrongOtherWord[i] = (TextView) findViewById(textOtherWordId[i]);
			textWrongOtherInterpret[i] = (TextView) findViewById(textOtherInterpret[i]);
		}

	}

	@Override
	protected void onDestroy() {
		// Stops further playback before the activity is torn down.
		mp3Player.isMusicPermitted = false;
		super.onDestroy();
		// The database handles opened in initialize are closed only here.
		dbUserR.close();
		dbUserW.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivityPause = true;
		// Stops the timer while paused. onResume posts it again.
		if (isRunning)
			reciteHandler.removeCallbacks(runnableSetProgress);

		// Saves progress, counters and switches on every pause, so an ended session keeps its
		// results.
		updateUserDatabase();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Goes on from the progress reached before the pause.
		if (isRunning)
			reciteHandler.post(runnableSetProgress);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isActivityPause = false;
		// Allows playback again when the activity becomes visible.
		mp3Player.isMusicPermitted = true;
	}

	/** 设置错误界面，通过单词 */
	public void setAndShowWrongInterfaceByWord() {
		// Without a current word there is nothing to explain.
		if (wordInfo == null)
			return;

		WordValue dictValue = null;
		// The local dict is tried first, and its details fill the page at once.
		if (dict.isWordExist(wordInfo.getWord())) {
			dictValue = dict.getWordFromDict(wordInfo.getWord());
			configureInterfaceOnWrong(dictValue);
		}

		// Turns to the wrong-answer page before the sound and the online lookup start.
		viewFlipperRecite.showNext();

		// Plays the word only while the sound switch is on, with the same flags as the horn
		// button.
		if (isPhonetic) {
			if (wordInfo != null)
				mp3Player.playMusicByWord(wordInfo.getWord(), accent, false, true);
		}

		// A value carrying only the word text, used when the dict has no entry.
		WordValue w = new WordValue();
		w.setWord(wordInfo.getWord());

		// A word found in the local dict keeps the details set above.
		if (dictValue == null)
			configureInterfaceOnWrong(w);
		// The online lookup starts in every case, also after a local hit; when it succeeds, its
		// result fills the page again on the UI thread.
		new ThreadConfigureInterfaceOnWrong().start();

	}

	/**
	 * 设置监听器
	 */
	protected void setOnClickListener() {
		imageBtnSetting.setOnClickListener(new IBSettingClickLis());
		// Each listener's index equals the button's place in buttonArray and is compared with
		// rightChoice.
		buttonA.setOnClickListener(new BChioceClickLis(0));
		buttonB.setOnClickListener(new BChioceClickLis(1));
		buttonC.setOnClickListener(new BChioceClickLis(2));
		buttonD.setOnClickListener(new BChioceClickLis(3));

		imageBtnReciteHorn.setOnClickListener(new IBReciteHornClickLis());

		imageBtnIsPhonetic.setOnClickListener(new IBIsPhoneticClickLis());
		imageBtnIsAnimated.setOnClickListener(new IBIsAnimatedClickLis());

		// The wrong-page horns play the word with accent 0 or 1, apart from the saved accent.
		imageBtnWrongHornEng
				.setOnClickListener(new IBWrongHornClickLis(imageBtnWrongHornEng, 0));
		imageBtnWrongHornUSA
				.setOnClickListener(new IBWrongHornClickLis(imageBtnWrongHornUSA, 1));
		imageBtnWrongBackCursor.setOnClickListener(new IBBackCursorClickLis());
		imageBtnDeleteWord.setOnClickListener(new IBReciteDeleteClickLis());
		imageBtnBackToGeneral.setOnClickListener(new IBBackToGeneralClickLis());

	}

	/**
	 * 设置Touch事件监听器
	 */
	protected void setOnTouchListener() {
		lineReciteInvisibleLayoutForSetting
				.setOnTouchListener(new LineInvisibleLayerTouchLis());

		// A not-selected resource of 0 makes setBackgroundResource remove the background when the
		// finger lifts or leaves the button.
		buttonA.setOnTouchListener(new ViewSlectedColorTouchLis(buttonA, 0,
				R.drawable.button_selectd));
		buttonB.setOnTouchListener(new ViewSlectedColorTouchLis(buttonB, 0,
				R.drawable.button_selectd));
		buttonC.setOnTouchListener(new ViewSlectedColorTouchLis(buttonC, 0,
				R.drawable.button_selectd));
		buttonD.setOnTouchListener(new ViewSlectedColorTouchLis(buttonD, 0,
				R.drawable.button_selectd));
		// The shadow consumes every touch, so while it is visible the choices below cannot be
		// pressed.
		lineReciteChoiceShadow.setOnTouchListener(new LineReciteChoiceShadowTouchLis());

	}

	/**
	 * 根据当前单词设置背诵界面
	 */
	public void setReciteFaceByWordInfo() {
		// Drawn before the buttons are filled, as it picks the button that gets the right text.
		rightChoice = rand.nextInt(4);
		// 设置掌握程度
		textReciteGrasp.setText("掌握程度" + wordInfo.getGrasp() + "/10" + "  " + "答错"
				+ wordInfo.getWrong() + "次");

		// 设置提问部分
		if (reciteMode == RECITE_MODE_ENGLISH_TO_CHINESE)
			textReciteQuestion.setText(wordInfo.getWord());
		else if (reciteMode == RECITE_MODE_CHINESE_TO_ENGLISH) {
			textReciteQuestion.setText(wordInfo.getInterpret());
		} else if (reciteMode == RECITE_MODE_LISTEN_VOICE_TO_REMEMBER) {
			textReciteQuestion.setText("请听...");

		} else if (reciteMode == RECITE_MODE_LISTEN_VOICE_TO_CHINESE) {
			textReciteQuestion.setText("请听...");
		}

		// 给选项赋值
		// 三个备选答案
		for (int i = 0; i < 3; ++i) {
			// The loop draws again until the word differs from the current one, so the box must be
			// able to return some other word; the three distractors are not compared with each
			// other.
			other3Words[i] = wordBox.getWordByRandom();
			while (true) {
				other3Words[i] = wordBox.getWordByRandom();
				if (!other3Words[i].getWord().equals(wordInfo.getWord())) {
					break;
				}
			}
		}
		// j为备选答案的索引，跳过正确答案所在的按钮
		for (int i = 0, j = 0; i < 4; ++i) {
			if (i == rightChoice) {
				// Modes 0 and 3 ask for a meaning and modes 1 and 2 for a word, so the right
				// button and the distractors show the same kind of text.
				if (reciteMode == RECITE_MODE_ENGLISH_TO_CHINESE
						|| reciteMode == RECITE_MODE_LISTEN_VOICE_TO_CHINESE)
					buttonArray.get(i).setText(wordInfo.getInterpret());
				else if (reciteMode == RECITE_MODE_CHINESE_TO_ENGLISH
						|| reciteMode == RECITE_MODE_LISTEN_VOICE_TO_REMEMBER) {
					buttonArray.get(i).setText(wordInfo.getWord());
				}
				continue;
			}
			if (reciteMode == RECITE_MODE_ENGLISH_TO_CHINESE
					|| reciteMode == RECITE_MODE_LISTEN_VOICE_TO_CHINESE)
				buttonArray.get(i).setText(other3Words[j++].getInterpret());
			else if (reciteMode == RECITE_MODE_CHINESE_TO_ENGLISH
					|| reciteMode == RECITE_MODE_LISTEN_VOICE_TO_REMEMBER) {
				buttonArray.get(i).setText(other3Words[j++].getWord());
			}
		}
		
			
		if (reciteMode == RECITE_MODE_CHINESE_TO_ENGLISH) {
			textReciteQuestion.setText(wordInfo.getInterpret());
		} 
	}

	/**
	 * 用户选择反馈
	 * 
	 * @param rightIndex
	 *            正确答案的索引
	 * @param choiceIndex
	 *            用户选择的索引
	 */
	public void setReciteFeedback(int rightIndex, int choiceIndex) {
		// 如果答对了，反馈答对的信息，否则反馈备选答案的信息
		if (rightIndex == choiceIndex) {
			// A right pick is described by the current word itself.
			textReciteInfoFeedBack.setText(wordInfo.getWord() + " " + "答对了");
		} else {
			// Buttons before the right one map directly to other3Words; later ones are shifted by
			// one. Example: right 1, pick 0 gives other3Words[0]; right 1, pick 3 gives
			// other3Words[2].
			if ( rightIndex > choiceIndex) {
				textReciteInfoFeedBack.setText("答错了 " + other3Words[choiceIndex].getWord()
						+ " : " + other3Words[choiceIndex].getInterpret());
			} else {
				// 正确答案之后的按钮对应的备选答案索引要减一
				textReciteInfoFeedBack.setText("答错了 " + other3Words[choiceIndex - 1].getWord()
						+ " : " + other3Words[choiceIndex - 1].getInterpret());
			}
		}
	}

	/**
	 * 显示删除对话框
	 */
	public void showDeleteDialog() {
		if (wordInfo == null)
			return;
		// The dialog is shown first, then its window gets the custom layout, and the buttons and
		// text are looked up from that window.
		dialog = new AlertDialog.Builder(CustomReciteActivity.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_if_layout);
		buttonDialogConfirm = (Button) window.findViewById(R.id.dialog_confirm);
		buttonDialogCancel = (Button) window.findViewById(R.id.dialog_cancel);

		buttonDialogConfirm
				.setOnClickListener(new BDialogConfirmClickLis(dialog));
		buttonDialogCancel.setOnClickListener(new BDialogCancelClickLis(dialog));

		TextView textDialog = (TextView) window.findViewById(R.id.dialog_text);
		// Confirming removes this word through BDialogConfirmClickLis.
		textDialog.setText("已经掌握 " + wordInfo.getWord() + "，无需再背");

	}

	/** 显示下一个待背单词 */
	public void showWord() {

		// A null result means the box has nothing left: the controls are disabled and the activity
		// closes one second later.
		wordInfo = wordBox.popWord();
		if (wordInfo == null) {
			Toast.makeText(CustomReciteActivity.this, "词库里没有单词啦，请去设置更新词库！",
					Toast.LENGTH_SHORT).show();
			buttonA.setClickable(false);
			buttonB.setClickable(false);
			buttonC.setClickable(false);
			buttonD.setClickable(false);
			imageBtnReciteHorn.setClickable(false);
			imageBtnDeleteWord.setClickable(false);
			reciteHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					CustomReciteActivity.this.finish();
				}
			}, 1000);
			return;
		}
		// Counted when the word is popped, before any answer.
		todayLearned++;

		// With sound off every word is asked in mode 0, and the mode stays 0 for the rest of the
		// activity even if sound is turned back on.
		if (isPhonetic == false)
			reciteMode = RECITE_MODE_ENGLISH_TO_CHINESE;
		// Sound lookup and playback run off the UI thread; the question is built when that thread
		// posts back.
		new ThreadGetWordAndPlaySound().start();

	}

	RunnableSetProgress runnableSetProgress = null;
	ProgressBar progressBarWaitig = null;

	/**
	 * 运行进度条
	 */
	public void startProgressBar() {
		// Drops a pending tick so only one tick chain runs, then restarts from 0 with the first
		// tick posted at once.
		if (isRunning)
			reciteHandler.removeCallbacks(runnableSetProgress);
		progressOfBar = 0;
		reciteHandler.post(runnableSetProgress);
		isRunning = true;
	}

	/**
	 * 更新用户数据库
	 */
	public void updateUserDatabase() {

		// Only an existing "user" row is updated; without one nothing is written.
		Cursor cursor = dbUserR.query("user_data",
				new String[] { "name" }, "name=?", new String[] { "user" },
				null, null, null);
		if (cursor.getCount() <= 0) {
			cursor.close();
			return;
		}
		cursor.close();
		ContentValues values = new ContentValues();
		// 背单词进度
		values.put("process", WordBox.process);
		// 今日总共背单词个数
		values.put("learn", todayLearned);
		values.put("grasp", todayGrasp);
		// Booleans are stored as 1 or 0, and getUserDataFromDatabase turns them back by comparing
		// with 1.
		values.put("isphonetic", isPhonetic ? 1 : 0);// 音标开关
		values.put("isanimated", isAnimated ? 1 : 0);// 动画开关
		values.put("delay", timeForEachWord);// 单词间时延
		values.put("accent", accent);// 单词发音
		// 向数据库中更新数据
		dbUserW.update("user_data", values, "name=?",
				new String[] { "user" });

	}

	/**
	 * 
	 * @Description: 手指滑出控件之外时恢复控件背景
	 */
	public class ViewSlectedColorTouchLis implements View.OnTouchListener {
		private View view = null;
		private int colorNotSelectedRS;
		private int colorSelectedRS;

		public ViewSlectedColorTouchLis(View view, int colorNotSelectedRS,
				int colorSelectedRS) {
			this.view = view;
			this.colorNotSelectedRS = colorNotSelectedRS;
			this.colorSelectedRS = colorSelectedRS;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();
			// A touch shows the selected background and lifting the finger restores the unselected
			// one.
			if (action == MotionEvent.ACTION_DOWN)
				view.setBackgroundResource(colorSelectedRS);
			else if (action == MotionEvent.ACTION_UP)
				view.setBackgroundResource(colorNotSelectedRS);
			// Any point outside the view's measured bounds restores the unselected background
			// while the finger is still down.
			if (event.getX() > view.getMeasuredWidth()
					|| event.getY() > view.getMeasuredHeight()
					|| event.getX() < 0 || event.getY() < 0) {
				view.setBackgroundResource(colorNotSelectedRS);
			}
			// Returning false leaves the event to the button, so its click listener still fires.
			return false;
		}
	}

	public class ThreadConfigureInterfaceOnWrong extends Thread {
		WordValue w = new WordValue();
		String word = null;

		@Override
		public void run() {
			super.run();

			// Reads whichever word is current when the thread runs.
			word = wordInfo.getWord();

			// Network lookup on this worker thread; a null result is treated as no connection.
			w = dict.getWordFromInternet(word);

			// The toast is posted because it has to be shown from the UI thread.
			if (w == null) {
				reciteHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(CustomReciteActivity.this, "无网络连接",
								Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			// Stores the fetched entry locally, so a later wrong pick on this word finds it with
			// isWordExist.
			dict.insertWordToDict(w, true);
			RunnableConfigure runConfigure = new RunnableConfigure(w);
			// Page updates go through the handler, since views must not be changed from this
			// thread.
			reciteHandler.post(runConfigure);
		}
	}

	/**
	 * @Description: 耗时任务采用线程处理
	 */
	public class ThreadGetWordAndPlaySound extends Thread {
		@Override
		public void run() {
			super.run();
			// Mode 1 shows the meaning only, so it skips the sound and goes straight to the UI
			// setup below.
			if (reciteMode == RECITE_MODE_ENGLISH_TO_CHINESE
					|| reciteMode == RECITE_MODE_LISTEN_VOICE_TO_REMEMBER
					|| reciteMode == RECITE_MODE_LISTEN_VOICE_TO_CHINESE) {
				if (!isPhonetic && reciteMode == RECITE_MODE_LISTEN_VOICE_TO_REMEMBER)
					reciteMode = RECITE_MODE_ENGLISH_TO_CHINESE;
								
				// The first character picks the subfolder of the sound file, so the word must not
				// be empty.
				char firstLetter = wordInfo.getWord().toCharArray()[0];
				
				// The waiting spinner appears only when the expected mp3 file for the word is not
				// there yet.
				if (!fileU.isFileExist("yueci/sounds/sounds_EN/" + firstLetter + "/", "-$-"
						+ wordInfo.getWord() + ".mp3")) {

					reciteHandler.post(new Runnable() {
						@Override
						public void run() {
							progressBarWaitig.setVisibility(View.VISIBLE);
						}
					});
				}
				// This call blocks the worker thread, so the question below is posted only after
				// it returns.
				mp3Player.playMusicByWord(wordInfo.getWord(), accent, true, isPhonetic);

				// A second, unawaited thread calls playMusicByWord with accent 1 and its last flag
				// false.
				new Thread() {
					@Override
					public void run() {
					
						super.run();
						int accentUSA = 1;
						mp3Player.playMusicByWord(wordInfo.getWord(), accentUSA,
								true, false);
					}

				}.start();
			}
			// Back on the UI thread: hide the spinner, build the question, lift the shadow, start
			// the timer and enable the choices, in that order.
			reciteHandler.post(new Runnable() {

				@Override
				public void run() {
					progressBarWaitig.setVisibility(View.GONE);
					setReciteFaceByWordInfo();
					lineReciteChoiceShadow.setVisibility(View.GONE);
					// 启动进度条
					startProgressBar();
					for (int i = 0; i < buttonArray.size(); ++i)
						buttonArray.get(i).setClickable(true);
				}
			});
		}
	}

	/**
	 * Carries an online result to the UI thread for configureInterfaceOnWrong.
	 */
	public class RunnableConfigure implements Runnable {
		private WordValue w = null;

		public RunnableConfigure(WordValue word) {
			this.w = word;
		}

		@Override
		public void run() {
			// 配置错误时界面
			configureInterfaceOnWrong(w);
		}
	}

	/**
	 * @Description: 判断进度条是否已经完成，设置进度条的进度
	 */
	public class RunnableSetProgress implements Runnable {

		@Override
		public void run() {
			// Each tick adds step; only a value above 100 ends the round, so the bar still shows
			// the full 100 before the timeout.
			progressOfBar += step;
			if (progressOfBar > 100) {
				isRunning = false;
				progressOfBar = 0;
				progressBar.setProgress(progressOfBar);
				// The current word is only reported when one is set; the wrong page is shown
				// either way.
				if (wordInfo != null) {
					textReciteInfoFeedBack.setText("继续努力 " + wordInfo.getWord()
							+ " : " + wordInfo.getInterpret());
					// A timeout is reported through feedBack(false) without consulting
					// isFormerRight, which then keeps a wrong pick after it from counting again.
					wordBox.feedBack(wordInfo, false);
					isFormerRight = false;
				}
				setAndShowWrongInterfaceByWord();
				return;
			}
			
			progressBar.setProgress(progressOfBar);
			// Reposts itself, which keeps the chain going until a timeout, a pick or
			// removeCallbacks stops it.
			reciteHandler.postDelayed(this, delayMillis);
		}
	}

	public class RunnableHornSpeak implements Runnable {
		private ImageView image = null;
		private int index = 0;

		/**
		 * Maps 0, 1 and 2 to images A to C; any other value uses D.
		 */
		public RunnableHornSpeak(int which) {
			index = which;
			switch (index) {
			case 0:
				image = imageA;
				break;
			case 1:
				image = imageB;
				break;
			case 2:
				image = imageC;
				break;
			default:
				image = imageD;
			}
		}

		@Override
		public void run() {

			// Shows the three horn frames 120 ms apart, then at the fourth run restores the letter
			// icon and resets the shared counter; for example frames appear at 0, 120 and 240 ms
			// and the letter returns at 360 ms.
			if (hornShowProcess < hornImageId.length) {
				image.setImageResource(hornImageId[hornShowProcess++]);
				reciteHandler.postDelayed(this, 120);
			} else {
				image.setImageResource(choiceImageId[index]);
				hornShowProcess = 0;

			}

		}
	}

	/**
	 * 背单词界面的设置栏目的透明盖板被点击后，将设置栏目设置成不可见
	 */
	public class LineInvisibleLayerTouchLis implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Closes the settings bar with the scroll-up animation and makes the settings button
			// usable again.
			Animation alpha = AnimationUtils.loadAnimation(
					CustomReciteActivity.this, R.anim.scroll_up);

			lineReciteSetting.startAnimation(alpha);
			lineReciteSetting.setVisibility(View.GONE);

			imageBtnSetting.setClickable(true);

			lineReciteInvisibleLayoutForSetting.setVisibility(View.GONE);
			// isRunning stays true while the settings bar is open, so the paused timer goes on
			// from its current value.
			if (isRunning) {
				reciteHandler.post(runnableSetProgress);
			}
			// Consuming the touch keeps it from reaching the views beneath the layer.
			return true;
		}
	}

	public class IBWrongHornClickLis implements View.OnClickListener {
		private ImageButton imageBtn = null;
		int accentTemp = 0;

		public IBWrongHornClickLis(ImageButton ib, int buttonAccent) {
			imageBtn = ib;
			accentTemp = buttonAccent;
		}

		@Override
		public void onClick(View v) {

			if (wordInfo == null)
				return;

			// Disabled only for the time the playback call takes on the UI thread.
			imageBtn.setClickable(false);
			
			mp3Player.playMusicByWord(wordInfo.getWord(),
					accentTemp, true, true);

			imageBtn.setClickable(true);
		}
	}

	/**
	 * 设置界面
	 */
	public class IBSettingClickLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Stays unclickable until the transparent layer is touched and closes the bar.
			imageBtnSetting.setClickable(false);
			Animation alpha = AnimationUtils.loadAnimation(
					CustomReciteActivity.this, R.anim.scroll_down);

			lineReciteSetting.startAnimation(alpha);
			lineReciteSetting.setVisibility(View.VISIBLE);

			lineReciteInvisibleLayoutForSetting.setVisibility(View.VISIBLE);

			// Pauses the timer but leaves isRunning set, which tells the layer's touch listener to
			// resume it.
			if (isRunning)
				reciteHandler.removeCallbacks(runnableSetProgress);
		}
	}

	public class IBReciteHornClickLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The horn does nothing while the sound switch is off.
			if (!isPhonetic)
				return;

			imageBtnReciteHorn.setClickable(false);

			
			mp3Player.playMusicByWord(
					wordInfo.getWord(), accent, false, true);
				
			imageBtnReciteHorn.setClickable(true);
		}
	}

	/**
	 * 点击删除按钮时的删除事件
	 */
	public class IBReciteDeleteClickLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showDeleteDialog();
		}
	}

	/**
	 * 音标切换事件
	 */
	public class IBIsPhoneticClickLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Flips the switch and both images; the recite mode only follows at the next showWord,
			// and the value is saved at the next onPause.
			if (isPhonetic) {
				isPhonetic = false;
				imageBtnIsPhonetic.setImageResource(R.drawable.btn_off);

				imageBtnReciteHorn.setImageResource(R.drawable.horn_off);
			} else {
				isPhonetic = true;
				imageBtnIsPhonetic.setImageResource(R.drawable.btn_on);
				imageBtnReciteHorn.setImageResource(R.drawable.horn_on);
			}
		}
	}

	/**
	 * 动画切换事件
	 */
	public class IBIsAnimatedClickLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Only read in BChioceClickLis, where the fade-out runs when this and the sound switch
			// are both on.
			if (isAnimated) {
				isAnimated = false;
				imageBtnIsAnimated.setImageResource(R.drawable.btn_off);
			} else {
				isAnimated = true;
				imageBtnIsAnimated.setImageResource(R.drawable.btn_on);
			}
		}
	}

	/**
	 * 点击回到首页界面事件
	 */
	public class IBBackToGeneralClickLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 点击返回箭头，回到上一次的单词背诵出题界面
	 */
	public class IBBackCursorClickLis implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Builds the question again for the same word, with a new right position and new
			// distractors, then restarts the timer from 0.
			setReciteFaceByWordInfo();
			viewFlipperRecite.showPrevious();

			startProgressBar();
		}
	}

	/**
	 * 点击确定删除单词的事件
	 */
	public class BDialogConfirmClickLis implements View.OnClickListener {
		AlertDialog dialog = null;

		public BDialogConfirmClickLis(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			if (wordInfo == null)
				return;
			// After the word is removed the next one is shown at once, and the dialog is then
			// closed.
			wordBox.removeWordFromDatabase(wordInfo.getWord());
			showWord();
			dialog.cancel();
		}
	}

	/**
	 * 点击取消删除单词的事件
	 */
	public class BDialogCancelClickLis implements View.OnClickListener {
		AlertDialog dialog = null;

		public BDialogCancelClickLis(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.cancel();
		}

	}

	/** 拦截选项盖板上的触摸事件 */
	public class LineReciteChoiceShadowTouchLis implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}

	/** 选项点击事件 */
	public class BChioceClickLis implements View.OnClickListener {
		private int index = 0;

		public BChioceClickLis(int which) {
			index = which;
		}

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {

			// The feedback text is set before the timer is stopped or any answer is reported.
			setReciteFeedback(rightChoice, index);

			// Stops the timer and clears the bar so a timeout cannot follow the pick.
			if (isRunning) {
				reciteHandler.removeCallbacks(runnableSetProgress);
				progressBar.setProgress(0);
				isRunning = false;
			}

			// On a wrong pick the buttons stay enabled and the wrong page opens; the user comes
			// back with the return arrow.
			if (rightChoice != index) {

				if (isFormerRight)
					wordBox.feedBack(wordInfo, false);
				isFormerRight = false;
				for (int i = 0; i < 4; ++i)
					buttonArray.get(i).setClickable(true);
				setAndShowWrongInterfaceByWord();
				return;
			} else {
				isFormerRight = true;
			}
			// Visible but fully transparent, so it blocks further taps without being seen.
			lineReciteChoiceShadow.setVisibility(View.VISIBLE);
			lineReciteChoiceShadow.setAlpha(0.0f);
			// In listening mode 2 the word is revealed once it has been answered right.
			if (reciteMode == RECITE_MODE_LISTEN_VOICE_TO_REMEMBER) {
				if (wordInfo != null) {

					textReciteQuestion.setText(wordInfo.getWord());
				}
			}
			// A right pick counts toward today's total and is reported as a success for the word.
			++todayGrasp;
			wordBox.feedBack(wordInfo, true);
			mp3Player.playMusicByWord(wordInfo.getWord(), accent, false, isPhonetic);
			// Without sound the next word is shown at once, and neither the fade nor the delayed
			// showWord below runs.
			if (!isPhonetic)
				showWord();

			// Animates the letter icon of the chosen button.
			reciteHandler.post(new RunnableHornSpeak(index));

			// With animation and sound on, the shadow appears and fades out one second after the
			// pick.
			if (isAnimated && isPhonetic) {
				reciteHandler.postDelayed(new Runnable() {

					@Override
					@SuppressLint("NewApi")
					public void run() {
						lineReciteChoiceShadow.setVisibility(View.VISIBLE);
						lineReciteChoiceShadow.setAlpha(1.0f);
						Animation alpha = AnimationUtils.loadAnimation(
								CustomReciteActivity.this, R.anim.alpha_fadeout);
						lineReciteChoiceShadow.startAnimation(alpha);
					}

				}, 1000);

			}
			// With sound on, the next word follows 1100 ms after the pick, just after the fade
			// begins.
			if (isPhonetic)
			reciteHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					preWord = wordInfo.getWord();
					showWord();
				}
			}, 1100);
			// This runs before the posted setup of the next word, which enables the buttons again.
			for (int i = 0; i < 4; ++i)
				buttonArray.get(i).setClickable(false);
		}
	}

}
