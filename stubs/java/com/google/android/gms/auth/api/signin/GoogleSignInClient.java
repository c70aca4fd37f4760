package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Google Sign-In (play-services-auth), written for this project from its callers; not Google's code. */
public class GoogleSignInClient {
    static final String SERVER_CLIENT_ID = "serverClientId";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** the sign-in screen; it answers with the chosen account's name (AccountManager.KEY_ACCOUNT_NAME) */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(SERVER_CLIENT_ID, options.serverClientId);
    }

    /**
     * Unlike Google's client, signing out here clears nothing.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
