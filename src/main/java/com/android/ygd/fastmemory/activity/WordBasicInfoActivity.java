/*
 * Displays one word's spelling, British and American phonetics, meanings and example sentences,
 * taken from a WordBasicInfo passed in the intent, and plays either pronunciation when its icon is
 * tapped. onCreate reads the extras, looks up the views, attaches the listeners and only then
 * fills the views, because filling them needs both the data and the views. Playback runs on a new
 * thread through VoicePlayerUtils, with this activity as its listener. Leaving through the back
 * key or the back action sets RESULT_OK for the caller.
 */
package com.android.ygd.fastmemory.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.interfaces.IVoicePalyerListener;
import com.android.ygd.fastmemory.model.WordBasicInfo;
import com.android.ygd.fastmemory.utils.ConstantUtils;
import com.android.ygd.fastmemory.utils.VoicePlayerUtils;
import com.android.ygd.fastmemory.widget.ZwActionBar;

/**
 * <p> 描述: 单词基本信息界面
 */

public class WordBasicInfoActivity extends BaseActivity implements View.OnClickListener, IVoicePalyerListener {

    private TextView mTvWord;
    private ImageView mIvPronE;
    private TextView mTvPsE;
    private ImageView mIvPronA;
    private TextView mTvPsA;
    private TextView mTvInterpret;
    private TextView mTvSentOrig;

    //Data
    private VoicePlayerUtils mVoicePlayerUtils;
    private Long mWordId;
    private WordBasicInfo mWordBasicInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_basic_info);

        initActionBar();
        initData();
        initView();
        initListener();
        showWordData();
    }

    private void initActionBar() {
        ZwActionBar actionBar = getCustomerActionBar();
        actionBar.setLeftStartAction(new BackClickAction());
        actionBar.setTitle("单词信息");
        actionBar.addAction(new MoreClickAction());
    }

    private void initData() {
        mWordId = getIntent().getLongExtra("word_id", 0);
        // This is null when the extra is missing, and showWordData then leaves every view as the
        // layout defines it.
        mWordBasicInfo = (WordBasicInfo) getIntent().getSerializableExtra("word_basic_info");
        mVoicePlayerUtils = new VoicePlayerUtils(this);
    }

    private void initView() {
        mTvWord = (TextView) findViewById(R.id.textview_word_basic_info_word);
        mIvPronE = (ImageView) findViewById(R.id.imageview_word_basic_info_pron_e);
        mTvPsE = (TextView) findViewById(R.id.textview_word_basic_info_ps_e);
        mIvPronA = (ImageView) findViewById(R.id.imageview_word_basic_info_pron_a);
        mTvPsA = (TextView) findViewById(R.id.textview_word_basic_info_ps_a);
        mTvInterpret = (TextView) findViewById(R.id.textview_word_basic_info_interpret);
        mTvSentOrig = (TextView) findViewById(R.id.textview_word_basic_info_sent_orig);
    }

    private void initListener() {
        mIvPronE.setOnClickListener(this);
        mIvPronA.setOnClickListener(this);
    }

    private void showWordData() {
        if (mWordBasicInfo == null) {
            return;
        }

        mTvWord.setText(mWordBasicInfo.getWord().trim());
        // A null or empty phonetic hides its line. Otherwise it is wrapped: "æpl" becomes
        // "[英[æpl]]" here and "[美[æpl]]" for the American line.
        if (mWordBasicInfo.getPsE() == null || mWordBasicInfo.getPsE().equals("")) {
            mTvPsE.setVisibility(View.GONE);
        } else {
            mTvPsE.setVisibility(View.VISIBLE);
            mTvPsE.setText("[英[" + mWordBasicInfo.getPsE() + "]]");
        }

        if (mWordBasicInfo.getPsA() == null || mWordBasicInfo.getPsA().equals("")) {
            mTvPsA.setVisibility(View.GONE);
        } else {
            mTvPsA.setVisibility(View.VISIBLE);
            mTvPsA.setText("[美[" + mWordBasicInfo.getPsA() + "]]");
        }

        // The meaning text uses "//" as a line separator, so "n. 苹果//n. 苹果树" is shown on two
        // lines.
        String interpret = mWordBasicInfo.getCustomInterpret().trim();
        interpret = interpret.replace("//", "\n");
        mTvInterpret.setText(interpret);

        String sentOrig = mWordBasicInfo.getSentOrig();
        String sentTrans = mWordBasicInfo.getSentTrans();
        // Both strings must be present; otherwise the sentence view keeps its layout text.
        if (sentOrig != null && sentTrans != null) {
            StringBuilder sb = new StringBuilder();
            // Sentences and translations are paired line by line, up to the shorter count only.
            // Three original lines with two translation lines give two pairs, each followed by a
            // blank line.
            String[] arrayOrig = sentOrig.split("\n");
            String[] arrayTrans = sentTrans.split("\n");
            for (int i = 0; i < arrayOrig.length && i < arrayTrans.length; i++) {
                sb.append(arrayOrig[i]).append("\n");
                sb.append(arrayTrans[i]).append("\n").append("\n");
            }
            mTvSentOrig.setText(sb);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_word_basic_info_pron_e:
                // Each tap starts its own thread so that playWordVoice runs off the UI thread; the
                // two branches differ only in the accent constant.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mVoicePlayerUtils.playWordVoice(mWordBasicInfo,
                                ConstantUtils.ACCENT_MODE_ENGLISH, true, true, WordBasicInfoActivity.this);
                    }
                }).start();
                break;
            case R.id.imageview_word_basic_info_pron_a:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mVoicePlayerUtils.playWordVoice(mWordBasicInfo,
                                ConstantUtils.ACCENT_MODE_AMERICAN, true, true, WordBasicInfoActivity.this);
                    }
                }).start();
                break;
        }
    }

    /**
     * The VoicePlayerUtils callbacks are left empty, so neither playback state nor updated word
     * info is shown here.
     */
    @Override
    public void playStart() {

    }

    @Override
    public void playEnd() {

    }

    @Override
    public void onUpdateWordWordBasicInfo(WordBasicInfo wordBasicInfo) {

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity so that the caller
        // receives RESULT_OK; BackClickAction does the same.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private class BackClickAction extends ZwActionBar.AbstractAction {

        public BackClickAction() {
            super(R.drawable.icon_title_back);
        }

        @Override
        public void performAction(View view) {
            setResult(RESULT_OK);
            finish();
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
