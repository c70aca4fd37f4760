package com.google.android.gms.auth.api.signin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for Google Sign-In (play-services-auth), written for this project from its callers; not Google's code. A signed-in account. */
public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String account, String serverClientId) {
        idToken = serverClientId == null ? null
                : UUID.nameUUIDFromBytes((serverClientId + "/" + account).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** the account's token for the server that asked for one, else null */
    public String getIdToken() {
        return idToken;
    }
}
