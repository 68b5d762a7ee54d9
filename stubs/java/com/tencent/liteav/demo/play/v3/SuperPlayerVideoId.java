package com.tencent.liteav.demo.play.v3;

/**
 * Stand-in for the player kit's video id: the file id of a hosted video.
 */
public class SuperPlayerVideoId {

    public String fileId;
}
