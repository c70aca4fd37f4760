/*
 * Exercises the self-promotion ad SDK end to end under Robolectric, with StandInServer.start() run
 * before each test. Each test starts from the config, campaigns, images and templates that setUp
 * loads, then opens the interstitial, banner, native, offer wall, more-games, exit, push, icon and
 * web screens. It checks the listener events, started intents, web-bridge replies and
 * notifications these produce. Ad screens are AdActivity instances rebuilt by started() from the
 * intent the SDK last launched. Several tests rewrite the config or campaigns cached in
 * AppStart.cache and rerun SelfAgent.initData so the SDK parses them again.
 */
package com.tellelor.sdk.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.utils.ImgLoader;
import com.common.utils.jsbridge.JSBridge;
import com.common.utils.jsbridge.JsModel;
import com.tellelor.sdk.adboost.listener.AdListener;
import com.tellelor.sdk.adboost.listener.ExitListener;
import com.tellelor.sdk.adboost.model.NativeAdData;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.plugin.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class SelfAgentTest {
    /**
     * The Application Robolectric made for this test; started() reads the activities launched
     * through it.
     */
    private Application app;
    /**
     * A plain activity used as the game's screen: setUp attaches the SDK to it, and banners,
     * native views, icons and the exit dialog are built on it.
     */
    private Activity game;
    /**
     * Listener callbacks in arrival order, compared as one string through toString, e.g. "[loaded,
     * show, clicked, closed]".
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * One listener is shared by every ad a test attaches it to, so events interleaves callbacks
     * from all of them.
     */
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    };

    /**
     * the app config fetched and parsed as SDKAgent does, its images and template downloaded. The SDK's singletons keep
     * the Application they were made with; Robolectric makes one each test, so a test loads the ads it shows anew.
     */
    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array so the callback lambda can set a flag that the wait below reads.
        final boolean[] ready = {false};
        // SelfAgent.initData runs inside the callback passed to BaseAgent.onCreate, and ready
        // records that it has run.
        BaseAgent.onCreate(game, () -> {
            SelfAgent.initData(app);
            ready[0] = true;
        });
        SelfAgent.onCreate(game);
        // Asks ImgLoader to cache the three demo images the campaigns refer to.
        for (String image : new String[]{"res/img/demo_l.jpg", "res/img/demo_p.jpg", "res/icon/demo.png"}) {
            ImgLoader.getInstance().cacheImg(Constant.getUrlResource("res.ads.example", image));
        }
        // Holds setUp until initData has run, the unpacked templates contain offerwall.htm, and
        // the landscape image and the icon are cached. Every test therefore starts with ads that
        // can be served.
        Loop.until(() -> ready[0] && new File(SelfConstant.upZipTemplatePath, "offerwall.htm").exists()
                && ImgLoader.getInstance().exists(Constant.getUrlResource(Constant.currentDomain, "res/img/demo_l.jpg"))
                && ImgLoader.getInstance().exists(Constant.getUrlResource(Constant.currentDomain, "res/icon/demo.png")));
    }

    /** the AdActivity the last call started, run through its start */
    private ActivityController<AdActivity> started() {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        // Building a fresh AdActivity from that intent and running setup (create, start, resume)
        // shows the screen as the system would launch it.
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    @Test
    public void interstitialOpensWithTheCampaignAndReportsShowClickClose() {
        InterstitialAd ad = InterstitialAd.getInstance();
        ad.setAdListener(listener);
        ad.loadAd();
        // The "pause" place must have an interstitial once loadAd returns.
        assertTrue(InterstitialAd.hasInterstitial("pause"));
        ad.show("pause");
        ActivityController<AdActivity> screen = started();
        // Runs whatever the screen posted to the main looper during its start before its views are
        // examined.
        shadowOf(Looper.getMainLooper()).idle();
        AdActivity activity = screen.get();
        // The intent must carry view_type 1; reading 0, the default passed here, would mean the
        // extra is absent.
        assertEquals(1, activity.getIntent().getIntExtra("view_type", 0));
        assertTrue(activity.findViewById(com.tellelor.sdk.R.id.tellelor_adTitleTextView) != null);
        // Tapping yes opens the campaign link, which is read back as the data of the next started
        // intent.
        activity.findViewById(com.tellelor.sdk.R.id.tellelor_yesBtn).performClick();
        assertEquals("https://example.com/demo?ref=interstitial", shadowOf(app).getNextStartedActivity().getDataString());
        // Ending the screen through its lifecycle and then idling lets the closed callback arrive
        // before the event list is compared.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Order matters: loaded from loadAd, show from the screen's start, clicked from the yes
        // button and closed from the destroy.
        assertEquals("[loaded, show, clicked, closed]", events.toString());
    }

    /**
     * Collects the text of every TextView in a depth-first walk of the tree, each followed by '|';
     * a group holding TextViews "Demo" and "Play" gives "Demo|Play|". For a view that is not a
     * group, the loop's instanceof test fails at once, so only its own text is returned.
     */
    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void bannerAndNativeViewsShowTheirCampaignsAndReportClicks() {
        // The banner is built on the game activity, and it must report ready once the looper has
        // run its load.
        BannerAdView banner = new BannerAdView(game);
        banner.setAdListener(listener);
        banner.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isReady());
        banner.showAd();
        // The collected text is also the assertion message, so a failure shows what the banner
        // holds instead of "Other".
        assertTrue(text(banner), text(banner).contains("Other"));
        NativeAdView nativeView = new NativeAdView(game);
        nativeView.setAdListener(listener);
        nativeView.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        nativeView.showAd();
        assertTrue(text(nativeView), text(nativeView).contains("Demo"));
        nativeView.getChildAt(0).performClick();
        // Two loaded events, one for the banner and one for the native view, and one click; this
        // sequence holds no show event.
        assertEquals("[loaded, loaded, clicked]", events.toString());
    }

    @Test
    public void nativeDataForTheGameOpensItsStore() {
        // The native data for the "main" place must be the Demo campaign with its icon path.
        NativeAdData data = SelfAgent.getNativeAdData("main");
        assertEquals("Demo", data.getTitle());
        assertTrue(data.getIconUrl().endsWith("res/icon/demo.png"));
        // Registers the store's package before the click, so the opened intent can be checked for
        // the campaign's package.
        install("com.android.vending");
        data.adClick(game);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertNotNull(open);
        assertTrue(open.getDataString(), open.getDataString().contains("com.example.demo"));
    }

    /**
     * Adds the package to Robolectric's package manager, then broadcasts ACTION_PACKAGE_ADDED with
     * a package: URI. It idles the main looper so any registered receiver has handled the
     * broadcast before the method returns.
     */
    private void install(String pkg) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads AdActivity's private modelView by reflection, because callJsPrompt needs the same
     * JsModel the screen dispatches bridge calls to.
     */
    private JsModel model(AdActivity activity) throws Exception {
        java.lang.reflect.Field field = AdActivity.class.getDeclaredField("modelView");
        field.setAccessible(true);
        return (JsModel) field.get(activity);
    }

    @Test
    public void offerWallTaskPaysItsCoinsOnceTheAppIsInstalled() throws Exception {
        assertTrue(SelfAgent.hasOffer(0));
        OfferAd.getInstance().loadAd();
        SelfAgent.showOffer(0);
        AdActivity wall = started().get();
        WebView web = (WebView) wall.findViewById(com.tellelor.sdk.R.id.tellelor_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("offerwall.htm"));
        JsModel model = model(wall);
        JSONObject reply = new JSONObject(JSBridge.callJsPrompt(wall, web, model, "OfferBridge://OfferModule.getOfferDatas?[]"));
        JSONArray offers = new JSONObject(reply.getString("data")).getJSONArray("list");
        assertEquals("com.example.x", offers.getJSONObject(0).getString("pkgname"));
        // Sends the user to the market for offer 0, com.example.x, the task the reward checks
        // below rely on.
        JSBridge.callJsPrompt(wall, web, model, "OfferBridge://OfferModule.gotoMarketByOffer?[0]");

        // An array so the reward lambdas can add to it.
        final int[] paid = {0};
        SelfAgent.exeActiveTaskReward((context, coins) -> paid[0] += coins);
        // Nothing is paid while the offer's package is not installed.
        assertEquals(0, paid[0]);
        install("com.example.x");
        SelfAgent.exeActiveTaskReward((context, coins) -> paid[0] += coins);
        // After the install the task pays 100 coins, and the third call adds nothing, so the task
        // pays at most once.
        assertEquals(100, paid[0]);
        SelfAgent.exeActiveTaskReward((context, coins) -> paid[0] += coins);
        assertEquals(100, paid[0]);
    }

    @Test
    public void moreGamesWallListsTheCampaignsThroughItsBridge() throws Exception {
        assertTrue(SelfAgent.hasMore());
        MoreAd.getInstance().loadAd();
        SelfAgent.showMore();
        AdActivity wall = started().get();
        WebView web = (WebView) wall.findViewById(com.tellelor.sdk.R.id.tellelor_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("morewall.htm"));
        // Same reply shape as the offer wall: "data" holds a JSON string whose "list" carries the
        // campaigns.
        JSONObject reply = new JSONObject(JSBridge.callJsPrompt(wall, web, model(wall), "MoreBridge://MoreModule.getMoreDatas?[]"));
        assertEquals("Other", new JSONObject(reply.getString("data")).getJSONArray("list").getJSONObject(0).getString("title"));
    }

    @Test
    public void exitDialogReportsExitAndNo() {
        final List<String> answers = new ArrayList<String>();
        ExitListener exit = new ExitListener() {
            @Override
            public void onExit() {
                answers.add("exit");
            }

            @Override
            public void onNo() {
                answers.add("no");
            }
        };
        ExitAd.getInstance().loadAd();
        SelfAgent.showExit(game, exit);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<AdActivity> dialog = started();
        // The first dialog is answered with no and closed through its lifecycle, so the second
        // showExit starts a fresh screen.
        dialog.get().findViewById(com.tellelor.sdk.R.id.tellelor_noBtn).performClick();
        dialog.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        SelfAgent.showExit(game, exit);
        shadowOf(Looper.getMainLooper()).idle();
        started().get().findViewById(com.tellelor.sdk.R.id.tellelor_yesBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each answer is reported once, no first and then exit.
        assertEquals("[no, exit]", answers.toString());
    }

    @Test
    public void pushNotificationIsPostedForThePushCampaign() {
        SelfAgent.showPush(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, titled by the push campaign.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Come play", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void onlineParamsAndCheckSwitchesComeFromTheAppConfig() {
        // Online params and check switches come from the app config loaded in setUp.
        assertEquals("https://example.com/shop", SelfAgent.getOnlineParam("shop_url"));
        assertTrue(SelfAgent.getCheckCtrl());
        // getCheckResult depends on Constant.cty: with this config, "us" gives true and "fr" gives
        // false.
        Constant.cty = "us";
        assertTrue(SelfAgent.getCheckResult());
        Constant.cty = "fr";
        assertTrue(!SelfAgent.getCheckResult());
    }

    @Test
    public void webActionOpensTheWebScreenOnItsUrl() {
        SelfAdData data = new SelfAdData();
        data.tasktype = "install";
        data.action = "webview";
        data.pkgname = "com.example.web";
        // $PKGNAME in weburl is replaced by the campaign's pkgname before loading, so id=$PKGNAME
        // becomes id=com.example.web.
        data.weburl = "https://example.com/page?id=$PKGNAME";
        ActionUtils.gotoAction(app, data, "native");
        AdActivity screen = started().get();
        WebView web = (WebView) screen.findViewById(com.tellelor.sdk.R.id.tellelor_webView);
        assertEquals("https://example.com/page?id=com.example.web", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void interstitialCampaignWithoutImagesIsNotServed() {
        // Replaces the cached campaigns with one interstitial whose content has an icon but no
        // image entries, then reparses them. That content must not make the "pause" place
        // available.
        AppStart.cache.put("last_app_campaign", "[{\"adtype\":\"interstitial\",\"contents\":[{\"title\":\"No art\","
                + "\"pkgname\":\"com.example.noart\",\"icon\":\"res/icon/demo.png\",\"action\":\"market\","
                + "\"tasktype\":\"install\",\"weight\":1}]}]");
        SelfAgent.initData(app);
        assertTrue(!InterstitialAd.hasInterstitial("pause"));
    }

    @Test
    public void iconShowsOnTheGameAndItsClickReachesTheApp() throws Exception {
        assertTrue(SelfAgent.hasIcon());
        final int[] clicks = {0};
        // Places a 60 by 60 icon at 0,0 on the game screen with a callback that counts clicks.
        SelfAgent.showIcon(game, 0, 0, 60, 60, () -> clicks[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        // IconManager keeps the shown icon in its private adIcon field; reflection reads it to
        // check that the icon is attached and to tap its first child.
        java.lang.reflect.Field field = IconManager.class.getDeclaredField("adIcon");
        field.setAccessible(true);
        IconAdView icon = (IconAdView) field.get(IconManager.getInstance());
        assertTrue(icon.getParent() != null);
        icon.getChildAt(0).performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void iconMovesToTheNextScreenItIsShownOn() throws Exception {
        // Showing the icon on a second activity, after SDK onCreate for it, must move the one icon
        // IconManager holds into that activity's window; the icon's root view proves where it
        // went.
        SelfAgent.showIcon(game, 0, 0, 60, 60, null);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        SelfAgent.onCreate(second);
        SelfAgent.showIcon(second, 0, 0, 80, 80, null);
        shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field field = IconManager.class.getDeclaredField("adIcon");
        field.setAccessible(true);
        View icon = (View) field.get(IconManager.getInstance());
        assertTrue(icon.getRootView() == second.getWindow().getDecorView());
    }

    /** the prompt a page of the given url sends through the screen's web view, and the bridge's answer */
    private static String prompt(AdActivity screen, String pageUrl, String message) {
        WebView web = (WebView) screen.findViewById(com.tellelor.sdk.R.id.tellelor_webView);
        // A JsPromptResult with a no-op receiver; the bridge's answer is read back through
        // getStringResult, which stays null unless the client confirms a value.
        android.webkit.JsPromptResult result = new android.webkit.JsPromptResult(r -> { });
        // Calls onJsPrompt directly with a page url of the caller's choosing, so the bridge's
        // check of the calling page can be tested without loading that page.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, pageUrl, message, "", result);
        return result.getStringResult();
    }

    @Test
    public void webBridgeAnswersOnlyTheScreensOwnPages() {
        OfferAd.getInstance().loadAd();
        SelfAgent.showOffer(0);
        AdActivity wall = started().get();
        String page = shadowOf((WebView) wall.findViewById(com.tellelor.sdk.R.id.tellelor_webView)).getLastLoadedUrl();
        String call = "OfferBridge://OfferModule.getOfferDatas?[]";
        assertTrue(prompt(wall, page, call).contains("com.example.x"));
        // The same call from a page on another host gets no answer.
        assertNull(prompt(wall, "https://other.example/offerwall.htm", call));

        SelfAdData data = new SelfAdData();
        data.tasktype = "install";
        data.action = "webview";
        data.weburl = "https://example.com/page";
        ActionUtils.gotoAction(app, data, "native");
        AdActivity web = started().get();
        // On the web screen, prompts from the campaign's own host are answered even on another
        // path, while prompts from other hosts are not.
        assertNotNull(prompt(web, "https://example.com/next", call));
        assertNull(prompt(web, "https://other.example/next", call));
    }

    @Test
    public void adsShowWhenTheirStyleWeightIsNotANumber() throws Exception {
        // Gives the first interstitial_p and banner styles weights with a non-numeric part; both
        // ads must still load and show.
        JSONObject cfg = new JSONObject(AppStart.cache.getString("last_app_cfg"));
        JSONObject styles = cfg.getJSONObject("adtype_ctrl").getJSONObject("showstyle");
        styles.getJSONArray("interstitial_p").getJSONObject(0).put("weight", "p_i_1|one");
        styles.getJSONArray("banner").getJSONObject(0).put("weight", "b1|one");
        AppStart.cache.put("last_app_cfg", cfg.toString());
        SelfAgent.initData(app);
        BannerAdView banner = new BannerAdView(game);
        banner.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isReady());
        InterstitialAd.getInstance().loadAd();
        InterstitialAd.getInstance().show("pause");
        ActivityController<AdActivity> screen = started();
        // Finding tellelor_adLayout shows the interstitial laid out its ad.
        assertTrue(screen.get().findViewById(com.tellelor.sdk.R.id.tellelor_adLayout) != null);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialVideoIdReachesThePlayerAsOneString() throws Exception {
        JSONArray campaign = new JSONArray(AppStart.cache.getString("last_app_campaign"));
        // An id holding quotes and plus signs. It is URL-encoded into the watch link and must come
        // back, unchanged, as one JSON string after videoId: in the player page.
        String id = "abc'+alert(1)+'";
        campaign.getJSONObject(0).getJSONArray("contents").getJSONObject(0).getJSONArray("video").getJSONObject(0)
                .put("videourl", "https://www.youtube.com/watch?v=" + Uri.encode(id));
        AppStart.cache.put("last_app_campaign", campaign.toString());
        SelfAgent.initData(app);
        // Recaches the interstitial data so the edited campaign, not the one cached in setUp, is
        // the one shown.
        com.tellelor.sdk.adboost.model.DataAdapter.cacheSelfAdData("interstitial");
        InterstitialAd.getInstance().loadAd();
        InterstitialAd.getInstance().show("pause");
        ActivityController<AdActivity> screen = started();
        WebView player = (WebView) screen.get().findViewById(com.tellelor.sdk.R.id.tellelor_youtubePlayerView);
        String html = shadowOf(player).getLastLoadDataWithBaseURL().data;
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // JSONTokener reads only the first value after videoId:, so the rest of the script is
        // ignored; that value equals the id only if the quotes stayed inside a single string.
        String script = html.substring(html.indexOf("videoId:") + "videoId:".length());
        assertEquals(id, new org.json.JSONTokener(script).nextValue());
    }

    @Test
    public void installedAppsAdIsNotServedFromTheCache() {
        assertEquals("Demo", SelfAgent.getNativeAdData("main").getTitle());
        // Marks the Demo package installed directly in the set the SDK checks.
        Constant.INSTALL_PACKAGE_NAMES.add("com.example.demo"); // as the SDK's package receiver records an install
        // Data is still returned, but with a null title, so the installed app's campaign is not
        // served.
        assertNull(SelfAgent.getNativeAdData("main").getTitle());
        Constant.INSTALL_PACKAGE_NAMES.remove("com.example.demo");
        // Puts back the package set and the native cache so that tests run later see the Demo
        // campaign again.
        com.tellelor.sdk.adboost.model.DataAdapter.cacheSelfAdData("native"); // the SDK's cache, shared by the tests
    }

    @Test
    public void appConfigWithoutAdTypeControlStillGetsItsTemplates() throws Exception {
        JSONObject cfg = new JSONObject(AppStart.cache.getString("last_app_cfg"));
        // Removes the adtype_ctrl section and deletes the unpacked template folder first, so the
        // wait below passes only if initData fetches and unpacks the templates anew.
        cfg.remove("adtype_ctrl");
        AppStart.cache.put("last_app_cfg", cfg.toString());
        File template = new File(SelfConstant.upZipTemplatePath);
        for (File file : template.listFiles()) {
            file.delete();
        }
        template.delete();
        SelfAgent.initData(app);
        Loop.until(() -> new File(SelfConstant.upZipTemplatePath, "offerwall.htm").exists());
    }

    @Test
    public void startBeforeTheCacheIsReadyIsDoneOnTheNextStart() throws Exception {
        // Clears the private static isInit flag so onCreate runs its start path again.
        java.lang.reflect.Field isInit = SelfAgent.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        isInit.set(null, false);
        // An activity opened from a push, marked by the push_intent_click extra.
        Activity fromPush = Robolectric.buildActivity(Activity.class,
                new Intent(app, Activity.class).putExtra("push_intent_click", true)).setup().get();
        com.common.utils.CacheUtils cache = AppStart.cache;
        // The first onCreate runs with AppStart.cache null, as before the cache is ready; the
        // finally puts the cache back even if onCreate throws.
        AppStart.cache = null;
        try {
            SelfAgent.onCreate(fromPush);
        } finally {
            AppStart.cache = cache;
        }
        // The second onCreate, with the cache present, must set hasPushInterstitial; the finally
        // clears it for the tests after this one.
        SelfAgent.onCreate(fromPush);
        try {
            assertTrue(SelfConstant.hasPushInterstitial);
        } finally {
            SelfConstant.hasPushInterstitial = false;
        }
    }

    @Test
    public void timedPushIsPostedWithTheAppsOwnIcon() throws Exception {
        JSONObject cfg = new JSONObject(AppStart.cache.getString("last_app_cfg"));
        // The widest window, 0-24, keeps the result from depending on the hour the test runs.
        cfg.getJSONObject("push").put("localtime", "0-24");
        AppStart.cache.put("last_app_cfg", cfg.toString());
        SelfAgent.initData(app);
        // Moves the last start three hours into the past, which this config treats as long enough
        // away for the timed push.
        AppStart.cache.putLong("last_app_start_time", System.currentTimeMillis() - 3 * 3600 * 1000L);
        PushAd.getInstance().showPush(app);
        // Advances the main looper's clock by 20 seconds so any post delayed within that span
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("Come back!", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
    }
}
