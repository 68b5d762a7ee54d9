/*
 * Requests the user's word list for one study mode, optionally limited to error-prone words, and
 * passes the parsed CustomWordBasicInfo to an ICustomerWordList. The study mode and the flag are
 * fixed at construction and go into the URL in commit(). The Volley GET runs on the shared queue;
 * a successful parse produces a result callback then netSuccess, and a failure produces netError.
 */
package com.android.ygd.fastmemory.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.ICustomerWordList;
import com.android.ygd.fastmemory.model.custom.CustomWordBasicInfo;
import com.android.ygd.fastmemory.utils.VolleyNet;
import com.google.gson.Gson;

public class GetWordListByUserIdAndStudyMode implements ICommitable {
    private static final String TAG = "GetWordListByUserIdAndStudyMode";
    private Context                   context;
    private ICustomerWordList listener;
    private int                       requestCode;
    /**
     * The study mode and the error-prone flag are the two URL inputs. Both are set once in the
     * constructor and never changed.
     */
    private int                       mStudyMode;
    private boolean                   mIsErrorProneWordMode;

    public GetWordListByUserIdAndStudyMode( Context context, int studyMode, boolean isErrorProneWordMode, ICustomerWordList listener, int requestCode ){
        this.requestCode = requestCode;
        this.context = context;
        this.mStudyMode = studyMode;
        this.mIsErrorProneWordMode = isErrorProneWordMode;
        this.listener = listener;
    }

    @Override
    @SuppressLint ("LongLogTag")
    public void commit() {
        String url;

        url = Url.getUrlWordListByUserIdAndStudyMode( context, mStudyMode, mIsErrorProneWordMode );
        Log.e( TAG, "url = " + url );
        StringRequest request = new StringRequest( url,
                new VolleyNetStringListener( context, listener, requestCode ) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Gson gson =new Gson();
                            CustomWordBasicInfo customWordBasicInfo=gson.fromJson(result,CustomWordBasicInfo.class);
                            ( (ICustomerWordList)this.listener).onCustomWordResult(customWordBasicInfo);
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
