/*
 * Requests the user's Chinese entries for one group, chosen by groupKey, and reports the parsed
 * CustomChineseBasicInfo to an ICustomerChineseList. Construction stores the inputs. commit()
 * turns them into a URL, sends a Volley GET through the shared queue and routes the reply to the
 * success listener or the error listener.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.ICustomerChineseList;
import com.android.ygd.fastmemory.model.custom.CustomChineseBasicInfo;
import com.android.ygd.fastmemory.utils.VolleyNet;
import com.google.gson.Gson;

public class GetChineseListByUserId implements ICommitable {
    private final static String TAG = "GetChineseListByUserId";
    private Context                    context;
    private ICustomerChineseList listener;
    private int                        requestCode;
    /**
     * Package-private, unlike the other fields. It is read only when commit() builds the URL, so a
     * change made before commit changes which group is fetched.
     */
    String groupKey;

    public GetChineseListByUserId( Context context,
                                   String groupKey,
                                   ICustomerChineseList listener,
                                   int requestCode ) {
        this.context    = context;
        this.groupKey=groupKey;
        this.listener   = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void commit() {
        String url;
        url = Url.getUrlChineseListByUserId( context,groupKey );
        Log.e( TAG, "url = " + url );
        StringRequest request = new StringRequest( url,
                new VolleyNetStringListener( context, listener, requestCode ) {
                    @Override
                    public void onSuccess(String result ){
                        try {
                            Gson gson = new Gson();
                            CustomChineseBasicInfo customChineseBasicInfo = gson.fromJson( result, CustomChineseBasicInfo.class );
                            ((ICustomerChineseList)this.listener).onCustomChineseResult( customChineseBasicInfo );
                            this.listener.netSuccess( requestCode );
                        } catch ( Exception e ) {
                            this.listener.netError( requestCode, null );
                        }
                    }
                },
                new VolleyNetStringErrorListener( context, listener, requestCode ));
        // Every request in these classes uses the same get-data retry policy from VolleyNet, so
        // timeouts and retries change in one place.
        request.setRetryPolicy( VolleyNet.getGetDataRetryPolicy());
        VolleyNet.getInstance( context ).addToRequestQueue( request );
    }
}
