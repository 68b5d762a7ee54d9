/*
 * Builds a three-level tree of grades 6 to 9, each with two volumes and twelve units, shows it
 * through StudyRangeAdapter, and records the units the user selects. The adapter is created on the
 * still-empty linked list, and initData fills that list afterwards, so the rows appear only
 * through notifyDataSetChanged. The adapter gets this activity as its IUpdateStudyRangeListener,
 * and updateStudyRange keeps the set of selected unit codes.
 */
package com.android.ygd.fastmemory.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.adapter.StudyRangeAdapter;
import com.android.ygd.fastmemory.interfaces.IUpdateStudyRangeListener;
import com.android.ygd.fastmemory.model.Dept;
import com.android.ygd.fastmemory.utils.NodeHelper;
import com.android.ygd.fastmemory.widget.ZwActionBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StudyRangeActivity extends BaseActivity implements IUpdateStudyRangeListener {

    private ListView mListView;

    private LinkedList<Dept> mLinkedList = new LinkedList<>();
    private StudyRangeAdapter mAdapter;
    private static final int[] mGradeArray = {6, 7, 8, 9};
    private static final int[] mVolumeArray = {1, 2};
    private static final int[] mUnitArray = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    /**
     * Selected unit codes such as "7#2#3". Each code appears here at most once.
     */
    private List<String> mSelectedIndexList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_range);
        initActionBar();
        mListView = (ListView) findViewById(R.id.id_tree);

        mAdapter = new StudyRangeAdapter(this, mListView, mLinkedList, this);
        mListView.setAdapter(mAdapter);
        initData();
    }

    private void initActionBar() {
        ZwActionBar actionBar = getCustomerActionBar();
        actionBar.setLeftStartAction(new BackClickAction());
        actionBar.setTitle("学习范围");
        actionBar.addAction(new MoreClickAction());
    }

    private void initData() {
        List<Dept> nodes = new ArrayList<Dept>();
        addOne(nodes);
        // Nodes are added parent first, then children. The display order is whatever
        // NodeHelper.sortNodes returns.
        List<Dept> sortNodes = NodeHelper.sortNodes(nodes);
        mLinkedList.addAll(sortNodes);
        mAdapter.notifyDataSetChanged();
    }

    // 构建 年级 -> 册 -> 单元 三级节点
    private void addOne(List<Dept> nodes) {
        for (int i = 0; i < mGradeArray.length; i++) {
            nodes.add(new Dept(i + 1, 0, mGradeArray[i] + "年级", 1, ""));
            for (int j = 0; j < mVolumeArray.length; j++) {
                String volumeName = mVolumeArray[j] == 1 ? "上册" : "下册";
                // A volume's first argument is the grade's position times ten plus the volume
                // index. Grade 7 (i = 1) gives 20 for 上册 and 21 for 下册, and each unit under that
                // volume repeats the same value as its second argument.
                nodes.add(new Dept((i + 1) * 10 + j, (i + 1), volumeName, 2, ""));
                for (int k = 0; k < mUnitArray.length; k++) {
                    // Only unit nodes carry a code, built from the grade, volume and unit numbers.
                    // Grade 7, 下册, unit 3 gives "7#2#3".
                    String uniqueCode = mGradeArray[i] + "#" + mVolumeArray[j] + "#" + mUnitArray[k];
                    nodes.add(new Dept((j + 1) * 100 + k, (i + 1) * 10 + j, mUnitArray[k] + "单元", 3, uniqueCode));
                }
            }
        }
    }

    @Override
    public void updateStudyRange(String uniqueCode, boolean add) {
        // Adding a code that is already present, or removing one that is absent, leaves the list
        // unchanged.
        if (add) {
            if (!mSelectedIndexList.contains(uniqueCode)) {
                mSelectedIndexList.add(uniqueCode);
            }
        } else {
            if (mSelectedIndexList.contains(uniqueCode)) {
                mSelectedIndexList.remove(uniqueCode);
            }
        }
    }

    private class BackClickAction extends ZwActionBar.AbstractAction {

        public BackClickAction() {
            super(R.drawable.icon_title_back);
        }

        @Override
        public void performAction(View view) {
            StudyRangeActivity.this.finish();
        }
    }

    private class MoreClickAction extends ZwActionBar.AbstractAction {

        public MoreClickAction() {
            super("确定");
        }

        @Override
        public void performAction(View view) {

        }
    }
}
