/*
 * Checks what the InMobi and Tapjoy adapters report to the app's AdListener: one click for a tap
 * on a native ad, no reward for a skipped video, and a load without a no-fill for a Tapjoy
 * placement. Each test builds a Mediation, restricts an ad type to one network through
 * Mediation.only and Mediation.use, then waits for the matching event strings.
 */
package com.tellelor.sdk.nads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellelor.sdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** What the InMobi and Tapjoy adapters tell the mediation about a click, a reward and a load. */
@RunWith(RobolectricTestRunner.class)
public class InMobiTapjoyCallbacksTest {
    private Mediation ads;

    @After
    public void closeTheGame() {
        // The screen is taken down after each test, so the next Mediation builds its own game
        // activity.
        ads.screen.pause().stop().destroy();
    }

    /** the game with InMobi alone for this ad type, its ad shown */
    private void showInMobi(String type) throws Exception {
        ads = new Mediation();
        // InMobi is the only network for this type, so any event for the type must come from it.
        Mediation.use(Mediation.only(type, "inmobi"));
        ads.awaitReady(type, "main");
        ads.show(type, "main");
        ads.await("show inmobi " + type);
    }

    @Test
    public void aTapOnTheNativeAdsMediaIsOneClick() throws Exception {
        showInMobi("native");
        ads.game.getWindow().getDecorView().findViewById(R.id.tellelor_view).performClick();
        ads.await("click inmobi native");
        // Running posted work lets a second, late click callback land before the count.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one click is expected, not zero and not two.
        assertEquals(ads.events.toString(), 1, Collections.frequency(ads.events, "click inmobi native"));
    }

    @Test
    public void aVideoSkippedBeforeItsEndEarnsNoReward() throws Exception {
        showInMobi("video");
        ads.onScreen("Skip ad").performClick();
        ads.await("closed inmobi video");
        // Closing is awaited first, so a reward, if any were sent, would already be recorded.
        assertFalse(ads.events.toString(), ads.events.contains("rewarded inmobi video"));
    }

    @Test
    public void aTapjoyPlacementWithContentLoadsWithoutANoFill() throws Exception {
        ads = new Mediation();
        for (String type : new String[] {"interstitial", "video"}) {
            // Each type is put in use on the same Mediation in turn, and each must load.
            Mediation.use(Mediation.only(type, "tapjoy"));
            ads.await("loaded tapjoy " + type);
            assertFalse(ads.events.toString(), ads.events.contains("no fill tapjoy " + type));
        }
    }
}
