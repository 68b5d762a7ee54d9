/*
 * Callback that receives one CustomTeachingVideo result, plus INetBase's inherited success and
 * error notifications.
 */
package com.android.ygd.fastmemory.interfaces;

import com.android.ygd.fastmemory.model.custom.CustomTeachingVideo;

public interface ICustomTeachingVideoList extends INetBase {
    void onCustomTeachingVideoResult(CustomTeachingVideo customTeachingVideo);
}
