/*
 * Records on the server that the user studied the Chinese entry chineseId, using a GET whose URL
 * carries that id. The reply body is never read. Any response Volley delivers as a success is
 * reported as netSuccess, and request failures go through the error listener.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.INetBase;
import com.android.ygd.fastmemory.utils.VolleyNet;

public class SaveChineseStudyRecord implements ICommitable {
    private static final String TAG = "SaveChineseStudyRecord";
    private Context  context;
    private Long     chineseId;
    private INetBase listener;
    private int      requestCode;

    public SaveChineseStudyRecord( Context context, Long chineseId, INetBase listener, int requestCode ){
        this.context = context;
        this.chineseId = chineseId;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void commit() {
        String url;

        // chineseId is a boxed Long and is passed to the URL builder as given.
        url = Url.getUrlSaveChineseStudyRecordByUserId( context, chineseId);
        Log.e( TAG, "url = " + url );
        StringRequest request = new StringRequest( url,
                new VolleyNetStringListener( context, listener, requestCode ) {
                    @Override
                    public void onSuccess( String result ){
                        try {
                            // Only netSuccess is inside the try. If it throws, the same listener
                            // gets netError(requestCode, null) instead.
                            this.listener.netSuccess( requestCode );
                        } catch ( Exception e ) {
                            this.listener.netError( requestCode, null );
                        }
                    }
                },
                new VolleyNetStringErrorListener( context, listener, requestCode ));
        request.setRetryPolicy( VolleyNet.getGetDataRetryPolicy());
        VolleyNet.getInstance( context ).addToRequestQueue( request );
    }
}
