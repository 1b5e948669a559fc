// Stand-in for the Google Play services Tasks API (which needs Google's servers that this machine cannot reach).
package com.google.android.gms.tasks;

import android.app.Activity;

/** A task that is already complete when made: successful when it holds a result. */
public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public TResult getResult() {
        return result;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
