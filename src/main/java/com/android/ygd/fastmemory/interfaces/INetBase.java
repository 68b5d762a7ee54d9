/*
 * Base callback pair that each result interface here extends; both methods carry an int src, and
 * netError also gets a DataError.
 */
package com.android.ygd.fastmemory.interfaces;

import com.android.ygd.fastmemory.model.DataError;

public interface INetBase {
    void netSuccess(int src);
    void netError(int src, DataError dataError);
}
