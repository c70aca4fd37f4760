package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Google Sign-In (play-services-auth), written for this project from its callers; not Google's code. Signs in the account the sign-in screen hands back; never reaches a network. */
public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** the account in the sign-in screen's answer; none means the user backed out (status 12501) */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (TextUtils.isEmpty(account)) {
            return Tasks.forException(new ApiException(12501, "sign in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(account, data.getStringExtra(GoogleSignInClient.SERVER_CLIENT_ID)));
    }
}
