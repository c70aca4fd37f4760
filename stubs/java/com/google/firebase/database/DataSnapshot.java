package com.google.firebase.database;

import com.google.gson.Gson;

/** Stand-in for the Firebase Realtime Database, written for this project from its callers; not Google's code. The value at a path when it was read. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** the value as an object of the class, filled by its fields' names */
    public <T> T getValue(Class<T> valueType) {
        Gson gson = new Gson();
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), valueType);
    }
}
