/*
 * Lazily builds one app-wide instance that holds a Volley RequestQueue and an ImageLoader backed
 * by a small in-memory bitmap cache. Callers get the instance through getInstance, then queue
 * requests with addToRequestQueue or load images through getImageLoader. Data requests can attach
 * getGetDataRetryPolicy.
 */
package com.android.ygd.fastmemory.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app, and an image loader on it for network images.
 */
public class VolleyNet {
    private static final int GET_DATA_TIMEOUT_MS = 10 * 1000;
    private static final int IMAGE_CACHE_SIZE = 20;

    private static VolleyNet mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleyNet(Context context) {
        // The application context, so the queue does not hold on to an activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so this LruCache counts entries rather than bytes: at most
            // 20 bitmaps stay cached, and the least recently used is dropped first.
            private final LruCache<String, Bitmap> mCache = new LruCache<>(IMAGE_CACHE_SIZE);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two queues. The
     * context matters only on the first call; later calls ignore it.
     */
    public static synchronized VolleyNet getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyNet(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * For the data requests: 10 s timeout, one retry.
     */
    public static RetryPolicy getGetDataRetryPolicy() {
        // Returns a new object on every call because DefaultRetryPolicy keeps its retry count in
        // its own state.
        return new DefaultRetryPolicy(GET_DATA_TIMEOUT_MS, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
