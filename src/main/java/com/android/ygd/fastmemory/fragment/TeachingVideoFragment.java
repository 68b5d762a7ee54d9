/*
 * Shows a filterable list of teaching videos for one category flag, with a three-tab drop-down
 * menu for grade (with an upper or lower book), subject and unit. Selections are stored per
 * category flag through SPUtils, read back in onCreate, and used to label the tabs when the view
 * is built. Each change of selection updates its field and calls onRefresh, which sends a list
 * request with the current grade, book, subject, unit and flag. The result arrives in
 * onCustomTeachingVideoResult and refills mList in place. A separate request loads the grade and
 * subject choices into the lists behind the first two menus, and tapping a video opens
 * SuperPlayerActivity.
 */
package com.android.ygd.fastmemory.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.activity.SuperPlayerActivity;
import com.android.ygd.fastmemory.adapter.TeachingVideoDropDownMenuHeaderAdapter;
import com.android.ygd.fastmemory.adapter.TeachingVideoListAdapter;
import com.android.ygd.fastmemory.interfaces.ICustomTeachingVideoAllFilterConditions;
import com.android.ygd.fastmemory.interfaces.ICustomTeachingVideoList;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.model.GradeCategory;
import com.android.ygd.fastmemory.model.SubjectCategory;
import com.android.ygd.fastmemory.model.TeachingVideoBasicInfo;
import com.android.ygd.fastmemory.model.custom.CustomTeachingVideo;
import com.android.ygd.fastmemory.model.custom.CustomTeachingVideoAllFilterConditions;
import com.android.ygd.fastmemory.network.GetTeachingVideoAllFilterConditions;
import com.android.ygd.fastmemory.network.GetTeachingVideoList;
import com.android.ygd.fastmemory.utils.SPUtils;
import com.android.ygd.fastmemory.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能描述: 同步视频
 */
public class TeachingVideoFragment extends Fragment implements TeachingVideoListAdapter.OnItemClickListener, ICustomTeachingVideoList, ICustomTeachingVideoAllFilterConditions, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes are handed to the two network calls and come back in netSuccess and netError,
     * so the shared callbacks can tell which request finished.
     */
    private static final int REQUEST_CODE_GET_TEACHING_VIDEO_ALL_FILTER_CONDITIONS = 0;
    private static final int REQUEST_CODE_GET_VIDEO_LIST = 1;

    private View mContentView;
    private RecyclerView mRvTeachingVideo;
    private SwipeRefreshLayout mSrlTeachingVideoList;

    private TeachingVideoListAdapter mAdapter;
    /**
     * Created once per view in initContentView and afterwards only cleared and refilled, because
     * the adapter holds this same list.
     */
    private List<TeachingVideoBasicInfo> mList;

    /**
     * Category flag from the arguments. It is 1 when the key is missing, and stays 0 when there
     * are no arguments at all. It keys every stored selection, so each category keeps its own
     * filters.
     */
    private int mVideoCategoryFlag;

    private LinearLayoutManager mLinearLayoutManager;
    private DropDownMenu mDropDownMenu;

    private String[] headerTitles = {"年级", "科目", "单元"};

    //需要筛选的值
    private Long mSelectedGradeId;
    private Long mSelectedSubjectId;


    /**
     * Typed as Object so that one header adapter type can show GradeCategory, SubjectCategory and
     * String items; the click handlers cast each item back to what its list holds.
     */
    private List<Object> mGradeList = new ArrayList<>();
    private List<Object> mSubjectList = new ArrayList<>();
    private List<Object> mUnitList = new ArrayList<>();

    /**
     * Filled in grade, subject, unit order to match headerTitles.
     */
    private List<View> popupViews = new ArrayList<>();

    private ListView mLvGrade;
    private ListView mLvSubject;
    private ListView mLvUnit;

    private RadioGroup mRgBook;
    private RadioButton mRbBookOne;
    private RadioButton mRbBookSecond;

    private TeachingVideoDropDownMenuHeaderAdapter mGradeAdapter;
    private TeachingVideoDropDownMenuHeaderAdapter mSubjectAdapter;
    private TeachingVideoDropDownMenuHeaderAdapter mUnitAdapter;

    private View mHeaderGradeView;
    /**
     * Book index 1 means 上册 and 2 means 下册; the radio listener keeps the index and the name in
     * step.
     */
    private int mSelectedBookIndex = 1;
    private String mSelectedBookName = "上册";
    /**
     * Equals the position in mUnitList, so 0 is 不限 and n is "n单元".
     */
    private int mSelectedUnitIndex = 0;

    /**
     * The category flag placed in the arguments is read back in initData.
     */
    public static TeachingVideoFragment newInstance(int categoryFlag) {
        TeachingVideoFragment fragment = new TeachingVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryFlag", categoryFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Persisted filters are loaded before any view exists, so the first onRefresh from initView
     * already uses them.
     */
    private void initData() {
        if (getArguments() != null) {
            mVideoCategoryFlag = getArguments().getInt("categoryFlag", 1);
        }

        mSelectedGradeId = SPUtils.getSelectedTeachingViedoGradeId(getActivity(), mVideoCategoryFlag);
        mSelectedBookIndex = SPUtils.getSelectedTeachingViedoBookIndex(getActivity(), mVideoCategoryFlag);
        mSelectedSubjectId = SPUtils.getSelectedTeachingViedoSubjectId(getActivity(), mVideoCategoryFlag);
        mSelectedUnitIndex = SPUtils.getSelectedTeachingViedoUnitIndex(getActivity(), mVideoCategoryFlag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_teaching_video, container, false);
        initView(v);
        return v;
    }

    /**
     * Order matters: the three header views must be added to popupViews in the same order as
     * headerTitles, and mContentView and the refresh layout exist only after initContentView, so
     * setDropDownMenu and setRefreshing must come after it. A view made again on the same fragment
     * starts with no header views.
     */
    private void initView(View v) {
        mDropDownMenu = (DropDownMenu) v.findViewById(R.id.dropDownMenu);
        popupViews.clear();
        initHeaderGradeView();
        initHeaderSubjectView();
        initHeaderUnitView();
        initContentView();

        mDropDownMenu.setDropDownMenu(Arrays.asList(headerTitles), popupViews, mContentView);
        initDropDownMenuTabText();

        // The filter-condition request and the first list request run side by side; the list
        // request does not wait for the grade and subject choices.
        GetTeachingVideoAllFilterConditions getTeachingVideoAllFilterConditions = new GetTeachingVideoAllFilterConditions(getActivity(), this, REQUEST_CODE_GET_TEACHING_VIDEO_ALL_FILTER_CONDITIONS);
        getTeachingVideoAllFilterConditions.commit();

        // The spinner is set by hand because calling onRefresh directly does not show it;
        // netSuccess or netError for the list request turns it off.
        mSrlTeachingVideoList.setRefreshing(true);
        onRefresh();
    }

    /**
     * The grade popup is one inflated layout that holds a grade list and a book radio group.
     */
    private void initHeaderGradeView() {
        mHeaderGradeView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_teaching_video_drop_down_menu_header_grade, null);
        mLvGrade = ((ListView) mHeaderGradeView.findViewById(R.id.item_drop_down_menu_header_listview_grade));
        mRgBook = ((RadioGroup) mHeaderGradeView.findViewById(R.id.radiogroup_teaching_video_drop_down_menu_header_book));
        mRbBookOne = ((RadioButton) mHeaderGradeView.findViewById(R.id.radiobutton_teaching_video_drop_down_menu_header_book_one));
        mRbBookSecond = ((RadioButton) mHeaderGradeView.findViewById(R.id.radiobutton_teaching_video_drop_down_menu_header_book_one));

        mLvGrade.setDividerHeight(0);
        mGradeAdapter = new TeachingVideoDropDownMenuHeaderAdapter(getActivity(), mGradeList);
        mLvGrade.setAdapter(mGradeAdapter);
        mLvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mGradeList directly, and that list holds only GradeCategory
                // items from the filter-condition result.
                GradeCategory gradeCategory = (GradeCategory) mGradeList.get(position);
                mSelectedGradeId = gradeCategory.getId();
                SPUtils.putSelectedTeachingViedoGradeIdAndName(getActivity(), mVideoCategoryFlag, mSelectedGradeId, gradeCategory.getCategoryName());
                // The tab label joins the grade name and the current book name, so a grade named
                // 七年级 with 上册 gives 七年级上册.
                mDropDownMenu.setTabText(gradeCategory.getCategoryName() + mSelectedBookName);
                mDropDownMenu.closeMenu();
                onRefresh();
            }
        });

        mRgBook.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any checked id other than book_one counts as the second book.
                if (checkedId == R.id.radiobutton_teaching_video_drop_down_menu_header_book_one) {
                    mSelectedBookIndex = 1;
                    mSelectedBookName = "上册";
                } else {
                    mSelectedBookIndex = 2;
                    mSelectedBookName = "下册";
                }

                // Only the index is stored, and the name is rebuilt from it later. A book change
                // reloads the list but does not relabel the grade tab or close the menu.
                SPUtils.putSelectedTeachingViedoBookIndex(getActivity(), mVideoCategoryFlag, mSelectedBookIndex);
                onRefresh();
            }
        });

        popupViews.add(mHeaderGradeView);
    }

    private void initHeaderSubjectView() {

        mLvSubject = new ListView(getActivity());
        mLvSubject.setDividerHeight(0);
        mSubjectAdapter = new TeachingVideoDropDownMenuHeaderAdapter(getActivity(), mSubjectList);
        mLvSubject.setAdapter(mSubjectAdapter);
        mLvSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubjectCategory subjectCategory = (SubjectCategory) mSubjectList.get(position);
                // The subject id and name are both stored, so initDropDownMenuTabText can relabel
                // the tab without the network list.
                mSelectedSubjectId = subjectCategory.getId();
                SPUtils.putSelectedTeachingViedoSubjectIdAndName(getActivity(), mVideoCategoryFlag, mSelectedSubjectId, subjectCategory.getSubjectName());
                mDropDownMenu.setTabText(subjectCategory.getSubjectName());
                mDropDownMenu.closeMenu();
                onRefresh();
            }
        });

        popupViews.add(mLvSubject);
    }


    /**
     * Unit choices are built locally as 不限 followed by 1单元 to 12单元, thirteen items in all.
     */
    private void initHeaderUnitView() {
        // Cleared first so that a rebuilt view does not add the entries twice.
        mUnitList.clear();
        mUnitList.add("不限");
        for (int i = 1; i <= 12; i++) {
            mUnitList.add(i + "单元");
        }

        mLvUnit = new ListView(getActivity());
        mLvUnit.setDividerHeight(0);
        mUnitAdapter = new TeachingVideoDropDownMenuHeaderAdapter(getActivity(), mUnitList);
        mLvUnit.setAdapter(mUnitAdapter);
        mLvUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A unit is only taken once a grade is chosen. A null or zero grade id shows a
                // toast and changes nothing, but the menu still closes.
                if ((mSelectedGradeId == null) || (mSelectedGradeId.longValue() == 0l)) {
                    Toast.makeText(getActivity(), "请先选择年级！", Toast.LENGTH_SHORT).show();
                } else {
                    String unitName = (String) mUnitList.get(position);
                    mSelectedUnitIndex = position;
                    SPUtils.putSelectedTeachingViedoUnitIndex(getActivity(), mVideoCategoryFlag, mSelectedUnitIndex);
                    mDropDownMenu.setTabText(unitName);
                    onRefresh();
                }

                mDropDownMenu.closeMenu();
            }
        });

        popupViews.add(mLvUnit);
    }

    /**
     * Labels the tabs from stored values. A filter whose stored id or index is 0 is skipped, and
     * its tab keeps the title from headerTitles.
     */
    private void initDropDownMenuTabText() {
        //初始化年级的显示
        if (SPUtils.getSelectedTeachingViedoGradeId(getActivity(), mVideoCategoryFlag) != 0l) {
            String bookName;
            if (SPUtils.getSelectedTeachingViedoBookIndex(getActivity(), mVideoCategoryFlag) == 1) {
                // RadioGroup.check calls the listener set in initHeaderGradeView when the checked
                // button changes, and that listener sets mSelectedBookName to match the stored
                // index.
                mRgBook.check(R.id.radiobutton_teaching_video_drop_down_menu_header_book_one);
                bookName = "上册";
            } else {
                mRgBook.check(R.id.radiobutton_teaching_video_drop_down_menu_header_book_second);
                bookName = "下册";
            }

            // These calls pass tab positions 0, 2 and 4 to DropDownMenu, unlike the click
            // handlers, which call setTabText without a position.
            mDropDownMenu.setTabText(0, SPUtils.getSelectedTeachingViedoGradeName(getActivity(), mVideoCategoryFlag) + bookName);
        }

        //初始化科目的显示
        if (SPUtils.getSelectedTeachingViedoSubjectId(getActivity(), mVideoCategoryFlag) != 0l) {
            mDropDownMenu.setTabText(2, SPUtils.getSelectedTeachingViedoSubjectName(getActivity(), mVideoCategoryFlag));
        }

        //初始化单元的显示
        if (SPUtils.getSelectedTeachingViedoUnitIndex(getActivity(), mVideoCategoryFlag) != 0) {
            // The label is rebuilt from the index, so a stored index of 3 gives 3单元, which matches
            // mUnitList at position 3.
            mDropDownMenu.setTabText(4, SPUtils.getSelectedTeachingViedoUnitIndex(getActivity(), mVideoCategoryFlag) + "单元");
        }
    }

    /**
     * Inflated without a parent because DropDownMenu takes it as its content view.
     */
    private void initContentView() {
        mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_teaching_video_drop_down_menu_content, null);
        mSrlTeachingVideoList = ((SwipeRefreshLayout) mContentView.findViewById(R.id.swiperefreshlayout_teaching_video_drop_down_menu_content));
        mRvTeachingVideo = ((RecyclerView) mContentView.findViewById(R.id.recyclerview_teaching_video_drop_down_menu_content));
        mList = new ArrayList<>();

        initRecyclerView();
    }

    private void initRecyclerView() {
        mSrlTeachingVideoList.setOnRefreshListener(this);
        mSrlTeachingVideoList.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRvTeachingVideo.setLayoutManager(mLinearLayoutManager);

        mAdapter = new TeachingVideoListAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(this);
        mRvTeachingVideo.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        // Sends the current filter fields. Grade and subject may be null or 0 when nothing was
        // chosen, and unit 0 is the 不限 entry.
        GetTeachingVideoList getTeachingVideoList = new GetTeachingVideoList(getActivity(), this, mSelectedGradeId, mSelectedBookIndex, mSelectedSubjectId, mSelectedUnitIndex, mVideoCategoryFlag, REQUEST_CODE_GET_VIDEO_LIST);
        getTeachingVideoList.commit();
    }


    @Override
    public void onItemClick(View view, int position) {

        // The position indexes mList, the list the adapter shows.
        TeachingVideoBasicInfo teachingVideoBasicInfo = mList.get(position);

        Intent intent = new Intent(getActivity(), SuperPlayerActivity.class);
        intent.putExtra("title", teachingVideoBasicInfo.title);
        intent.putExtra("appId", teachingVideoBasicInfo.appId);
        intent.putExtra("fileId", teachingVideoBasicInfo.fileId);
        // The player gets the title, appId and fileId of the tapped video.
        getActivity().startActivity(intent);
    }

    @Override
    public void onCustomTeachingVideoResult(CustomTeachingVideo customTeachingVideo) {
        //视频列表结果
        mList.clear();
        // A null result or a null list leaves the list empty instead of keeping the old items.
        if ((customTeachingVideo != null) && (customTeachingVideo.getTeachingVideoList() != null)) {
            mList.addAll(customTeachingVideo.getTeachingVideoList());
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCustomTeachingVideoAllFilterConditions(CustomTeachingVideoAllFilterConditions customTeachingVideoAllFilterConditions) {

        // Both choice lists are replaced whole, and a null result leaves them empty.
        mGradeList.clear();
        mSubjectList.clear();

        if (customTeachingVideoAllFilterConditions != null) {
            if (customTeachingVideoAllFilterConditions.getGradeList() != null) {
                mGradeList.addAll(customTeachingVideoAllFilterConditions.getGradeList());
            }

            if (customTeachingVideoAllFilterConditions.getSubjectList() != null) {
                mSubjectList.addAll(customTeachingVideoAllFilterConditions.getSubjectList());
            }
        }

        mGradeAdapter.notifyDataSetChanged();
        mSubjectAdapter.notifyDataSetChanged();
    }

    @Override
    public void netSuccess(int requestCode) {

        // Only the list request drives the spinner; the filter-condition request ends without
        // touching it.
        if (requestCode == REQUEST_CODE_GET_VIDEO_LIST) {
            mSrlTeachingVideoList.setRefreshing(false);
        }
    }

    @Override
    public void netError(int requestCode, DataError error) {

        if (requestCode == REQUEST_CODE_GET_VIDEO_LIST) {
            mSrlTeachingVideoList.setRefreshing(false);
        }
    }
}
