// Stand-in for the Google Play services Tasks API (which needs Google's servers that this machine cannot reach).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
