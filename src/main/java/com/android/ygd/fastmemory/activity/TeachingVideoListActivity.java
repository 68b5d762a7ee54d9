/*
 * Shows the teaching videos for one subject in a pull-to-refresh list and opens a tapped entry in
 * SuperPlayerActivity. The list is fetched once on creation and again on each swipe.
 * GetTeachingVideoList hands the parsed list to onCustomTeachingVideoResult and reports the
 * outcome through netSuccess or netError, both tagged with the request code. mList is shared with
 * the adapter, so results are written into it in place and then the adapter is notified.
 */
package com.android.ygd.fastmemory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.adapter.TeachingVideoListAdapter;
import com.android.ygd.fastmemory.interfaces.ICustomTeachingVideoList;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.model.TeachingVideoBasicInfo;
import com.android.ygd.fastmemory.model.custom.CustomTeachingVideo;
import com.android.ygd.fastmemory.network.GetTeachingVideoList;
import com.android.ygd.fastmemory.utils.ConstantUtils;
import com.android.ygd.fastmemory.widget.ZwActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 描述: 教程视频列表
 */

public class TeachingVideoListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        TeachingVideoListAdapter.OnItemClickListener, ICustomTeachingVideoList {

    /**
     * Request code sent with each list fetch; netSuccess and netError match it to stop the refresh
     * spinner.
     */
    private static final int REQUEST_CODE_GET_VIDEO_LIST = 0x0;    //获取视频列表

    private SwipeRefreshLayout mSrlTeachingVideoList;
    private RecyclerView mRvTeachingVideo;

    private LinearLayoutManager mLinearLayoutManager;
    private TeachingVideoListAdapter mAdapter;

    //Data
    private Long mSelectedSubjectId;
    /**
     * This is the same instance the adapter was built with; assigning a new list here would leave
     * the adapter showing the old one.
     */
    private List<TeachingVideoBasicInfo> mList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_video_list);

        initActionBar();
        initData();
        initRecyclerView();
    }

    private void initActionBar() {
        ZwActionBar zwActionBar = getCustomerActionBar();
        zwActionBar.setLeftStartAction(new BackClickAction());
        zwActionBar.setTitle("视频列表");
    }

    private void initData() {
        // A missing extra gives subject id 0, which is passed to the request unchanged.
        mSelectedSubjectId = getIntent().getLongExtra("selected_subject_id", 0L);
        mList = new ArrayList<>();
    }

    private void initRecyclerView() {
        mSrlTeachingVideoList = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_teaching_video_list);
        mRvTeachingVideo = (RecyclerView) findViewById(R.id.recyclerview_teaching_video_list);

        mSrlTeachingVideoList.setOnRefreshListener(this);
        mSrlTeachingVideoList.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRvTeachingVideo.setLayoutManager(mLinearLayoutManager);

        mAdapter = new TeachingVideoListAdapter(this, mList);
        mAdapter.setOnItemClickListener(this);
        mRvTeachingVideo.setAdapter(mAdapter);

        // The spinner is turned on by hand because calling onRefresh directly does not show it the
        // way a user swipe does.
        mSrlTeachingVideoList.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Fetches the selected subject under the fixed category flag; the activity acts as the
        // context, the result listener and the network listener.
        GetTeachingVideoList request = new GetTeachingVideoList(this, this, 0L, 0,
                mSelectedSubjectId, 0, ConstantUtils.TEACHING_VIDEO_CATEGORY_FLAG_ZHONG_KAO, REQUEST_CODE_GET_VIDEO_LIST);
        request.commit();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes mList directly, which relies on the adapter showing that same list
        // in the same order. The extra keys match the ones SuperPlayerActivity reads, and no
        // "video_url" is sent, so the player needs a usable appId and fileId.
        TeachingVideoBasicInfo info = mList.get(position);
        Intent intent = new Intent(this, SuperPlayerActivity.class);
        intent.putExtra("title", info.title);
        intent.putExtra("appId", info.appId);
        intent.putExtra("fileId", info.fileId);
        startActivity(intent);
    }

    @Override
    public void onCustomTeachingVideoResult(CustomTeachingVideo teachingVideo) {
        // Old entries are cleared even when the result or its list is null, so an empty response
        // empties the screen.
        mList.clear();
        if (teachingVideo != null && teachingVideo.getTeachingVideoList() != null) {
            mList.addAll(teachingVideo.getTeachingVideoList());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void netSuccess(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_GET_VIDEO_LIST:
                // Success and failure both only stop the spinner; errors are not shown to the
                // user.
                mSrlTeachingVideoList.setRefreshing(false);
                break;
        }
    }

    @Override
    public void netError(int requestCode, DataError error) {
        switch (requestCode) {
            case REQUEST_CODE_GET_VIDEO_LIST:
                mSrlTeachingVideoList.setRefreshing(false);
                break;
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
}
