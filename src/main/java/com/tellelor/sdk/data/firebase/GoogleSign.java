/*
 * Runs Google Sign-In and exchanges the returned ID token for a Firebase Auth sign-in.
 * signInWithGoogle passes the GOOGLE_REQUEST_TOKEN meta-data to requestIdToken, stores the
 * callback and client in static fields and launches the sign-in activity with request code 9001.
 * The host's onActivityResult must call signInWithGoogleOnActivityResult, which extracts the
 * account and hands it to firebaseAuthWithGoogle, and that method reports through the stored
 * callback.
 */
package com.tellelor.sdk.data.firebase;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.tellelor.sdk.plugin.AppStart;

public class GoogleSign {

    private static GoogleSignInClient client;
    /**
     * Kept static so the later result path can reach it; a second sign-in before the first result
     * arrives overwrites it.
     */
    private static SignCallBack callback;

    private static void firebaseAuthWithGoogle(GoogleSignInAccount account){
        // Only the ID token is used; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()){
                            if (callback != null)
                                callback.signSuccessed();
                        }else {
                            if (callback != null)
                                callback.signFailed(task.getException().getMessage());
                        }
                    }
                });
    }

    public static void signInWithGoogle(@NonNull Activity act, @NonNull SignCallBack callback){
        String request = AppUtils.getMetaDataInApp(AppStart.mApp, "GOOGLE_REQUEST_TOKEN");
        // Without the meta-data no ID token can be requested, so this fails immediately without
        // launching the sign-in UI or storing the callback.
        if (TextUtils.isEmpty(request)) {
            DLog.e("GOOGLE_REQUEST_TOKEN had not set in AndroidManifest.xml");
            if (callback != null)
                callback.signFailed("GOOGLE_REQUEST_TOKEN had not set in AndroidManifest.xml");
            return;
        }
        GoogleSign.callback = callback;
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(request)
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(AppStart.mApp, gso);

        Intent signInIntent = client.getSignInIntent();
        // The same request code is matched in signInWithGoogleOnActivityResult; changing one
        // without the other makes every result be ignored.
        act.startActivityForResult(signInIntent, 9001);
    }

    public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data){
        // Results with other request codes are ignored, so the host may forward every activity
        // result here.
        if (requestCode == 9001){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, and the
                // failure message is the status code, a space, then the exception message.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                if (callback != null)
                    callback.signFailed(e.getStatusCode() + " " + e.getMessage());
            }
        }
    }

    public static void signOut(){
        // Before any sign-in the client is null and this does nothing.
        if (client != null)
            client.signOut();
    }

}
