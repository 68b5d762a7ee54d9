package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for the video library's set-up entry point: nothing to unpack, always ready.
 */
public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
