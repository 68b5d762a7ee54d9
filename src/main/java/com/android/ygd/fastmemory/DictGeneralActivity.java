/*
 * Runs the app's home screen. It reads the single "user" row of the user database to show the
 * learned, mastered and time totals and a daily target, and keeps a daily sentence with its
 * picture and audio up to date. onCreate opens the databases and builds wordBox before
 * updateUserData, because inserting a missing user row counts unlearned words through wordBox. A
 * background thread downloads the daily sentence and writes the static daily fields, and
 * generalHandler posts the view updates back to the main thread. The search, recite and settings
 * controls each start another activity.
 */
package com.android.ygd.fastmemory;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.ygd.fastmemory.database.DataBaseHelperUserData;
import com.android.ygd.fastmemory.diyview.RoundProgressBar;
import com.android.ygd.fastmemory.music.Mp3Player;
import com.android.ygd.fastmemory.network.NetOperator;
import com.android.ygd.fastmemory.text_parser.DailySentContentHandler;
import com.android.ygd.fastmemory.text_parser.WordListParser;
import com.android.ygd.fastmemory.text_parser.XMLParser;
import com.android.ygd.fastmemory.utils.FileUtils;
import com.android.ygd.fastmemory.wordcontainer.DailySentenceInfo;
import com.android.ygd.fastmemory.wordcontainer.WordBox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.xml.sax.InputSource;

public class DictGeneralActivity extends Activity{
	/**
	 * Static, so they outlive this instance; reloaded from the user row on every onStart, and all
	 * three zero mean no plan has been set.
	 */
	public static int deadlineYear;
	public static int deadlineMonth;
	public static int deadlineDay;
	
	/**
	 * Filled by ThreadUpdateDailySent from the parsed XML; its picture and audio addresses drive
	 * the two downloads.
	 */
	public static DailySentenceInfo dailySentInfo;
	/**
	 * Written by getDate, so it has the form year-MM-dd; it also names the saved picture and mp3
	 * files. Empty means no sentence has ever been stored.
	 */
	public static String dailyDate = "";
	public static String dailySent = "";
	public static String dailyNote = "";
	/**
	 * getDate's string is appended to this to form the request for one day.
	 */
	public static String dailyUrl = "http://open.iciba.com/dsapi/?file=xml&date=";
	
	Button buttonStartRecite = null;							//开始背诵按钮
	public DataBaseHelperUserData dbHelperUser = null;		//用户数据库的帮助类，可获得数据库的读/写指针
	public SQLiteDatabase dbUserR = null;					//用户数据库，用户数据的数据库读指针
	public SQLiteDatabase dbUserW = null;					//用户数据库，用户数据的数据库写指针
	public EditText editTextGeneral = null;					//输入查词的文本输入框
	public FileUtils fileU = null;
	/**
	 * Bound to the main looper in onCreate so background threads can post view changes.
	 */
	public Handler generalHandler = null;
	public ImageButton imageBtnGeneralDailySent = null;
	public ImageButton imageBtnGeneralSearch = null;			//搜索按钮
	public ImageButton imageBtnGeneralSet = null;			//设置按钮
	public ImageButton imageBtnGeneralSetting = null;		//设置中跳转到general_setting的按钮
	public ImageView imageGeneralDailyPic = null;
	/**
	 * Read and written by the click handler and its worker thread.
	 */
	public boolean isUpdating = false;
	/**
	 * Holds at most one player; each click releases the old one before creating another, and
	 * onDestroy releases the last.
	 */
	public MediaPlayer mediaPlayer = null;
	RoundProgressBar progressBar = null;						//今日掌握单词和单词总数的进度条
	public TextView textGeneralCourse = null;				//当前学习计划
	public TextView textGeneralDailySent = null;
	public TextView textGeneralGrasp = null;				//已经掌握的单词数
	public TextView textGeneralLearned = null;			//已经学过的单词数
	public TextView textGeneralTodayShouldGrasp = null;
	public TextView textGeneralUsedTime = null;				//累计用时
	public Mp3Player voice = null;
	public WordBox wordBox = null;
	
	/**
	 * Calendar.MONTH counts from zero, hence the +1; month and day get a leading zero, so month 3
	 * and day 7 end in "-03-07", matching the stored dailysentdate text.
	 */
	public String getDate() {
		Calendar date = Calendar.getInstance();
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		String dMonth = month + "-";
		String dDay = String.valueOf(day);
		if (month < 10) dMonth = "0" + month + "-";
		if (day < 10) dDay = "0" + day;
		return year + "-" + dMonth + dDay;
	}
	
	@Override
	public void onBackPressed() {
		this.finish();							//在词典主页按下返回字段后，退出界面
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_seting);
		// Without a main-thread handler the background threads could not touch the views.
		generalHandler = new Handler(getMainLooper());
		progressBar = (RoundProgressBar)this.findViewById(R.id.recite_progressbar);
		imageBtnGeneralSetting = (ImageButton)this.findViewById(R.id.image_btn_general_setting);
		buttonStartRecite = (Button)this.findViewById(R.id.btn_recite_start);
		textGeneralGrasp = (TextView)this.findViewById(R.id.text_dict_general_grasp);
		textGeneralLearned = (TextView)this.findViewById(R.id.text_dict_general_learn);
		textGeneralUsedTime = (TextView)this.findViewById(R.id.text_dict_general_use_time);
		textGeneralTodayShouldGrasp = (TextView)this.findViewById(R.id.text_general_today_shoulg_grasp);
		textGeneralDailySent = (TextView)this.findViewById(R.id.text_general_daily_sent);
		textGeneralCourse = (TextView)this.findViewById(R.id.text_general_course);
		imageBtnGeneralDailySent = (ImageButton)this.findViewById(R.id.button_general_daily_sent);
		imageGeneralDailyPic = (ImageView)this.findViewById(R.id.image_general_daily_picture);
		imageBtnGeneralSearch = (ImageButton)this.findViewById(R.id.image_btn_general_search);
		imageBtnGeneralSet = (ImageButton)this.findViewById(R.id.image_btn_general_setting);
		editTextGeneral = (EditText)this.findViewById(R.id.edit_text_general);
		editTextGeneral.setOnEditorActionListener(new EditTextGeneralEditActionListener());
		fileU = new FileUtils();
		dbHelperUser = new DataBaseHelperUserData(this, "user_data");
		dbUserR = dbHelperUser.getReadableDatabase();
		dbUserW = dbHelperUser.getWritableDatabase();
		voice = new Mp3Player(this, "dict");
		// Must exist before updateUserData, which reads the unlearned count for a new user row.
		wordBox = new WordBox(this, "glossary");
		// May start a network thread; its result reaches the views later through generalHandler.
		updateUserData();
		progressBar.setProgress(wordBox.getTotalLearnProgress());

		buttonStartRecite.setOnClickListener(new StartReciteActivityClickLis());
		imageBtnGeneralDailySent.setOnClickListener(new IBGeneralDailySentMusicClickLis());
		imageBtnGeneralSearch.setOnClickListener(new IBGeneralSearchClickLis());
		imageBtnGeneralSet.setOnClickListener(new IBGeneralSetClickLis());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) mediaPlayer.release();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onStart() {						//onStart在onCreate之后，onRestart之后执行
		super.onStart();
		// Runs after onCreate and again on every return to this screen, so stats changed in recite
		// or settings show up.
		updateDictGeneralInfoFromUserDatabase();
	}
	
	@Override
	protected void onStop() {						//onStop完毕后，activity进入内存，可被回收
		super.onStop();
	}
	
	public void startSearch() {
		String word = editTextGeneral.getText().toString();
		// Empty input does nothing; text that is only spaces is still searched.
		if (word != null && !word.equals("")) {
			InputMethodManager inputMManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before leaving for the result screen.
			inputMManager.hideSoftInputFromWindow(editTextGeneral.getWindowToken(), 0);
			Intent intent = new Intent(this, DictActivity.class);
			intent.putExtra("word", word);
			startActivity(intent);
		}
	}
	
	public void updateDictGeneralInfoFromUserDatabase() {		//从用户数据库读取存储的已学单词数，掌握单词数，今日应掌握单词数等信息，写入textView
		String[] colums = new String[]{"dailysentdate", "dailysent", "dailynote", "course_name", "learn", "grasp", "delay", "deadline_year", "deadline_month", "deadline_day", "notlearned"};
		String parameter = "name" + "=?";
		String[] parameterValue  = new String[]{"user"};
		Cursor cursor = dbUserR.query("user_data", colums, parameter, parameterValue, null, null, null);
		// With no user row the views keep their layout text.
		if (cursor.getCount() <= 0) {
			cursor.close();
			return;
		}
		// Only the first row named "user" is read.
		cursor.moveToNext();
		int learn = cursor.getInt(cursor.getColumnIndex("learn") );
		int grasp = cursor.getInt(cursor.getColumnIndex("grasp"));
		int delay = cursor.getInt(cursor.getColumnIndex("delay"));
		int notlearned = cursor.getInt(cursor.getColumnIndex("notlearned"));
		String courseName = cursor.getString(cursor.getColumnIndex("course_name"));
		textGeneralGrasp.setText("掌握\t\t\t" + grasp + "个");
		textGeneralLearned.setText("学习\t\t\t" + learn + "个");
		// Counted in seconds as learn times (delay + 2); learn 100 with delay 6 gives 800 s, shown
		// as 0时13分.
		int time = (learn) * (delay + 2);
		textGeneralUsedTime.setText("用时\t\t\t" + time / (60 * 60) + "时" + (time / 60) % 60 + "分");
		textGeneralCourse.setText(courseName);
		
		deadlineYear = cursor.getInt(cursor.getColumnIndex("deadline_year"));
		deadlineMonth = cursor.getInt(cursor.getColumnIndex("deadline_month"));
		deadlineDay = cursor.getInt(cursor.getColumnIndex("deadline_day"));
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Years count as 365 days and months as 30, and month gets +1 since Calendar.MONTH is
		// zero-based. A deadline two months and five days ahead in the same year gives 0 + 60 + 5
		// = 65. The default all-zero deadline gives a negative count and takes the no-plan branch.
		int daysLeft = (deadlineYear - year) * 365 + (deadlineMonth - (month + 1)) * 30 + (deadlineDay - day);
		if (daysLeft < 1) {		//未设置学习计划
			textGeneralTodayShouldGrasp.setText("今日掌握不可用，请去设置更新计划完成时间");
			// The same view shows the short target at size 18 below, so each branch sets its own
			// size.
			textGeneralTodayShouldGrasp.setTextSize(10);
			cursor.close();
			return;
		}
		// onCreate set this once already; it is refreshed here only when a plan exists.
		progressBar.setProgress(wordBox.getTotalLearnProgress());		//设置进度条显示的掌握总数
		cursor.close();		
		// Integer division rounds down: 1000 unlearned over 65 days gives 15.
		int notGraspPerDay = notlearned / daysLeft;
		textGeneralTodayShouldGrasp.setText("今日应掌握" + notGraspPerDay + "个单词");
		textGeneralTodayShouldGrasp.setTextSize(18);				//字体要重设
	}
	
	/**
	 * Inserts the "user" row with its defaults when it is missing (a delay of 6 s, sound on and
	 * animation off, US accent, no deadline, no daily sentence yet). Then the stored daily sentence
	 * is loaded: one from another day starts ThreadUpdateDailySent, today's is shown as it is.
	 */
	public void updateUserData() {
		Cursor cursor = dbUserR.query("user_data", new String[]{"dailysentdate", "dailysent", "dailynote"}, "name=?", new String[]{"user"}, null, null, null);
		if (cursor.moveToNext()) {
			dailyDate = cursor.getString(cursor.getColumnIndex("dailysentdate"));
			dailySent = cursor.getString(cursor.getColumnIndex("dailysent"));
			dailyNote = cursor.getString(cursor.getColumnIndex("dailynote"));
		}
		else {
			ContentValues value = new ContentValues();
			value.put("name", "user");
			value.put("dailysentdate", "");
			value.put("dailysent", "");
			value.put("dailynote", "");
			value.put("course_name", "");
			value.put("process", 0);
			value.put("learn", 0);
			value.put("grasp", 0);
			value.put("isphonetic", 1);
			value.put("isanimated", 0);
			value.put("delay", 6);
			value.put("accent", 1);
			// A zero deadline counts as no plan: the home screen asks for one to be set.
			value.put("deadline_year", 0);
			value.put("deadline_month", 0);
			value.put("deadline_day", 0);
			value.put("notlearned", wordBox.getWordCountOfUnlearned());
			dbUserW.insert("user_data", null, value);
		}
		cursor.close();
		// Null columns become empty strings so the equals check and the text joins below cannot
		// fail or show "null".
		if (dailyDate == null) dailyDate = "";
		if (dailySent == null) dailySent = "";
		if (dailyNote == null) dailyNote = "";
		if (dailyDate.equals(getDate())) {
			// Shows the stored sentence and its saved picture.
			new RunnableConfigureDailySentWhenUpdateFail().run();
		}
		else {
			new ThreadUpdateDailySent().start();
		}
	}
	
	/**
	 * Downloads the XML, then the picture, then the audio; a null stream at any step posts the
	 * fail runnable, which shows the sentence already stored. The static fields and the database
	 * change only after all three succeed.
	 */
	class ThreadUpdateDailySent extends Thread {		//更新每日一句
		
		@Override
		public void run() {
			super.run();
			String date = getDate();
			String uri = dailyUrl + date;
			InputStream in = NetOperator.getInputStreamByUrl(uri);		//获取xml文件
			if (in == null) {											//xml为空，失败
				generalHandler.post(new RunnableConfigureDailySentWhenUpdateFail());
				return ;			
			}
			InputStreamReader reader = new InputStreamReader(in);
			DailySentContentHandler sentHandler = new DailySentContentHandler();
			XMLParser parser = new XMLParser();
			// The parse fills sentHandler, which is read right after.
			parser.parseDailySentenceXml(sentHandler, new InputSource(reader));
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dailySentInfo = sentHandler.getDailyInfo();
			
			InputStream imgIn = NetOperator.getInputStreamByUrl(dailySentInfo.getPicture());
			if (imgIn == null) {			//每日一句背景图片为空，失败
				generalHandler.post(new RunnableConfigureDailySentWhenUpdateFail());
				return ;			
			}
			
			// The picture is saved first and decoded from the saved copy, the same file the fail
			// runnable loads on later starts.
			fileU.saveInputStreamToFile(imgIn, "yueci/daily_sentence/picture/", date + ".jpg");
			imgIn = fileU.getInputStreamFromFile("yueci/daily_sentence/picture/", date + ".jpg");
			Bitmap img = BitmapFactory.decodeStream(imgIn);
			try {
				if (imgIn != null) imgIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			InputStream musicIn = NetOperator.getInputStreamByUrl(dailySentInfo.getTts());

			if (musicIn == null) {
				generalHandler.post(new RunnableConfigureDailySentWhenUpdateFail());
				return ;			
			}
			fileU.saveInputStreamToFile(musicIn, "yueci/daily_sentence/music/", date + ".mp3");
			// Set only after the mp3 is saved, so the play button never points at a file this run
			// failed to write.
			dailyDate = date;
			dailySent = dailySentInfo.getContent();
			dailyNote = dailySentInfo.getNote();
			if (dailySent == null) dailySent = "";
			if (dailyNote == null) dailyNote = "";
			ContentValues value = new ContentValues();
			value.put("dailysentdate", dailyDate);
			value.put("dailysent", dailySent);
			value.put("dailynote", dailyNote);
			// Storing today's date makes the next onCreate on the same day skip the download.
			dbUserW.update("user_data", value, "name=?", new String[]{"user"});
			// img is null if decoding failed, which leaves the picture view empty.
			generalHandler.post(new RunnableConfigureDailySent(img));
		}
	}
	
	/**
	 * Posted to the main thread; shows the fresh static text and a bitmap decoded by the thread.
	 */
	public class RunnableConfigureDailySent implements Runnable {
		Bitmap bitmap = null;
		
		public RunnableConfigureDailySent(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		
		@Override
		public void run() {
			textGeneralDailySent.setText(dailySent + "\n\n" + dailyNote);
			imageGeneralDailyPic.setImageBitmap(bitmap);
		}
		
	}
	
	public class RunnableConfigureDailySentWhenUpdateFail implements Runnable {

		@Override
		public void run() {
			// Nothing has ever been stored, so the layout text stays.
			if (dailyDate == null || dailyDate.length() <= 0) return;
			textGeneralDailySent.setText(dailySent + "\n\n" + dailyNote);
			// The picture file is named by the stored date.
			InputStream imgIn = fileU.getInputStreamFromFile("yueci/daily_sentence/picture/", dailyDate + ".jpg");
			if (imgIn != null) {
				Bitmap img = BitmapFactory.decodeStream(imgIn);
				try {
					imgIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageGeneralDailyPic.setImageBitmap(img);
			}
		}
		
	}
	
	class StartReciteActivityClickLis implements OnClickListener {	//点击开始背诵，跳到ReciteActivity界面
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(DictGeneralActivity.this, ReciteActivity.class);
			DictGeneralActivity.this.startActivity(intent);
		}
	}
	
	class EditTextGeneralEditActionListener implements OnEditorActionListener {		//监听词典主界面输入框，键盘点击搜索或输入回车时开始搜索单词

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The soft keyboard's search key comes with a null event; returning true consumes the
			// action so the field gets no newline.
			if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
				// Enter calls this on key down and again on key up; only the down searches.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) startSearch();
				return true;
			}
			return false;
		};
	}

	class IBGeneralSearchClickLis implements OnClickListener{			//搜索按钮的点击事件监听

		@Override
		public void onClick(View v) {
			startSearch();
		}
		
	}
	
	class IBGeneralDailySentMusicClickLis implements OnClickListener{

		@Override
		public void onClick(View v) { 
			// With no stored sentence the button plays the bundled initial music instead.
			if (dailyDate == null || dailyDate.length() <=0 ) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) mediaPlayer.stop();
					mediaPlayer.release();
				}
				mediaPlayer = MediaPlayer.create(DictGeneralActivity.this, R.raw.initial_music);
				mediaPlayer.start();
				return;
			}
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) mediaPlayer.stop();
				mediaPlayer.release();
			}
			// Builds a file URI from the storage root and the stored date, the same name
			// ThreadUpdateDailySent saved the audio under.
			mediaPlayer = MediaPlayer.create(DictGeneralActivity.this, Uri.parse("file://" + fileU.getSDRootPath() + "yueci/daily_sentence/music/" + dailyDate + ".mp3"));
			// null when the saved audio is missing or unreadable
			if (mediaPlayer != null) mediaPlayer.start();
		}
	}
	
	class IBGeneralSetClickLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DictGeneralActivity.this, SettingActivity.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * isUpdating keeps a second click from starting another import thread. It is cleared at the
	 * end of a run, whether it completes or fails.
	 */
	class UpdateClickListener implements OnClickListener {				//点击后在后台线程中从words.txt更新词库

		@Override
		public void onClick(View v) {
			if (isUpdating) return;
			
			isUpdating = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					
					FileUtils fUtils = new FileUtils();
					WordListParser listParser = new WordListParser(DictGeneralActivity.this, "glossary");
					// Reads words.txt from the storage root as GBK text, one entry per line, and
					// skips blank lines.
					InputStream in = fUtils.getInputStreamFromFile("", "words.txt");
					try {
						InputStreamReader reader = null;
						reader = new InputStreamReader(in, "GBK");
						BufferedReader bufferR = new BufferedReader(reader);
						String string = null;
						while ((string = bufferR.readLine()) != null) {
							if (string.length() > 0) listParser.parse(string);
						}
						bufferR.close();
						// The toast is posted to the main thread, since this code runs on the
						// worker.
						generalHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(DictGeneralActivity.this, "词库更新完成", Toast.LENGTH_SHORT).show();
							}
						});
						ContentValues cValues = new ContentValues();
						// Recounts unlearned words after the import so the daily target divides
						// the new total.
						cValues.put("notlearned", wordBox.getWordCountOfUnlearned());
						dbUserW.update("user_data", cValues, "name=?", new String[]{"user"});
						isUpdating = false;
					} catch (Exception e) {
						isUpdating = false;
						return;
					}
				}
			};
			thread.start();
		}
		
	}
}
