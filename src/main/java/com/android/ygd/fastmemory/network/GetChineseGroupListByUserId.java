/*
 * Fetches the signed-in user's Chinese group list with a Volley GET and hands the parsed
 * CustomChineseGroup to an ICustomerChineseGroupList. The constructor only stores the context, the
 * listener and the request code, and nothing is sent until commit(). commit() builds the URL,
 * attaches a success listener and an error listener, and queues the request on the shared
 * VolleyNet queue.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.ICustomerChineseGroupList;
import com.android.ygd.fastmemory.model.custom.CustomChineseGroup;
import com.android.ygd.fastmemory.utils.VolleyNet;
import com.google.gson.Gson;

public class GetChineseGroupListByUserId implements ICommitable {
    private static final String TAG = "GetChineseListByUserId";
    private Context                       context;
    private ICustomerChineseGroupList listener;
    private int                           requestCode;

    public GetChineseGroupListByUserId( Context context,
                                        ICustomerChineseGroupList listener,
                                        int requestCode ){
        this.requestCode  = requestCode;
        this.context      = context;
        this.listener     = listener;
    }

    @Override
    public void commit() {
        String url;

        url = Url.getUrlChineseGroupListByUserId( context );
        Log.e( TAG, "url = " + url );
        StringRequest request = new StringRequest( url,
                new VolleyNetStringListener( context, listener, requestCode ) {
                    @Override
                    public void onSuccess( String result ){
                        try {
                            Gson gson =new Gson();
                            // Parsing and the callback share one try block. A malformed body, or
                            // an exception thrown inside onCustomChineseGroupResult, ends in
                            // netError(requestCode, null), so the listener can see a result
                            // callback followed by netError.
                            CustomChineseGroup customChineseGroup=gson.fromJson(result,CustomChineseGroup.class);
                            ( (ICustomerChineseGroupList)this.listener).onCustomChineseGroupResult(customChineseGroup);
                            // netSuccess fires only after the result has been delivered, so a
                            // listener reacting to it already holds the data.
                            this.listener.netSuccess( requestCode );
                        } catch ( Exception e ) {
                            this.listener.netError( requestCode, null );
                        }
                    }
                },
                new VolleyNetStringErrorListener( context, listener, requestCode ));
        // The retry policy has to be set before the request is queued, because the queue may
        // dispatch it at once.
        request.setRetryPolicy( VolleyNet.getGetDataRetryPolicy());
        VolleyNet.getInstance( context ).addToRequestQueue( request );
    }
}
