/*
 * Shows a local HTML page in a WebView sized to a fraction of the display, and lets that page
 * switch between mail, privacy and terms pages through a JavaScript bridge. onCreate sizes the
 * window, enables JavaScript, installs the alert client and binds the bridge object under the name
 * "forparentmail" before loading the mail page. Bridge methods are called by WebView off the UI
 * thread, so they post their work to mHandler, where the page is loaded and currentIndex records
 * which one is shown. backClick and onBackPressed read currentIndex: on privacy or terms they
 * reload the mail page, and on mail they close the activity.
 */
package com.kg.parentsmail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Field;

public class WebViewDemo extends Activity {
	private static final String LOG_TAG = "WebViewDemo";

	private WebView mWebView;
	private Handler mHandler = new Handler();
	/**
	 * Static reference set in onCreate, so it points at the most recently created instance.
	 */
	public static Activity _activity;

	private final byte WEB_STATE_MAIL = 0;
	private final byte WEB_STATE_PRIVACY = 1;
	private final byte WEB_STATE_TERMS = 2;
	/**
	 * Page currently shown. It starts at mail because onCreate loads the mail page, and it is
	 * changed only by the posted bridge runnables and the two back handlers.
	 */
	private byte currentIndex = WEB_STATE_MAIL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = this;
        setContentView(R.layout.kg_dialog);

		// Set Dialog View Size.
		double dialogSize = getIntent().getDoubleExtra("size", 0.8d);
		// The "size" extra is a fraction of the display, defaulting to 0.8; on a 1080x1920 display
		// that gives a width of (int) 864.0 = 864 and a height of (int) 1536.0 = 1536, and the
		// casts truncate any fraction.
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = (int) (display.getHeight() * dialogSize);
		lp.width = (int) (display.getWidth() * dialogSize);
		getWindow().setAttributes(lp);

		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = mWebView.getSettings();
		// Without JavaScript the page could not call the interface bound below.
		webSettings.setJavaScriptEnabled(true);
		// support open window
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // screen-zoom
		webSettings.setBuiltInZoomControls(true);
		// Alerts from the page go to MyWebChromeClient instead of the default dialog handling.
		mWebView.setWebChromeClient(new MyWebChromeClient());
		// Bind Java Interface.
		mWebView.addJavascriptInterface(new DemoJavaScriptInterface(),
                "forparentmail");
		// Load from assets file.
		mWebView.loadUrl("file:///android_asset/forparentmail.html");
	}

    /**
     * Replaces WebView's private mZoomButtonsController field by reflection with a new controller
     * whose zoom controls are set to GONE. If the field does not exist or access is refused, the
     * stack trace is printed and the view is left unchanged.
     */
    public void setZoomControlGone(View webView) {
        Class<?> classType;
        Field field;
        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                    webView);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(webView, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same decision as onBackPressed: on the mail page it finishes the activity, otherwise it
     * reloads the mail page and resets currentIndex so a second back closes the activity. A value
     * other than the three states matches no case and does nothing.
     */
    public void backClick(View view) {
        switch (currentIndex) {
            case WEB_STATE_MAIL :
                finish();
                break;
            case WEB_STATE_PRIVACY :
            case WEB_STATE_TERMS:
                mWebView.loadUrl("file:///android_asset/forparentmail.html");
                currentIndex = WEB_STATE_MAIL;
        }
    }

    @Override
    public void onBackPressed() {
        // On the mail page the default back handling closes the activity; on privacy or terms,
        // back returns to mail instead of leaving.
        switch (currentIndex) {
            case WEB_STATE_MAIL :
                super.onBackPressed();
                break;
            case WEB_STATE_PRIVACY :
            case WEB_STATE_TERMS:
                mWebView.loadUrl("file:///android_asset/forparentmail.html");
                currentIndex = WEB_STATE_MAIL;
        }
    }

    final class MyWebChromeClient extends WebChromeClient
	{

		/**
		 * Logs the message, and confirm() releases the waiting script. Returning true tells
		 * WebView the alert is handled, so no dialog appears.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result)
		{
			Log.d(LOG_TAG, message);
			result.confirm();
			return true;
		}
	}
    /**
	 * This class is the interface between Java and JavaScript.
	 */
	final class DemoJavaScriptInterface {

		DemoJavaScriptInterface() {
		}

		@JavascriptInterface
		public void clickOnAndroid() {
			mHandler.post(new Runnable() {
				public void run() {
				}
			});
		}

		@JavascriptInterface
		public void privacyClickOnAndroid() {
			// Loading the page and setting the index in the same runnable keeps currentIndex
			// matching the shown page when the back handlers later read it on the UI thread.
			mHandler.post(new Runnable() {
				public void run() {
					mWebView.loadUrl("file:///android_asset/privacy.html");
					currentIndex = WEB_STATE_PRIVACY;
				}
			});
		}

		@JavascriptInterface
		public void termsClickOnAndroid() {
			mHandler.post(new Runnable() {
				public void run() {
					// Terms counts as a sub-page like privacy, so back returns to mail.
					mWebView.loadUrl("file:///android_asset/terms.html");
					currentIndex = WEB_STATE_TERMS;
				}
			});
		}

		@JavascriptInterface
		public void hereClickOnAndroid() {
			mHandler.post(new Runnable() {
				public void run() {
				}
			});
		}

	}
}
