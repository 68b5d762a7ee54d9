package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push SDK's entry point: connects to no service, only records what it is given.
 */
public class PushManager {

    public static boolean workStarted;
    public static int startWorkLoginType;
    public static String startWorkApiKey;
    public static BasicPushNotificationBuilder defaultNotificationBuilder;

    public static void startWork(Context context, int loginType, String apiKey) {
        workStarted = true;
        startWorkLoginType = loginType;
        startWorkApiKey = apiKey;
    }

    public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
        defaultNotificationBuilder = builder;
    }
}
