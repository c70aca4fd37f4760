/*
 * Base screen that every ad screen here extends. It inflates the tellelor_web layout, turns on
 * JavaScript and DOM storage, and loads the url extra from the launching intent when it is
 * non-empty. Pages talk to native code through JavaScript prompts: prompts from pages that
 * isOwnPage accepts go to JSBridge with the activity and this object, and all others are
 * cancelled. The bridge script is injected each time a page finishes loading.
 */
package com.tellelor.sdk.adboost.modelview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.utils.FileUtils;
import com.common.utils.jsbridge.JSBridge;
import com.tellelor.sdk.R;
import com.tellelor.sdk.adboost.SelfConstant;

import java.io.File;
import java.io.IOException;

public class WebviewModelView implements BaseModelView {
    /**
     * Package-private so subclasses can load their own pages; null until onCreate runs.
     */
    WebView webView;
    private String url;
    private Activity activity;

    @Override
    public String getPlacementId() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // activity must be non-null, because it is dereferenced here before any check.
        if (activity.getIntent() != null) {
            url = activity.getIntent().getStringExtra("url");
        }
        activity.setContentView(R.layout.tellelor_web);

        webView = (WebView) activity.findViewById(R.id.tellelor_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                if (!isOwnPage(url)) {
                    // Cancelling answers the prompt without passing its message to JSBridge.
                    result.cancel();
                    return true;
                }
                String reply = JSBridge.callJsPrompt(WebviewModelView.this.activity, view, WebviewModelView.this, message);
                result.confirm(reply);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                JSBridge.injectJs(view);
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** the bridge answers only the screen's own pages: those of its url's origin, and the SDK's template pages */
    private boolean isOwnPage(String pageUrl) {
        // A null URL is parsed as empty, which has no scheme and so is refused below.
        Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
        if ("file".equals(page.getScheme())) {
            try {
                // A file page counts only when the template directory is set and the page's path
                // lies inside it; an IOException while comparing the paths refuses the page.
                return page.getPath() != null && !TextUtils.isEmpty(SelfConstant.upZipTemplatePath)
                        && FileUtils.isInside(SelfConstant.upZipTemplatePath, new File(page.getPath()));
            } catch (IOException e) {
                return false;
            }
        }
        Uri own = Uri.parse(url == null ? "" : url);
        // Any other page needs the same scheme and the same encoded host and port as the url
        // extra; without that extra, own has no scheme and every such page is refused.
        return page.getScheme() != null && page.getScheme().equals(own.getScheme())
                && TextUtils.equals(page.getEncodedAuthority(), own.getEncodedAuthority());
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
}
