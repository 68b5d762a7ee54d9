/*
 * Sends a logout GET whose URL depends only on the context. Failures reach the INetBase listener
 * through VolleyNetStringErrorListener, and the success override does nothing with the reply.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.INetBase;
import com.android.ygd.fastmemory.utils.VolleyNet;

public class Logout implements ICommitable {
    private static final String TAG = "Login";
    private Context  context;
    private INetBase listener;

    private int      requestCode;

    public Logout( Context context, INetBase listener, int requestCode ){
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void commit() {
        String url;

        url = Url.logout( context );
        Log.e( TAG, "url = " + url );
        StringRequest request = new StringRequest( url,
                new VolleyNetStringListener( context, listener, requestCode ) {
                    // The override leaves the response body unused and makes no listener call of
                    // its own.
                    @Override
                    public void onSuccess( String result ) {
                    }
                },
                new VolleyNetStringErrorListener( context, listener, requestCode ));
        // The request is configured and queued the same way as every other request here.
        request.setRetryPolicy( VolleyNet.getGetDataRetryPolicy());
        VolleyNet.getInstance( context ).addToRequestQueue( request );
    }
}
