/*
 * Callback that receives one CustomWordBasicInfo result, plus INetBase's success and error
 * notifications.
 */
package com.android.ygd.fastmemory.interfaces;

import com.android.ygd.fastmemory.model.custom.CustomWordBasicInfo;

public interface ICustomerWordList extends INetBase {
    void onCustomWordResult(CustomWordBasicInfo customWord);
}
