/*
 * Adapts any Volley failure to the INetBase callback. Every VolleyError, whatever its cause,
 * becomes netError(requestCode, null), so callers never receive the error details.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.ygd.fastmemory.interfaces.INetBase;

public class VolleyNetStringErrorListener implements Response.ErrorListener {

    private INetBase listener;
    private Context context;
    private int requestCode;

    public VolleyNetStringErrorListener(Context context, INetBase listener, int requestCode) {
        this.listener = listener;
        this.context = context;
        this.requestCode = requestCode;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // With a null listener the failure is dropped without any callback.
        if (listener != null) {
            listener.netError(requestCode, null);
        }
    }
}
