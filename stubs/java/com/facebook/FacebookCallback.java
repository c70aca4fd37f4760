package com.facebook;

/** Stand-in for the Facebook SDK (login), written for this project from its callers; not Meta's code. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
