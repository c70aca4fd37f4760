/*
 * initialize loads a page that pulls in the IFrame API script and builds a player for the given
 * id. The player's events call back into this view through the YTBridge JavaScript object, and the
 * view passes them on to the listener. play, pause and stop run JavaScript on that page, so
 * initialize must come first, and they do nothing until the player exists.
 */
package com.tellelor.sdk.adboost.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

/** Plays a YouTube video through the YouTube IFrame player API in a WebView, and reports its state. */
public class YoutubePlayerView extends WebView {
    public enum STATE {
        UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, NONE
    }

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);
    }

    private YouTubeListener listener;

    public YoutubePlayerView(Context context) {
        super(context);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** the video id of a youtube.com/watch?v=… or youtu.be/… url, else the url itself */
    public static String parseIDfromVideoUrl(String url) {
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("v");
        if (id == null && uri.getLastPathSegment() != null) {
            id = uri.getLastPathSegment();
        }
        return id == null ? url : id;
    }

    public void initialize(String videoId, YouTubeListener listener, WebChromeClient chromeClient) {
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        if (chromeClient != null) {
            setWebChromeClient(chromeClient);
        }
        // The page's script calls YTBridge.onReady and YTBridge.onStateChange, which land on the
        // two @JavascriptInterface methods of this view.
        addJavascriptInterface(this, "YTBridge");
        // JSONObject.quote writes the id as a quoted, escaped JavaScript string, so a quote inside
        // the id stays within the string.
        String html = "<html><body style='margin:0;background:#000'><div id='player'></div><script>"
                + "var tag=document.createElement('script');tag.src='https://www.youtube.com/iframe_api';"
                + "document.body.appendChild(tag);var player;"
                + "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
                + "videoId:" + JSONObject.quote(videoId) + ",playerVars:{controls:0,playsinline:1},events:{"
                + "'onReady':function(){YTBridge.onReady();},"
                + "'onStateChange':function(e){YTBridge.onStateChange(e.data);}}});}"
                + "</script></body></html>";
        // The youtube.com base url gives the page that origin instead of a blank one.
        loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
    }

    /**
     * WebView runs bridge methods on its own background thread, so the listener is not called on
     * the main thread.
     */
    @JavascriptInterface
    public void onReady() {
        if (listener != null) {
            listener.onReady();
        }
    }

    /** the player's states: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued */
    @JavascriptInterface
    public void onStateChange(int state) {
        // The array is indexed by state + 1, so -1 gives index 0 (UNSTARTED) and 1 gives index 2
        // (PLAYING). Index 5 holds NONE for code 4, which the list above leaves out, and 5 gives
        // index 6 (CUED).
        STATE[] states = {STATE.UNSTARTED, STATE.ENDED, STATE.PLAYING, STATE.PAUSED, STATE.BUFFERING, STATE.NONE, STATE.CUED};
        if (listener != null) {
            // Codes outside -1 to 5 give NONE instead of an index error.
            listener.onStateChange(state + 1 >= 0 && state + 1 < states.length ? states[state + 1] : STATE.NONE);
        }
    }

    public void play() {
        // player&& skips the call while the API has not yet created the player.
        loadUrl("javascript:player&&player.playVideo()");
    }

    public void pause() {
        loadUrl("javascript:player&&player.pauseVideo()");
    }

    public void stop() {
        loadUrl("javascript:player&&player.stopVideo()");
    }
}
