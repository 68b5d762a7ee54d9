/*
 * Shows a course menu of five entries and opens MainActivity for the chosen one, passing its
 * number 1 to 5 as the "flag" extra. An entry opens only when its number is in the comma-separated
 * permission list from the launching intent; otherwise a toast shows a denial text followed by the
 * optional no-permission message from the same intent. onCreate parses the extras before it wires
 * the click listeners, so every click sees the parsed list. It also starts the Baidu push service
 * with the "api_key" meta-data value and sets a default notification builder.
 */
package com.android.ygd.fastmemory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.utils.Utils;
import com.android.ygd.fastmemory.widget.ZwActionBar;
import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainMenuActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvWord;
    private TextView mTvChinese;
    private TextView mTvSynchronousTeaching;
    private TextView mTvExercisesConsolidation;
    private TextView mTvZhongKao;
    /**
     * Raw comma-separated permission codes from the "user_permission" extra, or null when that
     * extra is absent.
     */
    private String mUserPermission;
    /**
     * Parsed codes that onClick checks by exact string match. With "1,3" the entries for codes 1
     * and 3 open and the other three show the toast. It is never null once initData has run.
     */
    private List<String> mUserPermissionList;
    /**
     * Appended to every denial text, so it must stay non-null. While it is empty, the toast shows
     * only the denial text.
     */
    private String mNoPermissionMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        initData();
        initActionBar();
        initView();
        // Must follow initView, because it sets listeners on the views that initView looks up.
        initListener();
        initBaiduPushService();
    }

    private void initData() {
        mUserPermission = getIntent().getStringExtra("user_permission");
        // Without the extra the message stays empty.
        if (getIntent().getStringExtra("no_permission_message") != null) {
            mNoPermissionMessage = getIntent().getStringExtra("no_permission_message");
        }
        // Starting with an empty list means a missing extra denies every entry instead of failing
        // in contains().
        mUserPermissionList = new ArrayList<>();
        if (null != mUserPermission) {
            // The pieces are kept exactly as given: "1, 2" yields "1" and " 2", and " 2" does not
            // match "2". An empty extra yields one empty piece, which matches no entry.
            String[] permisionArray = mUserPermission.split(",");
            // Arrays.asList returns a fixed-size list backed by the array, which is fine here
            // because the list is only read afterwards.
            mUserPermissionList = Arrays.asList(permisionArray);
        }
    }

    private void initActionBar() {
        ZwActionBar actionBar = getCustomerActionBar();
        actionBar.setLeftStartAction(new BackClickAction());
        actionBar.setTitle("课程");
        actionBar.addAction(new MoreClickAction());
    }

    private void initView() {
        mTvWord = (TextView) findViewById(R.id.textview_main_menu_word);
        mTvChinese = (TextView) findViewById(R.id.textview_main_menu_chinese);
        mTvSynchronousTeaching = (TextView) findViewById(R.id.textview_main_menu_synchronous_teaching);
        mTvExercisesConsolidation = (TextView) findViewById(R.id.textview_main_menu_exercises_consolidation);
        mTvZhongKao = (TextView) findViewById(R.id.textview_main_menu_zhong_kao);
    }

    private void initListener() {
        mTvWord.setOnClickListener(this);
        mTvChinese.setOnClickListener(this);
        mTvSynchronousTeaching.setOnClickListener(this);
        mTvExercisesConsolidation.setOnClickListener(this);
        mTvZhongKao.setOnClickListener(this);
    }

    private void initBaiduPushService() {
        // 通过 Apikey 启动服务
        PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));

        // 设置默认通知样式
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder();
        builder.setChannelId("testDefaultChannelId");
        builder.setChannelName("testDefaultChannelName");
        PushManager.setDefaultNotificationBuilder(this, builder);
    }

    @Override
    public void onClick(View view) {
        // One intent serves all five entries. Only the case whose permission code is present adds
        // its flag and starts the intent.
        Intent intent = new Intent(this, MainActivity.class);
        switch (view.getId()) {
            case R.id.textview_main_menu_word:
                // 单词
                if (mUserPermissionList.contains("1")) {
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "你没有单词学习权限" + mNoPermissionMessage, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.textview_main_menu_chinese:
                // 汉字
                if (mUserPermissionList.contains("2")) {
                    intent.putExtra("flag", 2);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "你没有汉字学习权限" + mNoPermissionMessage, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.textview_main_menu_synchronous_teaching:
                // 基础知识
                if (mUserPermissionList.contains("3")) {
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "你没有基础知识学习权限" + mNoPermissionMessage, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.textview_main_menu_exercises_consolidation:
                // 拓展提高
                if (mUserPermissionList.contains("4")) {
                    intent.putExtra("flag", 4);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "你没有拓展提高学习权限" + mNoPermissionMessage, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.textview_main_menu_zhong_kao:
                // 决胜中考
                if (mUserPermissionList.contains("5")) {
                    intent.putExtra("flag", 5);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "你没有决胜中考学习权限" + mNoPermissionMessage, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private class BackClickAction extends ZwActionBar.AbstractAction {

        public BackClickAction() {
            super(R.drawable.icon_title_back);
        }

        @Override
        public void performAction(View view) {
            MainMenuActivity.this.finish();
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
