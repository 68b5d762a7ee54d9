/*
 * Everything is read-only except y, so a chart can adjust the value it shows. index and total come
 * from whatever fills the object.
 */
package com.android.ygd.fastmemory.model;

/**
 * One bar of the study chart: the study mode (0 to 6), its value and the value's cap.
 */
public class StudyRecord {
    private int index;
    private int y;
    private int total;

    public int getIndex() {
        return index;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getTotal() {
        return total;
    }
}
