/*
 * Settings screen that loads the user's saved preferences (accent, course name, deadline date,
 * delay) from the user database into static fields, lets the user change them through buttons and
 * overlay panels, and writes them back on every pause. It also imports word lists into the
 * glossary database, either from a file path typed in or passed in the launching intent, or from a
 * bundled raw resource. A confirm dialog picks the overwrite flag, then a background thread reads
 * the source and posts progress and completion to a main-looper handler. onCreate must call
 * loadUserDataFromDatabase before initial, because initial displays the static values and the
 * handles opened there are used by later listeners and the import thread, and are closed in
 * onDestroy.
 */
package com.android.ygd.fastmemory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ygd.fastmemory.database.DataBaseHelper;
import com.android.ygd.fastmemory.database.DataBaseHelperUserData;
import com.android.ygd.fastmemory.diyview.MyProgressBar;
import com.android.ygd.fastmemory.utils.FileUtils;
import com.android.ygd.fastmemory.wordcontainer.WordBox;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity {
	public MyProgressBar progressBarSetUpdateProgress = null;
	public RelativeLayout relSetUpdateProgressBack = null;
	public RelativeLayout relSetFinishDateBack = null;
	public RelativeLayout relSetInsertLocalBack = null;
	public RelativeLayout relSetInsertLocalMoreInfo = null;
	public RelativeLayout relSetHowToInsertBack = null;
	public LinearLayout adLayoutOfOrdinaryBar = null;

	public Button buttonSetInsertLocalGre = null;
	public Button buttonSetInsertLocalCet4 = null;
	public Button buttonSetInsertLocalCet6 = null;
	public Button buttonSetInsertLocalMore = null;
	public Button buttonSetInsertLocalIelts = null;
	public Button buttonSetInsetLocalCancel = null;
	public Button buttonSetHowToInsertLocal = null;

	public Button buttonDialogNo = null;
	public Button buttonDialogYes = null;

	public EditText editTextSetGlossaryPath = null;
	public Button buttonSetGlossaryExplore = null;
	public Button buttonSetGlossaryInsert = null;

	public EditText editTextSetCourseName = null;
	public Button buttonSetCourseName = null;
	public TextView textSetPlanToFinishDate = null;
	public Button buttonSetPlanToFinishDateSeter = null;
	public DatePicker datePickerSetFinishDate = null;
	public Button buttonSetConfirmSelectedDate = null;
	public Button buttonSetCancelSelectedDate = null;
	public ImageButton imageBtnSetAddition = null;
	public ImageButton imageBtnSetSubtraction = null;
	public TextView textSetDelayTime = null;
	public ImageButton imageBtnSetVoice = null;

	public Handler setHandler = null;
	public String glossaryPath = null;
	public FileUtils fileU = null;
	public WordBox wordBox = null;
	public DataBaseHelper dbGlossaryHelper = null;
	public SQLiteDatabase dbGlossaryR = null;
	public SQLiteDatabase dbGlossaryW = null;
	public DataBaseHelperUserData dbUserHelper = null;
	public SQLiteDatabase dbUserR = null;
	public SQLiteDatabase dbUserW = null;

	// 从sdcard中的文件插入词库
	public static final int MODE1_INSERT_FROM_SDCARD = 0;
	// 从raw资源文件中读取词库
	public static final int MODE2_INSERT_FROM_RES_GRE = 1;

	/**
	 * Accent 0 shows the English voice icon and any other value the US icon; the voice button
	 * toggles between 0 and 1. These settings are static, so they are shared by every instance of
	 * this activity and keep their values while the process lives.
	 */
	public static int accent = 1;
	/**
	 * Set by onDestroy and checked by the import loop on the worker thread so that loop stops
	 * early; initial resets it to false on each creation.
	 */
	public static boolean isInterrupt = false;
	/**
	 * Until the user dismisses the how-to panel, the insert button shows that panel instead of
	 * importing; initial resets it, so the panel appears once per opening.
	 */
	public static boolean isKnowHowToInsert = false;
	public static String courseName = "";
	public static int deadlineDay;
	public static int deadlineMonth;
	public static int deadlineYear;
	/**
	 * The plus and minus buttons only move this within 5 to 12; a value loaded from the database
	 * is shown as stored, without clamping.
	 */
	public static int delay;

	public AlertDialog dialog = null;

	/**
	 * Written by a resource button just before the confirm dialog opens, and read by
	 * updateGlossary in resource mode.
	 */
	public static int glossaryRawResourceID = 0;


	/**
	 * Binds the views and fills them from the statics that loadUserDataFromDatabase has just set.
	 * glossaryPath comes from the launching intent's "glossaryPath" extra; a missing extra becomes
	 * an empty string, so the path field never receives null.
	 */
	public void initial() {

		isInterrupt = false;
		isKnowHowToInsert = false;
		setHandler = new Handler(Looper.getMainLooper());
		fileU = new FileUtils();
		wordBox = new WordBox(this, "glossary");
		imageBtnSetVoice = (ImageButton) findViewById(R.id.image_btn_set_voice_type);
		// Exactly one of this check and the one at the end of the method matches, so the icon is
		// set once: 0 gives the English icon, anything else the US icon.
		if (accent == 0) {
			imageBtnSetVoice.setImageResource(R.drawable.voice_eng);
		}
		editTextSetGlossaryPath = (EditText) findViewById(R.id.edit_text_set_sd_insert_path);
		glossaryPath = getIntent().getStringExtra("glossaryPath");
		if (glossaryPath == null) {
			glossaryPath = "";
		}
		editTextSetGlossaryPath.setText(glossaryPath);

		buttonSetGlossaryExplore = (Button) findViewById(R.id.button_set_insert_explore);
		buttonSetGlossaryInsert = (Button) findViewById(R.id.button_set_insert_start);
		progressBarSetUpdateProgress = (MyProgressBar) findViewById(R.id.progressBar_update_glossary);
		relSetUpdateProgressBack = (RelativeLayout) findViewById(R.id.rel_set_progress_back);
		relSetFinishDateBack = (RelativeLayout) findViewById(R.id.rel_set_finish_date_back);
		relSetInsertLocalBack = (RelativeLayout) findViewById(R.id.rel_set_insert_local_back);
		relSetHowToInsertBack = (RelativeLayout) findViewById(R.id.rel_set_how_to_insert_local_back);

		relSetInsertLocalMoreInfo = (RelativeLayout) findViewById(R.id.rel_set_insert_local_more_info);
		buttonSetInsertLocalGre = (Button) findViewById(R.id.button_set_insert_local_res_gre);
		buttonSetInsertLocalCet4 = (Button) findViewById(R.id.button_set_insert_local_res_cet4);
		buttonSetInsertLocalCet6 = (Button) findViewById(R.id.button_set_insert_local_res_cet6);
		buttonSetInsertLocalMore = (Button) findViewById(R.id.button_set_insert_local_more);
		buttonSetInsertLocalIelts = (Button) findViewById(R.id.button_set_insert_local_res_ielts);
		buttonSetInsetLocalCancel = (Button) findViewById(R.id.button_set_insert_local_cancel);
		buttonSetHowToInsertLocal = (Button) findViewById(R.id.button_set_how_to_insert_local_i_know);

		editTextSetCourseName = (EditText) findViewById(R.id.edit_text_set_course_name);
		buttonSetCourseName = (Button) findViewById(R.id.button_set_course_name_set);
		textSetPlanToFinishDate = (TextView) findViewById(R.id.text_set_glossary_plan_to_finish_date);
		// If no user row was found, the date fields keep their earlier values, which are 0 on the
		// first load in a process, giving a label of 0 for year, month and day.
		textSetPlanToFinishDate.setText(deadlineYear + "年" + deadlineMonth + "月"
				+ deadlineDay + "日");
		buttonSetPlanToFinishDateSeter = (Button) findViewById(R.id.button_set_finish_date_set);
		datePickerSetFinishDate = (DatePicker) findViewById(R.id.date_picker_set_date_pick);
		buttonSetConfirmSelectedDate = (Button) findViewById(R.id.button_set_confirm_selected_date);
		buttonSetCancelSelectedDate = (Button) findViewById(R.id.button_set_cancel_selected_date);
		imageBtnSetAddition = (ImageButton) findViewById(R.id.image_btn_set_delay_addition);
		imageBtnSetSubtraction = (ImageButton) findViewById(R.id.image_btn_set_delay_subtraction);
		textSetDelayTime = (TextView) findViewById(R.id.text_set_delay_time);
		textSetDelayTime.setText(delay + "秒");
		if (accent != 0) {
			imageBtnSetVoice.setImageResource(R.drawable.voice_usa);
		}
	}

	/**
	 * Opens both helpers and keeps their read and write handles for the whole life of the
	 * activity; onDestroy closes them. Only the row whose name is "user" is read.
	 */
	public void loadUserDataFromDatabase() {
		dbUserHelper = new DataBaseHelperUserData(this, "user_data");
		dbUserW = dbUserHelper.getWritableDatabase();
		dbUserR = dbUserHelper.getReadableDatabase();
		dbGlossaryHelper = new DataBaseHelper(this, "glossary");
		dbGlossaryR = dbGlossaryHelper.getReadableDatabase();
		dbGlossaryW = dbGlossaryHelper.getWritableDatabase();

		Cursor curs = dbUserR.query("user_data", new String[] { "accent",
				"course_name", "deadline_year", "deadline_month",
				"deadline_day", "delay" }, "name=?", new String[] { "user" },
				null, null, null);
		// On a fresh cursor moveToNext moves to the first row, so only the first matching row is
		// used; with no match the statics keep their previous values.
		if (curs.moveToNext()) {
			accent = curs.getInt(curs.getColumnIndex("accent"));
			courseName = curs.getString(curs.getColumnIndex("course_name"));
			deadlineYear = curs.getInt(curs.getColumnIndex("deadline_year"));
			deadlineMonth = curs.getInt(curs.getColumnIndex("deadline_month"));
			deadlineDay = curs.getInt(curs.getColumnIndex("deadline_day"));
			delay = curs.getInt(curs.getColumnIndex("delay"));
		}
		curs.close();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		adLayoutOfOrdinaryBar = (LinearLayout) this
				.findViewById(R.id.adLayout);
		// The settings must be loaded before initial, which shows them in the views.
		loadUserDataFromDatabase();
		initial();
		setClickListener();
		setTouchListener();
	}

	@Override
	protected void onDestroy() {
		// The flag is raised before the databases close so the import loop sees it at its next
		// check.
		isInterrupt = true;
		dbGlossaryR.close();
		dbGlossaryW.close();
		dbGlossaryHelper.close();
		dbUserW.close();
		dbUserR.close();
		dbUserHelper.close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Saving here means every change made through the listeners reaches the database whenever
		// the screen loses focus, including when the explore button finishes this activity.
		updateUserDatabase();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Called from the import thread, so the toast is posted to the main-looper handler. Every
	 * exception during import is reported with this same format-error message.
	 */
	public void postWrongInfoRunnable() {
		setHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(SettingActivity.this, "Error:文件格式错误",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The four resource buttons share one listener class that differs only in the raw resource ID,
	 * and all of them use the resource mode constant.
	 */
	public void setClickListener() {
		imageBtnSetVoice.setOnClickListener(new IBSetVoiceClickLis());
		buttonSetGlossaryExplore.setOnClickListener(new BSetGlossaryExplore());
		buttonSetGlossaryInsert.setOnClickListener(new BSetGlossaryInsert());
		buttonSetInsertLocalGre
				.setOnClickListener(new BsetInsertLocalGlossaryClickLis(
						R.raw.gre));
		buttonSetInsertLocalCet4
				.setOnClickListener(new BsetInsertLocalGlossaryClickLis(
						R.raw.cet4));
		buttonSetInsertLocalCet6
				.setOnClickListener(new BsetInsertLocalGlossaryClickLis(
						R.raw.cet6));
		buttonSetInsertLocalMore
				.setOnClickListener(new BSetInsertLocalGlossaryMoreClickLis());
		buttonSetInsertLocalIelts
				.setOnClickListener(new BsetInsertLocalGlossaryClickLis(
						R.raw.ielts));
		buttonSetInsetLocalCancel
				.setOnClickListener(new BSetInsertLocalCancelClickLis());
		buttonSetCourseName.setOnClickListener(new BSetCourseNameClickLis());
		buttonSetPlanToFinishDateSeter
				.setOnClickListener(new BSetFinishDateSeterClickLis());
		buttonSetConfirmSelectedDate
				.setOnClickListener(new BSetConfirmSelectedDateClickLis());
		buttonSetCancelSelectedDate
				.setOnClickListener(new BSetCancelSelectedDateClickLis());

		buttonSetHowToInsertLocal
				.setOnClickListener(new BSetHowToInsertIKnow());
		imageBtnSetAddition.setOnClickListener(new IBSetAddClickLis());
		imageBtnSetSubtraction.setOnClickListener(new IBSetSubtractClickLis());
	}

	/**
	 * These three overlay backgrounds consume every touch, so views underneath cannot be tapped
	 * while a panel is open.
	 */
	public void setTouchListener() {
		relSetUpdateProgressBack.setOnTouchListener(new RelSetProgressBackTouchLis());
		relSetFinishDateBack.setOnTouchListener(new RelSetProgressBackTouchLis());
		relSetInsertLocalBack.setOnTouchListener(new RelSetProgressBackTouchLis());
	}

	/**
	 * Hides the resource chooser overlay, then asks whether to overwrite. Yes passes true and No
	 * passes false, and both start the import with the given mode. show() comes first so the
	 * dialog's window exists to take the custom layout.
	 */
	public void showInsertAlertDialog(int mode) {
		relSetInsertLocalBack.setVisibility(View.GONE);
		relSetInsertLocalMoreInfo.setVisibility(View.GONE);
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_if_layout);
		buttonDialogYes = (Button) window.findViewById(R.id.dialog_confirm);
		buttonDialogNo = (Button) window.findViewById(R.id.dialog_cancel);
		buttonDialogYes
				.setOnClickListener(new BDialogSetOverWriteOrNotClickLis(true,
						mode));
		buttonDialogNo
				.setOnClickListener(new BDialogSetOverWriteOrNotClickLis(false,
						mode));
		buttonDialogYes.setText("是");
		buttonDialogNo.setText("否");
		TextView tvInfo = (TextView) window.findViewById(R.id.dialog_text);
		tvInfo.setText("覆盖词库原有记录？");
	}

	public void updateGlossary(boolean isDeleteOrigin, int mode) {
		try {
			// 打开sdcard中选择的文件或raw中选择的资源，编码为GB2312，读取词库文件
			InputStream is = mode == MODE1_INSERT_FROM_SDCARD ? fileU
					.getInputStreamFromFile("", glossaryPath) : this
					.getResources().openRawResource(glossaryRawResourceID);
			InputStreamReader ir = null;
			ir = new InputStreamReader(is, "GB2312");
			BufferedReader br = new BufferedReader(ir);
			String line = null;
			String values[];
			List<String> lines = new ArrayList<String>();
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
			br.close();
			// Each line must be exactly two fields split by one space; blank lines, extra spaces
			// or other field counts are skipped. Leaving the screen stops the import.
			for (int i = 0; i < lines.size() && !isInterrupt; i++) {
				values = lines.get(i).split(" ");
				if (values.length == 2) {
					// The overwrite choice from the dialog is passed with every word.
					dbGlossaryHelper.insertWordInfoToDataBase(values[0],
							values[1], isDeleteOrigin);
				}
				setHandler.post(new RunnableSetUpdateCurrentProgress((i + 1)
						* 100 / lines.size()));
			}
			// The unlearned count is written to the user row after the loop, including when the
			// loop was stopped early by isInterrupt.
			ContentValues cv = new ContentValues();
			cv.put("notlearned", wordBox.getWordCountOfUnlearned());
			dbUserW.update("user_data", cv, "name=?", new String[] { "user" });
		} catch (Exception e) {
			e.printStackTrace();
			postWrongInfoRunnable();
		}
		// The progress overlay is hidden whether the import succeeded or failed.
		setHandler.post(new Runnable() {

			@Override
			public void run() {
				relSetUpdateProgressBack.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Writes all six settings to the "user" row; if no such row exists the update changes nothing.
	 */
	public void updateUserDatabase() {
		ContentValues cv = new ContentValues();
		cv.put("accent", accent);
		cv.put("course_name", courseName);
		cv.put("deadline_year", deadlineYear);
		cv.put("deadline_month", deadlineMonth);
		cv.put("deadline_day", deadlineDay);
		cv.put("delay", delay);
		dbUserW.update("user_data", cv, "name=?", new String[] { "user" });

	}

	/**
	 * Carries the dialog's overwrite flag and mode onto a new thread, so the file reading and
	 * inserts run off the main thread.
	 */
	class ThreadUpdateGlossary extends Thread {

		boolean isDeleteOrigin = false;
		int mode = 0;

		public ThreadUpdateGlossary(boolean isDeleteOrigin, int mode) {
			this.isDeleteOrigin = isDeleteOrigin;
			this.mode = mode;
		}

		public void run() {
			super.run();
			updateGlossary(isDeleteOrigin, mode);
		}
	}

	class RelSetProgressBackTouchLis implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the touch, which makes the overlay block everything beneath
			// it.
			return true;
		}

	}

	class IBSetVoiceClickLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Any non-zero accent becomes 0 on the first tap and then alternates with 1.
			if (accent == 0) {
				accent = 1;
				imageBtnSetVoice.setImageResource(R.drawable.voice_usa);
			} else {
				accent = 0;
				imageBtnSetVoice.setImageResource(R.drawable.voice_eng);
			}
		}

	}

	class IBSetSubtractClickLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Lower bound 5: with delay at 5 a tap leaves it at 5, but the label is still
			// refreshed.
			if (delay > 5) {
				delay--;
			}
			textSetDelayTime.setText(delay + "秒");

		}

	}

	class IBSetAddClickLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Upper bound 12: with delay at 12 a tap leaves it at 12.
			if (delay < 12) {
				delay++;
			}
			textSetDelayTime.setText(delay + "秒");
		}

	}

	class BsetInsertLocalGlossaryClickLis implements OnClickListener {

		private int glossaryResId = 0;

		public BsetInsertLocalGlossaryClickLis(int glossaryResId) {
			this.glossaryResId = glossaryResId;
		}

		@Override
		public void onClick(View v) {
			// Stored in the static before the dialog opens, because the worker thread reads it
			// later in updateGlossary.
			glossaryRawResourceID = this.glossaryResId;
			showInsertAlertDialog(MODE2_INSERT_FROM_RES_GRE);
		}

	}

	class BSetInsertLocalGlossaryMoreClickLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The "more" info panel is shown over the same background overlay that the date and
			// how-to panels use.
			relSetInsertLocalBack.setVisibility(View.VISIBLE);
			relSetInsertLocalMoreInfo.setVisibility(View.VISIBLE);
		}

	}

	class BSetInsertLocalCancelClickLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			relSetInsertLocalBack.setVisibility(View.GONE);
			relSetInsertLocalMoreInfo.setVisibility(View.GONE);
		}

	}

	class BSetHowToInsertIKnow implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Marks the instructions as read, so the next insert tap goes on to the confirm
			// dialog.
			isKnowHowToInsert = true;
			relSetInsertLocalBack.setVisibility(View.GONE);
			relSetHowToInsertBack.setVisibility(View.GONE);
		}

	}

	class BSetGlossaryInsert implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The first tap in each opening only shows the instructions and both overlays.
			if (!isKnowHowToInsert) {
				relSetHowToInsertBack.setVisibility(View.VISIBLE);
				relSetInsertLocalBack.setVisibility(View.VISIBLE);
				return;
			}
			// The path is read from the field at click time, so any edits the user made after the
			// screen opened are used.
			glossaryPath = editTextSetGlossaryPath.getText().toString();
			showInsertAlertDialog(MODE1_INSERT_FROM_SDCARD);
		}

	}

	class BSetGlossaryExplore implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the file browser and finishes this screen; onPause saves the settings first.
			// When this activity is started again, initial reads the glossaryPath extra from the
			// intent that started it.
			Intent intent = new Intent(SettingActivity.this,
					FileExploreActivity.class);
			startActivity(intent);
			SettingActivity.this.finish();
		}

	}

	class BSetFinishDateSeterClickLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The insert-local background overlay is reused as the blocking backdrop behind the
			// date panel.
			relSetInsertLocalBack.setVisibility(View.VISIBLE);
			relSetFinishDateBack.setVisibility(View.VISIBLE);
		}

	}

	class BSetCourseNameClickLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			String tempName = editTextSetCourseName.getText().toString();
			// Only an empty name is rejected; a name of spaces is accepted. On success the field
			// is cleared and the name is saved on the next pause.
			if (tempName == null || tempName.equals("")) {
				Toast.makeText(SettingActivity.this, "课程名不能为空！",
						Toast.LENGTH_SHORT).show();
			} else {
				editTextSetCourseName.setText("");
				courseName = tempName;
				Toast.makeText(SettingActivity.this, "课程名设置成功！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	class BSetConfirmSelectedDateClickLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			deadlineYear = datePickerSetFinishDate.getYear();
			// DatePicker months start at 0, so picking March returns 2 and stores 3, keeping
			// deadlineMonth in 1 to 12 like the label format.
			deadlineMonth = datePickerSetFinishDate.getMonth() + 1;
			deadlineDay = datePickerSetFinishDate.getDayOfMonth();
			textSetPlanToFinishDate.setText(deadlineYear + "年" + deadlineMonth
					+ "月" + deadlineDay + "日");
			relSetInsertLocalBack.setVisibility(View.GONE);
			relSetFinishDateBack.setVisibility(View.GONE);
		}

	}

	class BSetCancelSelectedDateClickLis implements OnClickListener {

		@Override
		public void onClick(View v) {
			relSetInsertLocalBack.setVisibility(View.GONE);
			relSetFinishDateBack.setVisibility(View.GONE);
		}

	}

	class BDialogSetOverWriteOrNotClickLis implements OnClickListener {

		boolean isDeleteOrigin = false;
		int mode = 0;

		public BDialogSetOverWriteOrNotClickLis(boolean isDeleteOrigin, int mode) {
			this.isDeleteOrigin = isDeleteOrigin;
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {
			// The overlay is shown before the thread starts; updateGlossary hides it again when it
			// finishes.
			relSetUpdateProgressBack.setVisibility(View.VISIBLE);
			new ThreadUpdateGlossary(isDeleteOrigin, mode).start();
			dialog.cancel();
		}

	}

	/**
	 * Carries one percentage from the import thread to the main thread, where the progress bar is
	 * updated.
	 */
	class RunnableSetUpdateCurrentProgress implements Runnable {

		int progress = 0;

		public RunnableSetUpdateCurrentProgress(int progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			progressBarSetUpdateProgress.setProgress(progress);
		}

	}

}
