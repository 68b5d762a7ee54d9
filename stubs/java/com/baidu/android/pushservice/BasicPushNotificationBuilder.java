package com.baidu.android.pushservice;

/**
 * Stand-in for the push SDK's default notification style: keeps the channel it is given.
 */
public class BasicPushNotificationBuilder {

    private String mChannelId;
    private String mChannelName;

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

}
