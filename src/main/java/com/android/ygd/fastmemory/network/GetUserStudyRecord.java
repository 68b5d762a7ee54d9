/*
 * Fetches the user's study records, either the full set or the error-prone-word set, and hands
 * only the contained list to an ICustomStudyRecordList. The mode flag is fixed at construction and
 * read only when commit() builds the URL. commit() sends a Volley GET on the shared queue; a
 * parsed reply leads to onStudyRecordList then netSuccess, and any failure leads to netError.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.ICustomStudyRecordList;
import com.android.ygd.fastmemory.model.custom.CustomStudyRecord;
import com.android.ygd.fastmemory.utils.VolleyNet;
import com.google.gson.Gson;

public class GetUserStudyRecord implements ICommitable {
    private static final String TAG = "GetUserStudyRecord";
    private Context                   context;
    private ICustomStudyRecordList listener;
    private int requestCode;
    /**
     * This flag is the only input that changes which records are requested. It is passed straight
     * to Url.getUrlGetStudyRecord.
     */
    private boolean isErrorProneWordMode;

    public GetUserStudyRecord( Context context,
                               boolean isErrorProneWordMode,
                               ICustomStudyRecordList listener,
                               int requestCode ){
        this.context = context;
        this.isErrorProneWordMode = isErrorProneWordMode;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void commit() {
        String url;

        url = Url.getUrlGetStudyRecord( context, isErrorProneWordMode );
        Log.e( TAG, "url = " + url );
        StringRequest request = new StringRequest( url,
                new VolleyNetStringListener( context, listener, requestCode ) {
                    @Override
                    public void onSuccess( String result ){
                        try {
                            Gson gson =new Gson();
                            CustomStudyRecord customStudyRecord=gson.fromJson(result,CustomStudyRecord.class);
                            ( (ICustomStudyRecordList)this.listener).onStudyRecordList(customStudyRecord.getStudyRecordList());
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
