package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database, written for this project from its callers; not Google's code. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
