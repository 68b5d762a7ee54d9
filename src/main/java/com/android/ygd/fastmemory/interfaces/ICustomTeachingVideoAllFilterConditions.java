/*
 * Callback that receives a CustomTeachingVideoAllFilterConditions object, plus the success and
 * error notifications it inherits from INetBase.
 */
package com.android.ygd.fastmemory.interfaces;

import com.android.ygd.fastmemory.model.custom.CustomTeachingVideoAllFilterConditions;

public interface ICustomTeachingVideoAllFilterConditions extends INetBase {
    void onCustomTeachingVideoAllFilterConditions(CustomTeachingVideoAllFilterConditions customTeachingVideo);
}
