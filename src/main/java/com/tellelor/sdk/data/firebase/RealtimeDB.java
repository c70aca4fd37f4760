/*
 * Reads and writes Firebase Realtime Database values at path/key and turns the results into
 * RealtimeDBQueryListener or RealtimeDBSaveListener callbacks. Reads use one-shot single-value
 * listeners, either returning the raw value or mapping it onto a given class. The current-user
 * variants use the signed-in Firebase user's UID as the key under "users" and delegate to the
 * general methods. Writes check the network and arguments synchronously, return whether setValue
 * was submitted and report the final outcome asynchronously.
 */
package com.tellelor.sdk.data.firebase;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellelor.sdk.plugin.AppStart;

public class RealtimeDB {


    public static void getConfigs(@NonNull String path, @NonNull String key,
                                  @NonNull final RealtimeDBQueryListener listener) {
        // Reads the node at path/key, for example users/abc for ("users", "abc"); the single-value
        // listener fires once and is then removed, so later changes are not delivered.
        FirebaseDatabase.getInstance()
                .getReference(path)
                .child(key)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            // getValue returns plain Firebase types such as Map, List, String,
                            // Long or Boolean, or null when no data exists, so a missing key
                            // arrives as queryComplete(null) rather than as a failure.
                            Object value = dataSnapshot.getValue();
                            if (listener != null) {
                                listener.queryComplete(value);
                            }
                        } catch (Exception e) {
                            DLog.e(e);
                            if (listener != null) {
                                // Code 204 marks an exception while handling the snapshot,
                                // separate from database errors, whose codes come from
                                // DatabaseError in onCancelled.
                                listener.queryFailed(204, e.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        if (listener != null) {
                            listener.queryFailed(databaseError.getCode(), databaseError.getMessage());
                        }
                    }
                });
    }

    public static <T> void getConfigs(@NonNull String path, @NonNull String key, @NonNull final Class<T> tClass,
                                      @NonNull final RealtimeDBQueryListener listener){
        FirebaseDatabase.getInstance()
                .getReference(path)
                .child(key)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        try {
                            // Maps the data onto tClass; if the stored data does not fit the
                            // class, the conversion throws and the 204 branch reports it.
                            Object value = dataSnapshot.getValue(tClass);
                            if (listener != null) {
                                listener.queryComplete(value);
                            }
                        } catch (Exception e) {
                            DLog.e(e);
                            if (listener != null) {
                                listener.queryFailed(204, e.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        if (listener != null) {
                            listener.queryFailed(databaseError.getCode(), databaseError.getMessage());
                        }
                    }
                });
    }

    public static <T> void getCurrentUserConfigs(@NonNull final RealtimeDBQueryListener listener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user or an empty UID this fails with code 202 and queries nothing.
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            getConfigs("users", user.getUid(), listener);
        } else
            if (listener != null)
                listener.queryFailed(202, "current user not sign in");
    }

    public static <T> void getCurrentUserConfigs(@NonNull Class<T> tClass,
                                                 @NonNull final RealtimeDBQueryListener listener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            getConfigs("users", user.getUid(), tClass, listener);
        } else
        if (listener != null)
                listener.queryFailed(202, "current user not sign in");
    }

    public static boolean writeConfigs(@NonNull String path, @NonNull String key, @NonNull Object value,
                                       @NonNull final RealtimeDBSaveListener saveListener) {
        // The network check runs before argument validation, and either failure calls onFailed
        // synchronously and returns false.
        if (!DeviceUtils.isNetworkAvailable(AppStart.mApp)) {
            if (DLog.isDebug())
                DLog.e("Firebase writeConfigs error, network is unavailable");
            if (saveListener != null)
                saveListener.onFailed();
            return false;
        }
        // Empty path or key and a null value are rejected here, before any database reference is
        // built.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(key) || value == null) {
            if (DLog.isDebug())
                DLog.e("Firebase writeConfigs error, method params is null");
            if (saveListener != null)
                saveListener.onFailed();
            return false;
        }
        try {
            FirebaseDatabase.getInstance()
                    .getReference(path)
                    .child(key)
                    .setValue(value)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                if (saveListener != null)
                                    saveListener.onComplete();
                            } else {
                                if (saveListener != null)
                                    saveListener.onFailed();
                            }
                        }
                    });
            // True only means setValue was submitted; the listener can still receive onFailed when
            // the task later completes unsuccessfully.
            return true;
        } catch (Exception e) {
            DLog.e(e);
            if (saveListener != null)
                saveListener.onFailed();
            return false;
        }

    }

    public static boolean writeCurrentUserConfigs(@NonNull Object value,
                                                  @NonNull RealtimeDBSaveListener saveListener) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            if (DLog.isDebug())
                DLog.e("Firebase writeCurrentUserConfigs error, user not sign in");
            if (saveListener != null)
                saveListener.onFailed();
            return false;
        }
        // The whole users/<uid> node is replaced by value because setValue overwrites the
        // location, so fields missing from value are removed.
        return writeConfigs("users", user.getUid(), value, saveListener);
    }
}
