/*
 * Runs the whole app on Robolectric. The test turns on SDK debug logging, takes the game's
 * activity through setup, then pumps the main looper for twenty seconds of wall-clock time so
 * network replies and timers can arrive. It then prints every captured log line, whether the SDK
 * reports itself initialized, and which ad types are ready. Finally it takes the activity through
 * pause, stop and destroy. It prints results rather than asserting them.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellelor.sdk.SDKAgent;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import backend.StandInServer;

/**
 * The program's start, on Robolectric: the application and the game's screen through their lifecycle, with the
 * stand-in server for the back end. Run: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        // Set before the activity is built, so logging is on from the SDK's first call.
        SDKAgent.setDebug(true);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the looper's clock 200 ms and runs every task that has become due;
            // the real 50 ms sleep gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.type + " " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        System.out.println("initialized: " + SDKAgent.isInitialized());
        for (String type : new String[]{"banner", "interstitial", "video", "native"}) {
            System.out.println(type + " ready: " + ready(type));
        }
        System.out.println("MAX rewarded video ready: " + AppActivity.hasVideo());
        // Drives onPause, onStop and onDestroy so the wrappers and the SDK see a full lifecycle.
        game.pause().stop().destroy();
    }

    /**
     * Each type is checked on a single page: interstitial on "pause", the others on "main".
     */
    private static boolean ready(String type) {
        switch (type) {
            case "banner":
                return SDKAgent.hasBanner("main");
            case "interstitial":
                return SDKAgent.hasInterstitial("pause");
            case "video":
                return SDKAgent.hasVideo("main");
            default:
                return SDKAgent.hasNative("main");
        }
    }
}
