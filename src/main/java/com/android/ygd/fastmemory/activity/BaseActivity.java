/*
 * Gives each screen that extends it a custom action bar above its own layout, and registers each
 * live instance with the default EventBus so that posted events can close it or show a message
 * dialog. onCreate registers with the bus and builds one reusable dialog. It then swaps the window
 * content for a vertical container that already holds the action bar, and the overridden
 * setContentView methods add subclass layouts beneath it. onDestroy unregisters, so the bus stops
 * delivering to a destroyed activity.
 */
package com.android.ygd.fastmemory.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.event.ExitCurrentActivityEvent;
import com.android.ygd.fastmemory.event.ShowPushMessageDialogEvent;
import com.android.ygd.fastmemory.widget.ZwActionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {
    private LinearLayout contentLayout;

    private ZwActionBar mActionBar;
    /**
     * Created once per activity and reused for every push message, so each activity has at most
     * one message dialog open.
     */
    AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        dialog=new AlertDialog.Builder(this).create();
        initContentView();
        initActionBar();
    }

    /**
     * 默认增加了actionbar试图
     */
    private void initContentView(){
        // Clearing android.R.id.content and adding a new vertical container keeps the action bar
        // as the first child, so later setContentView calls stack below it.
        ViewGroup viewRoot=(ViewGroup)findViewById(android.R.id.content);
        viewRoot.removeAllViews();
        contentLayout=new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        viewRoot.addView(contentLayout);
        LayoutInflater.from(this).inflate(R.layout.actionbar_base, contentLayout,true);
    }

    /**
     * Must run after initContentView, because the action bar view only exists once actionbar_base
     * has been inflated into contentLayout.
     */
    private void initActionBar(){
        mActionBar=(ZwActionBar)findViewById(R.id.actionbar_base);
    }

    /**
     * 获取自定义的actionbar，如果要修改title、增加两侧的action行为，都可以获取该对象后，进行方便的调整
     * 注意：使用此actionbar首先会先将系统的actionbar去掉，隐藏掉
     */
    public ZwActionBar getCustomerActionBar(){
        if(getActionBar()!=null){
            getActionBar().hide();
        }
        // Each call clears any actions added before it, so callers fetch the bar first and add
        // their actions afterwards.
        mActionBar.removeAllActions();
        mActionBar.setVisibility(View.VISIBLE);
        return mActionBar;
    }

    /**
     * Inflates into contentLayout rather than the window, keeping the action bar on top; a second
     * call adds another layout below the first.
     */
    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, contentLayout,
                true);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    @Override
    protected void onDestroy() {
        if(mActionBar!=null){
            mActionBar.removeAllActions();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each registered BaseActivity receives this on the main thread, so one post finishes all live
     * instances.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(ExitCurrentActivityEvent exitCurrentActivityEvent){
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(ShowPushMessageDialogEvent showPushMessageDialogEvent){
        showNormalDialog(showPushMessageDialogEvent);
    }

    private synchronized void showNormalDialog(ShowPushMessageDialogEvent showPushMessageDialogEvent){
        // An event that arrives while the dialog is visible is dropped, not queued, so its title
        // and content never appear.
        if (dialog.isShowing()){
            return;
        }
        dialog.show();
        // The custom layout is applied after show(), because AlertDialog installs its default
        // layout when first shown and would replace content set earlier.
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_push_message_dialog);
        TextView dialog_tv1 = (TextView) window.findViewById(R.id.base_push_message_dialog_title);
        TextView dialog_tv2 = (TextView) window.findViewById(R.id.base_push_message_dialog_content);
        dialog_tv1.setText(showPushMessageDialogEvent.getTitle());
        dialog_tv2.setText(showPushMessageDialogEvent.getContent());
        Button dialog_confirm_button = (Button)window.findViewById(R.id.base_push_message_dialog_confirm);
        Button dialog_cancel_button  =(Button)window.findViewById(R.id.base_push_message_dialog_cancel);
        dialog_confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
