/*
 * Runs a timed word quiz with four answer buttons. showWord pops a word from WordBox, and
 * ThreadGetWordAndPlaySound plays its sound off the main thread. The worker then posts back
 * through reciteHandler to build the question and start the countdown that RunnableSetProgress
 * ticks. A click or a timeout either reports a right answer to WordBox and queues the next word,
 * or flips the ViewFlipper to a wrong-answer screen. That screen is filled from the local Dict and
 * refreshed by a network fetch on another thread. Progress and the sound, animation, delay and
 * accent settings live in static fields, loaded from the user_data row when the activity is
 * created and saved on every pause.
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
import android.os.Looper;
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

public class ReciteActivity extends Activity{
	
	/**
	 * Question kinds; reciteMode holds one of them, and setReciteFaceByWordInfo picks the question
	 * text and button labels from it.
	 */
	private static final int RECITE_MODE_ENGLISH_TO_CHINESE = 0;
	private static final int RECITE_MODE_CHINESE_TO_ENGLISH = 1;
	private static final int RECITE_MODE_LISTEN_VOICE = 2;
	
	/**
	 * Public names for the same values 0, 1 and 2; setReciteModeByRandom assigns MODE2 to
	 * reciteMode.
	 */
	public static final int MODE1_SHOW_WORD_CHOOSE_INTERPRET = 0;
	public static final int MODE2_SHOW_INTERPRET_CHOOSE_WORD = 1;
	public static final int MODE3_LISTEN_AND_CHOOSE_INTERPRET = 2;
	
	public Button buttonA = null;
	/**
	 * Holds buttonA to buttonD in that order, so position i is choice i and lines up with
	 * rightChoice and choiceImageId.
	 */
	public ArrayList<Button> buttonArray = null;
	public Button buttonB = null;
	public Button buttonC = null;
	public Button buttonD = null;
	public Button buttonDialogCancel = null;
	public Button buttonDialogConfirm = null;

	/**
	 * Letter badges for choices 0 to 3; RunnableHornSpeak puts the letter back after its horn
	 * frames.
	 */
	public int[] choiceImageId = new int[]{
			R.drawable.recite_item_index_a,
			R.drawable.recite_item_index_b,
			R.drawable.recite_item_index_c,
			R.drawable.recite_item_index_d};
	
	public DataBaseHelperUserData dbHelperUserData = null;
	public SQLiteDatabase dbUserR = null, dbUserW = null;
	public AlertDialog dialog = null;
	public Dict dict = null;
	public FileUtils fileU = null;
	
	public int[] hornImageId = new int[]{
			R.drawable.horn_speak_1,
			R.drawable.horn_speak_2,
			R.drawable.horn_speak_3};
	/**
	 * Next horn frame to show, 0 to 3. It is shared by every RunnableHornSpeak and reset to 0 when
	 * a cycle ends.
	 */
	public int hornShowProcess = 0;
	
	public ImageView imageA = null, imageB = null;
	
	public ImageButton imageBtnBackToGeneral = null;
	public ImageButton imageBtnDeleteWord = null;
	public ImageButton imageBtnIsAnimated = null;
	public ImageButton imageBtnIsPhonetic = null;
	public ImageButton imageBtnReciteHorn = null;
	public ImageButton imageBtnSetting = null;
	public ImageButton imageBtnWrongBackCursor = null; 	//recite_interpret_face内的返回按钮
	public ImageButton imageBtnWrongHornEng = null;   //recite_interpret_face内的发音按钮 - 英音
	public ImageButton imageBtnWrongHornUSA = null;   //recite_interpret_face内的发音按钮 - 美音
	public ImageView imageC = null, imageD = null;
	
	public LinearLayout lineReciteChoiceShadow = null;
	public LinearLayout lineReciteInvisibleLayoutForSetting = null;
	public LinearLayout lineReciteSetting = null;

	public MediaPlayer mediaPlayer = null;
	public Mp3Player mp3Player = null;
	
	/**
	 * The three wrong-answer words of the current question. setReciteFaceByWordInfo fills them,
	 * and setReciteFeedback and configureInterfaceOnWrong read them.
	 */
	public WordInfo[] other3Words = null;
	
	MyProgressBar progressBar = null;
	ProgressBar progressBarWaitig = null;
	
	/**
	 * Index 0 to 3 of the button that holds the answer, drawn anew each time the question face is
	 * built.
	 */
	public static int rightChoice = 0;
	public Random rand = null;
	
	public static boolean isPhonetic = true;  //true表示该用户开启了音标功能，音标功能的开启将决定是否能够进行发音
	public static boolean isAnimated = true; //用于表示是否提供动画效果
	/**
	 * False once the current word was missed or timed out, so a later miss is not reported to
	 * wordBox again; a right answer sets it back to true.
	 */
	public static boolean isFormerRight = true;
	/**
	 * Stays true while the activity is paused or the settings bar is open; that is how onResume
	 * and closing the settings know to restart the ticks.
	 */
	public static boolean isRunning = false;  //表示是否正在倒记时
	/**
	 * Seconds allowed per question, overwritten from the delay column of the user data.
	 */
	public static int timeForEachWord = 6;
	
	/**
	 * Milliseconds per tick, recomputed whenever timeForEachWord is read from the user data.
	 * With 6 seconds it is 6 * 1000 / 50 = 120 ms per tick.
	 */
	public static int delayMillis = timeForEachWord * 1000 / 50;
	
	public static int progressOfBar = 0;   //进度条进度，超过100即超时
	/**
	 * Added to progressOfBar on each tick. At 2, the bar passes 100 on the 51st tick, after 50
	 * delays, which with delayMillis adds up to timeForEachWord seconds.
	 */
	public static int step = 2;
	
	/**
	 * Bound to the main looper in initialize, so every runnable posted here, worker threads
	 * included, touches views on the UI thread.
	 */
	public Handler reciteHandler = null;
	
	/**
	 * todayLearned grows with each word shown and todayGrasp with each right answer; both are
	 * saved by updateUserDatabase.
	 */
	public static int todayLearned, todayGrasp;
	
	public static boolean isActivityPause = false;
	
	
	public static int accent = 1; //英美音设置 0 - 英音 1 - 美音
	
	public static String preWord = "";
	
	public int reciteMode = RECITE_MODE_ENGLISH_TO_CHINESE;
	
	public RelativeLayout relWrongInterpretBack = null;
	
	
	/**
	 * The single timer runnable; keeping one instance lets removeCallbacks cancel the pending
	 * tick.
	 */
	RunnableSetProgress runnableSetProgress = null;
	
	
	public int showWordRepeatTime = 0;
	
	public int [] textOtherInterpret = new int [] {
			R.id.wrong_text_other_interpret_1,
			R.id.wrong_text_other_interpret_2,
			R.id.wrong_text_other_interpret_3
	};
	/**
	 * Ids of the three other-word text views on the wrong screen; initialize looks them up in this
	 * order.
	 */
	public int [] textOtherWordId = new int[]{
			R.id.wrong_text_other_word_1,
			R.id.wrong_text_other_word_2,
			R.id.wrong_text_other_word_3
	};
	
	public TextView textReciteGrasp = null;
	public TextView textReciteInfoFeedBack = null;
	public TextView textReciteQuestion = null;
	public TextView textReciteWordState = null;  //最近一个单词的状态
	
	public TextView textWrongInterpret = null;
	
	public TextView [] textWrongOtherInterpret = null;
	
	public TextView [] textWrongOtherWord = null;
	
	public TextView textWrongPhoneticSymbolEng = null;
	public TextView textWrongPhoneticSymbolUSA = null;
	
	public TextView textWrongSentence = null;
	public TextView textWrongSentenceInChinese = null;
	public TextView textWrongWord = null;
	
	public ViewFlipper viewFlipperRecite = null;
	
	public WordBox wordBox = null;
	public WordInfo wordInfo = null;
	

	
	/**
	 * Click handler for one answer button, created with that button's index 0 to 3.
	 */
	public class BChioceClickLis implements View.OnClickListener{
		private int index = 0;
		
		public BChioceClickLis(int index){
			this.index = index;
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			
			// The feedback text is set first, while other3Words still holds this question's
			// distractors.
			setReciteFeedback(rightChoice, index);
			
			// Stops the countdown so that a late tick cannot also report a timeout for this
			// question.
			if(isRunning){
				reciteHandler.removeCallbacks(runnableSetProgress);
				progressBar.setProgress(0); 
				isRunning = false;
			}
			
			if(rightChoice != index){
				// Only the first miss of a word goes to wordBox; misses after returning from the
				// wrong screen are not reported.
				if(ReciteActivity.isFormerRight)
					wordBox.feedBack(wordInfo , false);
				
				isFormerRight = false;
				
				// Re-enables all four buttons so the question can be answered again after the user
				// returns from the wrong screen.
				for(int i = 0; i < 4; i ++){
					buttonArray.get(i).setClickable(true);
				}
				
				setAndShowWrongInterfaceByWord();
				return;
			}
		
			isFormerRight = true;
			// The shadow is visible but transparent. LineReciteChoiceShadowTouchLis consumes its
			// touches, so no other choice can be picked while the next word loads;
			// ThreadGetWordAndPlaySound hides it again.
			lineReciteChoiceShadow.setVisibility(View.VISIBLE);
			lineReciteChoiceShadow.setAlpha(0f);
			
			
			// In the listening mode the answer word is revealed in the question area once it is
			// picked.
			if(ReciteActivity.this.reciteMode == RECITE_MODE_LISTEN_VOICE){
				if(wordInfo != null)
					textReciteQuestion.setText(wordInfo.getWord());
			}
			
			todayGrasp ++;
			
			// The body runs at least once per right answer: it records the answer, plays the word
			// and queues the next one.
			int i = 0;
			do {
				
				wordBox.feedBack(wordInfo , true);
				
				mp3Player.playMusicByWord(wordInfo.getWord(), accent, false, isPhonetic);
				
				// Without sound there is nothing to wait for, so the next word is requested at
				// once.
				if(!ReciteActivity.isPhonetic)
					showWord();
				
				// Animates the horn on the chosen button's letter badge.
				reciteHandler.post( new RunnableHornSpeak(index));
				
				if(isAnimated && isPhonetic){
					// The fade starts 1000 ms after a right answer, and the next word follows at
					// 1600 ms. Without sound the next word is already shown, so neither runs.
					reciteHandler.postDelayed(new Runnable(){
						
						@SuppressLint("NewApi")
						@Override
						public void run() {
							lineReciteChoiceShadow.setVisibility(View.VISIBLE);
							lineReciteChoiceShadow.setAlpha(1f);
							Animation animation = AnimationUtils.loadAnimation(ReciteActivity.this, R.anim.alpha_fadeout);
							lineReciteChoiceShadow.startAnimation(animation);
						}
						
					}, 1000);
				}
				
				// With sound on, the next word comes 1600 ms later, which gives the pronunciation
				// time to play.
				if(ReciteActivity.isPhonetic)
				reciteHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						
						showWord();
						
					}
					
				}, 1600);
				
				buttonArray.get(i++).setClickable(false);
				
			}while(WordBox.process != 10 && 
					wordInfo.getGrasp() > 3 && 
					!(WordBox.process == 10 && 
					wordInfo.getGrasp() > 1));
			
		}	
	}

	/**
	 * Carries a WordValue fetched on a worker thread over to the main thread, where
	 * configureInterfaceOnWrong fills the wrong screen.
	 */
	public class RunnableConfigure implements Runnable{
		
		private WordValue w = null;
		
		public RunnableConfigure(WordValue w){
			this.w = w;
		}

		@Override
		public void run() {
			configureInterfaceOnWrong(w);
		}
	}
	
	/**
	 * Plays the horn animation on one choice's badge: index 0 to 2 map to imageA to imageC, and
	 * any other index maps to imageD.
	 */
	public class RunnableHornSpeak implements Runnable{
		
		private ImageView image = null;
		private int index = 0;
		
		public RunnableHornSpeak(int index){
			this.index = index;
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
				break;
			}
		}

		@Override
		public void run() {
			// Each run shows the next of three frames and reposts itself 120 ms later; the fourth
			// run restores the letter. Frames appear at 0, 120 and 240 ms and the letter at 360
			// ms.
			if(hornShowProcess < 3){
				image.setImageResource(hornImageId[hornShowProcess ++]);
				reciteHandler.postDelayed(this, 120);
			}
			else{
				image.setImageResource(choiceImageId[index]);
				hornShowProcess = 0;
			}
		}	
	}
	
	/**
	 * One countdown tick adds step to progressOfBar and reposts itself after delayMillis. Once the
	 * value passes 100, the tick stops, resets the bar, reports a miss for the current word and
	 * shows the wrong screen. With step 2 and 120 ms, the value reaches 102 on the 51st run, 50 *
	 * 120 = 6000 ms after the first.
	 */
	public class RunnableSetProgress implements Runnable{

		@Override
		public void run() {
			
			ReciteActivity.progressOfBar += step;
			
			if(ReciteActivity.progressOfBar > 100){
				
				isRunning = false;
				ReciteActivity.progressOfBar = 0;
				progressBar.setProgress(progressOfBar);
				if(wordInfo != null){
					// Shows the missed word together with its meaning.
					textReciteInfoFeedBack.setText("继续努力 " + wordInfo.getWord() + " : " + wordInfo.getInterpret());
					wordBox.feedBack(wordInfo, false);
					// A wrong pick after coming back is not counted again.
					isFormerRight = false;
				}
				setAndShowWrongInterfaceByWord();
				return;
			}
			
			progressBar.setProgress(progressOfBar);
			
			reciteHandler.postDelayed(this , delayMillis);
		}
		
	}
	
	/**
	 * Confirms the removal: deletes the current word from the glossary, moves on to the next word,
	 * then closes the dialog that created this listener.
	 */
	public class BDialogConfirmClickLis implements View.OnClickListener{
		
		AlertDialog dialog = null;
		
		public BDialogConfirmClickLis(AlertDialog dialog){
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			if(wordInfo == null)
				return;
			
			wordBox.removeWordFromDatabase(wordInfo.getWord());
			
			showWord();
			
			dialog.cancel();
		}	
	}
	
	/**
	 * Closes the dialog and leaves the current word in place.
	 */
	public class BDialogCancelClickLis implements View.OnClickListener{

		AlertDialog dialog = null;
		
		public BDialogCancelClickLis(AlertDialog dialog){
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			dialog.cancel();
		}
		
	}
	
	/**
	 * Returns from the wrong screen to the same word. The face is rebuilt with a fresh rightChoice
	 * and new distractors, the flipper goes back, and the countdown restarts at 0.
	 */
	public class IBBackCursorClickLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			setReciteFaceByWordInfo();
			
			viewFlipperRecite.showPrevious();
			
			startProgressBar();
		}	
	}
	
	/**
	 * Leaves the quiz; onPause saves the user data on the way out.
	 */
	public class IBBackToGeneralClickLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	
	/**
	 * Toggles isAnimated and its switch image; the value is read the next time a word loads or an
	 * answer is right.
	 */
	public class IBIsAnimatedClickLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			if(isAnimated){
				isAnimated = false;
				imageBtnIsAnimated.setImageResource(R.drawable.btn_off);
				return;
			}
			isAnimated = true;
			imageBtnIsAnimated.setImageResource(R.drawable.btn_on);
			
		}	
	}
	
	/**
	 * Toggles sound and updates both the switch and the horn icon. showWord and
	 * ThreadGetWordAndPlaySound read the new value from the next word on.
	 */
	public class IBIsPhoneticClickLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			if(isPhonetic){
				isPhonetic = false;
				imageBtnIsPhonetic.setImageResource(R.drawable.btn_off);
				imageBtnReciteHorn.setImageResource(R.drawable.horn_off);
				return;
			}
			isPhonetic = true;
			imageBtnIsPhonetic.setImageResource(R.drawable.btn_on);
			imageBtnReciteHorn.setImageResource(R.drawable.horn_on);
			
		}
		
	}
	
	public class IBReciteDeleteClickLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			showDeleteDialog();
		}
	}
	
	/**
	 * Replays the current word in the saved accent and does nothing while sound is off. The button
	 * is disabled only around the playMusicByWord call.
	 */
	public class IBReciteHornClickLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(!isPhonetic)
				return;
			
			imageBtnReciteHorn.setClickable(false);
			
			mp3Player.playMusicByWord(wordInfo.getWord(), accent, false, true);
			
			imageBtnReciteHorn.setClickable(true);
			
		}
	}
	
	/**
	 * Slides the settings bar down and shows the full-screen layer behind it. The pending tick is
	 * removed but isRunning stays true, so closing the settings resumes the countdown.
	 */
	public class IBSettingClickLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			imageBtnSetting.setClickable(false); //防止两次点击叠层跑到后面
			
			Animation animation = AnimationUtils.loadAnimation(ReciteActivity.this, R.anim.scroll_down);
			lineReciteSetting.startAnimation(animation);
			lineReciteSetting.setVisibility(View.VISIBLE);
			lineReciteInvisibleLayoutForSetting.setVisibility(View.VISIBLE);
			
			if(isRunning)
				reciteHandler.removeCallbacks(runnableSetProgress);
			
		}	
	}
	
	/**
	 * Plays the current word in an accent fixed at construction: 0 for the English button and 1
	 * for the American one, the same codes the accent field uses.
	 */
	public class IBWrongHornClickLis implements View.OnClickListener{

		private ImageButton imageBtn = null;
		int accentTemp = 0;
		
		public IBWrongHornClickLis(ImageButton imageBtn, int accentTemp){
			this.imageBtn = imageBtn;
			this.accentTemp = accentTemp;
		}

		@Override
		public void onClick(View v) {
			
			if(wordInfo == null)
				return;
			
			imageBtn.setClickable(false);
			
			mp3Player.playMusicByWord(wordInfo.getWord(), accentTemp , true, true);
			
			imageBtn.setClickable(true);
			
		}
	}
	
	/**
	 * Any touch on the layer, whatever its action, closes the settings bar, re-enables the
	 * settings button and resumes the countdown from where it stopped. Returning true keeps the
	 * touch from reaching the views below.
	 */
	public class LineInvisibleLayerTouchLis implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (event.getAction()) {
			default:
				Animation animation = AnimationUtils.loadAnimation(ReciteActivity.this, R.anim.scroll_up);
				lineReciteSetting.startAnimation(animation);
				lineReciteSetting.setVisibility(View.GONE);
				imageBtnSetting.setClickable(true);  //防止重复点击叠层问题
				lineReciteInvisibleLayoutForSetting.setVisibility(View.GONE);
				if(isRunning){
					reciteHandler.post(runnableSetProgress);
				}
					
				break;

			}
			
			return true;
		}
	}
	
	/**
	 * Consumes every touch on the choice shadow, which is how the shadow blocks the answer buttons
	 * while it is visible.
	 */
	public class LineReciteChoiceShadowTouchLis implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			return true; //消耗掉
		}
		
	}

	/**
	 * Fetches full details of the current word from the network off the main thread, reading
	 * wordInfo when the thread runs rather than when it is created. A null result shows a
	 * no-network toast; otherwise the word is stored in the local dict and the wrong screen is
	 * refilled on the main thread.
	 */
	public class ThreadConfigureInterfaceOnWrong extends Thread{
		
		WordValue w = new WordValue();
		String word = null;

		@Override
		public void run() {
			word = wordInfo.getWord();
			super.run();
			
			w = dict.getWordFromInternet(word);
			
			if(w == null){
				reciteHandler.post(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(ReciteActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
					}	
				});
				return;
			}
			
			dict.insertWordToDict(w , true);
			
			RunnableConfigure configure = new RunnableConfigure(w);
			reciteHandler.post(configure);	
			
		}
		
	}

	/**
	 * Prepares the next question off the main thread. In the English-prompt and listening modes it
	 * checks for the word's local mp3 and shows the waiting spinner if the file is absent. It then
	 * plays the word and starts a second thread that plays it with accent 1. Last, it posts the UI
	 * work: hide the spinner, build the face, hide the shadow, start the countdown, fade in and
	 * re-enable all four buttons.
	 */
	public class ThreadGetWordAndPlaySound extends Thread{

		@Override
		public void run() {
			super.run();
			
			if(reciteMode == RECITE_MODE_ENGLISH_TO_CHINESE ||
					reciteMode == RECITE_MODE_LISTEN_VOICE){
				
				//不能发音时，听音模式强制转为显示英文的模式
				if(isPhonetic == false && reciteMode == RECITE_MODE_LISTEN_VOICE)
					reciteMode = RECITE_MODE_ENGLISH_TO_CHINESE;
				
				// The first letter of the word names the folder the sound is looked up in; for
				// apple, the file checked is -$-apple.mp3 under yueci/sounds/sounds_EN/a/.
				char thisWord_dir = wordInfo.getWord().toCharArray()[0];
				
				int accentTemp = 0;
				
				accentTemp = accent;
								
				
				String mp3Name = "-$-" + wordInfo.getWord() + ".mp3";	
				boolean isExist = fileU.isFileExist("yueci/sounds/sounds_EN/" + 
						thisWord_dir + "/", mp3Name);
				
				if(!isExist){ //不存在才会去弹进度条
					reciteHandler.post(new Runnable(){

						@Override
						public void run() {
							progressBarWaitig.setVisibility(View.VISIBLE);
						}	
					});
				}
				
				mp3Player.playMusicByWord(wordInfo.getWord(), accent, true, isPhonetic);
				
				Thread a = new Thread(){
					
					public void run(){
						super.run();
						
						//1 就是美音
						mp3Player.playMusicByWord(wordInfo.getWord(), 1, true, false);
						
					}
				};
				a.start();
			}
			
			reciteHandler.post(new Runnable(){

				@Override
				public void run() {
					progressBarWaitig.setVisibility(View.GONE);
					setReciteFaceByWordInfo();
					lineReciteChoiceShadow.setVisibility(View.GONE);
					startProgressBar();
					
					if(isAnimated){
						Animation animation = AnimationUtils.loadAnimation(ReciteActivity.this, R.anim.alpha);
						lineReciteChoiceShadow.startAnimation(animation);
					}
					for(int i = 0; i < buttonArray.size(); i ++){
						buttonArray.get(i).setClickable(true);
					}
					
				}	
			});
		}	
	}

	/**
	 * Fills the wrong screen from a WordValue: the word, both phonetic symbols, the meaning and
	 * the first example sentence with its translation, or blanks when there are none. It also
	 * shows the three distractors of the current question. A null argument leaves the screen
	 * unchanged. It expects other3Words to be filled and, when the example list is not empty, a
	 * translation at index 0.
	 */
	public void configureInterfaceOnWrong(WordValue wordValue){
		
		if(wordValue == null)
			return;
		
		textWrongWord.setText(wordValue.getWord());
		
		textWrongPhoneticSymbolEng.setText("[英[" + wordValue.getPsE() + "]");
		textWrongPhoneticSymbolUSA.setText("[美[" + wordValue.getPsA() + "]");
		
		textWrongInterpret.setText(wordValue.getInterpret());
		
		if(wordValue.getOrigList() != null &&
				wordValue.getOrigList().size() > 0){
			textWrongSentence.setText(wordValue.getOrigList().get(0));
			textWrongSentenceInChinese.setText(wordValue.getTransList().get(0));
		}
		else{
			textWrongSentence.setText("");
			textWrongSentenceInChinese.setText("");
		}
		
		int i = 0;
		while(i < 3){
			
			textWrongOtherWord[i].setText(other3Words[i].getWord());
			textWrongOtherInterpret[i].setText(other3Words[i++].getInterpret());
		}
		
	}
	
	/**
	 * Loads saved progress and settings from the user_data row named user into the static fields.
	 * Without such a row the current static values stay, and only the first matching row is read.
	 */
	public void getUserDataFromDatabase(){
		Cursor cursor = dbUserR.query("user_data",
				new String[]{"process", "learn", "grasp", "isphonetic", "isanimated","delay", "accent"}, 
				"name=?", new String[]{"user"}, 
				null, null, null);
		
		if(cursor.getCount() <= 0){
			cursor.close();
			return;
		}
		
		cursor.moveToNext();
		
		WordBox.process = cursor.getInt(cursor.getColumnIndex("process"));
		ReciteActivity.todayLearned = cursor.getInt(cursor.getColumnIndex("learn"));
		ReciteActivity.todayGrasp = cursor.getInt(cursor.getColumnIndex("grasp"));
		
		// The switches, delay and accent are read back as updateUserDatabase() writes them.
		isPhonetic = cursor.getInt(cursor.getColumnIndex("isphonetic")) == 1;
		
		isAnimated = cursor.getInt(cursor.getColumnIndex("isanimated")) == 1;
		
		// delayMillis is derived here so the tick length follows the saved seconds; 10 seconds
		// gives 10 * 1000 / 50 = 200 ms.
		ReciteActivity.timeForEachWord = cursor.getInt(cursor.getColumnIndex("delay"));
		ReciteActivity.delayMillis = ReciteActivity.timeForEachWord * 1000 / 50;
		ReciteActivity.accent = cursor.getInt(cursor.getColumnIndex("accent"));
		cursor.close();
		
	}
	
	/**
	 * Opens the user database and loads the settings before anything reads them, resets the
	 * question state, creates the helpers and the main-thread handler, and looks up every view.
	 * Static fields keep their values from earlier instances of the activity, which is why the
	 * question state is reset here. The switch and horn images follow the loaded isPhonetic and
	 * isAnimated values.
	 */
	protected void initialize(){
		dbHelperUserData = new DataBaseHelperUserData(this, "user_data");
		dbUserR = dbHelperUserData.getReadableDatabase();
		dbUserW = dbHelperUserData.getWritableDatabase();
		
		getUserDataFromDatabase();
		
		rightChoice = 0;
		hornShowProcess = 0;
		reciteMode = RECITE_MODE_ENGLISH_TO_CHINESE;
		
		isActivityPause = false;
		
		showWordRepeatTime = 0;
		isFormerRight = true;
		fileU = new FileUtils();
		wordBox = new WordBox(this, "glossary");
		other3Words = new WordInfo[3];
		dict = new Dict(this, "dict");
		mp3Player = new Mp3Player(this, "dict");
		reciteHandler = new Handler(Looper.getMainLooper());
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


		
		if(isPhonetic)
			imageBtnReciteHorn.setImageResource(R.drawable.horn_on);
		
		if(!isPhonetic)
			imageBtnIsPhonetic.setImageResource(R.drawable.btn_off);
		else
			imageBtnIsPhonetic.setImageResource(R.drawable.btn_on);
	
		if(!isAnimated)
			imageBtnIsAnimated.setImageResource(R.drawable.btn_off);
		else
			imageBtnIsAnimated.setImageResource(R.drawable.btn_on);
		
		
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
		
		runnableSetProgress = new RunnableSetProgress();
		
		progressBarWaitig = (ProgressBar) findViewById(R.id.progress_bar_circle_waiting_flag);

		if(!isPhonetic)
			imageBtnReciteHorn.setImageResource(R.drawable.horn_off);
		
		// Fills both view arrays from the id arrays, position by position.
		for(int i = 0; i < 3; i ++){
			textWrongOtherWord[i] = (TextView) 
					findViewById(textOtherWordId[i]);
			textWrongOtherInterpret[i] = (TextView)
					findViewById(textOtherInterpret[i]);
		}
		
	}
	
	/**
	 * Views and helpers must exist before the listeners attach. The first word is posted 50 ms
	 * later, so it runs after onStart has set isMusicPermitted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recite);
		initialize();
		setOnClickListener();
		setOnTouchListener();
		
		reciteHandler.postDelayed(new Runnable(){

			@Override
			public void run() {
				showWord();
			}
			
		}, 50);
	}
	
	
	
	/**
	 * Withdraws the player's permission to sound before teardown and closes both database handles
	 * last; updateUserDatabase has already run in onPause.
	 */
	@Override
	protected void onDestroy() {
		
		mp3Player.isMusicPermitted = false;
		
		super.onDestroy();
		
		dbUserR.close();
		dbUserW.close();
		
	}
	
	
	/**
	 * Pauses the countdown without clearing isRunning or progressOfBar, so onResume can continue
	 * it, then saves progress and settings.
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		
		isActivityPause = true;
		
		if(isRunning){
			reciteHandler.removeCallbacks(runnableSetProgress);
		}

		updateUserDatabase();
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The timer that onPause stopped goes on from where it stopped.
		if(isRunning){
			reciteHandler.post(runnableSetProgress);
		}

	}
	
	/**
	 * Clears the pause flag and lets the player sound again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		isActivityPause = false;
		mp3Player.isMusicPermitted = true;
	}
	
	//显示答错界面，并在后台从网络获取单词详情
	public void setAndShowWrongInterfaceByWord(){
		
		// Does nothing before a word is loaded.
		if(wordInfo == null)
			return;
		
		// Details already in the local dict are filled in before the flip, so the screen appears
		// complete.
		if(dict.isWordExist(wordInfo.getWord()))
			configureInterfaceOnWrong(dict.getWordFromDict(wordInfo.getWord()));
		
		//切换到错误界面
		viewFlipperRecite.showNext();
		
		mp3Player.playMusicByWord(wordInfo.getWord(), accent, false, isPhonetic);
		
		WordValue value = new WordValue();
		
		value.setWord(wordInfo.getWord());
		
		// A word kept in the local dict keeps the details set above.
		if(!dict.isWordExist(wordInfo.getWord()))
			configureInterfaceOnWrong(value);
		
		// The network fetch runs whether or not the word is local; when it succeeds, the screen is
		// refilled with the fetched details.
		new ThreadConfigureInterfaceOnWrong().start();

	}
	
	/**
	 * Must run after initialize, because it attaches to the views looked up there. Each answer
	 * button gets its own index 0 to 3, and the wrong-screen horns get accents 0 and 1.
	 */
	protected void setOnClickListener(){
		imageBtnSetting.setOnClickListener(new IBSettingClickLis());
		buttonA.setOnClickListener(new BChioceClickLis(0));
		buttonB.setOnClickListener(new BChioceClickLis(1));
		buttonC.setOnClickListener(new BChioceClickLis(2));
		buttonD.setOnClickListener(new BChioceClickLis(3));
		imageBtnReciteHorn.setOnClickListener(new IBReciteHornClickLis());
		
		imageBtnIsPhonetic.setOnClickListener(new IBIsPhoneticClickLis());
		imageBtnIsAnimated.setOnClickListener(new IBIsAnimatedClickLis());
		
		imageBtnWrongHornEng.setOnClickListener(new IBWrongHornClickLis(imageBtnWrongHornEng, 0));
		imageBtnWrongHornUSA.setOnClickListener(new IBWrongHornClickLis(imageBtnWrongHornUSA, 1));
		imageBtnWrongBackCursor.setOnClickListener(new IBBackCursorClickLis());
		
		imageBtnDeleteWord.setOnClickListener(new IBReciteDeleteClickLis());
		imageBtnBackToGeneral.setOnClickListener(new IBBackToGeneralClickLis());
	}

	/**
	 * Attaches the touch handlers for the settings layer, the four answer buttons and the choice
	 * shadow.
	 */
	protected void setOnTouchListener(){
		lineReciteInvisibleLayoutForSetting.setOnTouchListener(new LineInvisibleLayerTouchLis());
		// A touched button shows button_selectd. The value 0 passed to setBackgroundResource removes
		// that background once the touch lifts or slides off the button.
		buttonA.setOnTouchListener(new ViewSlectedColorTouchLis(buttonA, 0, R.drawable.button_selectd));
		buttonB.setOnTouchListener(new ViewSlectedColorTouchLis(buttonB, 0, R.drawable.button_selectd));
		buttonC.setOnTouchListener(new ViewSlectedColorTouchLis(buttonC, 0, R.drawable.button_selectd));
		buttonD.setOnTouchListener(new ViewSlectedColorTouchLis(buttonD, 0, R.drawable.button_selectd));
		
		lineReciteChoiceShadow.setOnTouchListener(new LineReciteChoiceShadowTouchLis());
	}
	
	/**
	 * Swaps a view's background on touch: the selected resource on press, and the other on release
	 * or when a move leaves the view's measured bounds. It always returns false, so the button
	 * still receives the touch and its click fires.
	 */
	public class ViewSlectedColorTouchLis implements View.OnTouchListener{
		
		private int colorNotSelectedRS;
		private int colorSelectedRS;
		
		private View view = null;
		
		public ViewSlectedColorTouchLis(View view, int colorNotSelectedRS, int colorSelectedRS){
			this.view = view;
			
			this.colorNotSelectedRS = colorNotSelectedRS;
			this.colorSelectedRS = colorSelectedRS;
		}


		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundResource(colorSelectedRS);
				break;
			case MotionEvent.ACTION_UP:
				view.setBackgroundResource(colorNotSelectedRS);
				break;
			default:
				//触点移出控件范围时恢复未选中背景
				if(event.getX() > view.getMeasuredWidth() ||
					event.getY() > view.getMeasuredHeight() ||
					event.getX() < 0 ||
					event.getY() < 0){
					view.setBackgroundResource(colorNotSelectedRS);
					return false;
				}
			}
			return false;
		}
		
		
	}

	/**
	 * Builds the question for wordInfo. It picks rightChoice, shows the grasp score and wrong
	 * count, sets the question text by mode, draws three distractors and labels the buttons. The
	 * answer goes on button rightChoice and the distractors fill the rest in order; with
	 * rightChoice 1, A shows other3Words[0], B the answer, C other3Words[1] and D other3Words[2].
	 */
	public void setReciteFaceByWordInfo(){
		
		rightChoice = rand.nextInt(4);
		
		textReciteGrasp.setText("掌握程度" + wordInfo.getGrasp() + "/10  答错" + wordInfo.getWrong() + "次");
				
		if(reciteMode == RECITE_MODE_ENGLISH_TO_CHINESE)
			textReciteQuestion.setText(wordInfo.getWord());
		else if(reciteMode == RECITE_MODE_CHINESE_TO_ENGLISH)
			textReciteQuestion.setText(wordInfo.getInterpret());
		else if(reciteMode == RECITE_MODE_LISTEN_VOICE)
			textReciteQuestion.setText("请听...");
			
		int j = 0;
		
		for(int i = 0; i < 3; i ++){
			
			other3Words[i] = wordBox.getWordByRandom();
			
			// Each distractor is redrawn until its word differs from the current word.
			do{
				other3Words[i] = wordBox.getWordByRandom();
			}while(other3Words[i].getWord().equals(wordInfo.getWord()));

		}
		
		for(int i = 0; i < 4; i ++){
			if(i == rightChoice){ 
				
				if(reciteMode == RECITE_MODE_ENGLISH_TO_CHINESE)
					buttonArray.get(i).setText(wordInfo.getInterpret());
				else if(reciteMode == RECITE_MODE_CHINESE_TO_ENGLISH ||
						reciteMode == RECITE_MODE_LISTEN_VOICE)
					buttonArray.get(i).setText(wordInfo.getWord());
				
				continue;
			}
			
			if(reciteMode == RECITE_MODE_ENGLISH_TO_CHINESE)
				buttonArray.get(i).setText(other3Words[j++].getInterpret());
			else if(reciteMode == RECITE_MODE_CHINESE_TO_ENGLISH ||
					reciteMode == RECITE_MODE_LISTEN_VOICE)
				buttonArray.get(i).setText(other3Words[j++].getWord());
		}
		
		if(reciteMode == RECITE_MODE_CHINESE_TO_ENGLISH){
			textReciteQuestion.setText(wordInfo.getInterpret());
			return;
		}
			
	}

	/**
	 * Writes the result line. A wrong choice is mapped back to its distractor by the fill order of
	 * setReciteFaceByWordInfo: buttons before the answer hold other3Words[choice], and buttons
	 * after it hold other3Words[choice - 1]. With rightChoice 2, choice 1 shows other3Words[1] and
	 * choice 3 shows other3Words[2].
	 */
	public void setReciteFeedback(int rightChoice , int choice){
		
		if(rightChoice == choice){
			textReciteInfoFeedBack.setText(wordInfo.getWord() + " 答对了");
		}
		else {
			if(rightChoice > choice)
				textReciteInfoFeedBack.setText("答错了 " + other3Words[choice].getWord() + " : " + other3Words[choice].getInterpret());
			else
				textReciteInfoFeedBack.setText("答错了 " + other3Words[choice - 1].getWord() + " : " + other3Words[choice - 1].getInterpret());
		}	
	}
	
	/**
	 * Sets reciteMode to 1, the value of both MODE2_SHOW_INTERPRET_CHOOSE_WORD and
	 * RECITE_MODE_CHINESE_TO_ENGLISH; showWord overrides it with the English prompt when sound is
	 * off.
	 */
	public void setReciteModeByRandom(){
		
		reciteMode = MODE2_SHOW_INTERPRET_CHOOSE_WORD;

		return;
	}
	
	//generate a dialog
	public void showDeleteDialog(){
		
		if(wordInfo == null)
			return;
		
		// The dialog is shown before its window content is replaced with the custom layout; the
		// buttons are looked up in that layout, and each listener gets this dialog so it can close
		// it.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_if_layout);
		
		buttonDialogConfirm = (Button) window.findViewById(R.id.dialog_confirm);
		buttonDialogCancel = (Button) window.findViewById(R.id.dialog_cancel);
		buttonDialogConfirm.setOnClickListener(new BDialogConfirmClickLis(dialog));
		buttonDialogCancel.setOnClickListener(new BDialogCancelClickLis(dialog));
		
		TextView tv = (TextView) window.findViewById(R.id.dialog_text);
		tv.setText("已经掌握 " + wordInfo.getWord() + "，无需再背");
	}
	
	//显示我们的单词和其解释
	public void showWord(){
		
		// Takes the next word from the glossary; a null result means the glossary is empty.
		wordInfo = wordBox.popWord();
		
		// With an empty glossary, the answer, horn and delete buttons are disabled and the
		// activity finishes one second after the toast.
		if(wordInfo == null){
			Toast.makeText(this, "词库里没有单词啦，请去设置更新词库！", Toast.LENGTH_SHORT).show();
			buttonA.setClickable(false);
			buttonB.setClickable(false);
			buttonC.setClickable(false);
			buttonD.setClickable(false);
			imageBtnReciteHorn.setClickable(false);
			imageBtnDeleteWord.setClickable(false);
			
			reciteHandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					finish();
				}	
			}, 1000);
			
			return;
		}
		
		// Counts each word popped for display.
		todayLearned++;
		
		// The mode is set before the worker thread starts, because the thread reads it.
		setReciteModeByRandom();
		
		if(!isPhonetic){ //不发音
			//文字 mode 1.单词选意思
			reciteMode = RECITE_MODE_ENGLISH_TO_CHINESE;
		}
		
		new ThreadGetWordAndPlaySound().start();
		
	}

	/**
	 * Restarts the countdown from 0. Any pending tick is removed first so only one chain of ticks
	 * runs, and the first tick is posted at once.
	 */
	public void startProgressBar(){
		
		if(isRunning){
			reciteHandler.removeCallbacks(runnableSetProgress);
		}
		
		progressOfBar = 0;
		reciteHandler.post(runnableSetProgress);
		isRunning = true;
	}
	
	//将用户数据写回数据库
	public void updateUserDatabase(){
		
		// Nothing is written unless the "user" row exists. The fields mirror
		// getUserDataFromDatabase().
		Cursor cursor = dbUserR.query("user_data", 
				new String[]{"name"}, "name=?", new String[]{"user"}, 
				null, null, null);
		
		if(cursor.getCount() <= 0){
			cursor.close();
			return;
		}
		cursor.close();
		
		ContentValues values = new ContentValues();
		values.put("process", WordBox.process);
		values.put("learn", todayLearned);
		values.put("grasp", todayGrasp);
		// Switches are stored as 1 or 0, and the reader treats only 1 as on.
		values.put("isphonetic", isPhonetic ? 1 : 0);
		values.put("isanimated", isAnimated ? 1 : 0);
		values.put("delay", timeForEachWord);
		values.put("accent", accent);
		dbUserW.update("user_data", values, "name=?", new String[]{"user"});
	}

	
	
}
