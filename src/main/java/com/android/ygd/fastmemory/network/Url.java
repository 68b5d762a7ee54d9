/*
 * Builds every request URL used by the network package, as static string concatenation with no
 * state of its own. Each builder starts from the base_url resource plus a service segment such as
 * Word/, Chinese/, Video/ or User/, adds the endpoint name followed by "/?", and then appends
 * parameters. Most calls read the current user id from SPUtils at build time. Only login passes
 * values through URLEncoder; every other value is inserted as its plain string form.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.utils.SPUtils;
import com.android.ygd.fastmemory.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Url {

    /**
     * The service helpers append segments such as "Word/" directly, so base_url must end with a
     * slash for the path to join.
     */
    public static String getUrlHost(Context context) {
        return context.getString(R.string.base_url);
    }

    public static String getWordServiceUrl(Context context) {
        return getUrlHost(context) + "Word/";
    }

    public static String getChineseServiceUrl(Context context) {
        return getUrlHost(context) + "Chinese/";
    }

    public static String getVideoServiceUrl(Context context) {
        return getUrlHost(context) + "Video/";
    }

    //获取学习单词列表
    public static String getUrlWordListByUserIdAndStudyMode(Context context, int studyMode, boolean isErrorProneWordMode) {
        // The first parameter has no leading "&". For example, studyMode 2 with error-prone mode
        // on gives base_url +
        // "Word/GetWordListByUserIdAndStudyMode/?userId=<id>&studyMode=2&isErrorProneWordMode=1".
        String url = getWordServiceUrl(context) + "GetWordListByUserIdAndStudyMode/?";
        // The id is fetched on each call, so a URL reflects whichever user SPUtils holds at the
        // moment it is built.
        url += "userId=" + SPUtils.getCurrentUserId(context);
        url += "&studyMode=" + studyMode;
        // The boolean is sent as 1 or 0 rather than true or false.
        url += "&isErrorProneWordMode=" + (isErrorProneWordMode ? 1 : 0);

        return url;
    }

    //保存单词学习记录
    public static String getUrlSaveStudyRecord(Context context, String studyWordIdCollection, int studyMode) {
        String url = getWordServiceUrl(context) + "SaveStudyRecord/?";
        url += "userId=" + SPUtils.getCurrentUserId(context);
        url += "&studyMode=" + studyMode;
        // The collection is appended unchanged, so any separators or spaces it contains go into
        // the query exactly as given.
        url += "&studyWordIdCollection=" + studyWordIdCollection;

        return url;
    }

    //获取学习记录
    public static String getUrlGetStudyRecord(Context context, boolean isErrorProneWordMode) {
        String url = getWordServiceUrl(context) + "GetUserStudyRecord/?";
        url += "userId=" + SPUtils.getCurrentUserId(context);
        url += "&isErrorProneWordMode=" + (isErrorProneWordMode ? 1 : 0);

        return url;
    }

    //保存错词集中学习中错误单词的Id
    public static String getUrlSaveErrorProneWordId(Context context, Long errorProneWordId, int studyMode) {
        String url = getWordServiceUrl(context) + "SaveErrorProneWordId/?";
        url += "userId=" + SPUtils.getCurrentUserId(context);
        url += "&studyMode=" + studyMode;
        // Concatenation turns a null Long into the text null, giving "&errorProneWordId=null".
        url += "&errorProneWordId=" + errorProneWordId;

        return url;
    }

    //更新错词集中学习完成的错词Id
    public static String getUrlUpdateErrorProneWordIdCollection(Context context, String errorProneWordIdCollection, int studyMode) {
        String url = getWordServiceUrl(context) + "UpdateErrorProneWordIdCollection/?";
        url += "userId=" + SPUtils.getCurrentUserId(context);
        url += "&studyMode=" + studyMode;
        url += "&errorProneWordIdCollection=" + errorProneWordIdCollection;

        return url;
    }

    //保存加入计划忽略的单词Id
    public static String getUrlSaveIgnoredWordId(Context context, Long ignoredWordId, int studyMode) {
        String url = getWordServiceUrl(context) + "SaveIgnoredWordId/?";
        url += "userId=" + SPUtils.getCurrentUserId(context);
        url += "&studyMode=" + studyMode;
        // This value follows the same null-to-text rule as the other Long ids.
        url += "&ignoredWordId=" + ignoredWordId;

        return url;
    }

    public static String getUserServiceUrl(Context context) {
        return getUrlHost(context) + "User/";
    }

    //登陆
    public static String login(Context context, String account, String password) {
        String url = getUserServiceUrl(context) + "Login/?";
        // Only account and password go through URLEncoder, so characters such as & or spaces in
        // them are escaped and cannot split the query.
        try {
            url += "account=" + URLEncoder.encode(account, "UTF-8");
            url += "&password=" + URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported on every Java platform, so this branch is not expected to
            // run. Rethrowing unchecked keeps callers free of a throws clause.
            throw new RuntimeException(e);
        }
        // Version and device details come from Utils at call time and are appended without
        // encoding.
        url += "&versionCode=" + Utils.getVersionCode(context);
        url += "&deviceId=" + Utils.getDeviceId(context);
        url += "&deviceProduct=" + Utils.getDeviceProduct();
        url += "&deviceBrand=" + Utils.getDeviceBrand();
        url += "&deviceModel=" + Utils.getDeviceModel();
        url += "&deviceDevice=" + Utils.getDeviceDevice();

        return url;
    }

    //退出登录
    public static String logout(Context context) {
        String url = getUserServiceUrl(context) + "Logout/?";
        // Logout identifies the user only by the stored id, with no credentials.
        url += "userId=" + SPUtils.getCurrentUserId(context);

        return url;
    }

    //获取分组列表
    public static String getUrlChineseGroupListByUserId(Context context) {
        String url = getChineseServiceUrl(context) + "GetChineseGroupListByUserId/?";
        url += "userId=" + SPUtils.getCurrentUserId(context);

        return url;
    }

    //获取该分组下的句子内容
    public static String getUrlChineseListByUserId(Context context, String groupKey) {
        String url = getChineseServiceUrl(context) + "GetChineseListByUserId/?";
        url += "userId=" + SPUtils.getCurrentUserId(context);
        // groupKey is inserted as given, with no encoding.
        url += "&groupKey=" + groupKey;

        return url;
    }

    //保存句子学习记录
    public static String getUrlSaveChineseStudyRecordByUserId(Context context, Long chineseId) {
        String url = getChineseServiceUrl(context) + "SaveChineseStudyRecord/?";
        url += "userId=" + SPUtils.getCurrentUserId(context);
        url += "&chineseId=" + chineseId;

        return url;
    }

    //获取视频列表
    public static String getUrlGetVideoList(Context context, Long selectedGradeId, int selectedBookIndex, Long selectedSubjectId, int selectedUnitIndex, int videoCategoryFlag) {
        // Parameters follow a fixed order. The Long ids become the text null when they are null,
        // while the int index and flag values always carry a number.
        String url = getVideoServiceUrl(context) + "GetTeachingVideoList/?";

        url += "userId=" + SPUtils.getCurrentUserId(context);
        url += "&selectedGradeId=" + selectedGradeId;
        url += "&selectedBookIndex=" + selectedBookIndex;
        url += "&selectedSubjectId=" + selectedSubjectId;
        url += "&selectedUnitIndex=" + selectedUnitIndex;
        url += "&videoCategoryFlag=" + videoCategoryFlag;

        return url;
    }

    //获取视频筛选条件
    public static String getUrlGetTeachingVideoAllFilterConditions(Context context) {
        String url = getVideoServiceUrl(context) + "GetTeachingVideoAllFilterConditions/?";

        url += "userId=" + SPUtils.getCurrentUserId(context);

        return url;
    }

    //获取分类列表
    public static String getUrlGetSubjectCategoryList(Context context) {
        String url = getVideoServiceUrl(context) + "GetSubjectCategoryList/?";

        url += "userId=" + SPUtils.getCurrentUserId(context);

        return url;
    }
}
