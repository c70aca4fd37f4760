package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database, written for this project from its callers; not Google's code.
 * A value is stored as Firebase keeps it: objects as maps (of their public fields), arrays as lists, whole numbers as
 * Long, other numbers as Double.
 */
public class DatabaseReference {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final FirebaseDatabase db;
    private final String[] keys;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.keys = path.replaceAll("^/+|/+$", "").split("/+");
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(db, String.join("/", keys) + "/" + key);
    }

    public Task<Void> setValue(Object value) {
        synchronized (db) {
            // Access only needs a signed-in user, not the database's security rules that Firebase
            // applies.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                return Tasks.forException(new IllegalStateException("Firebase Database error: Permission denied"));
            }
            Map<String, Object> node = db.root;
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) {
                node.remove(keys[keys.length - 1]);
            } else {
                // Gson maps every non-transient field, private ones included, and ignores getters,
                // unlike Firebase, which takes public fields and getters; an empty object is
                // stored as an empty map, where Firebase keeps no node for it.
                node.put(keys[keys.length - 1], toFirebase(new Gson().toJsonTree(value)));
            }
            return Tasks.forResult(null);
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        synchronized (db) {
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                MAIN.post(() -> listener.onCancelled(new DatabaseError(DatabaseError.PERMISSION_DENIED, "Permission denied")));
                return;
            }
            Object node = db.root;
            for (String key : keys) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            final DataSnapshot snapshot = new DataSnapshot(node == null ? null : toFirebase(new Gson().toJsonTree(node)));
            MAIN.post(() -> listener.onDataChange(snapshot));
        }
    }

    private static Object toFirebase(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toFirebase(entry.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : json.getAsJsonArray()) {
                list.add(toFirebase(item));
            }
            return list;
        }
        if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) p.getAsLong() : (Object) d;
        }
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
    }
}
