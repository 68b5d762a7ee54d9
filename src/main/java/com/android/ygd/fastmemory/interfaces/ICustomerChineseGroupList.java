/*
 * Callback that receives one CustomChineseGroup result, plus INetBase's inherited success and
 * error notifications.
 */
package com.android.ygd.fastmemory.interfaces;

import com.android.ygd.fastmemory.model.custom.CustomChineseGroup;

public interface ICustomerChineseGroupList extends INetBase {
    void onCustomChineseGroupResult(CustomChineseGroup customChineseGroup);
}
