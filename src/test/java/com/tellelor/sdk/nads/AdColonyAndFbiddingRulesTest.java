package com.tellelor.sdk.nads;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tellelor.sdk.SDKAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the AdColony and Facebook bidding adapters: what a skipped video earns, and a banner after its load was closed. */
@RunWith(RobolectricTestRunner.class)
public class AdColonyAndFbiddingRulesTest {
    private Mediation ads;

    @After
    public void closeTheGame() {
        // Ends the game activity's lifecycle so it does not carry into the next test.
        ads.screen.pause().stop().destroy();
    }

    @Test
    public void aSkippedAdColonyVideoClosesWithoutReward() throws Exception {
        ads = new Mediation();
        Mediation.use(Mediation.only("video", "adcolony"));
        ads.awaitReady("video", "main");
        ads.show("video", "main");
        ads.await("show adcolony video");
        ads.onScreen("Skip ad").performClick();
        // A skip before the end still closes the ad but must not reward.
        ads.await("closed adcolony video");
        assertFalse(ads.events.toString(), ads.events.contains("rewarded adcolony video"));
    }

    @Test
    public void aBiddingBannerLoadsAgainOnceItsLoadIsOpenedAgain() throws Exception {
        ads = new Mediation();
        JSONObject open = Mediation.only("banner", "fbidding");
        JSONObject closed = Mediation.only("banner", "fbidding");
        // A close_load entry with an empty condition that names fbidding closes loading for that
        // network.
        closed.getJSONObject("adctrl").put("close_load",
                new JSONArray().put(new JSONObject().put("condition", "").put("value", "fbidding")));
        Mediation.use(open);
        ads.await("loaded fbidding banner");

        Mediation.use(closed); // the loaded banner needs no load
        SDKAgent.reFacebookBanner("1"); // the game asks for a new one, whose load is closed
        // Runs the main-looper work posted by the request, so any load attempt happens while
        // loading is closed.
        shadowOf(Looper.getMainLooper()).idle();
        Mediation.use(closed);
        shadowOf(Looper.getMainLooper()).idle();

        // Cleared so that only a load after reopening can match the await below; the first load
        // would otherwise match at once.
        ads.events.clear();
        Mediation.use(open);
        ads.await("loaded fbidding banner");
    }
}
