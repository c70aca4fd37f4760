/*
 * Public alias of RealtimeDBQueryListener, adding no methods, for database reads.
 */
package com.tellelor.sdk.firebase;

import com.tellelor.sdk.data.firebase.RealtimeDBQueryListener;

public interface RDBQueryListener extends RealtimeDBQueryListener {
}
