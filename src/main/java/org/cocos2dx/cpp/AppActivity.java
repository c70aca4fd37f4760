/*
 * The game's activity creates the SDK agent, MetaPlatform and four MAX wrappers in onCreate and
 * forwards each lifecycle callback to them. Start-side callbacks call super first; pause, stop and
 * destroy call super last. The static methods are the game's entry points into the wrappers and
 * reach them through the instance saved in sInstance, so onCreate must run before any of them.
 * Activity results go to MetaPlatform and to both Firebase sign-in handlers.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tellelor.sdk.SDKAgent;
import com.tellelor.sdk.firebase.FirebaseAgent;
import com.tellelor.sdk.nads.AdManager;
import com.tellelor.sdk.plugin.Constant;

import org.cocos2dx.cpp.MaxSdk.Banner.MaxBanner;
import org.cocos2dx.cpp.MaxSdk.Interstitial.MaxInterstitial;
import org.cocos2dx.cpp.MaxSdk.Native.MaxNative;
import org.cocos2dx.cpp.MaxSdk.Reward.MaxReward;

/**
 * The game's screen (the cocos2d-x engine is not part of this project): starts the SDK and the AppLovin MAX
 * wrappers, hands them the lifecycle, and is where the game reaches them and they report back to the game.
 */
public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";

    /**
     * Set in onCreate and never cleared; every static method dereferences it, so calling one
     * before onCreate throws a NullPointerException.
     */
    private static AppActivity sInstance;

    private final MaxBanner maxBanner = new MaxBanner();
    private final MaxInterstitial maxInterstitial = new MaxInterstitial();
    private final MaxReward maxReward = new MaxReward();
    private final MaxNative maxNative = new MaxNative();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so a static call made during the rest of onCreate
        // already finds the instance.
        sInstance = this;
        super.onCreate(savedInstanceState);
        SDKAgent.onCreate(this);
        SDKAgent.onLoadAds(this);
        // Reads Constant.appkey after the SDKAgent calls, so it sees the value as it stands once
        // they have run.
        MetaPlatform.initMeta(this, Constant.appkey);
        maxBanner.InitMaxBanner(this);
        maxInterstitial.InitMaxInterstitial(this);
        maxReward.InitMaxReward(this);
        maxNative.InitMaxNative(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKAgent.onStart(this);
        MetaPlatform.onStart();
        maxBanner.onStart();
        maxInterstitial.onStart();
        maxReward.onStart();
        maxNative.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
        maxBanner.onResume();
        maxInterstitial.onResume();
        maxReward.onResume();
        maxNative.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy run the SDK and the wrappers before super, the reverse of start
        // and resume, which call super first.
        SDKAgent.onPause(this);
        maxBanner.onPause();
        maxInterstitial.onPause();
        maxReward.onPause();
        maxNative.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKAgent.onStop(this);
        MetaPlatform.onStop();
        maxBanner.onStop();
        maxInterstitial.onStop();
        maxReward.onStop();
        maxNative.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs wrappers, then MetaPlatform, then SDKAgent, the reverse of the setup order
        // in onCreate.
        maxBanner.onDestroy();
        maxInterstitial.onDestroy();
        maxReward.onDestroy();
        maxNative.onDestroy();
        MetaPlatform.onDestroy();
        SDKAgent.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // MetaPlatform receives focus changes, start, stop, destroy and activity results, but not
        // resume or pause.
        MetaPlatform.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three handlers, whatever its requestCode.
        MetaPlatform.onActivityResult(requestCode, resultCode, data);
        FirebaseAgent.signInWithGoogleOnActivityResult(requestCode, resultCode, data);
        FirebaseAgent.signInWithFacebookOnActivityResult(requestCode, resultCode, data);
    }

    // the game's calls into the wrappers

    public static void showBanner() {
        sInstance.maxBanner.showBannerAD();
    }

    public static void hideBanner() {
        sInstance.maxBanner.hideBannerAD();
    }

    public static void showInterstitial() {
        sInstance.maxInterstitial.showInterstitialAd();
    }

    public static boolean hasVideo() {
        return sInstance.maxReward.hasVideoAd();
    }

    public static void playVideo(String tag) {
        sInstance.maxReward.playVideo(tag);
    }

    public static boolean hasNative() {
        return sInstance.maxNative.hasNativeAd();
    }

    public static void showNative(int x, int y, int width, int height) {
        sInstance.maxNative.showNativeAd(x, y, width, height);
    }

    public static void hideNative() {
        sInstance.maxNative.hideNativeAd();
    }

    // what the wrappers and MetaPlatform report to the game

    public static boolean isPad() {
        // Asks AdManager, passing the current activity instance.
        return AdManager.isPad(sInstance);
    }

    /** the rewarded video's end: 0 rewarded, 1 failed to show */
    public static void finishWatchView(int result, String tag) {
        // Only logs the result and the tag.
        Log.d(TAG, "finishWatchView result=" + result + " tag=" + tag);
    }

    /** a purchase's end: type MetaPlatform.MP_BUY or MP_RESTORE */
    public static void purchaseItemComplete(int type, String msg) {
        // Only logs the type and the message.
        Log.d(TAG, "purchaseItemComplete type=" + type + " msg=" + msg);
    }
}
