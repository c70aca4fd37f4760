/*
 * Starts the game's AppActivity under Robolectric with the local HTTP server running and checks
 * what the game sees: SDK initialisation, the MAX banner's visibility, a rewarded video's reward
 * report and a purchase result. Results are read from views in the activity and from messages
 * logged under the AppActivity tag.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.tellelor.sdk.SDKAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import backend.StandInServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> game;

    @Before
    public void setUp() {
        StandInServer.start();
        // setup() creates, starts and resumes the activity, and the tests expect that to start the
        // SDK.
        game = Robolectric.buildActivity(AppActivity.class).setup();
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("AppActivity").stream().anyMatch(item -> msg.equals(item.msg));
    }

    /**
     * Searches only the direct children of the content view; if none is a MaxAdView, the test
     * fails with an AssertionError.
     */
    private MaxAdView banner() {
        ViewGroup content = (ViewGroup) game.get().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) {
                return (MaxAdView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no MAX banner");
    }

    @Test
    public void startInitialisesTheSdkWithItsConfigs() {
        // Each wait polls for up to 15 s through Loop.until, since the configs arrive over the
        // network.
        Loop.until(SDKAgent::isInitialized);
        Loop.until(() -> SDKAgent.hasInterstitial("pause"));
    }

    @Test
    public void maxBannerIsShownAndHiddenByTheGame() {
        // Idling first runs work posted to the main thread; the banner is expected to stay
        // invisible until the game shows it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, banner().getVisibility());
        AppActivity.showBanner();
        assertEquals(View.VISIBLE, banner().getVisibility());
        AppActivity.hideBanner();
        assertEquals(View.INVISIBLE, banner().getVisibility());
    }

    @Test
    public void maxRewardedVideoReportsItsRewardToTheGame() {
        Loop.until(AppActivity::hasVideo);
        AppActivity.playVideo("level_3");
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its content description anywhere in the window, and the
        // first match is clicked.
        game.get().getWindow().getDecorView().findViewsWithText(close, "Close ad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reward is expected to reach the game as a log line with result 0 and the tag passed
        // to playVideo.
        assertTrue(logged("finishWatchView result=0 tag=level_3"));
    }

    @Test
    public void purchaseResultFromThePlatformReachesTheGame() {
        // There is no wait, so the purchase result is expected to be logged synchronously, with
        // the item id as msg.
        MetaPlatform.invokeGame(MetaPlatform.MP_BUY, "coins_100");
        assertTrue(logged("purchaseItemComplete type=1 msg=coins_100"));
    }
}
