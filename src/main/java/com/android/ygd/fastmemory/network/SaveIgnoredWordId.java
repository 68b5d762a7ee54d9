/*
 * Sends one request telling the backend to ignore a word in a study mode. commit builds the
 * address through Url, queues a Volley string request on the shared queue, and reports to listener
 * with the requestCode given at construction. Success is reported without reading the response
 * body. Network failures go through VolleyNetStringErrorListener with the same listener and code.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.INetBase;
import com.android.ygd.fastmemory.utils.VolleyNet;

public class SaveIgnoredWordId implements ICommitable {
    private static final String TAG = SaveIgnoredWordId.class.getSimpleName();

    /**
     * All values are fixed at construction, so calling commit again resends the same request.
     */
    private Context context;
    private Long ignoredWordId;
    private int studyMode;
    private INetBase listener;
    private int requestCode;

    public SaveIgnoredWordId(Context context, Long ignoredWordId, int studyMode, INetBase listener, int requestCode) {
        this.context = context;
        this.ignoredWordId = ignoredWordId;
        this.studyMode = studyMode;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void commit() {
        String url = Url.getUrlSaveIgnoredWordId(context, ignoredWordId, studyMode);
        Log.e(TAG, "url = " + url);

        // The anonymous subclass overrides only onSuccess. Error handling stays in the separate
        // error listener passed below.
        StringRequest request = new StringRequest(url, new VolleyNetStringListener(context, listener, requestCode) {
            @Override
            public void onSuccess(String response) {
                // If the listener's own success handler throws, the same request is then reported
                // as an error with a null second argument.
                try {
                    listener.netSuccess(requestCode);
                } catch (Exception e) {
                    listener.netError(requestCode, null);
                }
            }
        }, new VolleyNetStringErrorListener(context, listener, requestCode));
        // The retry policy comes from VolleyNet, shared with other data requests.
        request.setRetryPolicy(VolleyNet.getGetDataRetryPolicy());
        VolleyNet.getInstance(context).addToRequestQueue(request);
    }
}
