/*
 * Drives the WebViewDemo activity under Robolectric. It checks that the web view starts on the
 * bundled forparentmail page and that the page's script calls both methods of the forparentmail
 * JavaScript interface. Those calls must switch to the privacy and terms pages, and backClick or
 * the back key must return to the mail page.
 */
package com.kg.parentsmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewDemoTest {
    /**
     * Invokes a public no-argument method of the interface object by reflection, as the page's
     * script would, then drains the main looper so any work the method posts to the UI thread has
     * run before the caller asserts.
     */
    private static void call(Object bridge, String method) throws Exception {
        bridge.getClass().getMethod(method).invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheMailPageAndSwitchesToPrivacyAndTermsThroughItsScript() throws Exception {
        ActivityController<WebViewDemo> controller = Robolectric.buildActivity(WebViewDemo.class).setup();
        WebViewDemo activity = controller.get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/forparentmail.html", shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("forparentmail");
        // The \A delimiter matches only at the start of input, so next() returns the whole asset
        // as a single token.
        java.util.Scanner page = new java.util.Scanner(activity.getAssets().open("forparentmail.html"), "UTF-8").useDelimiter("\\A");
        String html = page.next();
        // Confirms the page itself calls both bridge methods, so invoking them directly below
        // mirrors what the page does.
        assertTrue(html.contains("forparentmail.privacyClickOnAndroid()") && html.contains("forparentmail.termsClickOnAndroid()"));

        call(bridge, "privacyClickOnAndroid");
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView).getLastLoadedUrl());
        activity.backClick(null);
        assertEquals("file:///android_asset/forparentmail.html", shadowOf(webView).getLastLoadedUrl());

        call(bridge, "termsClickOnAndroid");
        assertEquals("file:///android_asset/terms.html", shadowOf(webView).getLastLoadedUrl());
        activity.onBackPressed();
        assertEquals("file:///android_asset/forparentmail.html", shadowOf(webView).getLastLoadedUrl());
        // A back click on the mail page has no other page to return to, and the activity is
        // expected to finish.
        activity.backClick(null);
        assertTrue(activity.isFinishing());
    }
}
