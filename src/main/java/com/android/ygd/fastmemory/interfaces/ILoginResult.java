/*
 * Callback that receives a CustomLoginResult, plus INetBase's success and error notifications.
 */
package com.android.ygd.fastmemory.interfaces;

import com.android.ygd.fastmemory.model.custom.CustomLoginResult;

public interface ILoginResult extends INetBase {
    void onLoginResult(CustomLoginResult customLoginResult);
}
