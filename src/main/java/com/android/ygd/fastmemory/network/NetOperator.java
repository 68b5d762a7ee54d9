/*
 * Opens a plain GET for a URL and returns the response stream. Every failure is reduced to null.
 */
package com.android.ygd.fastmemory.network;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetOperator {

    /**
     * GETs the url and returns the body as a stream, or null on a bad address, a failed
     * connection or a status other than 200.
     */
    public static InputStream getInputStreamByUrl(String urlStr) {
        try {
            // Timeouts are 5 s to connect and 10 s per read, so a dead server makes the call fail
            // instead of hang.
            HttpURLConnection connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            // The connection stays open for the caller, who reads the stream and is responsible
            // for closing it.
            return connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
