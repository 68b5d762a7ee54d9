/*
 * Callback contract with a single no-argument, no-result method, commit().
 */
package com.android.ygd.fastmemory.interfaces;

public interface ICommitable {
    void commit();
}
