/*
 * Serves as the base Volley success listener: it screens the raw string response before handing it
 * to a subclass's onSuccess. Null or empty bodies are turned into a failure through onFail
 * instead. Exceptions thrown by onSuccess are logged and swallowed rather than passed to Volley.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.ygd.fastmemory.interfaces.INetBase;
import com.android.ygd.fastmemory.model.DataError;

public abstract class VolleyNetStringListener implements Response.Listener<String> {
    private static final String TAG = VolleyNetStringListener.class.getSimpleName();

    private Context context;
    protected DataError error;

    public INetBase listener;
    public int requestCode;

    public VolleyNetStringListener(Context context, INetBase listener, int requestCode) {
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void onResponse(String response) {

        Log.e(TAG, "response: " + response);

        // An empty body is the only success-path case treated as failure here, and onFail receives
        // the error field as it currently stands.
        if (response == null || response.length() == 0) {
            onFail(error);
            return;
        }

        try {
            // Because the catch below swallows everything, the caller hears nothing when onSuccess
            // throws. Subclasses that need a callback on failure must catch their own exceptions.
            onSuccess(response);
        } catch (Exception e) {
            Log.e(TAG, "catch: " + e.toString());
            e.printStackTrace();
        }
    }

    private void printError(DataError error) {
        Log.e(TAG, "code: " + error.getErrorCode());
        Log.e(TAG, "msg: " + error.getErrorReason());
    }

    public abstract void onSuccess(String response);

    public void onFail(DataError dataError) {
        if (dataError != null) {
            dataError.getErrorCode();
        }
        // Unlike VolleyNetStringErrorListener, this call has no null check, so listener must be
        // non-null whenever onFail runs.
        listener.netError(requestCode, dataError);
    }
}
