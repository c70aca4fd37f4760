/*
 * Public alias of SignCallBack, adding no methods, for every sign-in call.
 */
package com.tellelor.sdk.firebase;

import com.tellelor.sdk.data.firebase.SignCallBack;

public interface SignListener extends SignCallBack {
}
