/*
 * Sign-up and sign-in outcome: success, or failure with an error message.
 */
package com.tellelor.sdk.data.firebase;

public interface SignCallBack {

    void signSuccessed();

    void signFailed(String msg);
}
