package com.android.ygd.fastmemory.event;

/**
 * 退出当前的 activity
 */
public class ExitCurrentActivityEvent {
}
