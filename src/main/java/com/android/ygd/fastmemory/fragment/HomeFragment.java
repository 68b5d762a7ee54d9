/*
 * Shows the home screen: seven study-mode tiles and a bar chart of per-mode study records.
 * newInstance stores the mode flag in the arguments, and onCreate reads it back. onCreateView
 * fills the tiles, configures the chart, then asks GetUserStudyRecord for records with this
 * fragment as callback, and onStudyRecordList fills the shared list and draws the bars. Tapping a
 * tile starts a study activity for a result, and onActivityResult shifts the matching record's
 * count and redraws. initBarChartView must run before refreshData, because it creates the list and
 * marker view that the record callback uses.
 */
package com.android.ygd.fastmemory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.activity.StudyChooseOptionActivity;
import com.android.ygd.fastmemory.activity.StudyShorthandActivity;
import com.android.ygd.fastmemory.interfaces.ICustomStudyRecordList;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.model.StudyRecord;
import com.android.ygd.fastmemory.network.GetUserStudyRecord;
import com.android.ygd.fastmemory.utils.ConstantUtils;
import com.android.ygd.fastmemory.utils.StudyRecordXAxisValueFormatter;
import com.android.ygd.fastmemory.widget.StudyRecordMarkerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener,ICustomStudyRecordList{
    /**
     * Argument key for the mode flag; onCreate reads it with a default of false, so a missing key
     * means normal mode.
     */
    private static final String ARG_PARAM1 = "isErrorProneWordMode";
    /**
     * Tags study activities started from onClick; onActivityResult ignores results carrying any
     * other code.
     */
    private static final int REQUEST_CODE_START_ACTIVITY = 1;
    /**
     * Passed to GetUserStudyRecord so the request can be told apart in the netError and netSuccess
     * callbacks, which receive it back.
     */
    private static final  int REQUEST_CODE_GET_STUDY_RECORD_LIST = 0;
    /**
     * Root views of the included tile layouts; their ids are what onClick switches on to pick a
     * study mode.
     */
    private View mRlEnglishToChinese;
    private View mRlChineseToEnglish;
    private View mRlListenEnglishToChinese;
    private View mRlListenEnglishToRemember;
    private View mRlSpellFillBlank;
    private View mRlSpellCombine;
    private View mRlFullSelfTest;

    private BarChart mStudyRecordChart;
    private StudyRecordMarkerView mStudyRecordMarkerView;

    /**
     * Backs both the chart and the marker: bar i is drawn from element i, while onActivityResult
     * finds a record by its getIndex value, not by position.
     */
    private List<StudyRecord> mStudyRecordList;
    /**
     * Stays null unless arguments are present, so create the fragment through newInstance, which
     * always supplies them.
     */
    private Boolean mIsErrorProneWordMode;

    public static HomeFragment newInstance(Boolean param1) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only runs when arguments exist; getBoolean falls back to false if the key is absent.
            mIsErrorProneWordMode = getArguments().getBoolean(ARG_PARAM1,false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        // Runs after initView, so the list and marker view already exist when records arrive.
        refreshData();
        return view;
    }

    /**
     * Public so the host can reload; each call sends a new request, and onStudyRecordList replaces
     * the list contents rather than appending.
     */
    public void refreshData(){
        new GetUserStudyRecord(getContext(),mIsErrorProneWordMode, this, REQUEST_CODE_GET_STUDY_RECORD_LIST).commit();
    }

    /**
     * Every tile is the same included layout, so its children share ids and each lookup is scoped
     * to that tile's root view.
     */
    private void initView(View view){
        mRlEnglishToChinese = view.findViewById(R.id.include_english_to_chinese);
        ((ImageView)mRlEnglishToChinese.findViewById(R.id.imageview_training_main_item)).setImageResource(R.drawable.icon_english_to_chinese);
        ((TextView)mRlEnglishToChinese.findViewById(R.id.textview_training_main_mode)).setText("英文选意");
        ((TextView)mRlEnglishToChinese.findViewById(R.id.textview_training_main_category)).setText("阅读");

        mRlChineseToEnglish = view.findViewById(R.id.include_chinese_to_english);
        ((ImageView)mRlChineseToEnglish.findViewById(R.id.imageview_training_main_item)).setImageResource(R.drawable.icon_chinese_to_english);
        ((TextView)mRlChineseToEnglish.findViewById(R.id.textview_training_main_mode)).setText("中文选词");
        ((TextView)mRlChineseToEnglish.findViewById(R.id.textview_training_main_category)).setText("阅读");

        mRlListenEnglishToChinese = view.findViewById(R.id.include_listen_english_voice_to_chinese);
        ((ImageView)mRlListenEnglishToChinese.findViewById(R.id.imageview_training_main_item)).setImageResource(R.drawable.icon_listen_english_voice_to_chinese);
        ((TextView)mRlListenEnglishToChinese.findViewById(R.id.textview_training_main_mode)).setText("听音辩意");
        ((TextView)mRlListenEnglishToChinese.findViewById(R.id.textview_training_main_category)).setText("听力");

        mRlListenEnglishToRemember = view.findViewById(R.id.include_listen_english_voice_to_remember);
        ((ImageView)mRlListenEnglishToRemember.findViewById(R.id.imageview_training_main_item)).setImageResource(R.drawable.icon_listen_english_voice_to_remember);
        ((TextView)mRlListenEnglishToRemember.findViewById(R.id.textview_training_main_mode)).setText("听音速记");
        ((TextView)mRlListenEnglishToRemember.findViewById(R.id.textview_training_main_category)).setText("听力");

        mRlSpellFillBlank = view.findViewById(R.id.include_spell_fill_blank);
        ((ImageView)mRlSpellFillBlank.findViewById(R.id.imageview_training_main_item)).setImageResource(R.drawable.icon_spell_fill_blank);
        ((TextView)mRlSpellFillBlank.findViewById(R.id.textview_training_main_mode)).setText("拼写填空");
        ((TextView)mRlSpellFillBlank.findViewById(R.id.textview_training_main_category)).setText("写作");

        mRlSpellCombine = view.findViewById(R.id.include_spell_combine);
        ((ImageView)mRlSpellCombine.findViewById(R.id.imageview_training_main_item)).setImageResource(R.drawable.icon_spell_combine);
        ((TextView)mRlSpellCombine.findViewById(R.id.textview_training_main_mode)).setText("拼写组合");
        ((TextView)mRlSpellCombine.findViewById(R.id.textview_training_main_category)).setText("写作");

        mRlFullSelfTest = view.findViewById(R.id.include_full_self_test);
        ((ImageView)mRlFullSelfTest.findViewById(R.id.imageview_training_main_item)).setImageResource(R.drawable.icon_spell_combine);
        ((TextView)mRlFullSelfTest.findViewById(R.id.textview_training_main_mode)).setText("全拼自测");
        ((TextView)mRlFullSelfTest.findViewById(R.id.textview_training_main_category)).setText("写作");

        // Chart setup is last; it also creates mStudyRecordList.
        initBarChartView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has assigned all tile fields.
        initListener();
    }

    private void initListener() {
        mRlEnglishToChinese.setOnClickListener(this);
        mRlChineseToEnglish.setOnClickListener(this);
        mRlListenEnglishToChinese.setOnClickListener(this);
        mRlListenEnglishToRemember.setOnClickListener(this);
        mRlSpellFillBlank.setOnClickListener(this);
        mRlSpellCombine.setOnClickListener(this);
        mRlFullSelfTest.setOnClickListener(this);
    }

    /**
     * Every tile opens StudyChooseOptionActivity, except listen-to-remember, which switches to
     * StudyShorthandActivity. All tiles pass the mode flag and a study_mode code. A click on an
     * unmatched id falls to default and starts the chooser with no study_mode extra.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), StudyChooseOptionActivity.class);
        intent.putExtra("is_error_prone_word_mode", mIsErrorProneWordMode);

        switch (view.getId()){
            case R.id.include_english_to_chinese:
                intent.putExtra("study_mode", ConstantUtils.STUDY_MODE_ENGLISH_TO_CHINESE);
                break;
            case R.id.include_chinese_to_english:
                intent.putExtra("study_mode", ConstantUtils.STUDY_MODE_CHINESE_TO_ENGLISH);
                break;
            case R.id.include_listen_english_voice_to_chinese:
                intent.putExtra("study_mode", ConstantUtils.STUDY_MODE_LISTEN_VOICE_TO_CHINESE);
                break;
            case R.id.include_listen_english_voice_to_remember:
                intent.putExtra("study_mode", ConstantUtils.STUDY_MODE_LISTEN_VOICE_TO_REMEMBER);
                intent.setClass(getActivity(), StudyShorthandActivity.class);
                break;
            case R.id.include_spell_fill_blank:
                intent.putExtra("study_mode", ConstantUtils.STUDY_MODE_SPELL_FILL_BLANK);
                break;
            case R.id.include_spell_combine:
                intent.putExtra("study_mode", ConstantUtils.STUDY_MODE_SPELL_COMBINE);
                break;
            case R.id.include_full_self_test:
                intent.putExtra("study_mode", ConstantUtils.STUDY_MODE_FULL_SELF_TEST);
                break;
            default:
                break;
        }
        // Results come back to onActivityResult with this request code.
        startActivityForResult(intent, REQUEST_CODE_START_ACTIVITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // Only results with RESULT_OK from tiles started here are applied; cancelled sessions
        // leave the chart unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_START_ACTIVITY) {
            // The -1 default matches no record unless a record's index is -1, so a result with no
            // mode changes nothing.
            int index = data.getIntExtra("study_mode", -1);
            int count = data.getIntExtra("study_count", 0);
            for(int i = 0; i < mStudyRecordList.size(); ++i){
                if(mStudyRecordList.get(i).getIndex() == index){
                    // Error-prone mode subtracts and clamps at zero: y 5, count 8 gives max(-3, 0)
                    // = 0. Normal mode adds and caps at the record total: y 18, count 5, total 20
                    // gives min(23, 20) = 20.
                    int y = mIsErrorProneWordMode ? Math.max(mStudyRecordList.get(i).getY() - count, 0)
                            : Math.min(mStudyRecordList.get(i).getY() + count, mStudyRecordList.get(i).getTotal());
                    // The marker view holds references to the same StudyRecord objects, because
                    // addAll copies references, so its popup sees this new value as well.
                    mStudyRecordList.get(i).setY(y);
                    // Redraws from the updated list; break stops at the first record with that
                    // index.
                    initBarChartData();
                    break;
                }
            }
        }

        // super is called after the local handling so the activity-level result chain still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only configures appearance and interaction; bars are added later by initBarChartData once
     * records arrive.
     */
    private void initBarChartView(View view) {
        mStudyRecordList = new ArrayList<>();
        mStudyRecordChart = (BarChart)view.findViewById(R.id.bar_chart_study_record);
        mStudyRecordChart.getDescription().setEnabled(false);
        //最多绘制数值的条目数
        mStudyRecordChart.setMaxVisibleValueCount(60);
        //禁止缩放
        mStudyRecordChart.setScaleEnabled(false);
        //设置双指进行缩放
        mStudyRecordChart.setPinchZoom(false);
        //设置为条形图而不是阴影
        mStudyRecordChart.setDrawBarShadow(false);
        //是否支持绘制网格背景
        mStudyRecordChart.setDrawGridBackground(false);
        //X轴处理
        StudyRecordXAxisValueFormatter xAxisValueFormatter  =  new StudyRecordXAxisValueFormatter(mStudyRecordChart);
        XAxis xAxis = mStudyRecordChart.getXAxis();
        //设置X轴的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不显示网格
        xAxis.setDrawGridLines(false);
        //设置X轴的最小跨度
        xAxis.setGranularity(1f);
        // Seven labels, the same as the seven tiles and the seven gradient colors built in
        // initBarChartData.
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(xAxisValueFormatter );

        // The marker shares the axis formatter, so the popup text uses the same labels as the X
        // axis.
        mStudyRecordMarkerView = new StudyRecordMarkerView(getContext(), xAxisValueFormatter);
        mStudyRecordMarkerView.setChartView(mStudyRecordChart);
        // The marker is told the mode flag because the meaning of a record's count differs between
        // the two modes.
        mStudyRecordMarkerView.setIsErrorProneWordMode(mIsErrorProneWordMode);
        mStudyRecordChart.setMarker(mStudyRecordMarkerView);
        //设置左边Y轴网格
        mStudyRecordChart.getAxisLeft().setDrawGridLines(false);
        //Y轴方向1500毫秒动画
        mStudyRecordChart.animateY(1500);
        mStudyRecordChart.getLegend().setEnabled(false);
    }

    /**
     * Builds one entry per record, with x as the list position and y as getY. The first call
     * creates the data set and colours; later calls only swap in the entries.
     */
    private void initBarChartData() {
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < mStudyRecordList.size(); ++i){
            values.add(new BarEntry(i, mStudyRecordList.get(i).getY()));
        }

        // Chart data is null before the first load, so the else branch runs once and later calls
        // update in place.
        if (mStudyRecordChart.getData() != null && mStudyRecordChart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mStudyRecordChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            // Both notifications are needed: the first recomputes the data's min and max, and the
            // second recomputes the axes from them, otherwise the bars keep the old scale.
            mStudyRecordChart.getData().notifyDataChanged();
            mStudyRecordChart.notifyDataSetChanged();
        } else {
            BarDataSet barDataSet = new BarDataSet(values, "Data Set");
            // These template colors are set first; the gradient list below is also set on the data
            // set.
            barDataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
            // Values are not drawn on the bars; the marker view shows them when a bar is touched.
            barDataSet.setDrawValues(false);
            int startColor = ContextCompat.getColor(getContext(), R.color.custom_bar_char_color_1);
            // The end color uses the same resource as the start color, so each pair here is a
            // solid color.
            int endColor = ContextCompat.getColor(getContext(), R.color.custom_bar_char_color_1);
            int color2 = ContextCompat.getColor(getContext(), R.color.custom_bar_char_color_2);
            int color3 = ContextCompat.getColor(getContext(), R.color.custom_bar_char_color_3);
            int color4 = ContextCompat.getColor(getContext(), R.color.custom_bar_char_color_4);
            int color5 = ContextCompat.getColor(getContext(), R.color.custom_bar_char_color_5);
            int color6 = ContextCompat.getColor(getContext(), R.color.custom_bar_char_color_6);
            int color7 = ContextCompat.getColor(getContext(), R.color.custom_bar_char_color_7);
            // Seven color pairs, one per bar position for the seven study modes.
            List<GradientColor> gradientColorList = new ArrayList<>();
            gradientColorList.add(new GradientColor(startColor, endColor));
            gradientColorList.add(new GradientColor(color2, color2));
            gradientColorList.add(new GradientColor(color3, color3));
            gradientColorList.add(new GradientColor(color4, color4));
            gradientColorList.add(new GradientColor(color5, color5));
            gradientColorList.add(new GradientColor(color6, color6));
            gradientColorList.add(new GradientColor(color7, color7));

            barDataSet.setGradientColors(gradientColorList);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);
            BarData data = new BarData(dataSets);
            mStudyRecordChart.setData(data);
            // Pads the X range by half a bar width at each end so the first and last bars are not
            // cut off.
            mStudyRecordChart.setFitBars(true);
        }
        // Both branches end here so the chart redraws with the new entries.
        mStudyRecordChart.invalidate();
    }

    /**
     * Request failures are ignored; the chart keeps whatever data it last showed.
     */
    @Override
    public void netError(int requestCode, DataError dataError) {

    }

    @Override
    public void netSuccess(int requestCode) {

    }

    /**
     * Clears and refills the existing list instead of replacing it, so the list created in
     * initBarChartView stays the one that onActivityResult and initBarChartData read.
     */
    @Override
    public void onStudyRecordList(List<StudyRecord> data) {
        mStudyRecordList.clear();
        mStudyRecordList.addAll(data);
        // The marker gets the callback's list object, not mStudyRecordList, but both hold the same
        // StudyRecord references.
        mStudyRecordMarkerView.setStudyRecordList(data);
        initBarChartData();
    }

}
