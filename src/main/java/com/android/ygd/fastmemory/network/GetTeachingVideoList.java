/*
 * Fetches a list of teaching videos filtered by grade, book, subject, unit and video category, and
 * delivers the parsed CustomTeachingVideo to an ICustomTeachingVideoList. All five filter values
 * are fixed when the object is built, so a new selection needs a new instance. commit() builds the
 * URL from them, sends a Volley GET through the shared queue and reports a result then netSuccess,
 * or netError.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.ICustomTeachingVideoList;
import com.android.ygd.fastmemory.model.custom.CustomTeachingVideo;
import com.android.ygd.fastmemory.utils.VolleyNet;
import com.google.gson.Gson;

public class GetTeachingVideoList implements ICommitable {
    private static final String TAG = "GetTeachingVideoList";
    private Context                        context;
    private ICustomTeachingVideoList listener;
    private int                            requestCode;
    /**
     * Grade and subject are boxed Long ids and can hold null, while book and unit are int indexes.
     * All of them go into the URL unchanged.
     */
    private Long selectedGradeId;
    private int selectedBookIndex ;
    private Long selectedSubjectId;
    private int selectedUnitIndex;
    private int videoCategoryFlag;

    public GetTeachingVideoList( Context context,
                                 ICustomTeachingVideoList listener,Long selectedGradeId,int selectedBookIndex,Long selectedSubjectId,int selectedUnitIndex,int videoCategoryFlag,
                                 int requestCode ){
        this.context = context;
        this.listener = listener;
        this.selectedGradeId=selectedGradeId;
        this.selectedBookIndex = selectedBookIndex;
        this.selectedSubjectId = selectedSubjectId;
        this.selectedUnitIndex = selectedUnitIndex;
        this.videoCategoryFlag = videoCategoryFlag;
        this.requestCode = requestCode;
    }

    @Override
    public void commit() {
        String url;

      // The argument order must match Url.getUrlGetVideoList: grade, book index, subject, unit
      // index, category flag. Swapping the two ints or the two Longs would still compile but would
      // request the wrong videos.
      url = Url.getUrlGetVideoList( context,selectedGradeId,selectedBookIndex,selectedSubjectId,selectedUnitIndex,videoCategoryFlag );
        Log.e( TAG, "url = " + url );
        StringRequest request = new StringRequest( url,
                new VolleyNetStringListener( context, listener, requestCode ) {
                    @Override
                    public void onSuccess( String result ) {
                        try {
                            Gson gson = new Gson();
                            CustomTeachingVideo customTeachingVideo=gson.fromJson(result,CustomTeachingVideo.class);
                            ( (ICustomTeachingVideoList)this.listener ).onCustomTeachingVideoResult(customTeachingVideo);
                            this.listener.netSuccess( requestCode );
                        } catch ( Exception e ) {
                            this.listener.netError( requestCode, null );
                        }
                    }
                },
                new VolleyNetStringErrorListener( context, listener, requestCode ));
        // The retry policy is set before the request is handed to the queue.
        request.setRetryPolicy( VolleyNet.getGetDataRetryPolicy());
        VolleyNet.getInstance( context ).addToRequestQueue( request );
    }
}
