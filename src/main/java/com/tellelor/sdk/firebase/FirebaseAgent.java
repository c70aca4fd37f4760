/*
 * Public facade over FirebaseSdkAgent for sign-in, the current user, realtime database reads and
 * writes, and remote configs. Except for getCurrentUser, every method forwards its arguments
 * unchanged and returns whatever the delegate returns. Listeners are typed with this package's
 * interfaces, which extend the internal ones, so callers never import the internal package.
 * Facebook and Google sign-in take two steps: the signIn call starts from an Activity, and the
 * host must then pass that Activity's onActivityResult arguments to the matching OnActivityResult
 * method.
 */
package com.tellelor.sdk.firebase;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.tellelor.sdk.data.firebase.FirebaseSdkAgent;
import com.tellelor.sdk.data.modle.CurrentUser;

import java.util.Map;

public class FirebaseAgent {
    public static void signInWithFacebook ( @NonNull final Activity activity, @NonNull final SignListener listener ) {
        FirebaseSdkAgent.signInWithFacebook( activity, listener );
    }
    public static void signInWithFacebookOnActivityResult ( int requestCode, int resultCode, Intent data ) {
        FirebaseSdkAgent.signInWithFacebookOnActivityResult( requestCode, resultCode, data );
    }

    public static void signInWithGoogle ( @NonNull final Activity activity, @NonNull final SignListener listener ) {
        FirebaseSdkAgent.signInWithGoogle( activity, listener );
    }
    public static void signInWithGoogleOnActivityResult ( int requestCode, int resultCode, Intent data ) {
        FirebaseSdkAgent.signInWithGoogleOnActivityResult( requestCode, resultCode, data );
    }

    public static void createUserWithEmailAndPassword ( @NonNull final String email, @NonNull final String password, @NonNull final SignListener listener ) {
        FirebaseSdkAgent.createUserWithEmailAndPassword( email, password, listener );
    }
    public static void signInWithEmailAndPassword ( @NonNull final String email, @NonNull final String password, @NonNull final SignListener listener ) {
        FirebaseSdkAgent.signInWithEmailAndPassword( email, password, listener );
    }

    public static void signOut ( ) {
        FirebaseSdkAgent.signOut( );
    }

    /**
     * Copies uid, display name, email and phone number from the internal user into a new FireUser
     * so callers get the public type; returns null when the delegate returns null.
     */
    public static FireUser getCurrentUser ( ) {
        CurrentUser fbUser = FirebaseSdkAgent.getCurrentUser( );
        if ( fbUser == null ) {
            return null;
        }
        FireUser user = new FireUser( );
        user.uid = fbUser.uid;
        user.displayName = fbUser.displayName;
        user.email = fbUser.email;
        user.phoneNumber = fbUser.phoneNumber ;
        return user;
    }

    public static void getCurrentUserConfigs ( @NonNull final RDBQueryListener listener ) {
        FirebaseSdkAgent.getCurrentUserConfigs( listener );
    }

    /**
     * Same read as above, also passing tClass on to the delegate.
     */
    public static<T> void getCurrentUserConfigs ( @NonNull final Class<T> tClass, @NonNull final RDBQueryListener listener ) {
        FirebaseSdkAgent.getCurrentUserConfigs( tClass, listener );
    }

    public static boolean writeCurrentUserConfigs ( @NonNull final Object obj, @NonNull final RDBSaveListener listener ) {
        return FirebaseSdkAgent.writeCurrentUserConfigs( obj, listener );
    }

    /**
     * Exposed as getDBConfigs but forwards to the delegate's getConfigs with node and key in the
     * same order.
     */
    public static void getDBConfigs ( @NonNull final String node, @NonNull final String key, @NonNull final RDBQueryListener listener ) {
        FirebaseSdkAgent.getConfigs( node, key, listener );
    }

    public static<T> void getDBConfigs ( @NonNull final String node, @NonNull final String key, @NonNull final Class<T> tClass, @NonNull final RDBQueryListener listener ) {
        FirebaseSdkAgent.getConfigs( node, key, tClass, listener );
    }

    /**
     * The boolean returned is the delegate's own result, passed back as is.
     */
    public static boolean writeDBConfigs ( @NonNull final String node, @NonNull final String key, @NonNull final Object obj, @NonNull final RDBSaveListener listener ) {
        return FirebaseSdkAgent.writeConfigs( node, key, obj, listener );
    }

    /**
     * Keeps the Cofigs spelling of the delegate method it calls.
     */
    public static boolean initRemoteCofigs ( @NonNull final Map<String,Object> mapConfigs ) {
        return FirebaseSdkAgent.initRemoteCofigs( mapConfigs );
    }

    public static void getRemoteCofigs ( @NonNull final RemoteConfigCallBack fetchConfigBack ) {
        FirebaseSdkAgent.getRemoteCofigs( fetchConfigBack );
    }
}
