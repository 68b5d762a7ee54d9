/*
 * Shows one group's study items in a four-column grid, reloads them on pull-to-refresh and opens a
 * player for the tapped item. The group comes from the "group_key" intent extra. onRefresh sends a
 * list request whose result arrives in onCustomChineseResult, which refills mList under its own
 * lock and notifies the adapter, while netSuccess and netError only stop the spinner. A tap
 * records the study, starts SuperPlayerActivity with the item's link, marks the item selected and
 * starts a thread that pre-downloads the following videos.
 */
package com.android.ygd.fastmemory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.adapter.ChineseListAdapter;
import com.android.ygd.fastmemory.interfaces.ICustomerChineseList;
import com.android.ygd.fastmemory.model.ChineseBasicInfo;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.model.custom.CustomChineseBasicInfo;
import com.android.ygd.fastmemory.network.GetChineseListByUserId;
import com.android.ygd.fastmemory.network.SaveChineseStudyRecord;
import com.android.ygd.fastmemory.utils.VideoUtils;
import com.android.ygd.fastmemory.widget.ZwActionBar;

import java.util.ArrayList;
import java.util.List;

public class ChineseListActivity extends BaseActivity implements ChineseListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, ICustomerChineseList {
    private String mGroupKey;
    /**
     * Handed to the adapter as its backing list, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<ChineseBasicInfo> mList = new ArrayList<>();
    private ChineseListAdapter mAdapter;
    private GridLayoutManager gridLayoutManager;

    private SwipeRefreshLayout mSrlChineseList;
    private RecyclerView mRvChineseList;
    /**
     * Set by onItemClick just before the prefetch thread starts; the thread counts forward from
     * this index.
     */
    private int mSelectedPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_list);
        mGroupKey = getIntent().getStringExtra("group_key");
        initActionBar();
        initView();
    }

    /**
     * Runs after setContentView, so the custom bar from getCustomerActionBar already exists; that
     * call also hides the system action bar.
     */
    private void initActionBar(){
        ZwActionBar zwActionBar=getCustomerActionBar();
        zwActionBar.setLeftStartAction(new BackClickAction());
        zwActionBar.setTitle("学习");
        zwActionBar.addAction(new MoreClickAction());
    }

    private void initView () {
        mSrlChineseList = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_chinese_list);
        mRvChineseList = (RecyclerView) findViewById(R.id.recyclerview_chinese_list);
        initRecyclerView();
    }

    private void initRecyclerView(){
        mSrlChineseList.setOnRefreshListener(this);
        mSrlChineseList.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        gridLayoutManager = new GridLayoutManager(this,4);
        mRvChineseList.setLayoutManager(gridLayoutManager);
        mAdapter = new ChineseListAdapter(this,mList);
        mAdapter.setOnItemClickListener(this);
        mRvChineseList.setAdapter(mAdapter);
        // The first load takes the same path as a user pull-to-refresh.
        onRefresh();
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


    /**
     * performAction is empty, so tapping this action does nothing.
     */
    private class MoreClickAction extends ZwActionBar.AbstractAction {

        public MoreClickAction(){
            super("");

        }

        @Override
        public void performAction(View view) {

        }
    }


    @Override
    public void onItemClick(View view, int position) {
        mSelectedPosition = position;
        // The prefetch thread starts before the record is saved and the player opens, and it works
        // from its own copy of the list.
        new Thread(mVideoDownloadRunnable).start();
        ChineseBasicInfo chineseBasicInfo = mList.get(position);
        new SaveChineseStudyRecord(this,chineseBasicInfo.getId(),this,2).commit();
        Intent intent = new Intent(this,SuperPlayerActivity.class);
        intent.putExtra("video_url",chineseBasicInfo.getLink());
        startActivity(intent);
        // 设置选中样式
        if (chineseBasicInfo.getSelected()!=null&&chineseBasicInfo.getSelected().intValue()==0) {
            mList.get(position).setSelected(1);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        new GetChineseListByUserId(this,mGroupKey,this,1).commit();
    }

    @Override
    public void onCustomChineseResult(CustomChineseBasicInfo customChineseBasicInfo) {
        // A null result or a null list keeps the current items on screen.
        if(customChineseBasicInfo != null && customChineseBasicInfo.getChineseList() != null){
            synchronized (mList) {
                mList.clear();
                mList.addAll(customChineseBasicInfo.getChineseList());
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void netSuccess(int what) {
        // Any what value stops the spinner, so the indicator is not tied to one request.
        mSrlChineseList.setRefreshing(false);
    }

    @Override
    public void netError(int what, DataError dataError) {
        mSrlChineseList.setRefreshing(false);
    }

    /**
     * Runs on a plain background thread started from onItemClick. It reads a copy of mList, taken
     * under the same lock as the refresh that refills it.
     */
    public Runnable mVideoDownloadRunnable = new Runnable() {
        @Override
        public void run() {
            List<ChineseBasicInfo> list;
            synchronized (mList) {
                list = new ArrayList<>(mList);
            }
            // Prefetches at most five items after the tapped one. With mSelectedPosition 2 and ten
            // items it checks indices 3 to 7 and breaks at 8. With five items it only reaches 3
            // and 4. Items already stored under their alias are skipped.
            for(int i = mSelectedPosition + 1; i < list.size() ; i++){
                if(i <= mSelectedPosition + 5){
                    ChineseBasicInfo chineseBasicInfo = list.get(i);
                    String alias = chineseBasicInfo.getAlias();
                    boolean videoExist = VideoUtils.newInstance(ChineseListActivity.this).isVideoExist(alias);
                    if(!videoExist){
                        // 下载视频
                        VideoUtils.newInstance(ChineseListActivity.this).downloadVideo(ChineseListActivity.this,chineseBasicInfo.getLink(),chineseBasicInfo.getAlias());
                    }
                }else{
                    break;
                }
            }
        }
    };
}
