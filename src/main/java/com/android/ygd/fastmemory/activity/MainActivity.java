/*
 * Hosts one content screen chosen by the launching intent's flag extra, plus a two-tab bar at the
 * bottom that is shown only for the English word screen. onCreate builds the action bar, asks for
 * storage permission, and looks up the tab views. It then calls showFragment, which adds exactly
 * one fragment to framelayout_container and collapses the tab bar to zero height for every flag
 * but 1. The tabs switch between a normal and an error-prone HomeFragment through
 * setSelectedFragment, which hides both, adds or shows the chosen one, and recolours the icons and
 * labels.
 */
package com.android.ygd.fastmemory.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.fragment.ChineseStudyFragment;
import com.android.ygd.fastmemory.fragment.HomeFragment;
import com.android.ygd.fastmemory.fragment.TeachingVideoFragment;
import com.android.ygd.fastmemory.fragment.ZhongKaoFragment;
import com.android.ygd.fastmemory.utils.ConstantUtils;
import com.android.ygd.fastmemory.widget.ZwActionBar;

@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements View.OnClickListener {

    ZwActionBar mZwActionBar;

    LinearLayout mLlTabContainer;
    RelativeLayout mRlHome, mRlSettings;
    ImageView mIvHome, mIvSettings;
    TextView mTvHome, mTvSettings;

    /**
     * Two instances of one fragment class: newInstance(false) backs the home tab and
     * newInstance(true) backs the error-prone tab. The error-prone one is created only when its
     * tab is first chosen.
     */
    HomeFragment mErrorProneWordFragment;
    HomeFragment mHomeFragment;
    ChineseStudyFragment mChineseStudyFragment;
    //同步教学
    TeachingVideoFragment mTeachingVideoFragment;
    // 中考英语
    ZhongKaoFragment mZhongKaoFragment;

    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both are requested together by getPermission when write access is missing.
     */
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initActionBar();
        getPermission();
        initView();
        showFragment();
        mRlHome.setOnClickListener(this);
        mRlSettings.setOnClickListener(this);
    }

    private void initActionBar() {
        mZwActionBar = getCustomerActionBar();
        // The left action closes this activity; the right action has empty text and does nothing
        // when tapped.
        mZwActionBar.setLeftStartAction(new BackClickAction());
        mZwActionBar.setTitle("首页");
        mZwActionBar.addAction(new MoreClickAction());
    }


    // 判断有无SD卡读写权限
    public void getPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，去申请权限。
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }


    public void initView() {
        //tab 容器
        mLlTabContainer = (LinearLayout) findViewById(R.id.linearlayout_tab_container);
        //底部tab栏初始化
        mRlHome = (RelativeLayout) findViewById(R.id.relativelayout_main_tab_home);
        mIvHome = (ImageView) findViewById(R.id.imageview_main_tab_home);
        mTvHome = (TextView) findViewById(R.id.textview_main_tab_home);

        mRlSettings = (RelativeLayout) findViewById(R.id.relativelayout_main_tab_error_prone);
        mIvSettings = (ImageView) findViewById(R.id.imageview_main_tab_error_prone);
        mTvSettings = (TextView) findViewById(R.id.textview_main_tab_error_prone);
    }

    private void showFragment() {
        // A missing flag defaults to 1. Flags 3 and 4 share TeachingVideoFragment with different
        // category constants, and any value outside 1 to 5 adds no fragment and keeps the title
        // set in initActionBar.
        int flag = getIntent().getIntExtra("flag", 1);
        if (flag == 1) {
            mZwActionBar.setTitle(R.string.main_menu_word);
            initEnglishStudyFragment();

        } else if (flag == 2) {
            mZwActionBar.setTitle(R.string.main_menu_chinese);
            initChineseStudyFragment();
        } else if (flag == 3) {
            mZwActionBar.setTitle(R.string.main_menu_synchronous_teaching);
            initTeachingVideoFragment(ConstantUtils.TEACHING_VIDEO_CATEGORY_FLAG_SYNCHRONOUS_TEACHING);
        } else if (flag == 4) {
            mZwActionBar.setTitle(R.string.main_menu_exercises_consolidation);
            initTeachingVideoFragment(ConstantUtils.TEACHING_VIDEO_CATEGORY_FLAG_EXERCISES_CONSOLIDATION);
        } else if (flag == 5) {
            mZwActionBar.setTitle(R.string.main_menu_zhong_kao);
            initZhongKaoFragment();
        }
    }

    /**
     * 初始化首页 Fragment
     */
    private void initEnglishStudyFragment() {
        // Only this path gives the tab container its real height from dimens; the other screens
        // set it to 0 to hide the tabs. The cast requires the container's parent to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mLlTabContainer.getLayoutParams();
        fl.height = getResources().getDimensionPixelSize(R.dimen.main_tab_container_height);
        mLlTabContainer.setLayoutParams(fl);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Setting mHomeFragment here makes a later home-tab tap show this instance instead of
        // adding a second one.
        mHomeFragment = HomeFragment.newInstance(false);
        ft.add(R.id.framelayout_container, mHomeFragment);
        ft.commit();
    }


    private void initChineseStudyFragment() {
        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mLlTabContainer.getLayoutParams();
        fl.height = 0;
        mLlTabContainer.setLayoutParams(fl);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mChineseStudyFragment = ChineseStudyFragment.newInstance();
        ft.add(R.id.framelayout_container, mChineseStudyFragment);
        ft.commit();
    }

    private void initTeachingVideoFragment(int videoType) {
        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mLlTabContainer.getLayoutParams();
        fl.height = 0;
        mLlTabContainer.setLayoutParams(fl);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mTeachingVideoFragment = TeachingVideoFragment.newInstance(videoType);
        ft.add(R.id.framelayout_container, mTeachingVideoFragment);
        ft.commit();
    }

    private void initZhongKaoFragment() {
        RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) mLlTabContainer.getLayoutParams();
        fl.height = 0;
        mLlTabContainer.setLayoutParams(fl);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mZhongKaoFragment = ZhongKaoFragment.newInstance();
        ft.add(R.id.framelayout_container, mZhongKaoFragment);
        ft.commit();
    }


    @Override
    public void onClick(View v) {
        // The tab's current selected state is passed, so tapping the tab that is already selected
        // changes nothing but its selected flag.
        setSelectedFragment(v, v.isSelected());
    }


    private void setSelectedFragment(View v, boolean selected) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        switch (v.getId()) {
            case R.id.relativelayout_main_tab_home:
                if (!selected) {
                    // Hiding both fragments first leaves only the chosen one visible after commit.
                    hideFragment(ft);
                    if (mHomeFragment == null) {
                        mHomeFragment = HomeFragment.newInstance(false);
                        ft.add(R.id.framelayout_container, mHomeFragment);
                    } else {
                        ft.show(mHomeFragment);
                    }
                    ft.commit();
                    // Unselects both tabs; the setSelected(true) at the end then marks only the
                    // tapped one.
                    clearSelected();

                    mIvHome.setImageResource(R.drawable.icon_home_selected);
                    mTvHome.setTextColor(getResources().getColor(R.color.customColorPrimary));

                    mIvSettings.setImageResource(R.drawable.icon_settings_unselected);
                    mTvSettings.setTextColor(getResources().getColor(R.color.black_light));

                }

                break;

            case R.id.relativelayout_main_tab_error_prone:
                if (!selected) {
                    hideFragment(ft);
                    if (mErrorProneWordFragment == null) {
                        mErrorProneWordFragment = HomeFragment.newInstance(true);
                        ft.add(R.id.framelayout_container,
                                mErrorProneWordFragment);
                    } else {
                        // An existing error-prone fragment is refreshed every time it is shown
                        // again, while the home fragment is shown as it was.
                        mErrorProneWordFragment.refreshData();
                        ft.show(mErrorProneWordFragment);
                    }
                    ft.commit();
                    clearSelected();

                    mIvHome.setImageResource(R.drawable.icon_home_unselected);
                    mTvHome.setTextColor(getResources().getColor(R.color.black_light));

                    mIvSettings.setImageResource(R.drawable.icon_settings_selected);
                    mTvSettings.setTextColor(getResources().getColor(R.color.customColorPrimary));

                }

                break;
            default:
                break;
        }
        // Runs for every tap, including the default branch and an already selected tab; the
        // transaction started above is committed only inside the two branches.
        v.setSelected(true);
    }

    private void clearSelected() {
        mRlHome.setSelected(false);
        mRlSettings.setSelected(false);
    }

    /**
     * Skips super and writes nothing, so no state, including the fragments added here, goes into
     * the bundle.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Either field may still be null before its tab has been created, so each is hidden only if it
     * exists.
     */
    private void hideFragment(FragmentTransaction ft) {


        if (mHomeFragment != null) {
            ft.hide(mHomeFragment);
        }
        if (mErrorProneWordFragment != null) {
            ft.hide(mErrorProneWordFragment);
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

    /**
     * Shows the back icon at the left of the action bar; tapping it finishes this activity.
     */
    private class BackClickAction extends ZwActionBar.AbstractAction {

        public BackClickAction() {
            super(R.drawable.icon_title_back);
        }

        @Override
        public void performAction(View view) {
            MainActivity.this.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
