/*
 * Signs in with an account and password and hands the parsed CustomLoginResult to an ILoginResult.
 * Construction stores the credentials. commit() places them in the request URL, sends a Volley GET
 * on the shared queue and reports a result callback then netSuccess, or netError when the reply
 * can't be parsed or the callback throws.
 */
package com.android.ygd.fastmemory.network;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.android.ygd.fastmemory.interfaces.ICommitable;
import com.android.ygd.fastmemory.interfaces.ILoginResult;
import com.android.ygd.fastmemory.model.custom.CustomLoginResult;
import com.android.ygd.fastmemory.utils.VolleyNet;
import com.google.gson.Gson;

public class Login implements ICommitable {
    private static final String TAG = "Login";
    private Context       context;
    private ILoginResult listener;
    private int           requestCode;
    /**
     * The account and password are kept until commit() passes them to Url.login. They are the only
     * per-request inputs.
     */
    private String account;
    private String password;

    public Login( Context context, String account, String password, ILoginResult listener, int requestCode ){
        this.context = context;
        this.account = account;
        this.password = password;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    @Override
    public void commit() {
        String url;

        // The URL carries the password, so it is not logged.
        url = Url.login( context, account, password );
        StringRequest request = new StringRequest( url,
                new VolleyNetStringListener( context, listener, requestCode ) {
                    @Override
                    public void onSuccess( String result ) {
                        try {
                            Gson gson =new Gson();
                           CustomLoginResult customLoginResult=gson.fromJson(result,CustomLoginResult.class);
                            (( ILoginResult )this.listener).onLoginResult( customLoginResult );
                            this.listener.netSuccess( requestCode );
                        } catch ( Exception e ) {
                            this.listener.netError( requestCode, null );
                        }
                    }
                },
                new VolleyNetStringErrorListener( context, listener, requestCode ));
        // Sign-in uses the same get-data retry policy as the fetches, so a timed-out attempt can
        // be resent with the same credentials.
        request.setRetryPolicy( VolleyNet.getGetDataRetryPolicy());
        VolleyNet.getInstance( context ).addToRequestQueue( request );
    }
}
