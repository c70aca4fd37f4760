/*
 * Public alias of RemoteConfigs.FetchConfigBack, adding no methods, for remote configs.
 */
package com.tellelor.sdk.firebase;

import com.tellelor.sdk.data.firebase.RemoteConfigs;

public interface RemoteConfigCallBack extends RemoteConfigs.FetchConfigBack {
}
