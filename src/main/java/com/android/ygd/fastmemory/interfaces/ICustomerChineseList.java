/*
 * Callback that receives one CustomChineseBasicInfo result, plus INetBase's success and error
 * notifications.
 */
package com.android.ygd.fastmemory.interfaces;

import com.android.ygd.fastmemory.model.custom.CustomChineseBasicInfo;

public interface ICustomerChineseList extends INetBase {
    void onCustomChineseResult(CustomChineseBasicInfo customChinese);
}
