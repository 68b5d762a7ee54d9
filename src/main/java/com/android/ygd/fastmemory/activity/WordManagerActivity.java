/*
 * Imports a word list into the "glossary" parser from a file under external storage or from one of
 * three bundled raw resources, and shows a progress bar while it runs. The explore button launches
 * FileExploreActivity, whose returned path fills the text field. The import and grade buttons
 * store the source in mPath or mRawResourceID and ask for confirmation. After confirmation,
 * updateWordDB runs on a worker thread: it reads the source once to count lines for the bar's
 * maximum, then reads it again to feed each line to WordListParser. Progress and completion reach
 * the UI thread through mHandler, and failures through runOnUiThread.
 */
package com.android.ygd.fastmemory.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ygd.fastmemory.FileExploreActivity;
import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.text_parser.WordListParser;
import com.android.ygd.fastmemory.utils.VoicePlayerUtils;
import com.android.ygd.fastmemory.widget.ZwActionBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <p> 描述: 词库管理界面
 */

public class WordManagerActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtExplore;
    private Button mBtImport;
    private EditText mEtPath;
    private Button mBtSeventhGradeOne;
    private Button mBtSixthGradeOne;
    private Button mBtEighthGradeOne;

    //Util
    private VoicePlayerUtils mVoicePlayerUtils;

    //Data
    private static final int REQUEST_CODE_FILE_EXPLORE = 0x0;
    /**
     * Mode values passed from the buttons through showInsertAlertDialog to updateWordDB to select
     * the source.
     */
    public static final int MODE_IMPORT_FROM_SDCARD = 0x0;
    public static final int MODE_IMPORT_FROM_RES_RAW = 0x1;
    /**
     * Path relative to the external storage root, set from the picker result or from the text
     * field at import time.
     */
    private String mPath;
    /**
     * Raw resource chosen by the last grade button tapped; updateWordDB reads it on the worker
     * thread.
     */
    private int mRawResourceID;

    private RelativeLayout mRlProgressBarContainer;
    private ProgressBar mProgrssBar;
    private static final int MSG_UPDATE_PROGRESS_BAR = 0;
    private static final int MSG_UPDATE_PROGRESS_BAR_COMPLETE = 1;

    /**
     * Created on the main thread along with the activity, so messages posted by the worker thread
     * are handled there and may update views.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS_BAR:
                    // arg1 holds the number of lines parsed so far.
                    mProgrssBar.setProgress(msg.arg1);
                    break;
                case MSG_UPDATE_PROGRESS_BAR_COMPLETE:
                    // Completion hides the bar, resets it to 0 for the next import and confirms
                    // with a toast.
                    mRlProgressBarContainer.setVisibility(View.GONE);
                    mProgrssBar.setProgress(0);
                    Toast.makeText(WordManagerActivity.this, "数据导入成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_manager);

        mVoicePlayerUtils = new VoicePlayerUtils(this);

        initActionBar();
        initView();
        initListener();
    }

    private void initActionBar() {
        ZwActionBar actionBar = getCustomerActionBar();
        actionBar.setLeftStartAction(new BackClickAction());
        actionBar.setTitle("词库管理");
        actionBar.addAction(new MoreClickAction());

    }

    private void initView() {
        mEtPath = (EditText) findViewById(R.id.edittext_word_manager_path);
        mBtExplore = (Button) findViewById(R.id.button_word_manager_explore);
        mBtImport = (Button) findViewById(R.id.button_word_manager_import);
        mBtSixthGradeOne = (Button) findViewById(R.id.button_word_manager_local_res_sixth_grade_one);
        mBtSeventhGradeOne = (Button) findViewById(R.id.button_word_manager_local_res_seventh_grade_one);
        mBtEighthGradeOne = (Button) findViewById(R.id.button_word_manager_local_res_eighth_grade_one);
        mRlProgressBarContainer = (RelativeLayout) findViewById(R.id.relativelayout_word_manager_progress_manager);
        mProgrssBar = (ProgressBar) findViewById(R.id.progressBar_update_word_data_base);
    }

    private void initListener() {
        mBtExplore.setOnClickListener(this);
        mBtImport.setOnClickListener(this);
        mBtSixthGradeOne.setOnClickListener(this);
        mBtSeventhGradeOne.setOnClickListener(this);
        mBtEighthGradeOne.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result is used; a cancelled picker leaves the field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILE_EXPLORE:
                    mPath = data.getStringExtra("glossaryPath");
                    mEtPath.setText(mPath);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_word_manager_explore:
                Intent fileExploreIntent = new Intent(this, FileExploreActivity.class);
                startActivityForResult(fileExploreIntent, REQUEST_CODE_FILE_EXPLORE);
                break;
            case R.id.button_word_manager_import:
                // Blank or whitespace-only input is rejected; otherwise the untrimmed text becomes
                // mPath.
                if (mEtPath.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请选择词库地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                mPath = mEtPath.getText().toString();
                showInsertAlertDialog(MODE_IMPORT_FROM_SDCARD);
                break;
            case R.id.button_word_manager_local_res_sixth_grade_one:
                mRawResourceID = R.raw.sixth_grade_one;
                showInsertAlertDialog(MODE_IMPORT_FROM_RES_RAW);
                break;
            case R.id.button_word_manager_local_res_seventh_grade_one:
                mRawResourceID = R.raw.seventh_grade_one;
                showInsertAlertDialog(MODE_IMPORT_FROM_RES_RAW);
                break;
            case R.id.button_word_manager_local_res_eighth_grade_one:
                mRawResourceID = R.raw.eighth_grade_one;
                showInsertAlertDialog(MODE_IMPORT_FROM_RES_RAW);
                break;
            default:
                break;
        }
    }

    public void showInsertAlertDialog(final int mode) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its content is replaced, so the custom layout's buttons and
        // text are looked up through its window afterwards.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_if_layout);
        Button btConfirm = (Button) window.findViewById(R.id.dialog_confirm);
        Button btCancel = (Button) window.findViewById(R.id.dialog_cancel);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The progress overlay appears before the import thread starts, and the import
                // itself runs off the UI thread.
                mRlProgressBarContainer.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateWordDB(mode);
                    }
                }).start();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btConfirm.setText("是");
        btCancel.setText("否");
        TextView titleTv = (TextView) window.findViewById(R.id.dialog_text);
        titleTv.setText("覆盖词库原有记录？");
    }

    public void updateWordDB(int mode) {

        // Two streams are opened on the same source: the line-counting pass consumes the first,
        // and the second is read for parsing, because a consumed stream cannot be rewound.
        InputStream wordData = null;
        InputStream iStream = null;
        try {
            if (mode == MODE_IMPORT_FROM_RES_RAW) {
                wordData = getResources().openRawResource(mRawResourceID);
                iStream = getResources().openRawResource(mRawResourceID);
            } else if (mode == MODE_IMPORT_FROM_SDCARD) {
                // Clearing the path field is posted to the UI thread because this method runs on
                // the worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mEtPath.setText("");
                    }
                });
                String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                // The path is joined to the storage root with "//", so mPath "words/list.txt"
                // opens "<root>//words/list.txt". A missing file throws FileNotFoundException,
                // which the catch below handles.
                File file = new File(sdcardPath + "//" + mPath);
                wordData = new FileInputStream(file);
                iStream = new FileInputStream(file);
            } else {
                Toast.makeText(this, "请导入正确格式的词库", Toast.LENGTH_SHORT).show();
                return;
            }

            //To get row number (use in progress bar)
            InputStreamReader inputreader = new InputStreamReader(wordData, "GB2312");
            BufferedReader buffreader = new BufferedReader(inputreader);

            // BufferedReader.lines() exists only from API 24, so older devices count with a
            // readLine loop. Both give the same result: a 500-line file sets the maximum to 500.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mProgrssBar.setMax((int) buffreader.lines().count());
            } else {
                int count = 0;
                while (buffreader.readLine() != null) {
                    count++;
                }
                mProgrssBar.setMax(count);
            }


            wordData.close();
            inputreader.close();
            buffreader.close();

            //read the lines again and report progress
            inputreader = new InputStreamReader(iStream, "GB2312");
            buffreader = new BufferedReader(inputreader);

            // count starts again at 0 and is sent as arg1 after each parsed line, so the bar
            // reaches its maximum on the last line.
            int count = 0;
            // One parser instance, built with "glossary", is reused for every line of the import.
            WordListParser wordListParser = new WordListParser(this, "glossary");
            String line;
            while ((line = buffreader.readLine()) != null) {
                wordListParser.parse(line);
                count++;
                mHandler.obtainMessage(MSG_UPDATE_PROGRESS_BAR, count, 0, null).sendToTarget();
            }

            // This is sent only after every line has been parsed; an IOException part way through
            // skips it, and the catch hides the bar instead.
            mHandler.obtainMessage(MSG_UPDATE_PROGRESS_BAR_COMPLETE, 0, 0, null).sendToTarget();

            iStream.close();
            inputreader.close();
            buffreader.close();
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRlProgressBarContainer.setVisibility(View.GONE);
                    Toast.makeText(WordManagerActivity.this, "请导入正确格式的词库", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private class BackClickAction extends ZwActionBar.AbstractAction {

        public BackClickAction() {
            super(R.drawable.icon_title_back);
        }

        @Override
        public void performAction(View view) {
            finish();
        }
    }

    private class MoreClickAction extends ZwActionBar.AbstractAction {

        public MoreClickAction() {
            // An action with an empty label and no behaviour.
            super("");
        }

        @Override
        public void performAction(View view) {

        }
    }
}
