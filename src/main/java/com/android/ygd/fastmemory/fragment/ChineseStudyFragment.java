/*
 * Shows a two-column grid of Chinese groups that load through a GetChineseGroupListByUserId
 * request, reload on pull-to-refresh and open ChineseListActivity when tapped. Building the view
 * wires the SwipeRefreshLayout and RecyclerView, attaches an adapter over the fragment's own list
 * and starts the first load at once. The request answers through the ICustomerChineseGroupList
 * callbacks: a result replaces the list contents and notifies the adapter, while netSuccess and
 * netError just stop the refresh spinner.
 */
package com.android.ygd.fastmemory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.activity.ChineseListActivity;
import com.android.ygd.fastmemory.adapter.ChineseGroupListAdapter;
import com.android.ygd.fastmemory.interfaces.ICustomerChineseGroupList;
import com.android.ygd.fastmemory.model.ChineseGroup;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.model.custom.CustomChineseGroup;
import com.android.ygd.fastmemory.network.GetChineseGroupListByUserId;

import java.util.ArrayList;
import java.util.List;

public class ChineseStudyFragment extends Fragment implements ChineseGroupListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, ICustomerChineseGroupList {

    private SwipeRefreshLayout mSrlChineseList;
    private RecyclerView mRvChineseList;
    private GridLayoutManager gridLayoutManager;
    /**
     * Created once in the constructor and afterwards only cleared and refilled, so the reference
     * handed to the adapter stays the one that changes.
     */
    private List<ChineseGroup> mList;
    private ChineseGroupListAdapter mAdapter;
    /**
     * Request code passed with every load; neither netSuccess nor netError branches on the code
     * they receive.
     */
    private static final int REFRESH_GROUP_LIST = 1;

    public ChineseStudyFragment() {
        mList = new ArrayList<>();
    }

    /**
     * An empty Bundle makes getArguments return non-null later.
     */
    public static ChineseStudyFragment newInstance() {
        ChineseStudyFragment fragment = new ChineseStudyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chinese_study, container, false);
        initView(view);
        return view;
    }

    private void initView(View rootView) {
        mSrlChineseList = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout_chinese_list);
        mRvChineseList = (RecyclerView) rootView.findViewById(R.id.recyclerview_chinese_list);
        initRecyclerView();
    }

    private void initRecyclerView() {
        mSrlChineseList.setOnRefreshListener(this);
        mSrlChineseList.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRvChineseList.setLayoutManager(gridLayoutManager);
        mAdapter = new ChineseGroupListAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(this);
        mRvChineseList.setAdapter(mAdapter);
        // Setting the listener starts nothing, so the first load is called directly, without
        // setRefreshing(true).
        onRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes mList, the list given to the adapter, so the tap maps to the group
        // shown.
        ChineseGroup group = mList.get(position);
        Intent intent = new Intent(getActivity(), ChineseListActivity.class);
        intent.putExtra("group_key", group.getGroupKey());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // A new request is built per call; the initial load and each pull-to-refresh both come
        // here.
        new GetChineseGroupListByUserId(getActivity(), this, REFRESH_GROUP_LIST).commit();
    }

    @Override
    public void onCustomChineseGroupResult(CustomChineseGroup customChineseGroup) {
        // A null result or null group list leaves the current items and adapter unchanged.
        if (customChineseGroup != null && customChineseGroup.getChineseGroupList() != null) {
            mList.clear();
            mList.addAll(customChineseGroup.getChineseGroupList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void netSuccess(int reqResultCode) {
        mSrlChineseList.setRefreshing(false);
    }

    @Override
    public void netError(final int reqResultCode, DataError data) {
        // The error data is not shown; the list keeps its previous items.
        mSrlChineseList.setRefreshing(false);
    }
}
