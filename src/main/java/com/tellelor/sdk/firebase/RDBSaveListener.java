/*
 * Public alias of RealtimeDBSaveListener, adding no methods, for database writes.
 */
package com.tellelor.sdk.firebase;

import com.tellelor.sdk.data.firebase.RealtimeDBSaveListener;

public interface RDBSaveListener extends RealtimeDBSaveListener {
}
