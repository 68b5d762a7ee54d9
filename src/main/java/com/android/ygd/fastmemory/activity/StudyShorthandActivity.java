/*
 * Runs a timed listening session over a word list fetched for the study mode. onCreate sends the
 * request, and onCustomWordResult fills the list, the group size and the seconds per word before
 * the first word is shown. Each shown word starts a fresh countdown thread and a voice thread. The
 * countdown posts ticks to mHandler on the main thread and asks for the next word at zero, as the
 * two skip buttons also do. After each group the user may repeat it from the first word; finishing
 * sends the comma-joined ids of the shown words to a save request and returns the mode and list
 * size.
 */
package com.android.ygd.fastmemory.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.interfaces.ICustomerWordList;
import com.android.ygd.fastmemory.interfaces.IVoicePalyerListener;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.model.WordBasicInfo;
import com.android.ygd.fastmemory.model.custom.CustomWordBasicInfo;
import com.android.ygd.fastmemory.network.GetWordListByUserIdAndStudyMode;
import com.android.ygd.fastmemory.network.SaveIgnoredWordId;
import com.android.ygd.fastmemory.network.SaveStudyRecord;
import com.android.ygd.fastmemory.network.UpdateErrorProneWordIdCollection;
import com.android.ygd.fastmemory.utils.ConstantUtils;
import com.android.ygd.fastmemory.utils.FileUtils;
import com.android.ygd.fastmemory.utils.VoicePlayerUtils;
import com.android.ygd.fastmemory.widget.ZwActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 听音速记
 */
public class StudyShorthandActivity extends BaseActivity implements View.OnClickListener, IVoicePalyerListener, ICustomerWordList {

    /**
     * Request code for WordBasicInfoActivity. The current word resumes only when this code comes
     * back with RESULT_OK.
     */
    private static final int REQUEST_CODE_WORD_BASIC_INFO = 0;
    private static final int REQUEST_CODE_GET_WORD_LIST = 1;
    private static final int REQUEST_SAVE_STUDY_RECORD = 2;
    private static final int REQUEST_REMOVE_ERROR_PRONE_WORDID_COLLECTION = 3;

    private boolean mIsWrongAnswerExist;
    /**
     * Words for the session, in fetched order. mCurrentStudyWordIndex indexes this list, and both
     * voice runnables read it from background threads.
     */
    private List<WordBasicInfo> mAllStudyWordList = new ArrayList<>();
    private String mStudyWordIdCollection = "";

    /**
     * Position of the shown word. The voice runnables read it when they run, not when they are
     * started, so after a quick skip they play the new word.
     */
    private int mCurrentStudyWordIndex;
    /**
     * Number of words passed in the current group. It is compared with mCurrentOneGroupCount to
     * decide when to ask about repeating.
     */
    private int mStudyWordCount;
    private int mAccentMode;
    private int mStudyMode;
    /**
     * Seconds each word stays on screen, set in onCustomWordResult. It is 0 until the list
     * arrives.
     */
    private int mWordDuration;
    private int mCurrentOneGroupCount;
    private boolean mIsErrorProneWordMode;

    private TextView mTvStudyProgress;
    private TextView mTvCountdown;
    private TextView mTvWord;
    private TextView mTvPs;
    private TextView mTvInterpret;
    private ImageView mIvVoicePlayer;
    private TextView mTvPause;
    private TextView mTvPrompt;
    private TextView mTvIgnoreThisTime;
    private TextView mTvIgnoreInPlan;
    private ImageView mIvVoicePlayAgain;

    private Random mRandom;
    private FileUtils mFileUtils;
    private VoicePlayerUtils mVoicePlayerUtils;

    private Thread mCountdownThread;
    /**
     * Seconds left for the shown word. The countdown thread writes it and resets it on interrupt,
     * always under the activity lock.
     */
    private int mCurrentCountdownTime;

    private static final int MSG_UPDATE_COUNTDOWN = 0;
    private static final int MSG_SHOW_NEXT_WORD = 1;
    /**
     * Created on the main thread as the activity is built, so its messages run there and may touch
     * views. The countdown thread reaches the UI only through this handler.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_COUNTDOWN:
                    mTvCountdown.setText(msg.arg1 + "s");
                    break;
                case MSG_SHOW_NEXT_WORD:
                    showNextStudyWord();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_shorthand);

        initData();
        initActionBar();
        initView();
        initListener();
        // The response arrives through onCustomWordResult, which starts the session.
        new GetWordListByUserIdAndStudyMode(this, mStudyMode, mIsErrorProneWordMode, this, REQUEST_CODE_GET_WORD_LIST).commit();
    }

    private void initData() {
        mIsErrorProneWordMode = getIntent().getBooleanExtra("is_error_prone_word_mode", false);
        mStudyMode = getIntent().getIntExtra("study_mode", ConstantUtils.STUDY_MODE_LISTEN_VOICE_TO_REMEMBER);
        mAccentMode = ConstantUtils.ACCENT_MODE_AMERICAN;
        mRandom = new Random();
        mFileUtils = new FileUtils();
        mVoicePlayerUtils = new VoicePlayerUtils(this);

        // mWordDuration is still 0 here, so the countdown view shows "0s" until onCustomWordResult
        // sets the real value.
        mCurrentCountdownTime = mWordDuration;
        mCountdownThread = new Thread(mCountdownRunnable);
        mCurrentStudyWordIndex = 0;
        mStudyWordCount = 0;

        mIsWrongAnswerExist = false;
    }

    private void initActionBar() {
        ZwActionBar actionBar = getCustomerActionBar();
        actionBar.setLeftStartAction(new BackClickAction());
        if (mStudyMode != ConstantUtils.STUDY_MODE_LISTEN_VOICE_TO_REMEMBER) {
        }
        actionBar.setTitle("听音速记");
        actionBar.addAction(new MoreClickAction());
    }

    private void initView() {
        mTvStudyProgress = (TextView) findViewById(R.id.textview_study_progress);
        mTvCountdown = (TextView) findViewById(R.id.textview_study_countdown);
        mTvWord = (TextView) findViewById(R.id.textview_study_shorthand_word);
        mTvPs = (TextView) findViewById(R.id.textview_study_shorthand_phonetic_symbol);
        mTvInterpret = (TextView) findViewById(R.id.textview_study_shorthand_interpret);
        mIvVoicePlayer = (ImageView) findViewById(R.id.imageview_study_shorthand_voice_palyer);
        mTvPause = (TextView) findViewById(R.id.textview_study_shorthand_pause);
        mTvPrompt = (TextView) findViewById(R.id.textview_study_choose_options_prompt);
        mTvPrompt.setVisibility(View.GONE);
        mTvIgnoreThisTime = (TextView) findViewById(R.id.textview_study_choose_options_ignore_this_time);
        mTvIgnoreInPlan = (TextView) findViewById(R.id.textview_study_choose_options_ignore_in_plan);
        mIvVoicePlayAgain = (ImageView) findViewById(R.id.imageview_study_choose_options_voice_play_agin);

        mTvCountdown.setText(mCurrentCountdownTime + "s");
    }

    private void initListener() {
        mTvPause.setOnClickListener(this);
        mTvIgnoreThisTime.setOnClickListener(this);
        mTvIgnoreInPlan.setOnClickListener(this);
        mIvVoicePlayAgain.setOnClickListener(this);
    }

    /**
     * 初始化需要学习的单词信息
     */
    private void initNeedStudyWordData() {
        // An empty result closes the activity at once, without a save request or a result.
        if (mAllStudyWordList == null || mAllStudyWordList.size() == 0) {
            Toast.makeText(this, "没有要学习的单词", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showCurrentStudyWordData();
    }

    /**
     * 显示当前需要学习的单词信息
     */
    private void showCurrentStudyWordData() {
        // Progress counts from 1 against the group size: the third word of a group of 10 shows "3
        // / 10".
        mTvStudyProgress.setText("当前已学习：" + (mCurrentStudyWordIndex + 1) + " / " + mCurrentOneGroupCount);
        // A Thread can be started only once, so the current one is interrupted, its pending
        // next-word message is dropped and a new one is made. The old thread then resets the count
        // to mWordDuration, so each word gets the full time.
        if (!mCountdownThread.isInterrupted()) {
            stopCountdown();
            mCountdownThread = new Thread(mCountdownRunnable);
        }
        mCountdownThread.start();
        // Voice plays on its own thread and reports back through playStart and playEnd.
        new Thread(mVoicePlayerRunnable).start();

        WordBasicInfo currentWordBasicInfo = mAllStudyWordList.get(mCurrentStudyWordIndex);
        // Word ids are joined with commas. For example, ids 12 then 7 give "12,7". This string is
        // what finishAndSaveData sends. A word shown again adds nothing.
        if (!("," + mStudyWordIdCollection + ",").contains("," + currentWordBasicInfo.getId() + ",")) {
            mStudyWordIdCollection = mStudyWordIdCollection.equals("") ? currentWordBasicInfo.getId() + "" : mStudyWordIdCollection + "," + currentWordBasicInfo.getId();
        }
        mTvWord.setText(currentWordBasicInfo.getWord());
        setWordPs(currentWordBasicInfo);
        mTvInterpret.setText(currentWordBasicInfo.getCustomInterpret());
    }

    private void setWordPs(WordBasicInfo currentStudyWordInfo) {
        // 已获取到单词音标信息时显示音标
        if (currentStudyWordInfo.getIsFromIntent().intValue() == 1 && currentStudyWordInfo.getPsA() != null && !currentStudyWordInfo.getPsA().equals("")) {
            mTvPs.setVisibility(View.VISIBLE);
            mTvPs.setText("/" + currentStudyWordInfo.getPsA() + "/");
        } else {
            mTvPs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_study_choose_options_ignore_this_time:
                // Skipping counts toward the group in the same way a timeout does.
                showNextStudyWord();
                break;
            case R.id.textview_study_choose_options_ignore_in_plan:
                // 本计划不再学习
                updateIgnoedWordCollectionInPlan();
                showNextStudyWord();
                break;
            case R.id.textview_study_shorthand_pause:
                startCurrentWordBasicInfoActivity();
                break;
            // 再次播放语音
            case R.id.imageview_study_choose_options_voice_play_agin:
                new Thread(mVoicePlayerPlayAgainRunnable).start();
                break;

        }
    }

    /**
     * 显示当前学习的单词信息
     */
    private void startCurrentWordBasicInfoActivity() {
        mIsWrongAnswerExist = true;
        // Stops the clock and prepares a fresh thread, so the word restarts with full time when
        // the details screen returns. The voice thread is not stopped here.
        if (!mCountdownThread.isInterrupted()) {
            stopCountdown();
            mCountdownThread = new Thread(mCountdownRunnable);
        }
        Intent intent = new Intent(this, WordBasicInfoActivity.class);
        intent.putExtra("word_basic_info", mAllStudyWordList.get(mCurrentStudyWordIndex));
        startActivityForResult(intent, REQUEST_CODE_WORD_BASIC_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_WORD_BASIC_INFO) {
                // Redraws the same word, which restarts its countdown and replays its voice.
                showCurrentStudyWordData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 显示下一个单词
     */
    private void showNextStudyWord() {
        // After the increment, mStudyWordCount equals the number of words passed. With a group of
        // 3 and 5 words, words 0, 1 and 2 are shown, and the third pass opens the repeat dialog.
        mStudyWordCount++;
        // 该用户已学习完一轮
        if (mStudyWordCount == mCurrentOneGroupCount) {
            // Stops the clock so it cannot post another next-word request while the dialog is
            // open.
            if (mCountdownThread != null && !mCountdownThread.isInterrupted()) {
                stopCountdown();
                mCountdownThread = new Thread(mCountdownRunnable);
            }
            showIsStudyAgainDialog();
            return;
        }
        // 最后一个单词
        if (mCurrentStudyWordIndex == mAllStudyWordList.size() - 1) {
            Toast.makeText(this, "已学习完成", Toast.LENGTH_SHORT).show();
            finishAndSaveData();
        } else {
            mCurrentStudyWordIndex++;
            showCurrentStudyWordData();
        }
    }

    /**
     * 显示询问用户是够要求再学习一次对话框
     */
    private void showIsStudyAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("再听一遍？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // "Yes" restarts at the first word, so the same first group is studied again.
                mCurrentStudyWordIndex = 0;
                mStudyWordCount = 0;
                showCurrentStudyWordData();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishAndSaveData();
            }
        });
        // Back presses and outside taps cannot dismiss the dialog, so the user must pick one of
        // the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onUpdateWordWordBasicInfo(WordBasicInfo wordBasicInfo) {
        // Refreshes only the phonetic line from the info passed in; the word text and meaning stay
        // as they are.
        setWordPs(wordBasicInfo);
    }

    public Runnable mVoicePlayerRunnable = new Runnable() {
        @Override
        public void run() {
            // 要学习的单词信息
            WordBasicInfo wordBasicInfo = mAllStudyWordList.get(mCurrentStudyWordIndex);
            // The fourth argument is false only in Chinese-to-English mode, while the replay
            // runnable always passes true.
            mVoicePlayerUtils.playWordVoice(wordBasicInfo, mAccentMode, true, mStudyMode != ConstantUtils.STUDY_MODE_CHINESE_TO_ENGLISH, StudyShorthandActivity.this);
        }
    };

    public Runnable mVoicePlayerPlayAgainRunnable = new Runnable() {
        @Override
        public void run() {
            // 要学习的单词信息
            WordBasicInfo wordBasicInfo = mAllStudyWordList.get(mCurrentStudyWordIndex);
            mVoicePlayerUtils.playWordVoice(wordBasicInfo, mAccentMode, true, true, StudyShorthandActivity.this);
        }
    };

    @Override
    public void playStart() {
        try {
            // Switches the icon to the animation and starts it. A failed cast or any other
            // exception is printed and ignored.
            mIvVoicePlayer.setImageResource(R.drawable.animator_listen_voice_to_remember_player);
            ((AnimationDrawable) mIvVoicePlayer.getDrawable()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playEnd() {
        try {
            ((AnimationDrawable) mIvVoicePlayer.getDrawable()).stop();
            mIvVoicePlayer.setImageResource(R.drawable.icon_listen_voice_to_remember_play_4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the remaining seconds once a second and asks for the next word when the count reaches
     * 0. The loop stops only when interrupted. On interrupt it resets the count to mWordDuration
     * and shows that value. Each step runs under the activity's lock, as does stopCountdown, so a
     * thread already stopped changes the count no more.
     */
    private Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // With a 5-second duration the view shows 4s, 3s, 2s, 1s and 0s a second apart,
                // and the 0s tick also posts MSG_SHOW_NEXT_WORD. Showing the next word then stops
                // this thread and starts a fresh one.
                while (true) {
                    Thread.sleep(1000);
                    synchronized (StudyShorthandActivity.this) {
                        // The flag is checked again after the sleep because an interrupt that
                        // arrives while the thread waits for the lock does not throw.
                        if (Thread.currentThread().isInterrupted()) {
                            throw new InterruptedException();
                        }
                        mCurrentCountdownTime--;
                        mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN, mCurrentCountdownTime, 0, null).sendToTarget();
                        if (mCurrentCountdownTime == 0) {
                            mHandler.obtainMessage(MSG_SHOW_NEXT_WORD, 0, 0, null).sendToTarget();
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                synchronized (StudyShorthandActivity.this) {
                    // The reset happens under the lock, so a thread started just after
                    // stopCountdown still counts down from the full duration.
                    mCurrentCountdownTime = mWordDuration;
                    mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN, mCurrentCountdownTime, 0, null).sendToTarget();
                }
            }
        }
    };

    /**
     * Interrupts the countdown thread and drops a next-word request it has already sent.
     */
    private synchronized void stopCountdown() {
        mCountdownThread.interrupt();
        // Removing the pending message keeps a zero tick posted just before the stop from skipping
        // the word that replaces the current one.
        mHandler.removeMessages(MSG_SHOW_NEXT_WORD);
    }

    @Override
    public void netError(int requestCode, DataError dataError) {

    }

    @Override
    public void netSuccess(int requestCode) {

    }

    @Override
    public void onCustomWordResult(CustomWordBasicInfo customWordBasicInfo) {
        // Clearing first means a second result replaces the list instead of extending it.
        mAllStudyWordList.clear();
        mAllStudyWordList.addAll(customWordBasicInfo.getWordList());
        // 每组单词学习数量
        mCurrentOneGroupCount = customWordBasicInfo.getEachGroupNum();
        // 每个单词学习时长
        mWordDuration = customWordBasicInfo.getWordDuration();
        // Resets the clock to the new duration before the first word starts.
        mCurrentCountdownTime = mWordDuration;
        mTvCountdown.setText(mWordDuration + "s");
        initNeedStudyWordData();
    }

    @Override
    protected void onDestroy() {
        // Stopping here keeps the thread from posting to mHandler after the activity is gone.
        if (mCountdownThread != null && !mCountdownThread.isInterrupted()) {
            stopCountdown();
        }
        mVoicePlayerUtils.releaseMediaPlayer();
        super.onDestroy();
    }

    private void updateIgnoedWordCollectionInPlan() {
        WordBasicInfo wordBasicInfo = mAllStudyWordList.get(mCurrentStudyWordIndex);
        // The ignore request sends getWordId, while the saved id collection uses getId.
        new SaveIgnoredWordId(this, wordBasicInfo.getWordId(), mStudyMode, this, 4).commit();
    }


    private void finishAndSaveData() {
        // Error-prone sessions update that collection and other sessions save a study record. Both
        // send the same id string, and neither waits for a reply before finish().
        if (mIsErrorProneWordMode) {
            new UpdateErrorProneWordIdCollection(this, mStudyWordIdCollection, mStudyMode, this, REQUEST_SAVE_STUDY_RECORD).commit();
        } else {
            new SaveStudyRecord(this, mStudyWordIdCollection, mStudyMode, this, REQUEST_SAVE_STUDY_RECORD).commit();
        }
        Intent intent = new Intent();
        intent.putExtra("study_mode", mStudyMode);
        // study_count is the size of the whole fetched list, not the number of words shown.
        intent.putExtra("study_count", mAllStudyWordList.size());
        setResult(RESULT_OK, intent);
        finish();
    }


    private class BackClickAction extends ZwActionBar.AbstractAction {

        public BackClickAction() {
            super(R.drawable.icon_title_back);
        }

        @Override
        public void performAction(View view) {
            // Closes without finishAndSaveData, so nothing is saved and the caller gets no
            // RESULT_OK.
            StudyShorthandActivity.this.finish();
        }
    }

    private class MoreClickAction extends ZwActionBar.AbstractAction {

        public MoreClickAction() {
            super("");
        }

        @Override
        public void performAction(View view) {

        }
    }
}
