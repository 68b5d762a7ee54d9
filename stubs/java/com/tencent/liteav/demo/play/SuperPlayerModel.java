package com.tencent.liteav.demo.play;

import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;

/**
 * Stand-in for the player kit's play model: what to play, by url or by appId plus video id.
 */
public class SuperPlayerModel {

    public String title;
    public int appId;
    public String url;
    public SuperPlayerVideoId videoId;
}
