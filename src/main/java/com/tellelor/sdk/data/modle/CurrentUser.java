package com.tellelor.sdk.data.modle;

/** The signed-in Firebase user. */
public class CurrentUser {
    public String uid;
    public String displayName;
    public String email;
    public String phoneNumber;
}
