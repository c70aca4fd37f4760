package com.tellelor.sdk.nads;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tellelor.sdk.nads.ad.zenratra.ZenraTraSDK;
import com.zenratra.ads.FineSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import backend.StandInServer;
import support.Loop;

/**
 * Each network the stand-in server's config lists for an ad type loads and shows through its stand-in; a full-screen ad
 * that the network draws is tapped and closed with its close control, and a video rewards before it closes.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NetworkAdTest {
    private final String type;
    private final String network;

    public NetworkAdTest(String type, String network) {
        this.type = type;
        this.network = network;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static List<Object[]> networks() throws Exception {
        JSONObject adopt = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInServer.dataDir().getPath(),
                "adconfig.json")), "UTF-8")).getJSONObject("adopt");
        List<Object[]> all = new ArrayList<>();
        for (Iterator<String> types = adopt.keys(); types.hasNext(); ) {
            String type = types.next();
            JSONArray adnet = adopt.getJSONObject(type).getJSONArray("adnet");
            for (int i = 0; i < adnet.length(); i++) {
                all.add(new Object[] {type, adnet.getJSONObject(i).getString("name")});
            }
        }
        return all;
    }

    private Mediation ads;

    @After
    public void closeTheGame() {
        // Closes the screen the Mediation opened, in lifecycle order pause, stop, destroy.
        ads.screen.pause().stop().destroy();
    }

    @Test
    public void loadsShowsAndClosesThroughItsStandIn() throws Exception {
        ads = new Mediation();
        if (network.equals("zenratra")) { // a game that has started the zenratra SDK, which has fetched its video
            ZenraTraSDK.initAd();
            // Blocks until the zenratra SDK reports an ad, so the mediation load below finds one.
            Loop.until(() -> FineSdk.getInstance().hasAd());
        }
        Mediation.use(Mediation.only(type, network));
        ads.await("loaded " + network + " " + type);
        ads.awaitReady(type, "main");
        ads.show(type, "main");
        ads.await("show " + network + " " + type);
        // Only interstitial, video and offerwall ads from networks other than zenratra and
        // adnative get the close-control checks.
        if (!type.matches("interstitial|video|offerwall") || network.matches("zenratra|adnative")) {
            return; // on the game's own views, or on the screens of the project's own code
        }
        View close = ads.onScreen("Close ad");
        ((View) close.getParent()).performClick();
        close.performClick();
        ads.await("closed " + network + " " + type);
        if (!"admob video".equals(network + " " + type)) { // AdMob's rewarded ads tell no click
            ads.await("click " + network + " " + type);
        }
        if (type.equals("video")) {
            // The reward must be recorded and must come before the close. A missing event gives -1
            // from indexOf, which fails the first half of the check.
            int rewarded = ads.events.indexOf("rewarded " + network + " " + type);
            assertTrue(ads.events.toString(), rewarded >= 0 && rewarded < ads.events.indexOf("closed " + network + " " + type));
        }
    }
}
