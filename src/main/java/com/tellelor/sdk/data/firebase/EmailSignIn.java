/*
 * Wraps the FirebaseAuth singleton. Creating an account and signing in both report through one
 * completion listener built by reply. A password-reset request logs only its failures. The current
 * user is copied into a CurrentUser holding the uid, display name, email and phone number.
 */
package com.tellelor.sdk.data.firebase;

import android.support.annotation.NonNull;

import com.common.utils.DLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.tellelor.sdk.data.modle.CurrentUser;

/** Firebase accounts by email and password, and the current user of any sign-in. */
public class EmailSignIn {

    public static void createUserWithEmailAndPassword(String email, String password, SignCallBack callback) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(reply(callback));
    }

    public static void signInWithEmailAndPassword(String email, String password, SignCallBack callback) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(reply(callback));
    }

    /**
     * Shared by sign-up and sign-in. With a null callback the result is silently dropped, and a
     * failed task passes on its exception's message, which may itself be null.
     */
    private static OnCompleteListener<AuthResult> reply(final SignCallBack callback) {
        return new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (callback == null) {
                    return;
                }
                if (task.isSuccessful()) {
                    callback.signSuccessed();
                } else {
                    callback.signFailed(task.getException().getMessage());
                }
            }
        };
    }

    /** sends the mail with the link that sets a new password */
    public static void findBackPassword(String email) {
        // The outcome reaches no caller: a failure is only written to the log, and success is
        // silent.
        FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (!task.isSuccessful()) {
                    DLog.e("Firebase password reset mail failed: " + task.getException().getMessage());
                }
            }
        });
    }

    /** null while signed out */
    public static CurrentUser getCurrentUser() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) {
            return null;
        }
        // Each call makes a fresh snapshot, so later changes to the Firebase user do not show in
        // it. The display name, email or phone may be null for accounts without them.
        CurrentUser user = new CurrentUser();
        user.uid = firebaseUser.getUid();
        user.displayName = firebaseUser.getDisplayName();
        user.email = firebaseUser.getEmail();
        user.phoneNumber = firebaseUser.getPhoneNumber();
        return user;
    }

    /**
     * Afterwards getCurrentUser returns null until the next sign-in.
     */
    public static void signOut() {
        FirebaseAuth.getInstance().signOut();
    }
}
