package com.tellelor.sdk.nads;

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

/** Each network the stand-in server's config lists for an ad type loads and shows through its stand-in. */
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
        ads.screen.pause().stop().destroy();
    }

    @Test
    public void loadsAndShowsThroughItsStandIn() throws Exception {
        ads = new Mediation();
        Mediation.use(Mediation.only(type, network));
        ads.await("loaded " + network + " " + type);
        ads.awaitReady(type, "main");
        ads.show(type, "main");
        ads.await("show " + network + " " + type);
    }
}
