/*
 * Listener with playback start and end notifications, plus a callback that carries a
 * WordBasicInfo.
 */
package com.android.ygd.fastmemory.interfaces;

import com.android.ygd.fastmemory.model.WordBasicInfo;

public interface IVoicePalyerListener {
    void playStart();
    void playEnd();
    void onUpdateWordWordBasicInfo(WordBasicInfo wordBasicInfo);
}
