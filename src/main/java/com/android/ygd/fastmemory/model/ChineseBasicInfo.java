/*
 * Holds one Chinese item's id, name, link, video file alias and studied flag. Only the studied
 * flag can change after the object is filled, so a screen can mark an item as studied in place.
 */
package com.android.ygd.fastmemory.model;

import java.io.Serializable;

/**
 * One Chinese item with its video. Serializable, so it can travel in an intent.
 */
public class ChineseBasicInfo implements Serializable {
    /**
     * The boxed fields stay null until filled, so unboxing them needs a null check.
     */
    private Long id;
    private String name;
    private String link;
    /**
     * File name of the downloaded video.
     */
    private String alias;
    /**
     * 1 when the user has studied it.
     */
    private Integer selected;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getAlias() {
        return alias;
    }

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }
}
