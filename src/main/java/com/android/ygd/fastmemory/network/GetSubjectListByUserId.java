/*
 * Loads the user's subject categories and delivers them as a CustomSubjectCategory to an
 * ICustomerSubjectCategoryList. The object is built once with its callback and request code, and
 * commit() sends a Volley GET through the shared VolleyNet queue. A successful parse produces a
 * result callback and then netSuccess. Any failure while parsing or in the callback becomes
 * netError.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.ICustomerSubjectCategoryList;
import com.android.ygd.fastmemory.model.custom.CustomSubjectCategory;
import com.android.ygd.fastmemory.utils.VolleyNet;
import com.google.gson.Gson;

public class GetSubjectListByUserId implements ICommitable {
    private static final String TAG = "GetSubjectListByUserId";
    private Context                          context;
    private ICustomerSubjectCategoryList listener;
    private int                              requestCode;

    public GetSubjectListByUserId( Context context,
                                   ICustomerSubjectCategoryList listener,
                                   int requestCode ){
        this.requestCode = requestCode;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void commit() {
        String url;

        // The URL takes only the context, so every instance asks for the same category list.
        url = Url.getUrlGetSubjectCategoryList( context);
        Log.e( TAG, "url = " + url );
        StringRequest request = new StringRequest( url,
                new VolleyNetStringListener( context, listener, requestCode ) {
                    @Override
                    public void onSuccess( String result ){
                        try {
                            Gson gson =new Gson();
                            // Gson maps the body onto CustomSubjectCategory by field name. Fields
                            // missing from the JSON keep their defaults, so only malformed JSON or
                            // a throwing callback reaches the catch.
                            CustomSubjectCategory customSubjectCategory = gson.fromJson( result, CustomSubjectCategory.class);
                            ( (ICustomerSubjectCategoryList)this.listener).onCustomSubjectCategoryResult(customSubjectCategory);
                            this.listener.netSuccess( requestCode );
                        } catch ( Exception e ) {
                            // The second argument is always null here, so the listener can't tell
                            // a parse failure from a callback failure.
                            this.listener.netError( requestCode, null );
                        }
                    }
                },
                new VolleyNetStringErrorListener( context, listener, requestCode ));
        request.setRetryPolicy( VolleyNet.getGetDataRetryPolicy());
        VolleyNet.getInstance( context ).addToRequestQueue( request );
    }
}
