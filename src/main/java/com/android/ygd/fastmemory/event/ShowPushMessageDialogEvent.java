/*
 * Immutable carrier of a push message: the title and content are fixed at construction and only
 * read afterwards.
 */
package com.android.ygd.fastmemory.event;

/**
 * 推送消息：标题和内容，由 BaseActivity 以对话框显示
 */
public class ShowPushMessageDialogEvent {
    private String title;
    private String content;

    public ShowPushMessageDialogEvent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
