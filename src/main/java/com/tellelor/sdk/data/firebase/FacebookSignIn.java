/*
 * Runs Facebook login through the Facebook SDK and exchanges the resulting access token for a
 * Firebase Auth sign-in, reporting the outcome to a SignCallBack. signInWithFacebook creates a
 * CallbackManager in a static field, starts the login and registers the callback on it. The host
 * activity must then pass its onActivityResult arguments to signInWithFacebookOnActivityResult,
 * which feeds them to that same manager so the FacebookCallback fires. signOut only logs out of
 * the Facebook LoginManager.
 */
package com.tellelor.sdk.data.firebase;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class FacebookSignIn {

    /**
     * Shared between the start call and the result-forwarding call; each sign-in replaces it, so a
     * result can only reach the callback of the latest request.
     */
    private static CallbackManager callbackManager;

    public static void signInWithFacebook(@NonNull Activity act, @NonNull final SignCallBack callback){
        callbackManager = CallbackManager.Factory.create();
        LoginManager manager = LoginManager.getInstance();
        List<String> list = new ArrayList<>(2);
        list.add("email");
        list.add("public_profile");
        manager.reauthorizeDataAccess(act);
        manager.logInWithReadPermissions(act, list);
        manager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook access token becomes a Firebase credential, and the callback hears
                // success only after the Firebase sign-in completes, not when Facebook login alone
                // succeeds.
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                FirebaseAuth.getInstance().signInWithCredential(credential)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    if (callback != null)
                                        callback.signSuccessed();
                                } else {
                                    if (callback != null)
                                        callback.signFailed(task.getException().getMessage());
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
                // A user cancel is reported as a failure with the literal message "cancel", so
                // callers can tell it apart from SDK errors.
                if (callback != null)
                    callback.signFailed("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null)
                    callback.signFailed(error.getMessage());
            }
        });

    }

    public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data){
        // Before any sign-in has started the manager is null and the result is dropped without
        // notifying anyone.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void signOut(){
        LoginManager.getInstance().logOut();
    }
}
