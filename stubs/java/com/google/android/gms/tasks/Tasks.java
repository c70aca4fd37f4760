package com.google.android.gms.tasks;

/** Stand-in for Google Play services' Tasks, written for this project from its callers; not Google's code. Finished tasks. */
public final class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
