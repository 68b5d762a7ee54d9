/*
 * Runs one study session in which words are drilled as four-option choice questions (word to
 * meaning, meaning to word, sound to meaning, sound to recall), as spelling fill-in-the-blank, as
 * spelling built from split pieces, or as a typed self-test. onCreate reads the mode from the
 * intent, binds the views and requests the word list; onCustomWordResult stores the list, group
 * size and per-word duration, then showCurrentStudyWordData renders the word at
 * mCurrentStudyWordIndex. A right answer goes through showNextStudyWordDelay, which replays the
 * voice with mIsShowNextWord set, and playEnd then posts MSG_SHOW_NEXT_WORD to advance or end the
 * session. A wrong answer, a prompt request or a countdown reaching zero goes through
 * startCurrentWordBasicInfoActivityOrShowPromptDialog, which marks the session as having errors,
 * and only an error-free session saves its word ids on exit. A background countdown thread and the
 * voice threads hand all view work to mHandler.
 */
package com.android.ygd.fastmemory.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.interfaces.ICustomerWordList;
import com.android.ygd.fastmemory.interfaces.IVoicePalyerListener;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.model.WordBasicInfo;
import com.android.ygd.fastmemory.model.custom.CustomWordBasicInfo;
import com.android.ygd.fastmemory.network.GetWordListByUserIdAndStudyMode;
import com.android.ygd.fastmemory.network.SaveErrorProneWordId;
import com.android.ygd.fastmemory.network.SaveIgnoredWordId;
import com.android.ygd.fastmemory.network.SaveStudyRecord;
import com.android.ygd.fastmemory.network.UpdateErrorProneWordIdCollection;
import com.android.ygd.fastmemory.utils.ConstantUtils;
import com.android.ygd.fastmemory.utils.FileUtils;
import com.android.ygd.fastmemory.utils.VoicePlayerUtils;
import com.android.ygd.fastmemory.utils.WordUtils;
import com.android.ygd.fastmemory.widget.ZwActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 复习和学习时选项类的界面（选意，选词，听音辨意），
 * 以及拼写填空模式，拼写组合模式，完全拼字-自测模式
 */
public class StudyChooseOptionActivity extends BaseActivity implements View.OnClickListener, IVoicePalyerListener, ICustomerWordList {

    // 控制是否是错词模式
    private boolean mIsErrorProneWordMode;
    // 控制是否是单个单词显示的模式，一次只能显示一个单词
    private boolean mIsOnlyShowSingleWord;
    // 播放录音结束后是否显示下一个单词
    private boolean mIsShowNextWord = false;

    // 学习的模式
    private int mStudyMode;
    // xx/20  当前学习进度（已学习多少个单词）
    private TextView mTvStudyProgress;
    // 提供ps 和 中文释义两种模式
    private TextView mTvWordPs;
    // 每个单词掌握时间，倒计时的时间
    private TextView mTvStudyCountdown;
    // 学习的问题界面，可以显示 英文，中文释义 是更加显示的模式决定的
    private TextView mTvStudyQuestion;
    // 只有听音辨意的界面才显示
    private ImageView mIvVoicePlayer;

    //---------------------------------------听音辨意---------------
    // 提供提示操作的位置，不能直接从mTvStudyCountdown获取，
    // 否者，PopupWin窗口位置不正确，因为他是mTvStudyCountdow的父布局
    private View mViewPromptPosition;
    // 提示显示的窗口
    private PopupWindow mPopupWindow;
    // 增加提示操作 （进去详情）
    private TextView mTvPrompt;
    // 加入计划忽略
    private TextView mTvIgnoreInPlan;
    // 忽略这次
    private TextView mTvIgnoreThisTime;
    // 重新播放录音
    private ImageView mIvVoicePlayAgain;
    // a/b/c/d选项的父布局（整体）
    private LinearLayout mLlChooseOptionsContainer;
    // a选项的父布局 (单个)
    private LinearLayout mLlChooseAContainer;
    // a选项的内容显示
    private TextView mTvChooseAContent;
    // b选项的父布局
    private LinearLayout mLlChooseBContainer;
    // b选项的内容显示
    private TextView mTvChooseBContent;
    // c选项的父布局
    private LinearLayout mLlChooseCContainer;
    // c选项的内容显示
    private TextView mTvChooseCContent;
    // d选项的父布局
    private LinearLayout mLlChooseDContainer;
    // d选项的内容显示
    private TextView mTvChooseDContent;
    // a,b,c,d的内容显示，快速操作
    private TextView[] mChooseContentTvArray = new TextView[4];

    // ---------------------- 拼写组合布局，和相关的动作 ----------------
    // 外层父布局
    private LinearLayout mLlSpellCombineContainer;
    // 拼写的选择内容 第一个
    private TextView mTvSpellCombineContent1;
    // 拼写的选择内容 第二个
    private TextView mTvSpellCombineContent2;
    // 拼写的选择内容 第三个
    private TextView mTvSpellCombineContent3;
    // 拼写的选择内容 第四个
    private TextView mTvSpellCombineContent4;
    // 拼写的选择内容 第五个
    private TextView mTvSpellCombineContent5;
    // 拼写的选择内容 第六个
    private TextView mTvSpellCombineContent6;
    // 拼写内容数组，方便快速操作
    private TextView[] mSpellCombineContentTvArray = new TextView[6];
    // 拼写当前的拆分字母个数
    private int mSpellCombineWordSplitCount;
    // 拼写的选中计数
    private int mSpellCombineSelectedContentCount;
    // 拼写选中的顺序组合
    private List<String> mSpellCombineSelectedOrderList;

    // 完全拼字的布局
    private LinearLayout mLlFullSelfTestContainer;
    // 完全拼字的输入框
    private EditText mEtFullSelfTestText;
    // 完全拼字的确认按钮
    private Button mBtFullSelfTestConfirm;
    // 完全拼字的重新播放按钮
    private ImageView mIvFullSelfTestVoicePlayAgain;

    // 当前单词在a,b,c,d中显示的位置（四选一）
    private int mRightChooseOptionIndex;
    // 当前需要显示的单词结果，所以的单词内容
    private List<WordBasicInfo> mAllStudyWordList = new ArrayList<>();
    // 当前正在学习的单词下标（用于获取单词的详情）
    private int mCurrentStudyWordIndex;
    // 生成乱数的种子
    private Random mRandom;
    // 已经使用过的RightChooseOptionIndex值的集合
    private List<String> mAlreadyUseRightChooseOptionIndexList;
    // 当前单词答错的次数
    private int mCurrentWordWrongNumber;
    // 学习的当前组单词数
    private int mCurrentOneGroupCount;
    // 当前学习的单词数，学习一个加1
    private int mStudyWordCount;
    // 当前单词的学习倒计时时间
    private int mCurrentCountdownTime;
    // 已经学习过的单词Id的集合
    private String mStudyWordIdCollection;

    // 当前正在学习的单词是否存在错误选项
    private boolean mIsWrongAnswerExist;

    // 发音的模式 英音或者美音
    private int mAccentMode;

    // 服务器返回的数据，表示每个单词的持续时间
    private int mWordDuration;

    // 拼写填空，随机需要隐藏的开始位置
    private int mHiddenStartIndexForSpellFillBlank;
    // 拼写填空，随机需要隐藏的结束位置
    private int mHiddenEndIndexForSpellFillBlank;

    /**
     * Created in initData with this activity as context, and passed this activity as listener on
     * every play, so playback reports back through playStart and playEnd; released in onDestroy.
     */
    private VoicePlayerUtils mVoicePlayerUtils;

    /**
     * Flag values for startCurrentWordBasicInfoActivityOrShowPromptDialog: 0 opens the word detail
     * activity and stops the countdown, 1 only shows the prompt dialog.
     */
    private static final int FLAG_START_WORD_BASIC_INFO_ACTIVITY = 0;
    private static final int FLAG_SHOW_PROMPT_DIALOG = 1;

    /**
     * Request code for the detail activity; onActivityResult redisplays the current word when this
     * code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_WORD_BASIC_INFO = 0;
    /**
     * Request code handed to the word-list request built in onCreate.
     */
    private static final int REQUEST_CODE_GET_WORD_LIST = 0;

    private FileUtils mFileUtils;
    /**
     * Runs mCountdownRunnable. A Java Thread can be started only once, so every restart builds a
     * new Thread object around the same runnable before calling start.
     */
    private Thread mCountdownThread;
    /**
     * Message codes read by mHandler; for MSG_UPDATE_COUNTDOWN, arg1 carries the remaining
     * seconds.
     */
    private static final int MSG_UPDATE_COUNTDOWN = 0;
    private static final int MSG_START_CURRENT_WORD_BASIC_INFO_ACTIVITY = 1;
    private static final int MSG_SHOW_NEXT_WORD = 2;

    /**
     * Request code shared by both save requests in finishAndSaveData.
     */
    private static final int REQUEST_SAVE_STUDY_RECORD = 1;

    /**
     * Built during construction on the main thread, so the countdown thread and the delayed
     * callback in playEnd use it to move text updates and screen changes onto the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_COUNTDOWN:
                    // Shows the remaining seconds, e.g. arg1 of 7 becomes "7s".
                    mTvStudyCountdown.setText(msg.arg1 + "s");
                    break;
                case MSG_START_CURRENT_WORD_BASIC_INFO_ACTIVITY:
                    // Running out of time is handled like a wrong answer: the wrong count rises,
                    // the session is marked as having errors, and the detail screen opens.
                    startCurrentWordBasicInfoActivityOrShowPromptDialog(FLAG_START_WORD_BASIC_INFO_ACTIVITY);

                    break;
                case MSG_SHOW_NEXT_WORD:
                    // Either moves to the next word or ends the session, depending on the counters
                    // checked in showNextStudyWord.
                    showNextStudyWord();
                    break;
            }
        }
    };

    /**
     * Started on a new thread each time a word is shown and each time an answer is accepted. It
     * reads the current word and works out the fourth argument to playWordVoice from the mode and
     * mIsShowNextWord.
     */
    public Runnable mVoicePlayerRunnable = new Runnable() {
        @Override
        public void run() {
            WordBasicInfo wordBasicInfo = mAllStudyWordList.get(mCurrentStudyWordIndex);
            // Trace: in the meaning-to-word, fill-blank, combine and self-test modes with no
            // advance pending, the value becomes false; in any other mode, or once
            // showNextStudyWordDelay has set mIsShowNextWord, it stays true.
            boolean isShowNextWord = true;
            // 以下几个，播放录音之后，不显示下一个，因为，需要输入等一系列的动作之后，才显示下一个
            if (mStudyMode == ConstantUtils.STUDY_MODE_CHINESE_TO_ENGLISH || mStudyMode == ConstantUtils.STUDY_MODE_SPELL_FILL_BLANK
                    || mStudyMode == ConstantUtils.STUDY_MODE_SPELL_COMBINE
                    || mStudyMode == ConstantUtils.STUDY_MODE_FULL_SELF_TEST
                    ) {
                if (!mIsShowNextWord) {
                    isShowNextWord = false;
                }
            }

            if (mIsShowNextWord) {
                isShowNextWord = true;
            }

            // Passing this activity as listener makes playStart and playEnd run here; whether
            // playEnd advances depends only on mIsShowNextWord, not on this argument.
            mVoicePlayerUtils.playWordVoice(wordBasicInfo, mAccentMode, true, isShowNextWord,
                    StudyChooseOptionActivity.this);
        }
    };

    /**
     * Used by both replay buttons. It always passes true, but because playEnd checks
     * mIsShowNextWord, a replay moves on only when an advance is already pending.
     */
    public Runnable mVoicePlayerPlayAgainRunnable = new Runnable() {
        @Override
        public void run() {
            WordBasicInfo wordBasicInfo = mAllStudyWordList.get(mCurrentStudyWordIndex);
            mVoicePlayerUtils.playWordVoice(wordBasicInfo, mAccentMode, true, true,
                    StudyChooseOptionActivity.this);
        }
    };

    /**
     * Ticks once a second: it sleeps, lowers mCurrentCountdownTime by one, posts the new value,
     * and posts MSG_START_CURRENT_WORD_BASIC_INFO_ACTIVITY exactly when the value reaches 0. The
     * loop has no exit of its own; only an interrupt ends it.
     */
    private Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // An interrupt that arrives while the thread is between sleeps still lands in
                    // the catch, because sleep throws at once when the interrupt flag is already
                    // set.
                    Thread.sleep(1000);
                    mCurrentCountdownTime--;
                    // 更新UI
                    Message message = mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN, mCurrentCountdownTime, 0, null);
                    message.sendToTarget();

                    // 倒计时结束，打开当前单词的详情
                    if (mCurrentCountdownTime == 0) {
                        mHandler.obtainMessage(MSG_START_CURRENT_WORD_BASIC_INFO_ACTIVITY, 0, 0, null).sendToTarget();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Resetting here means the next countdown thread starts from the full
                    // mWordDuration, e.g. a duration of 10 shows "10s" again right after the
                    // interrupt.
                    mCurrentCountdownTime = mWordDuration;
                    // 重置时间
                    // 更新UI
                    Message message = mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN, mCurrentCountdownTime, 0, null);
                    message.sendToTarget();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first because the title, the letter spacing and which containers are
        // shown all depend on mStudyMode. initView must run before initListener so that the views
        // exist when listeners are attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_choose_options);

        initData();
        initActionBar();
        initView();
        initListener();

        // 网络获取数据
        GetWordListByUserIdAndStudyMode getWordListByUserIdAndStudyMode = new GetWordListByUserIdAndStudyMode(this, mStudyMode, mIsErrorProneWordMode, this, REQUEST_CODE_GET_WORD_LIST);
        // The activity passes itself as the ICustomerWordList callback, so the list comes back
        // through onCustomWordResult, and nothing is shown until it does.
        getWordListByUserIdAndStudyMode.commit();
    }

    private void initData() {
        // 初始化数据
        Intent intent = getIntent();
        // Both extras fall back to defaults when absent: normal (non error-prone) mode, and
        // English-to-meaning as the study mode.
        mIsErrorProneWordMode = intent.getBooleanExtra("is_error_prone_word_mode", false);
        // 获取学习的模式 英文选意模式，中文选词模式等
        mStudyMode = intent.getIntExtra("study_mode", ConstantUtils.STUDY_MODE_ENGLISH_TO_CHINESE);

        // The accent is fixed to American here; nothing shown changes it later.
        mAccentMode = ConstantUtils.ACCENT_MODE_AMERICAN;

        // 初始化随机数，和已经使用的数字集合
        mRandom = new Random();
        // Holds recent right-option indexes as strings; getRightChooseOptionIndex compares them
        // with contains.
        mAlreadyUseRightChooseOptionIndexList = new ArrayList<>();

        // 初始化数据
        mFileUtils = new FileUtils();
        mVoicePlayerUtils = new VoicePlayerUtils(this);

        mStudyWordIdCollection = "";

        // Created but not started; the first showCurrentStudyWordData starts a countdown thread.
        mCountdownThread = new Thread(mCountdownRunnable);
        mCurrentStudyWordIndex = 0;

        // 初始化拼写模块的数据 基础的拆分单词数量
        mSpellCombineWordSplitCount = 0;

        // 拼写模块选中的单元数量
        mSpellCombineSelectedContentCount = 0;

        // 拼写模块已经选中的顺序集合
        mSpellCombineSelectedOrderList = new ArrayList<>();

        // 已学习的数量计数，每次加1
        mStudyWordCount = 0;

        mIsWrongAnswerExist = false;

        mCurrentWordWrongNumber = 0;

    }

    /**
     * Sets the back and more actions and picks the title for the mode. mIsOnlyShowSingleWord
     * becomes true only for the three spelling modes; an unknown mode keeps the English-to-meaning
     * title and leaves the flag at false.
     */
    private void initActionBar() {
        ZwActionBar actionBar = getCustomerActionBar();

        actionBar.setLeftStartAction(new BackClickAction());

        String title = "英文选意";
        switch (mStudyMode) {
            case ConstantUtils.STUDY_MODE_ENGLISH_TO_CHINESE: // 英文选意
                title = "英文选意";
                mIsOnlyShowSingleWord = false;
                break;
            case ConstantUtils.STUDY_MODE_CHINESE_TO_ENGLISH: // 中文选词
                title = "中文选词";
                mIsOnlyShowSingleWord = false;
                break;
            case ConstantUtils.STUDY_MODE_LISTEN_VOICE_TO_CHINESE: // 听音辨意
                title = "听音辨意";
                mIsOnlyShowSingleWord = false;
                break;
            case ConstantUtils.STUDY_MODE_LISTEN_VOICE_TO_REMEMBER: // 听音速记
                title = "听音速记";
                mIsOnlyShowSingleWord = false;
                break;
            case ConstantUtils.STUDY_MODE_SPELL_FILL_BLANK: // 拼写填空
                mIsOnlyShowSingleWord = true;
                title = "拼写填空";
                break;
            case ConstantUtils.STUDY_MODE_SPELL_COMBINE: // 拼写组合
                title = "拼写组合";
                mIsOnlyShowSingleWord = true;
                break;
            case ConstantUtils.STUDY_MODE_FULL_SELF_TEST: // 完全拼字-自测
                title = "全拼自测";
                mIsOnlyShowSingleWord = true;
                break;
            default:
                break;
        }
        actionBar.setTitle(title);
        actionBar.addAction(new MoreClickAction());
    }

    /**
     * 获取View
     */
    private void initView() {
        // 播放录音的图标
        mIvVoicePlayer = (ImageView) findViewById(R.id.textview_study_voice_player);
        // 当前学习进度
        mTvStudyProgress = (TextView) findViewById(R.id.textview_study_progress);
        // 当前单词的学习倒计时
        mTvStudyCountdown = (TextView) findViewById(R.id.textview_study_countdown);
        // mWordDuration is still 0 at this point, so the label reads "0s" until onCustomWordResult
        // sets the real duration.
        mTvStudyCountdown.setText(mWordDuration + "s");
        // 当前学习的问题，英文，回中文，听音辨意则是隐藏的
        mTvStudyQuestion = (TextView) findViewById(R.id.textview_study_question);
        // 中文释义的ps
        mTvWordPs = (TextView) findViewById(R.id.textview_study_word_phonetic_symbol);
        // 提示的布局
        mViewPromptPosition = findViewById(R.id.textview_study_choose_options_prompt_position);
        // 提示操作
        mTvPrompt = (TextView) findViewById(R.id.textview_study_choose_options_prompt);
        // 忽略这次
        mTvIgnoreThisTime = (TextView) findViewById(R.id.textview_study_choose_options_ignore_this_time);
        // 加入计划忽略
        mTvIgnoreInPlan = (TextView) findViewById(R.id.textview_study_choose_options_ignore_in_plan);
        // 重新播放录音
        mIvVoicePlayAgain = (ImageView) findViewById(R.id.imageview_study_choose_options_voice_play_agin);
        // a/b/c/d选项的父布局（整体）
        mLlChooseOptionsContainer = (LinearLayout) findViewById(R.id.linearlayout_study_choose_options_abcd_container);
        // a选项的父布局
        mLlChooseAContainer = (LinearLayout) findViewById(R.id.linearlayout_choose_a_container);
        // a选项的内容显示
        mTvChooseAContent = (TextView) findViewById(R.id.textview_choose_a_content);

        // b选项的父布局
        mLlChooseBContainer = (LinearLayout) findViewById(R.id.linearlayout_choose_b_container);
        // b选项的内容显示
        mTvChooseBContent = (TextView) findViewById(R.id.textview_choose_b_content);

        // c选项的父布局
        mLlChooseCContainer = (LinearLayout) findViewById(R.id.linearlayout_choose_c_container);
        // c选项的内容显示
        mTvChooseCContent = (TextView) findViewById(R.id.textview_choose_c_content);

        // d选项的父布局
        mLlChooseDContainer = (LinearLayout) findViewById(R.id.linearlayout_choose_d_container);
        // d选项的布局显示
        mTvChooseDContent = (TextView) findViewById(R.id.textview_choose_d_content);

        // The array index 0 to 3 stands for options a to d, which is the same numbering used by
        // mRightChooseOptionIndex and by the option branches of onClick.
        mChooseContentTvArray[0] = mTvChooseAContent;
        mChooseContentTvArray[1] = mTvChooseBContent;
        mChooseContentTvArray[2] = mTvChooseCContent;
        mChooseContentTvArray[3] = mTvChooseDContent;


        // The spelling and self-test containers must be looked up here, before the visibility
        // switch below uses them.
        initSpellCombineView();

        initFullSelfTestView();

        // Fill-blank mode widens the question's letter spacing to 0.10 em, and every other mode
        // sets it back to 0. setLetterSpacing exists only from API 21, so older devices keep the
        // default spacing.
        if (mStudyMode == ConstantUtils.STUDY_MODE_SPELL_FILL_BLANK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTvStudyQuestion.setLetterSpacing(0.10f);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mTvStudyQuestion.setLetterSpacing(0.0f);
            }
        }

        // Exactly one of the three containers is shown: the piece tiles for combine, the input box
        // for self-test, and the a/b/c/d options for every other mode, fill-blank included.
        if (mStudyMode == ConstantUtils.STUDY_MODE_SPELL_COMBINE) { // 拼写组合
            mLlChooseOptionsContainer.setVisibility(View.GONE);
            mLlSpellCombineContainer.setVisibility(View.VISIBLE);
            mLlFullSelfTestContainer.setVisibility(View.GONE);

        } else if (mStudyMode == ConstantUtils.STUDY_MODE_FULL_SELF_TEST) {// 完全拼字
            mLlChooseOptionsContainer.setVisibility(View.GONE);
            mLlSpellCombineContainer.setVisibility(View.GONE);
            mLlFullSelfTestContainer.setVisibility(View.VISIBLE);

        } else {
            mLlChooseOptionsContainer.setVisibility(View.VISIBLE);
            mLlSpellCombineContainer.setVisibility(View.GONE);
            mLlFullSelfTestContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The tiles go into the array in the order 1 to 6, and showCurrentStudyWordDataForSpellCombine
     * fills them by that array index.
     */
    private void initSpellCombineView() {
        // 外层父布局
        mLlSpellCombineContainer = (LinearLayout) findViewById(R.id.linearlayout_study_choose_options_spell_combine_container);
        // 拼写的选择内容 第一个
        mTvSpellCombineContent1 = (TextView) findViewById(R.id.textview_study_choose_options_spell_combine_content_1);
        // 拼写的选择内容 第二个
        mTvSpellCombineContent2 = (TextView) findViewById(R.id.textview_study_choose_options_spell_combine_content_2);
        // 拼写的选择内容 第三个
        mTvSpellCombineContent3 = (TextView) findViewById(R.id.textview_study_choose_options_spell_combine_content_3);
        // 拼写的选择内容 第四个
        mTvSpellCombineContent4 = (TextView) findViewById(R.id.textview_study_choose_options_spell_combine_content_4);
        // 拼写的选择内容 第五个
        mTvSpellCombineContent5 = (TextView) findViewById(R.id.textview_study_choose_options_spell_combine_content_5);
        // 拼写的选择内容 第六个
        mTvSpellCombineContent6 = (TextView) findViewById(R.id.textview_study_choose_options_spell_combine_content_6);

        mSpellCombineContentTvArray[0] = mTvSpellCombineContent1;
        mSpellCombineContentTvArray[1] = mTvSpellCombineContent2;
        mSpellCombineContentTvArray[2] = mTvSpellCombineContent3;
        mSpellCombineContentTvArray[3] = mTvSpellCombineContent4;
        mSpellCombineContentTvArray[4] = mTvSpellCombineContent5;
        mSpellCombineContentTvArray[5] = mTvSpellCombineContent6;
    }

    /**
     * Binds the input box, the confirm button and the replay button of the self-test layout.
     */
    private void initFullSelfTestView() {
        // 完全拼字，布局容器
        mLlFullSelfTestContainer = (LinearLayout) findViewById(R.id.linearlayout_study_choose_options_full_self_test_container);
        // 完全拼字，输入框
        mEtFullSelfTestText = (EditText) findViewById(R.id.edittext_full_self_test_ccontainer_text);
        // 完全拼字，确定按钮
        mBtFullSelfTestConfirm = (Button) findViewById(R.id.button_full_self_test_container_confirm);
        // 完全拼字，重新播放按钮
        mIvFullSelfTestVoicePlayAgain = (ImageView) findViewById(R.id.imageview_study_choose_options_full_self_test_voice_play_again);
    }

    /**
     * Every clickable view reports to this activity's onClick, which tells them apart by view id.
     */
    private void initListener() {
        // 提示按钮
        mTvPrompt.setOnClickListener(this);
        // 忽略这次
        mTvIgnoreThisTime.setOnClickListener(this);
        // 加入计划忽略
        mTvIgnoreInPlan.setOnClickListener(this);
        // 重新播放录音
        mIvVoicePlayAgain.setOnClickListener(this);
        // a选项的父布局
        mLlChooseAContainer.setOnClickListener(this);
        // b选项的父布局
        mLlChooseBContainer.setOnClickListener(this);
        // c选项的父布局
        mLlChooseCContainer.setOnClickListener(this);
        // d选项的父布局
        mLlChooseDContainer.setOnClickListener(this);

        // 拼写组合的选项
        mTvSpellCombineContent1.setOnClickListener(this);
        mTvSpellCombineContent2.setOnClickListener(this);
        mTvSpellCombineContent3.setOnClickListener(this);
        mTvSpellCombineContent4.setOnClickListener(this);
        mTvSpellCombineContent5.setOnClickListener(this);
        mTvSpellCombineContent6.setOnClickListener(this);

        // 完全拼字 确定按钮 和 重新播放按钮
        mBtFullSelfTestConfirm.setOnClickListener(this);
        mIvFullSelfTestVoicePlayAgain.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initNeedStudyWordData() {
        // Picks the setup path for error-prone mode or normal mode; both paths end in
        // showCurrentStudyWordData when the list is not empty.
        if (mIsErrorProneWordMode) {
            initNeedStudyErrorProneWordData();
        } else {
            initNeedStudyNormalWordData();
        }
    }

    /**
     * 正常模式的学习，mAllStudyWordList包含需要学习的全部单词
     */
    private void initNeedStudyNormalWordData() {
        // 数量控制
        // 利用控制CurrentStudyWordIndex 的方式来控制数量
        mCurrentOneGroupCount = Math.min(mCurrentOneGroupCount, mAllStudyWordList.size());

        // An empty list shows a toast and closes the screen before any countdown or voice thread
        // starts.
        if (mAllStudyWordList == null || mAllStudyWordList.size() == 0) {
            // 表示数据出现问题
            Toast.makeText(this, "没有要学习的单词", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showCurrentStudyWordData();
        }
    }

    /**
     * 错词模式学习，mAllStudyWordList包含需要学习的全部单词
     */
    private void initNeedStudyErrorProneWordData() {
        // 数量控制
        // 利用控制CurrentStudyWordIndex 的方式来控制数量
        mCurrentOneGroupCount = Math.min(mCurrentOneGroupCount, mAllStudyWordList.size());

        // With no words, the session ends at once without saving.
        if (mAllStudyWordList == null || mAllStudyWordList.size() == 0) {
            // 表示数据出现问题
            Toast.makeText(this, "没有要学习的单词", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showCurrentStudyWordData();
        }
    }

    /**
     * 显示当前学习的单词数据
     */
    private void showCurrentStudyWordData() {
        // 更新学习的进度
        mTvStudyProgress.setText("当前已学习：" + (mCurrentStudyWordIndex + 1) + " / " + mCurrentOneGroupCount);

        // 学习拼写组合时候，清空数据
        resetSpellCombineState();

        // 重启线程
        if (!mCountdownThread.isInterrupted()) {
            mCountdownThread.interrupt();
            mCountdownThread = new Thread(mCountdownRunnable);
        }
        mCountdownThread.start();

        // 自动播放当前单词的录音
        Thread voicePlayerThread = new Thread(mVoicePlayerRunnable);
        voicePlayerThread.start();

        // 初始化正确选项的位置（a/b/c/d）
        mRightChooseOptionIndex = getRightChooseOptionIndex();

        WordBasicInfo wordBasicInfo = mAllStudyWordList.get(mCurrentStudyWordIndex);

        // 累加处理单词Id
        if (mStudyWordIdCollection.equals("")) {
            mStudyWordIdCollection = String.valueOf(wordBasicInfo.getId());
        } else {
            mStudyWordIdCollection = mStudyWordIdCollection + "," + wordBasicInfo.getId();
        }

        // 显示ps，中文释义
        showWordPsOrInterpret(wordBasicInfo);

        // The spelling modes fill their own widgets and return here, so they skip the a–d choice
        // filling below.
        if (mStudyMode == ConstantUtils.STUDY_MODE_SPELL_FILL_BLANK) {
            showCurrentStudyWordDataForSpellFillBlank(wordBasicInfo);
            return;
        } else if (mStudyMode == ConstantUtils.STUDY_MODE_SPELL_COMBINE) {
            // 拼写组合方式
            showCurrentStudyWordDataForSpellCombine(wordBasicInfo);
            return;
        } else if (mStudyMode == ConstantUtils.STUDY_MODE_FULL_SELF_TEST) {
            showCurrentStudyWordDataForFullSelfTest(wordBasicInfo);
            return;
        }

        // ------------------ 以下是，英文选意，中文选意模式显示数据 ----------------------
        // 创建一个集合，取出随机三个单词，和当前正确的单词一起显示
        // 并随机的显示在a,b,c,d中
        List<WordBasicInfo> allChooseWordList = new ArrayList<>();
        // The distractors come from the current word's own other-word list. With fewer than three
        // of them, no options are filled for this word.
        allChooseWordList.addAll(mAllStudyWordList.get(mCurrentStudyWordIndex).getOtherWordList());
        if (allChooseWordList.size() < 3) {
            return;
        }
        // Inserting at the right index shifts the later distractors back. For example, others [A,
        // B, C] with index 2 give [A, B, W, C], so W appears in option c; only the first four
        // entries are ever shown.
        allChooseWordList.add(mRightChooseOptionIndex, wordBasicInfo);

        for (int index = 0; index < 4; index++) {
            WordBasicInfo allWordBasicInfo = allChooseWordList.get(index);

            // The question text is set only on the pass where index equals the right option, so it
            // always shows the current word or its meaning rather than a distractor.
            if (mStudyMode == ConstantUtils.STUDY_MODE_ENGLISH_TO_CHINESE || mStudyMode == ConstantUtils.STUDY_MODE_LISTEN_VOICE_TO_REMEMBER) { // 英文选意和听音速记
                // 处理显示方式
                mIvVoicePlayer.setVisibility(View.GONE);
                mTvStudyQuestion.setVisibility(View.VISIBLE);
                if (index == mRightChooseOptionIndex) {
                    mTvStudyQuestion.setText(allWordBasicInfo.getWord());
                }
                mChooseContentTvArray[index].setText(allWordBasicInfo.getCustomInterpret());

            } else if (mStudyMode == ConstantUtils.STUDY_MODE_CHINESE_TO_ENGLISH) { // 中文选词
                // 处理显示方式
                mIvVoicePlayer.setVisibility(View.GONE);
                mTvStudyQuestion.setVisibility(View.VISIBLE);
                if (index == mRightChooseOptionIndex) {
                    mTvStudyQuestion.setText(allWordBasicInfo.getCustomInterpret());
                }
                mChooseContentTvArray[index].setText(allWordBasicInfo.getWord());

            } else if (mStudyMode == ConstantUtils.STUDY_MODE_LISTEN_VOICE_TO_CHINESE) { // 听音辨意
                // 处理显示方式
                mIvVoicePlayer.setVisibility(View.VISIBLE);
                // In sound-to-meaning mode the word stays hidden behind the voice icon until
                // showNextStudyWordDelay reveals it.
                mTvStudyQuestion.setVisibility(View.GONE);

                mChooseContentTvArray[index].setText(allWordBasicInfo.getCustomInterpret());
            }
        }
    }

    /**
     * 初始化正确结果的位置，不能和最近使用过的位置重复
     */
    private int getRightChooseOptionIndex() {
        int result = 0;

        // Each pick avoids the indexes kept in the history list. Trace: the first call adds its
        // pick to the list; the second avoids the first pick; from the third call on the list
        // holds the last two picks, so with history [1, 3] the result comes from {0, 2}.
        result = mRandom.nextInt(4);
        if (mAlreadyUseRightChooseOptionIndexList.size() == 0) {
            mAlreadyUseRightChooseOptionIndexList.add(String.valueOf(result));

        } else {
            int alreadySize = mAlreadyUseRightChooseOptionIndexList.size();
            // 再次超过三个，直接移除最老的数据
            if (alreadySize == 3) {
                // Dropping the oldest entry once the list reaches three leaves at most two values
                // to avoid, so at least two of the four indexes are always free and the loop below
                // ends.
                mAlreadyUseRightChooseOptionIndexList.remove(0);
            }

            // 重复判断
            while (mAlreadyUseRightChooseOptionIndexList.contains(String.valueOf(result))) {
                result = mRandom.nextInt(4);
            }
            mAlreadyUseRightChooseOptionIndexList.add(String.valueOf(result));
        }

        return result;
    }

    // 初始化拼写组合的状态，不选中
    private void resetSpellCombineState() {
        // Runs for every word in every mode, so it also clears the question text, which each mode
        // then fills again. The selected order and the count must be cleared together, because
        // showSpellCombineResult compares the count with the number of pieces.
        mTvStudyQuestion.setText("");
        mTvSpellCombineContent1.setSelected(false);
        mTvSpellCombineContent1.setText("");
        mTvSpellCombineContent2.setSelected(false);
        mTvSpellCombineContent2.setText("");
        mTvSpellCombineContent3.setSelected(false);
        mTvSpellCombineContent3.setText("");
        mTvSpellCombineContent4.setSelected(false);
        mTvSpellCombineContent4.setText("");
        mTvSpellCombineContent5.setSelected(false);
        mTvSpellCombineContent5.setText("");
        mTvSpellCombineContent6.setSelected(false);
        mTvSpellCombineContent6.setText("");

        mSpellCombineSelectedOrderList.clear();
        mSpellCombineSelectedContentCount = 0;
    }

    /**
     * 显示完全拼字-自测模式的数据
     *
     * @param wordBasicInfo
     */
    private void showCurrentStudyWordDataForFullSelfTest(WordBasicInfo wordBasicInfo) {
    }

    /**
     * 显示拼写填空模式的数据
     * 正确答案的处理
     * 错误的答案 随机替换正确答案中的一个字母（多于一个字母时不替换第一个）
     * 去除空格和特殊字符符号，如# a%^$#@ 去掉不要，换成空格
     *
     * @param wordBasicInfo
     */
    private void showCurrentStudyWordDataForSpellFillBlank(WordBasicInfo wordBasicInfo) {
        // Fill-blank uses the a–d option rows, so the voice icon is hidden and the question text
        // is shown.
        mIvVoicePlayer.setVisibility(View.GONE);
        mTvStudyQuestion.setVisibility(View.VISIBLE);

        // 处理开始
        String word = removeSpecialCharactersInWord(wordBasicInfo.getWord());
        mTvStudyQuestion.setText(word);

        // The hidden run is 2 to 3 letters long and always ends inside the word. Trace for 6
        // letters: the start is 0 to 4; with start 2 the remaining length is 4, so nextInt(4) % 3
        // + 2 gives 2, 3 or 4, which is capped to 3, and letters 2 to 4 are hidden.
        int wordSize = word.length();
        int startIndex;
        int endIndex;
        int hiddenCount; // 最多隐藏3个字母
        if (wordSize > 1) {
            // The start is at most wordSize - 2, so at least two letters remain after it. Because
            // x % (r - 1) is at most r - 2, the length computed below never exceeds the remaining
            // r letters; a 2-letter word therefore hides both of its letters.
            startIndex = mRandom.nextInt(wordSize - 1); // 例如6个字母，随机0 ~ 4 的值
            endIndex = wordSize - startIndex;
            // 计算确定隐藏长度
            int hiddenLength = mRandom.nextInt(endIndex) % ((endIndex - 2) + 1) + 2;
            if (hiddenLength > 3) {
                hiddenLength = 3;
            }

            endIndex = startIndex + hiddenLength;
            hiddenCount = hiddenLength;
        } else {
            startIndex = 0;
            endIndex = startIndex + 1;
            hiddenCount = 1;
        }
        // Kept so that showNextStudyWordDelay can colour the same range once the answer is right.
        mHiddenStartIndexForSpellFillBlank = startIndex;
        mHiddenEndIndexForSpellFillBlank = endIndex;

        // 下划线的题目
        String underlineText = word.substring(0, startIndex);
        for (int i = 0; i < hiddenCount; i++) {
            underlineText = underlineText + "_";
        }
        underlineText = underlineText + word.substring(endIndex, wordSize);
        showCurrentWordQuestionSpannableText(underlineText, startIndex, endIndex);

        String rightAnswer = word.substring(startIndex, endIndex);
        mChooseContentTvArray[mRightChooseOptionIndex].setText(rightAnswer);

        // 创建新的干扰答案
        List<String> hiddenWordQuestionList = new ArrayList<>();
        // 循环三次，生产三个干扰项
        int wrongAnswerStartCount = 0;
        // Each distractor changes one letter of the right answer, at a position from 1 to length -
        // 1 so the first letter stays the same; a one-letter answer changes position 0.
        if (rightAnswer.length() > 1) { // 随机选一个字母，保证头部肯定不变
            wrongAnswerStartCount = 1 + mRandom.nextInt(rightAnswer.length() - 1); // 从1到最长的索引
        }
        int wrongAnswerEndCount = wrongAnswerStartCount + 1;
        String oldString = rightAnswer.substring(wrongAnswerStartCount, wrongAnswerEndCount);

        // When a generated distractor is already in the list, index is stepped back so the loop
        // retries, which leaves three distinct distractors.
        for (int index = 0; index < 3; index++) {
            String newString = WordUtils.newInstance().getRandomCharacter(oldString);
            // 创建一个新的单词
            String tempWord = rightAnswer.substring(0, wrongAnswerStartCount);
            tempWord += newString;
            tempWord += rightAnswer.substring(wrongAnswerEndCount, rightAnswer.length());
            // 去重
            if (!hiddenWordQuestionList.contains(tempWord)) {
                hiddenWordQuestionList.add(tempWord);
            } else {
                index--;
            }
        }
        // After the insert the list holds four entries, with the right answer at
        // mRightChooseOptionIndex, and they map straight onto options a to d.
        hiddenWordQuestionList.add(mRightChooseOptionIndex, rightAnswer);
        // 循环循环（a,b,c,d）
        for (int index = 0; index < hiddenWordQuestionList.size(); index++) {
            TextView textView = mChooseContentTvArray[index];
            textView.setText(hiddenWordQuestionList.get(index));
        }
    }

    /**
     * 显示拼写组合的数据
     * 1、拼写单词，拆分
     * 2、其他干扰单词，拆分，去重
     * 3、拆分集合乱序处理，最多显示6个数据
     */
    private void showCurrentStudyWordDataForSpellCombine(WordBasicInfo wordBasicInfo) {
        // 初始化需要拼写的总数量
        String splitWord = wordBasicInfo.getSplitWord(); // 如 g@re@
        // String.split drops trailing empty strings, so "g@re@" becomes ["g", "re"] and the word
        // needs 2 selections.
        String[] newSplitWordStringArray = splitWord.split("@");
        mSpellCombineWordSplitCount = newSplitWordStringArray.length;
        List<String> allSpellCombineString = new ArrayList<>();
        for (int index = 0; index < mSpellCombineWordSplitCount; index++) {
            allSpellCombineString.add(newSplitWordStringArray[index]);
        }
        // 获取其他错误的单词拆分字符串
        List<WordBasicInfo> wrongWordBasicInfoList = mAllStudyWordList.get(mCurrentStudyWordIndex).getOtherWordList();
        // Distractor pieces from the other words are added only if that text is not already
        // listed; the target's own pieces were all added first, duplicates included.
        for (int index = 0; index < wrongWordBasicInfoList.size(); index++) {
            String wrongSplitWord = wrongWordBasicInfoList.get(index).getSplitWord();// 如 g@re@
            String[] wrongWordSplitWordStringArray = wrongSplitWord.split("@");
            for (int splitIndex = 0; splitIndex < wrongWordSplitWordStringArray.length; splitIndex++) {
                String tempSplitWord = wrongWordSplitWordStringArray[splitIndex];
                // allSpellCombineString集合中也是干扰项
                if (!allSpellCombineString.contains(tempSplitWord)) {
                    allSpellCombineString.add(tempSplitWord);
                }
            }
        }

        // At most six tiles exist, so only the first six listed pieces can be shown. Because the
        // target's pieces come first, a word with six or fewer pieces always has every piece on
        // screen.
        int randomSize;
        if (allSpellCombineString.size() > 6) {
            randomSize = 6;

        } else {
            randomSize = allSpellCombineString.size();
        }

        // 开始随机显示
        List<String> alreadyList = new ArrayList<>();
        // The loop draws each index in 0 to randomSize - 1 once, which shuffles the first
        // randomSize pieces onto the tiles. Tiles past the piece count keep the empty text left by
        // resetSpellCombineState, and clicks on them are ignored.
        for (int index = 0; index < allSpellCombineString.size() && index < 6; index++) {
            int randomIndex = mRandom.nextInt(randomSize);
            while (alreadyList.contains(String.valueOf(randomIndex))) {
                randomIndex = mRandom.nextInt(randomSize);
            }
            alreadyList.add(String.valueOf(randomIndex));

            mSpellCombineContentTvArray[index].setText(allSpellCombineString.get(randomIndex));
        }
    }

    /**
     * 显示音标或者中文释义
     * 英文选意、听音速记 音标
     * 拼写填空、拼写组合、完全拼字 中文
     *
     * @param wordBasicInfo
     */
    private void showWordPsOrInterpret(WordBasicInfo wordBasicInfo) {
        // The choice modes that show the word show its phonetic between slashes, e.g. "x" gives
        // "/x/", but only when getIsFromIntent() is 1 and the phonetic is non-empty. The three
        // spelling modes show the meaning in this slot instead, and every other mode hides it.
        if (mStudyMode == ConstantUtils.STUDY_MODE_ENGLISH_TO_CHINESE || mStudyMode == ConstantUtils.STUDY_MODE_LISTEN_VOICE_TO_REMEMBER) { // 英文选意模式和听音速记
            if (wordBasicInfo.getIsFromIntent() == 1) {
                if (wordBasicInfo.getPsA() != null && !wordBasicInfo.getPsA().equals("")) {
                    mTvWordPs.setVisibility(View.VISIBLE);
                    mTvWordPs.setText("/" + wordBasicInfo.getPsA() + "/");
                } else {
                    mTvWordPs.setVisibility(View.GONE);
                }
            } else {
                mTvWordPs.setVisibility(View.GONE);
            }
        } else if (mStudyMode == ConstantUtils.STUDY_MODE_SPELL_FILL_BLANK) { // 拼写填空 显示中文释义
            mTvWordPs.setVisibility(View.VISIBLE);
            mTvWordPs.setText(wordBasicInfo.getCustomInterpret());
        } else if (mStudyMode == ConstantUtils.STUDY_MODE_SPELL_COMBINE) {  // 拼写组合 显示中文
            mTvWordPs.setVisibility(View.VISIBLE);
            mTvWordPs.setText(wordBasicInfo.getCustomInterpret());
        } else if (mStudyMode == ConstantUtils.STUDY_MODE_FULL_SELF_TEST) { // 完全拼字 显示中文

            mTvWordPs.setVisibility(View.VISIBLE);
            mTvWordPs.setText(wordBasicInfo.getCustomInterpret());
        } else {
            // 其他模式 隐藏
            mTvWordPs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Skipping a word uses the right-answer path, so it counts as studied and does not
            // mark the session as having errors.
            case R.id.textview_study_choose_options_ignore_this_time: // 忽略这一次
                showNextStudyWordDelay();
                break;

            case R.id.textview_study_choose_options_ignore_in_plan: // 屏蔽这个单词
                // Sends the ignore request and then moves on exactly as a right answer would.
                updateIgnoedWordCollectionInPlan();

                showNextStudyWordDelay();
                break;
            case R.id.imageview_study_choose_options_voice_play_agin: // 播放录音
                // Plays on a background thread so the click handler returns at once.
                Thread voicePalyerPlayAginThread = new Thread(mVoicePlayerPlayAgainRunnable);
                voicePalyerPlayAginThread.start();
                break;
            case R.id.textview_study_choose_options_prompt: // 想起来了 增加和错词同样的提示功能
                // Asking for the prompt goes through the wrong-answer path: it marks the session
                // as having errors and counts toward the three strikes, but only shows a dialog.
                startCurrentWordBasicInfoActivityOrShowPromptDialog(FLAG_SHOW_PROMPT_DIALOG);
                break;
            case R.id.linearlayout_choose_a_container: // a选项
                // Each option compares its fixed index (a = 0 to d = 3) with
                // mRightChooseOptionIndex; any other option opens the detail screen as a wrong
                // answer.
                if (mRightChooseOptionIndex == 0) {
                    showNextStudyWordDelay(); // 展示下一个单词
                } else {
                    startCurrentWordBasicInfoActivityOrShowPromptDialog(FLAG_START_WORD_BASIC_INFO_ACTIVITY);
                }
                break;
            case R.id.linearlayout_choose_b_container: // b选项
                if (mRightChooseOptionIndex == 1) {
                    showNextStudyWordDelay(); // 展示下一个单词
                } else {
                    startCurrentWordBasicInfoActivityOrShowPromptDialog(FLAG_START_WORD_BASIC_INFO_ACTIVITY);
                }
                break;
            case R.id.linearlayout_choose_c_container: // c选项
                if (mRightChooseOptionIndex == 2) {
                    showNextStudyWordDelay(); // 展示下一个单词
                } else {
                    startCurrentWordBasicInfoActivityOrShowPromptDialog(FLAG_START_WORD_BASIC_INFO_ACTIVITY);
                }
                break;
            case R.id.linearlayout_choose_d_container: // d选项
                if (mRightChooseOptionIndex == 3) {
                    showNextStudyWordDelay(); // 展示下一个单词
                } else {
                    startCurrentWordBasicInfoActivityOrShowPromptDialog(FLAG_START_WORD_BASIC_INFO_ACTIVITY);
                }
                break;
            case R.id.textview_study_choose_options_spell_combine_content_1:
            case R.id.textview_study_choose_options_spell_combine_content_2:
            case R.id.textview_study_choose_options_spell_combine_content_3:
            case R.id.textview_study_choose_options_spell_combine_content_4:
            case R.id.textview_study_choose_options_spell_combine_content_5:
            case R.id.textview_study_choose_options_spell_combine_content_6:

                // All six tiles share one handler, which toggles the tapped tile and checks the
                // answer.
                showSpellCombineResult((TextView) view);
                break;
            case R.id.button_full_self_test_container_confirm: // 确定按钮
                // The input is trimmed, and empty input is ignored, so an empty confirm neither
                // counts as right nor as wrong.
                String text = mEtFullSelfTestText.getText().toString().trim();
                if (!text.equals("")) {
                    // 测试是否一致
                    showFullSelfTestResult(text);
                }

                break;
            case R.id.imageview_study_choose_options_full_self_test_voice_play_again: // 语音重播
                new Thread(mVoicePlayerPlayAgainRunnable).start();
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前单词在计划中忽略所需的wordId
     */
    private void updateIgnoedWordCollectionInPlan() {
        WordBasicInfo wordBasicInfo = mAllStudyWordList.get(mCurrentStudyWordIndex);
        // Request code 3 with this activity as listener; the activity's netSuccess and netError
        // bodies are empty.
        new SaveIgnoredWordId(this, wordBasicInfo.getWordId(), mStudyMode, this, 3).commit();
    }

    /**
     * 显示结果，成功结果，下一个，失败结果，推错的是什么
     *
     * @param textView
     */
    private void showSpellCombineResult(TextView textView) {
        String result = textView.getText().toString().trim();
        // Empty tiles (those beyond the available pieces) do nothing.
        if (result.equals("")) {
            return;
        } else {
            if (textView.isSelected()) {
                textView.setSelected(false);
                // Deselecting removes the first entry with the same text, so with two tiles
                // showing "re", deselecting either one drops the earlier "re" in the order.
                mSpellCombineSelectedOrderList.remove(result);
                mSpellCombineSelectedContentCount--;
            } else {

                textView.setSelected(true);
                mSpellCombineSelectedOrderList.add(result);
                mSpellCombineSelectedContentCount++;

                // The answer is checked only when the number of selections equals the piece count,
                // and it must match the word exactly, case included. Example: pieces g, re, at
                // chosen in that order give "great"; re, g, at give "regat", which opens the
                // detail screen.
                String currentResult = getSpellCombineSelectedResult();
                // 搭建完成，判断正确和错误
                if (mSpellCombineSelectedContentCount == mSpellCombineWordSplitCount) {
                    if (currentResult.equals(mAllStudyWordList.get(mCurrentStudyWordIndex).getWord())) {
                        // 正确，下一个单词
                        showNextStudyWordDelay(); // 展示下一个单词
                    } else {
                        // 错误，前往背诵提示
                        startCurrentWordBasicInfoActivityOrShowPromptDialog(FLAG_START_WORD_BASIC_INFO_ACTIVITY);
                    }
                }
            }
        }
        // 显示结果
        mTvStudyQuestion.setText(getSpellCombineSelectedResult());
    }

    /**
     * 获取当前点击拼写结果的组合
     */
    private String getSpellCombineSelectedResult() {
        // Joins the pieces in the order they were tapped, with no separator.
        StringBuilder result = new StringBuilder();
        for (int index = 0; index < mSpellCombineSelectedOrderList.size(); index++) {
            result.append(mSpellCombineSelectedOrderList.get(index));
        }
        return result.toString();
    }

    /**
     * 显示完全拼字自测结果
     */
    private void showFullSelfTestResult(String fullSelfTestResult) {
        // Both sides are compared without regard to case, after non-alphanumerics in the word
        // become spaces. For example, "ice-cream" is expected as "ice cream", so the typed answer
        // needs the space.
        WordBasicInfo wordBasicInfo = mAllStudyWordList.get(mCurrentStudyWordIndex);
        // 不带错误字符的单词
        String standardWord = removeSpecialCharactersInWord(wordBasicInfo.getWord());

        // 测试是否相等，忽略大小写
        if (fullSelfTestResult.equalsIgnoreCase(standardWord)) {
            // 正确，下一个单词
            showNextStudyWordDelay(); // 展示下一个单词
        } else {
            // 错误，前往背诵提示
            startCurrentWordBasicInfoActivityOrShowPromptDialog(FLAG_START_WORD_BASIC_INFO_ACTIVITY);
        }
        // The box is cleared whether the answer was right or wrong.
        mEtFullSelfTestText.setText("");
    }

    /**
     * 过滤掉单词中的特殊字符，转换成空格显示在文字界面
     *
     * @param originalText
     * @return
     */
    private String removeSpecialCharactersInWord(String originalText) {
        // Every character outside 0-9a-zA-Z turns into one space and then the ends are trimmed.
        // Inner runs are not merged: "#a%" becomes "a", but "a--b" becomes "a  b"; accented
        // letters are replaced too.
        String standardWord = originalText.replaceAll("[^0-9a-zA-Z]", " ").trim();
        return standardWord;
    }

    /**
     * 播放当前单词录音，播放结束后延迟0.3s展示下一个单词
     */
    private void showNextStudyWordDelay() {
        // A second tap while the move-on is pending does nothing.
        if (mIsShowNextWord) {
            return;
        }
        // 学习的单词数量加1
        mStudyWordCount++;
        // Only right answers or skips raise mStudyWordCount, so a word answered wrongly is counted
        // only once it is finally answered right.
        if (mStudyMode == ConstantUtils.STUDY_MODE_LISTEN_VOICE_TO_CHINESE) {  // 听音辨意模式，增加答对之后，显示单词内容

            showCurrentWordQuestionText();
        } else if (mStudyMode == ConstantUtils.STUDY_MODE_SPELL_FILL_BLANK) { //  拼写填空模式，增加答对之后，显示单词颜色
            // Shows the whole word again with the range that was hidden coloured, e.g. "banana"
            // with letters 2 to 4 coloured.
            String rightWordText = removeSpecialCharactersInWord(mAllStudyWordList.get(mCurrentStudyWordIndex).getWord());
            showCurrentWordQuestionSpannableText(rightWordText,
                    mHiddenStartIndexForSpellFillBlank,
                    mHiddenEndIndexForSpellFillBlank);
        }
        // The flag must be set before the voice thread starts, so that both the runnable and
        // playEnd see that an advance is pending.
        mIsShowNextWord = true;
        Thread voicePlayerThread = new Thread(mVoicePlayerRunnable);
        voicePlayerThread.start();
    }

    /**
     * 开始学习下一个单词，本组学完或者全部学完时结束学习
     */
    private void showNextStudyWord() {
        // 重置当前单词学习错误的次数
        mCurrentWordWrongNumber = 0;
        // 当前显示的单词到达本组的单词数量
        if (mStudyWordCount == mCurrentOneGroupCount) {
            // Ends when the number of words studied reaches the group size. Example: 30 fetched
            // words with a group of 20 end after the 20th right answer.
            Toast.makeText(this, "已学习完成", Toast.LENGTH_SHORT).show();
            exitCurrentStudy();
            return;
        } else if (mCurrentStudyWordIndex == mAllStudyWordList.size() - 1) {
            Toast.makeText(this, "已学习完成", Toast.LENGTH_SHORT).show();
            exitCurrentStudy();
            return;
        }

        // The index moves by one, and showCurrentStudyWordData then restarts the countdown and the
        // voice for the new word.
        mCurrentStudyWordIndex++;

        showCurrentStudyWordData();
    }

    /**
     * 退出当前学习
     */
    private void exitCurrentStudy() {
        // 只有全部答对时才保存学习数据
        if (mIsErrorProneWordMode) {
            // A single wrong answer, prompt or timeout anywhere in the session skips saving. In
            // error-prone mode RESULT_OK is set first, and finishAndSaveData then sets it again
            // along with its data.
            if (!mIsWrongAnswerExist) {
                setResult(RESULT_OK);
                finishAndSaveData();
            } else { // 存在错误单词的情况，直接退出，不用保存任何数据
                finish();
            }
        } else {
            if (!mIsWrongAnswerExist) {
                finishAndSaveData();
            } else { // 存在错误单词的情况，直接退出，不用保存任何数据
                finish();
            }
        }
    }

    /**
     * 听音辨意模式显示单词内容
     */
    private void showCurrentWordQuestionText() {
        // Swaps the voice icon for the word text in sound-to-meaning mode once the answer is
        // right.
        mTvStudyQuestion.setVisibility(View.VISIBLE);
        mIvVoicePlayer.setVisibility(View.GONE);
        mTvStudyQuestion.setText(mAllStudyWordList.get(mCurrentStudyWordIndex).getWord());
    }

    /**
     * 设置（随机抽取点的颜色）
     */
    public void showCurrentWordQuestionSpannableText(String word, int start, int end) {
        // The colour covers start inclusive to end exclusive. For example, "ba___a" with 2 and 5
        // colours exactly the three underscores.
        SpannableString spannable = new SpannableString(word);
        //通过span来设置ForegroundColorSpan
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0099EE")), start, end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvStudyQuestion.setText(spannable);
    }

    /**
     * 错词失败纪录
     *
     * @param flag
     */
    private void startCurrentWordBasicInfoActivityOrShowPromptDialog(int flag) {
        // Once set, this flag is never cleared for the session, so exitCurrentStudy will not save.
        mIsWrongAnswerExist = true;

        // 非错词模式，当前单词第3次答错时加入错词
        mCurrentWordWrongNumber++;
        // The error-prone word is saved only in normal mode, and only when the count equals 3, so
        // it is sent once per word; showNextStudyWord resets the count for the next word. Request
        // code 2 is used.
        if (!mIsErrorProneWordMode && mCurrentWordWrongNumber == 3) {
            Long currentWordId = mAllStudyWordList.get(mCurrentStudyWordIndex).getId();

            // 保存错词数据
            SaveErrorProneWordId saveErrorProneWordId = new SaveErrorProneWordId(this,
                    currentWordId, mStudyMode, this, 2);
            saveErrorProneWordId.commit();
        }

        // 跳转查看单词
        if (flag == FLAG_START_WORD_BASIC_INFO_ACTIVITY) {
            // 销毁计时，重新显示单词的时候，需要重新计时
            if (!mCountdownThread.isInterrupted()) {
                // Interrupting resets the old thread's count, and the replacement is not started;
                // showCurrentStudyWordData starts it when the detail screen returns RESULT_OK.
                mCountdownThread.interrupt();
                mCountdownThread = new Thread(mCountdownRunnable);
            }

            Intent intent = new Intent(this, WordBasicInfoActivity.class);
            intent.putExtra("word_basic_info", mAllStudyWordList.get(mCurrentStudyWordIndex));
            startActivityForResult(intent, REQUEST_CODE_WORD_BASIC_INFO);
        } else if (flag == FLAG_SHOW_PROMPT_DIALOG) {
            // 显示提示dialog
            showPromptDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            // Coming back with RESULT_OK shows the same word again, with a fresh option position
            // and a fresh countdown. Any other result leaves the screen as it is, with the
            // replacement countdown thread not started.
            if (requestCode == REQUEST_CODE_WORD_BASIC_INFO) { // 查看详情结束后，重新显示当前单词
                showCurrentStudyWordData();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onUpdateWordWordBasicInfo(WordBasicInfo wordBasicInfo) {
        // 正在学习的单词的实时更新
        showWordPsOrInterpret(wordBasicInfo);
    }

    @Override
    public void playStart() {
        // 播放录音的动画效果
        try {
            // The cast sits inside the try, so a drawable that is not an AnimationDrawable only
            // logs a stack trace.
            mIvVoicePlayer.setImageResource(R.drawable.animator_listen_voice_to_chinese_player);
            AnimationDrawable drawable = (AnimationDrawable) mIvVoicePlayer.getDrawable();
            drawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playEnd() {
        if (mIsShowNextWord) {
            // The flag is cleared before posting, so this playback triggers the advance once; the
            // next word is shown 300 ms after playback ends.
            mIsShowNextWord = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.obtainMessage(MSG_SHOW_NEXT_WORD).sendToTarget();
                }
            }, 300);
        }
        try {
            // Stops the animation and puts back the static voice icon.
            AnimationDrawable drawable = (AnimationDrawable) mIvVoicePlayer.getDrawable();
            drawable.stop();
            mIvVoicePlayer.setImageResource(R.drawable.icon_voice_play_3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新提示dialog
    public void showPromptDialog() {
        // The dialog is shown first, so the window exists and setContentView replaces its content
        // with the prompt layout.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.activity_study_choose_options_prompt);

        TextView tvDialogWord = (TextView) window.findViewById(R.id.textview_study_choose_options_prompt_word);
        TextView tvDialogWordPs = (TextView) window.findViewById(R.id.textview_study_choose_options_prompt_ps);
        TextView tvDialogWordInterpret = (TextView) window.findViewById(R.id.textview_study_choose_options_prompt_interpret);

        WordBasicInfo wordBasicInfo = mAllStudyWordList.get(mCurrentStudyWordIndex);
        tvDialogWord.setText(wordBasicInfo.getWord());

        // A missing or empty phonetic leaves the phonetic line blank instead of showing "//".
        if (wordBasicInfo.getPsA() != null && !wordBasicInfo.getPsA().equals("")) {
            tvDialogWordPs.setText("/" + wordBasicInfo.getPsA() + "/");
        } else {
            tvDialogWordPs.setText("");
        }

        tvDialogWordInterpret.setText(wordBasicInfo.getCustomInterpret());
    }

    private void showPopUp() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_study_choose_options_prompt, null, false);

        // Setting a background drawable together with outside-touchable lets a tap outside the
        // popup close it.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 获取需要在其上方显示的窗口的位置
        int offY;
        int[] location = new int[2];
        mViewPromptPosition.getLocationOnScreen(location);
        // Places the popup above the anchor by the height of whichever question view is visible.
        // For example, an anchor at y 800 and a question 120 px high puts the popup at y 680.
        if (mTvStudyQuestion.getVisibility() == View.VISIBLE) {
            offY = mTvStudyQuestion.getHeight();
        } else {
            offY = mIvVoicePlayer.getHeight();
        }
        mPopupWindow.showAtLocation(mViewPromptPosition, Gravity.NO_GRAVITY, location[0], location[1] - offY);
    }

    @Override
    public void onCustomWordResult(CustomWordBasicInfo customWordBasicInfo) {
        // Replaces any earlier list instead of appending to it.
        mAllStudyWordList.clear();
        mAllStudyWordList.addAll(customWordBasicInfo.getWordList());

        // 获取每组单词的数量
        mCurrentOneGroupCount = customWordBasicInfo.getEachGroupNum();
        // 获取单词时间多久
        mWordDuration = customWordBasicInfo.getWordDuration();
        // The countdown value must be set before initNeedStudyWordData starts the first countdown
        // thread, because that thread counts down from this field.
        mCurrentCountdownTime = mWordDuration;
        mTvStudyCountdown.setText(mWordDuration + "s");

        initNeedStudyWordData();
    }

    @Override
    public void netError(int requestCode, DataError error) {

    }

    @Override
    public void netSuccess(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        // Interrupting makes the countdown loop exit through its catch, so it stops posting to the
        // handler after the screen is gone.
        if (mCountdownThread != null && !mCountdownThread.isInterrupted()) {
            mCountdownThread.interrupt();
        }
        mVoicePlayerUtils.releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * 学习完成后，持久化数据
     */
    private void finishAndSaveData() {
        // Error-prone mode sends the collected id string to the error-prone update, and normal
        // mode saves it as a study record; both use REQUEST_SAVE_STUDY_RECORD.
        if (mIsErrorProneWordMode) { // 更新错词集合
            UpdateErrorProneWordIdCollection updateErrorProneWordIdCollection = new UpdateErrorProneWordIdCollection(this,
                    mStudyWordIdCollection, mStudyMode, this,
                    REQUEST_SAVE_STUDY_RECORD);
            updateErrorProneWordIdCollection.commit();
        } else { // 保存学习记录
            SaveStudyRecord saveStudyRecord = new SaveStudyRecord(this,
                    mStudyWordIdCollection, mStudyMode, this,
                    REQUEST_SAVE_STUDY_RECORD);
            saveStudyRecord.commit();
        }

        // 学习结果，通知上一个Activity
        Intent intent = new Intent();
        intent.putExtra("study_mode", mStudyMode);
        // study_count is the size of the whole fetched list, not the number of words answered in
        // this session.
        intent.putExtra("study_count", mAllStudyWordList.size());
        setResult(RESULT_OK, intent);
        finish();

    }

    // ---------------------------ACTIONBAR CONTROL-----------------------------

    // 自定义back点击动作
    private class BackClickAction extends ZwActionBar.AbstractAction {

        public BackClickAction() {
            super(R.drawable.icon_title_back);
        }

        @Override
        public void performAction(View view) {
            // Leaving by the back action sets no result and saves nothing.
            finish();
        }
    }

    // 自定义更多点击动作
    private class MoreClickAction extends ZwActionBar.AbstractAction {

        public MoreClickAction() {
            super("");
        }

        @Override
        public void performAction(View view) {
        }
    }
}
