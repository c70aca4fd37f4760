package com.facebook.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK (login), written for this project from its callers; not Meta's code.
 * The login screen is started for a result (request code 64206); it answers with the account's name
 * (AccountManager.KEY_ACCOUNT_NAME), which is signed in with an access token made from it. Never reaches a network.
 */
public class LoginManager {
    static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private AccessToken current;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** asks a signed-in user again for the data access; nothing to ask while signed out */
    public void reauthorizeDataAccess(Activity activity) {
        if (current != null) {
            activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String account = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(account)) {
                callback.onError(new FacebookException("login failed: no account"));
            } else {
                current = new AccessToken("EAA" + UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
                callback.onSuccess(new LoginResult(current));
            }
            return true;
        });
    }

    public void logOut() {
        current = null;
    }
}
