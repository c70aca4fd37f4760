/*
 * A singleton over FirebaseRemoteConfig. init sets the in-app defaults, and getConfig fetches and
 * activates the server values, then hands the callback every key as text. getAll merges both
 * sources, so keys the server did not send come through with their default.
 */
package com.tellelor.sdk.data.firebase;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

/** Firebase Remote Config: the app's defaults, and the values fetched over them. */
public class RemoteConfigs {

    private static final RemoteConfigs instance = new RemoteConfigs();

    public static RemoteConfigs getInstance() {
        return instance;
    }

    public boolean init(Map<String, Object> defaults) {
        FirebaseRemoteConfig.getInstance().setDefaults(defaults);
        // Returns true whenever setDefaults returns without throwing; no other result is checked.
        return true;
    }

    /** fetches and activates the values; the callback gets them all, fetched over defaults */
    public void getConfig(@NonNull final FetchConfigBack fetchConfigBack) {
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // A failed fetch calls only onFail, and onSuccess never runs for that call.
                if (!task.isSuccessful()) {
                    fetchConfigBack.onFail(task.getException().getMessage());
                    return;
                }
                Map<String, String> values = new HashMap<>();
                for (Map.Entry<String, FirebaseRemoteConfigValue> value : FirebaseRemoteConfig.getInstance().getAll().entrySet()) {
                    // asString gives every value as text, e.g. a boolean default of true becomes
                    // "true".
                    values.put(value.getKey(), value.getValue().asString());
                }
                fetchConfigBack.onSuccess(values);
            }
        });
    }

    public interface FetchConfigBack {

        void onSuccess(Map<String, String> values);

        void onFail(String msg);
    }
}
