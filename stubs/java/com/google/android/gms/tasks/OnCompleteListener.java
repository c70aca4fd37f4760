package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnCompleteListener, written for this project from its callers; not Google's code. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
