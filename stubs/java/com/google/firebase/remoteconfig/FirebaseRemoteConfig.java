package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import backend.StandInServer;

/**
 * Stand-in for Firebase Remote Config, written for this project from its callers; not Google's code.
 * The project's published template is the stand-in server's remoteconfig.json (parameter → value); a fetch reads it
 * and activates it over the app's defaults.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            defaults.put(value.getKey(), String.valueOf(value.getValue()));
        }
    }

    /** fetches the template and activates it; the result tells whether the active values changed */
    public synchronized Task<Boolean> fetchAndActivate() {
        try {
            byte[] template = Files.readAllBytes(new File(StandInServer.dataDir(), "remoteconfig.json").toPath());
            Map<String, String> fetched = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(template, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                fetched.put(e.getKey(), e.getValue().getAsString());
            }
            boolean changed = !fetched.equals(active);
            active = fetched;
            return Tasks.forResult(changed);
        } catch (Exception e) {
            return Tasks.forException(new IllegalStateException("fetch failed: " + e, e));
        }
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, String> values = new HashMap<>(defaults);
        values.putAll(active);
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> value : values.entrySet()) {
            all.put(value.getKey(), new FirebaseRemoteConfigValue(value.getValue()));
        }
        return all;
    }
}
