/*
 * Callback that receives one CustomSubjectCategory result, plus INetBase's inherited success and
 * error notifications.
 */
package com.android.ygd.fastmemory.interfaces;

import com.android.ygd.fastmemory.model.custom.CustomSubjectCategory;

public interface ICustomerSubjectCategoryList extends INetBase {
    void onCustomSubjectCategoryResult(CustomSubjectCategory customSubjectCategory);
}
