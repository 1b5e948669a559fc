/*
 * Application subclass that stores itself in a static field at start. It hands out one lazily
 * built Volley queue, tagging each request, plus one shared analytics Tracker. getInstance returns
 * null until the platform has run onCreate.
 */
package com.raldeno.asprobeans.app;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.Tracker;

public class ABAppController extends Application {

    public static final String TAG = ABAppController.class.getSimpleName();

    private static ABAppController mInstance;
    private static Tracker mTracker;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized ABAppController getInstance() {
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        // Built on first use from the application context, so the queue holds no activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to the class name.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, TAG);
    }

    public static synchronized Tracker tracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
