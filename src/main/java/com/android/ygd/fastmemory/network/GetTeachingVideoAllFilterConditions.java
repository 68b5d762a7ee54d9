/*
 * Fetches every filter condition available for teaching videos in a single GET and passes the
 * parsed CustomTeachingVideoAllFilterConditions to its listener. The constructor stores the
 * context, the callback and the request code. commit() builds the URL, sends the request on the
 * shared Volley queue and sends either a result callback followed by netSuccess, or netError.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.ICustomTeachingVideoAllFilterConditions;
import com.android.ygd.fastmemory.model.custom.CustomTeachingVideoAllFilterConditions;
import com.android.ygd.fastmemory.utils.VolleyNet;
import com.google.gson.Gson;

public class GetTeachingVideoAllFilterConditions implements ICommitable {
    private final static String TAG = "GetTeachingVideoAllFilterConditions";
    private Context                               context;
    private ICustomTeachingVideoAllFilterConditions listener;
    private int                                   requestCode;

    /**
     * The listener is kept as the specific interface, and the same object is handed to both Volley
     * listeners so that success and error reports reach one receiver.
     */
    public GetTeachingVideoAllFilterConditions( Context context, ICustomTeachingVideoAllFilterConditions listener, int requestCode ){
        this.context = context;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void commit() {
        String url;
        url = Url.getUrlGetTeachingVideoAllFilterConditions( context );
        Log.e( TAG, "url = " + url );
        StringRequest request = new StringRequest( url,
                new VolleyNetStringListener( context, listener, requestCode ) {
                    @Override
                    public void onSuccess( String result ){
                        try {
                            Gson gson = new Gson();
                            CustomTeachingVideoAllFilterConditions customTeachingVideoAllFilterConditions=gson.fromJson(result, CustomTeachingVideoAllFilterConditions.class);
                            ( (ICustomTeachingVideoAllFilterConditions)this.listener).onCustomTeachingVideoAllFilterConditions(customTeachingVideoAllFilterConditions);
                            this.listener.netSuccess( requestCode );
                        } catch ( Exception e ) {
                            this.listener.netError( requestCode, null );
                        }
                    }
                },
                new VolleyNetStringErrorListener( context, listener, requestCode ));
        request.setRetryPolicy( VolleyNet.getGetDataRetryPolicy());
        // Queuing is the last step, after both listeners and the retry policy are in place.
        VolleyNet.getInstance( context ).addToRequestQueue(request);
    }
}
