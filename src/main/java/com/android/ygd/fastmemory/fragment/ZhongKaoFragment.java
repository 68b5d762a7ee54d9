/*
 * Shows the user's subjects in a two-column grid and opens the teaching video list for the tapped
 * subject. The subject request is sent once when the view is built and again on each
 * pull-to-refresh. Its result refills mList, which the adapter shares, and either network callback
 * stops the refresh spinner.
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
import com.android.ygd.fastmemory.activity.TeachingVideoListActivity;
import com.android.ygd.fastmemory.adapter.ZhongKaoSubjectAdapter;
import com.android.ygd.fastmemory.interfaces.ICustomerSubjectCategoryList;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.model.SubjectCategory;
import com.android.ygd.fastmemory.model.custom.CustomSubjectCategory;
import com.android.ygd.fastmemory.network.GetSubjectListByUserId;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 中考系统
 */
public class ZhongKaoFragment extends Fragment implements ZhongKaoSubjectAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, ICustomerSubjectCategoryList {

    /**
     * Shared with the adapter, so it is only cleared and refilled and never replaced.
     */
    private List<SubjectCategory> mList = new ArrayList<>();

    private ZhongKaoSubjectAdapter mAdapter;

    private GridLayoutManager gridLayoutManager;

    //属性
    private SwipeRefreshLayout mSrlSubjectList;
    private RecyclerView mRvSubjectList;

    public static ZhongKaoFragment newInstance() {
        ZhongKaoFragment fragment = new ZhongKaoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_zhong_kao_subject, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        mSrlSubjectList = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshlayout_zhong_kao_subject_list);
        mRvSubjectList = (RecyclerView) v.findViewById(R.id.recyclerview_zhong_kao_subject_list);

        initRecyclerView();
    }

    private void initRecyclerView() {
        mSrlSubjectList.setOnRefreshListener(this);
        mSrlSubjectList.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The grid has two columns per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRvSubjectList.setLayoutManager(gridLayoutManager);

        mAdapter = new ZhongKaoSubjectAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(this);
        mRvSubjectList.setAdapter(mAdapter);

        // The first load starts here without turning the spinner on, so the spinner shows only for
        // pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        SubjectCategory subjectCategory = mList.get(position);
        Intent intent = new Intent(getActivity(), TeachingVideoListActivity.class);
        // The subject id goes to TeachingVideoListActivity under the key selected_subject_id.
        intent.putExtra("selected_subject_id", subjectCategory.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Each refresh sends a new subject request with this fragment as its callback.
        GetSubjectListByUserId getSubjectListByUserId = new GetSubjectListByUserId(getActivity(), this, 1);
        getSubjectListByUserId.commit();
    }

    @Override
    public void onCustomSubjectCategoryResult(CustomSubjectCategory customSubjectCategory) {

        // A null result or a null list keeps the current items. TeachingVideoFragment empties its
        // list in the same case.
        if (customSubjectCategory != null && customSubjectCategory.getSubjectCategoryList() != null) {
            mList.clear();
            mList.addAll(customSubjectCategory.getSubjectCategoryList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void netSuccess(int requestCode) {
        // Stops the spinner for any request code, since this fragment sends only one kind of
        // request.
        mSrlSubjectList.setRefreshing(false);
    }

    @Override
    public void netError(int requestCode, DataError error) {
        mSrlSubjectList.setRefreshing(false);
    }
}
