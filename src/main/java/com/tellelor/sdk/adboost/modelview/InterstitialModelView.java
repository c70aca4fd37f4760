/*
 * Shows a full-screen ad or an exit prompt inside a host Activity, driven by the lifecycle calls
 * it receives as a BaseModelView. onCreate reads the intent extras and any saved ad first. It then
 * builds either the exit prompt (page "exit") or an ad screen whose layout depends on orientation,
 * AdConfig and the images the ad has; on non-home pages it can also lay a video player over the
 * screen. User actions end in onAdClicked (run the ad's action, log, broadcast) or closeView (stop
 * video, finish the Activity). Each displayed, clicked and dismissed event is sent as an app-wide
 * broadcast: the host package name, an event suffix and the caller's unique id. Delayed work is
 * posted to BaseAgent.HANDLER and shares the instance fields.
 */
package com.tellelor.sdk.adboost.modelview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.common.utils.DeviceUtils;
import com.common.utils.ImgLoader;
import com.tellelor.sdk.R;
import com.tellelor.sdk.adboost.ExitAd;
import com.tellelor.sdk.adboost.MoreAd;
import com.tellelor.sdk.adboost.SelfConstant;
import com.tellelor.sdk.adboost.model.AdConfig;
import com.tellelor.sdk.adboost.model.ConditionStyle;
import com.tellelor.sdk.adboost.model.DataAdapter;
import com.tellelor.sdk.adboost.model.SelfAdData;
import com.tellelor.sdk.adboost.model.SelfImageInfo;
import com.tellelor.sdk.adboost.model.SelfVideoInfo;
import com.tellelor.sdk.adboost.utils.ActionUtils;
import com.tellelor.sdk.adboost.utils.EventUtils;
import com.tellelor.sdk.adboost.view.YoutubePlayerView;
import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;
import com.tellelor.sdk.plugin.Constant;

import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * 插页广告展示
 * 前端页面添加TAP点击获取广告信息功能（点击10次获取APPMETA信息）
 */

public class InterstitialModelView implements BaseModelView {
    /**
     * The host Activity from onCreate; every view lookup, setContentView and finish goes through
     * it.
     */
    private Activity activity;
    /**
     * The ad on screen. A saved copy is used first; otherwise showAd or setupExitView picks one.
     * Its res field is overwritten with the URL of whatever was loaded last, and
     * onSaveInstanceState stores it again.
     */
    private SelfAdData adData;
    /**
     * Random images of type "l" and "p", set by setupAdLayout; whether each is null decides which
     * layouts may be chosen.
     */
    private SelfImageInfo landscapeImage;
    private SelfImageInfo portraitImage;
    /**
     * Set only in setupExitView; when null, no image sizing or image click is wired there.
     */
    private SelfImageInfo exitImage;
    /**
     * Set only when a non-home ad has a video; playVideo reads its videourl, so it must be set
     * before playVideo runs.
     */
    private SelfVideoInfo videoInfo;
    private TextView yesBtn;
    private View noBtn;
    private View moreBtn;
    /**
     * The ad frame. The delayed close-button runnable adds its buttons here, and a tap on the
     * frame itself opens the ad.
     */
    private FrameLayout adLayout;
    /**
     * The video overlay and its player. stopVideo sets both to null, so a later stop, back press
     * or onResume skips them.
     */
    private RelativeLayout videoLayout;
    private YoutubePlayerView youtubePlayer;
    /**
     * Created by playVideo. It is added to adLayout only if it already exists when the
     * close-button runnable runs.
     */
    private ImageView replayBtn;
    private ImageView videoCloseBtn;
    private ImageView adCloseBtn;
    /**
     * Stays null until the first onResume; the null check there keeps the tap catcher from being
     * added twice.
     */
    private FrameLayout tapCatcherLayout;
    /**
     * Read from the ICON_DATA extra only when the "icon_show" extra is true; showAd prefers it
     * over drawing a new ad.
     */
    private SelfAdData iconAdData;
    private boolean iconShow;
    private ConditionStyle conditionStyle;
    /**
     * 1 puts the close button on the left and replay on the right; any other value does the
     * reverse. It is read only when conditionStyle is non-null.
     */
    private int closePos = 1;
    private long startTime;
    private String page;
    private String uniqueId;
    /**
     * Id used for logs, events, DataAdapter lookups and ActionUtils. It switches to
     * "interstitial_video" when a video is found, so every later event uses the new id, including
     * the show event in onCreate.
     */
    private String placementId = "interstitial";
    /**
     * Set by the player's onReady; hideVideoTask reads it to decide whether to drop the video.
     */
    private boolean videoReady = false;
    /**
     * True from playVideo until stopVideo; it decides what onBackPressed and onResume do on
     * non-home pages.
     */
    private boolean videoPlaying = false;
    /**
     * Posted 10 s after each playVideo. If the player has not reported ready by then, the video is
     * stopped. stopVideo removes it, so it does not fire after a normal stop.
     */
    private final Runnable hideVideoTask = new Runnable() {
        @Override
        public void run() {
            if (!videoReady) {
                stopVideo();
            }
        }
    };
    //隐藏功能调试信息
    private int tapCount = 1;
    /**
     * 0 means no run of taps is being counted. Otherwise it holds the time in ms of the previous
     * counted tap, which is compared against a 1000 ms window.
     */
    private long lastTapTime = 0;
    /**
     * Intent extra keys. SHOW_AD asks the exit prompt to include an ad; ICON_DATA carries a
     * serialized SelfAdData.
     */
    public static final String SHOW_AD = "show_ad";
    public static final String ICON_DATA = "icon_data";

    /**
     * Order matters. The extras and the saved ad are read before the view is built, because
     * setupExitView and showAd fetch a new ad only while adData is still null. The show event
     * comes last, so it sees placementId after any switch to video.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        Point point = new Point();
        // Worked number: a screen 1080 px wide gives 1080 / 360 * 72 = 216 for xdpi.
        this.activity.getWindowManager().getDefaultDisplay().getSize(point);
        // derive the horizontal dpi from the screen width
        this.activity.getResources().getDisplayMetrics().xdpi = point.x / 360f * 72.0F;

        if (activity != null && activity.getIntent() != null) {
            Intent intent = activity.getIntent();
            // uniqueId is appended to every broadcast action. If the extra is missing, string
            // concatenation makes the action end in "null".
            this.uniqueId = intent.getStringExtra("unique_id");
            this.page = intent.getStringExtra("page");
            this.iconShow = intent.getBooleanExtra("icon_show", false);
            if (this.iconShow) {
                this.iconAdData = (SelfAdData) intent.getSerializableExtra(ICON_DATA);
            }
        }
        // A recreated Activity shows the ad it was showing before instead of taking the next one
        // from DataAdapter.
        if (savedInstanceState != null) {
            SelfAdData data = (SelfAdData) savedInstanceState.getSerializable("save_data");
            if (data != null) {
                adData = data;
            }
        }

        // Only "exit" gets the exit prompt; every other page value, null included, goes to showAd.
        if ("exit".equals(page)) {
            setupExitView();
        } else {
            showAd();
        }

        // The show log and event need an ad; an exit prompt without one reports nothing here.
        if (adData != null) {
            DLog.d("adboost", getPlacementId(), page, "show==>" + adData.pkgname);
            if (SelfConstant.hasDataAgent) {
                EventUtils.event(getPlacementId(), page, "show", adData);
            }
        }
    }

    /**
     * Picks one of three exit layouts. The ad layout is used when SHOW_AD is true and the ad has
     * an image; its rotated variant is used on a landscape device with a "p" image; otherwise the
     * no-ad layout is used. Then whichever buttons the layout contains are wired, and the image is
     * sized.
     */
    private void setupExitView() {
        if (activity == null) {
            return;
        }
        boolean show = false;
        if (activity.getIntent() != null) {
            show = activity.getIntent().getBooleanExtra(SHOW_AD, false);
        }
        // A new ad is drawn only when the caller asked for one and none was restored.
        if (show && adData == null) {
            adData = DataAdapter.getNextSelfAdData(getPlacementId());
        }
        boolean needSetContent = true;
        if (show && adData != null) {
            exitImage = adData.getRandomImage();
            if (exitImage != null) {
                needSetContent = false;

                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && "p".equals(exitImage.imgtype)) {
                    activity.setContentView(R.layout.tellelor_exit_l_p_1);
                } else {
                    activity.setContentView(R.layout.tellelor_exit_1);
                }
            }
        }
        if (needSetContent) {
            activity.setContentView(R.layout.tellelor_exit_noad_1);
        }

        ImageView adImageView = (ImageView) activity.findViewById(R.id.tellelor_adImageView);
        TextView exitContentTextView = (TextView) activity.findViewById(R.id.tellelor_exitContentTextView);
        noBtn = activity.findViewById(R.id.tellelor_noBtn);
        moreBtn = activity.findViewById(R.id.tellelor_moreBtn);
        yesBtn = (TextView) activity.findViewById(R.id.tellelor_yesBtn);

        // "No" broadcasts only on the exit page and only while AppStart.mApp exists. It closes the
        // view in every case.
        if (noBtn != null) {
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("exit".equals(page) && AppStart.mApp != null) {
                        if (adData != null) {
                            DLog.d("adboost", getPlacementId(), page, "click no==>" + adData.pkgname);
                        } else {
                            DLog.d("adboost", getPlacementId(), page, "click no");
                        }
                        String pkgname = AppStart.mApp.getPackageName();
                        Intent intent = new Intent(pkgname + ".interstitial.no.clicked:" + uniqueId);
                        AppStart.mApp.sendBroadcast(intent);
                    }
                    closeView();
                }
            });
        }

        // The more button is shown only when MoreAd reports more ads; otherwise it is hidden and
        // gets no listener.
        if (moreBtn != null) {
            moreBtn.setVisibility(View.VISIBLE);
            if (MoreAd.getInstance().hasMore()) {
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreAd();
                    }
                });
            } else {
                moreBtn.setVisibility(View.GONE);
            }
        }

        // "Yes" sends the exit-clicked broadcast and then only closes this view. Any exception is
        // logged, so the click never propagates an error.
        if (yesBtn != null) {
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if ("exit".equals(page)) {
                            if (adData != null) {
                                DLog.d("adboost", getPlacementId(), page, "click exit==>" + adData.pkgname);
                            } else {
                                DLog.d("adboost", getPlacementId(), page, "click exit");
                            }
                            if (AppStart.mApp != null) {
                                String pkgname = AppStart.mApp.getPackageName();
                                Intent intent = new Intent(pkgname + ".interstitial.exit.clicked:" + uniqueId);
                                AppStart.mApp.sendBroadcast(intent);
                            }
                        }
                        closeView();
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            });
        }

        // Base size by image type: "l" 1024x500, "p" 480x854, "s" 500x500. These drive the
        // aspect-ratio fit below.
        if (exitImage != null && adImageView != null) {
            float width = 0;
            float height = 500;

            switch (exitImage.imgtype) {
                case "l":
                    width = 1024;
                    break;
                case "p":
                    width = 480;
                    height = 854;
                    break;
                case "s":
                    width = 500;
                    break;
                default:
                    height = 0;
                    break;
            }

            // res records the exit image path before the image is loaded from the current domain.
            if (adData != null) {
                adData.res = exitImage.imgurl;
                String exitImageUrl = Constant.getUrlResource(Constant.currentDomain, exitImage.imgurl);
                ImgLoader.getInstance().loadImg(exitImageUrl, adImageView);
            }

            adImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked();
                }
            });

            ViewGroup exitLayout = (ViewGroup) activity.findViewById(R.id.tellelor_exitLayout);
            // UNSPECIFIED specs measure the exit frame and the tip text at their natural size.
            // Their heights are taken off the screen height, and the remainder is scaled by 0.9 to
            // give the image's height cap.
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            exitLayout.measure(w, h);
            int exitLayoutHeight = exitLayout.getMeasuredHeight();
            exitContentTextView.setText(R.string.tellelor_exit_tip_text);
            exitContentTextView.measure(w, h);
            int exitContentHeight = exitContentTextView.getMeasuredHeight();
            int tmpMaxHeight = (int) ((DeviceUtils.getHeightPixels(activity) - exitLayoutHeight - exitContentHeight) * 0.9);
            int tmpMaxWidth = (int) (DeviceUtils.getWidthPixels(activity) * 0.9f);

            int maxWidth = tmpMaxWidth;
            int maxHeight = tmpMaxHeight;
            // In the rotated layout the text height is not subtracted; the cap is 90% of the
            // screen height.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && "p".equals(exitImage.imgtype)) {
                maxHeight = (int) (DeviceUtils.getHeightPixels(activity) * 0.9f);
            }
            // If the image is narrower than the box, height binds; otherwise width does. Example:
            // "l" on a 1080 px wide screen gives maxWidth 972. With maxHeight 1500, maxRatio is
            // 0.648; r = 2.048 is larger, so scale = 972/1024 ≈ 0.949 and the view is 972x474.
            float r = width / height;
            float maxRatio = 1.0f * maxWidth / maxHeight;

            float scale = 1;
            if (r < maxRatio) {
                scale = (float) maxHeight / height;
            } else {
                scale = (float) maxWidth / width;
            }
            ViewGroup.LayoutParams adImageViewLayoutParams = adImageView.getLayoutParams();
            adImageViewLayoutParams.width = (int) (width * scale);
            adImageViewLayoutParams.height = (int) (height * scale);
        }
        // Set even when no ad is shown; onDestroy clears it for the exit page.
        ExitAd.getInstance().hasShowExit = true;
    }

    /**
     * Ad priority: the restored ad, then the clicked icon ad (when icon_show was set), then the
     * next ad from DataAdapter. On the home page a pending push ad replaces that last choice.
     */
    private void showAd() {
        if (adData == null) {
            if (iconShow && iconAdData != null) {
                adData = iconAdData;//优先加载点过的ICON
            } else {
                adData = DataAdapter.getNextSelfAdData(getPlacementId());
                // The push flag is cleared before the lookup, so a push gets one try even if
                // getPushSelfAdData returns null.
                if (SelfConstant.hasPushInterstitial && "home".equals(page)) {
                    SelfConstant.hasPushInterstitial = false;
                    SelfAdData data = DataAdapter.getPushSelfAdData();
                    if (data != null) {
                        adData = data;
                    }
                }
            }
        }
        startTime = System.currentTimeMillis();
        // The layout must be built before any video. It sets res, which the video URL is appended
        // to, and it posts the close-button runnable that later picks up replayBtn.
        setupAdLayout();

        //视频支持
        if (!"home".equals(page) && adData != null && adData.hasVideo()) {
            videoInfo = adData.getRandomVideo();
            if (videoInfo != null) {
                placementId = "interstitial_video";
                // res becomes the last image URL set in setupAdLayout, then a comma, then the
                // video URL.
                adData.res += "," + videoInfo.videourl;
                playVideo();
            }
        }

        try {
            if (adData != null) {
                DLog.d("adboost", getPlacementId(), page, "show==>" + adData.pkgname);
            } else {
                DLog.d("adboost", getPlacementId(), page, "show");
            }
            // The displayed broadcast is sent even when no ad was found; failures are only logged.
            if (AppStart.mApp != null) {
                String pkgname = AppStart.mApp.getPackageName();
                Intent intent = new Intent(pkgname + ".interstitial.displayed:" + uniqueId);
                AppStart.mApp.sendBroadcast(intent);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Inflates a fresh overlay and adds it to the decor view above the Activity content. It wires
     * close and replay, configures and starts the player, then starts two timers: the close button
     * appears at 5 s, and the video is dropped at 10 s if the player is not ready.
     */
    private void playVideo() {
        int layoutId = R.layout.tellelor_video;
        replayBtn = new ImageView(activity);
        replayBtn.setImageResource(R.drawable.tellelor_button_replay);
        // Replay is posted to the handler. It re-runs playVideo, which inflates a new overlay and
        // restarts both timers, then shows the close button at once instead of after 5 s.
        replayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        playVideo();
                        if (videoCloseBtn != null) {
                            videoCloseBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        // The inflater comes from the application context. If it is null, the method returns
        // before the overlay is built, so no timers are posted and videoPlaying stays false.
        LayoutInflater inflater = (LayoutInflater) AppStart.mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        videoLayout = (RelativeLayout) inflater.inflate(layoutId, null);
        videoLayout.setBackgroundColor(Color.BLACK);

        youtubePlayer = (YoutubePlayerView) videoLayout.findViewById(R.id.tellelor_youtubePlayerView);
        youtubePlayer.setBackgroundColor(Color.BLACK);
        videoCloseBtn = (ImageView) videoLayout.findViewById(R.id.tellelor_closeBtn);
        videoCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVideo();
            }
        });

        // swallow clicks on the video overlay
        videoLayout.findViewById(R.id.tellelor_clickView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Added to the decor view, the overlay covers the whole window, including adLayout and its
        // close button.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(videoLayout);

        // The player hands out WebSettings, so it is a WebView. Script and DOM storage are turned
        // on before initialize loads the player.
        WebSettings settings = youtubePlayer.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        String videoId = YoutubePlayerView.parseIDfromVideoUrl(videoInfo.videourl);
        youtubePlayer.initialize(videoId, new YoutubePlayerView.YouTubeListener() {
            @Override
            public void onReady() {
                // Marking ready here stops hideVideoTask from dropping the video. Playback itself
                // is posted to the handler, and the null check covers a stop that happens before
                // the post runs.
                videoReady = true;
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (youtubePlayer != null) {
                            youtubePlayer.play();
                        }
                    }
                });
            }

            @Override
            public void onStateChange(YoutubePlayerView.STATE newState) {
                // Only the ENDED state is acted on; the video is then stopped through the handler,
                // and all other states are ignored.
                if (YoutubePlayerView.STATE.ENDED == newState) {
                    BaseAgent.HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            stopVideo();
                        }
                    });
                }
            }
        }, null);

        // Until this runs, the close button keeps whatever visibility the layout gave it.
        BaseAgent.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoCloseBtn.setVisibility(View.VISIBLE);
            }
        }, 5000);

        BaseAgent.HANDLER.postDelayed(hideVideoTask, 10000);
        videoPlaying = true;
    }

    /**
     * Pauses and stops the player, cancels hideVideoTask and hides and empties the overlay. The
     * overlay stays attached to the decor view. The fields are set to null, so a repeat call only
     * resets videoPlaying and the callback. Exceptions are logged.
     */
    private void stopVideo() {
        videoPlaying = false;
        try {
            if (youtubePlayer != null) {
                youtubePlayer.pause();
                youtubePlayer.stop();
                youtubePlayer = null;
            }
            BaseAgent.HANDLER.removeCallbacks(hideVideoTask);
            if (videoLayout != null) {
                videoLayout.setVisibility(View.GONE);
                videoLayout.removeAllViews();
                videoLayout = null;
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * Chooses a layout id from page, orientation and available images, sets it as content and
     * binds the views that layout contains. It then schedules the close button and sizes the main
     * image for three specific layouts.
     */
    private void setupAdLayout() {
        // Reset on every call. The home page never sets it, so the home close button goes on the
        // right with no delay.
        conditionStyle = null;
        if (adData != null) {
            landscapeImage = adData.getRandomImageByType("l");
            portraitImage = adData.getRandomImageByType("p");
        }

        int layoutId = -1;
        Random random = new Random();

        int orientation = DeviceUtils.getOrientation(activity);
        if ("home".equals(page)) {
            // Home page: launcher_style 1 (or any unlisted value) picks _1 or _2 at random, 2
            // forces _2 and 3 forces _1. A layout for the other image type is used only when
            // launcher_style is 0.
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (landscapeImage != null) {
                        switch (AdConfig.getInstance().launcher_style) {
                            case 1:
                                layoutId = random.nextInt(2) == 0 ? R.layout.tellelor_interstitial_l_i_1 : R.layout.tellelor_interstitial_l_i_2;
                                break;
                            case 2:
                                layoutId = R.layout.tellelor_interstitial_l_i_2;
                                break;
                            case 3:
                                layoutId = R.layout.tellelor_interstitial_l_i_1;
                                break;
                            default:
                                layoutId = random.nextInt(2) == 0 ? R.layout.tellelor_interstitial_l_i_1 : R.layout.tellelor_interstitial_l_i_2;
                                break;
                        }
                    } else if (portraitImage != null && AdConfig.getInstance().launcher_style == 0) {
                        layoutId = R.layout.tellelor_interstitial_l_i_3;
                    }
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    if (portraitImage != null) {
                        switch (AdConfig.getInstance().launcher_style) {
                            case 1:
                                layoutId = random.nextInt(2) == 0 ? R.layout.tellelor_interstitial_p_i_1 : R.layout.tellelor_interstitial_p_i_2;
                                break;
                            case 2:
                                layoutId = R.layout.tellelor_interstitial_p_i_2;
                                break;
                            case 3:
                                layoutId = R.layout.tellelor_interstitial_p_i_1;
                                break;
                            default:
                                layoutId = random.nextInt(2) == 0 ? R.layout.tellelor_interstitial_p_i_1 : R.layout.tellelor_interstitial_p_i_2;
                                break;
                        }
                    } else if (landscapeImage != null && AdConfig.getInstance().launcher_style == 0) {
                        layoutId = random.nextInt(2) == 0 ? R.layout.tellelor_interstitial_p_i_3 : R.layout.tellelor_interstitial_p_i_4;
                    }
                    break;
            }
        } else {
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    // Non-home: the template list is walked in order, and the first template whose
                    // required image exists wins. Names that match no case are skipped.
                    conditionStyle = AdConfig.getInstance().getConditionStyleByName("interstitial_l");
                    if (conditionStyle != null) {
                        String name = null;
                        List<ConditionStyle.StyleWeight> templateList = conditionStyle.getTemplateList();
                        if (templateList != null) {
                            for (ConditionStyle.StyleWeight styleWeight : templateList) {
                                name = styleWeight.name;
                                boolean yes = false;
                                switch (name) {
                                    case "l_i_1":
                                        if (landscapeImage != null) {
                                            layoutId = R.layout.tellelor_interstitial_l_i_1;
                                            yes = true;
                                        }
                                        break;
                                    case "l_i_2":
                                        if (landscapeImage != null) {
                                            layoutId = R.layout.tellelor_interstitial_l_i_2;
                                            yes = true;
                                        }
                                        break;
                                    case "l_i_3":
                                        if (portraitImage != null) {
                                            layoutId = R.layout.tellelor_interstitial_l_i_3;
                                            yes = true;
                                        }
                                        break;
                                }
                                if (yes) {
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    conditionStyle = AdConfig.getInstance().getConditionStyleByName("interstitial_p");
                    if (conditionStyle != null) {
                        List<ConditionStyle.StyleWeight> templateList = conditionStyle.getTemplateList();
                        if (templateList != null) {
                            String name;
                            for (ConditionStyle.StyleWeight styleWeight : templateList) {
                                name = styleWeight.name;
                                boolean yes = false;
                                switch (name) {
                                    case "p_i_1":
                                        if (portraitImage != null) {
                                            layoutId = R.layout.tellelor_interstitial_p_i_1;
                                            yes = true;
                                        }
                                        break;
                                    case "p_i_2":
                                        if (portraitImage != null) {
                                            layoutId = R.layout.tellelor_interstitial_p_i_2;
                                            yes = true;
                                        }
                                        break;
                                    case "p_i_3":
                                        if (landscapeImage != null) {
                                            layoutId = R.layout.tellelor_interstitial_p_i_3;
                                            yes = true;
                                        }
                                        break;
                                    case "p_i_4":
                                        if (landscapeImage != null) {
                                            layoutId = R.layout.tellelor_interstitial_p_i_4;
                                            yes = true;
                                        }
                                        break;
                                }
                                if (yes) {
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }

        // -1 remains when no rule matched or the orientation is neither landscape nor portrait;
        // the no-image layout is then used.
        if (layoutId != -1) {
            activity.setContentView(layoutId);
        } else {
            activity.setContentView(R.layout.tellelor_interstitial_no_image);
        }

        // Created hidden and detached; the delayed runnable attaches it and makes it visible.
        adCloseBtn = new ImageView(activity);
        adCloseBtn.setVisibility(View.GONE);
        adCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });

        // The layouts differ in which of these views they contain, so each one is null-checked
        // before use.
        adLayout = (FrameLayout) activity.findViewById(R.id.tellelor_adLayout);
        ImageView portraitImageView = (ImageView) activity.findViewById(R.id.tellelor_adImageViewP);
        ImageView landscapeImageView = (ImageView) activity.findViewById(R.id.tellelor_adImageViewL);
        ImageView adIconImageView = (ImageView) activity.findViewById(R.id.tellelor_adIconImageView);
        TextView adTitleTextView = (TextView) activity.findViewById(R.id.tellelor_adTitleTextView);
        TextView adDescTextView = (TextView) activity.findViewById(R.id.tellelor_adDescTextView);
        moreBtn = activity.findViewById(R.id.tellelor_moreBtn);
        yesBtn = (TextView) activity.findViewById(R.id.tellelor_yesBtn);
        noBtn = activity.findViewById(R.id.tellelor_noBtn);

        if (yesBtn != null) {
            if (new Random().nextInt(2) == 0) {
                yesBtn.setText(R.string.tellelor_play_now);
            } else {
                yesBtn.setText(R.string.tellelor_start_now);
            }
        }

        switch (new Random().nextInt(3)) {
            case 0:
                adCloseBtn.setImageResource(R.drawable.tellelor_button_close_1);
                break;
            case 1:
                adCloseBtn.setImageResource(R.drawable.tellelor_button_close_2);
                break;
            default:
                adCloseBtn.setImageResource(R.drawable.tellelor_button_close_3);
                break;
        }

        // The delay is half of closedelay plus a random part below that half. Example: closedelay
        // 4000 gives 2000 + [0, 1999], so 2000 to 3999 ms. Without a style or a positive value it
        // is 0.
        int delay = 0;
        if (conditionStyle != null) {
            if (conditionStyle.closedelay > 0) {
                delay = conditionStyle.closedelay / 2 + new Random().nextInt(conditionStyle.closedelay / 2);
            }
        }

        // closepos 0 picks a side at random; values other than 0, 1 and 2 leave closePos as it
        // was, initially 1.
        if (conditionStyle != null) {
            switch (conditionStyle.closepos) {
                case 1:
                    closePos = 1;
                    break;
                case 2:
                    closePos = 2;
                    break;
                case 0:
                    closePos = random.nextInt(2) == 0 ? 1 : 2;
                    break;
            }
        }

        // This runnable reads replayBtn when it runs, not when it is posted, so the replay button
        // created afterwards by playVideo is still placed.
        BaseAgent.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (conditionStyle != null) {
                    if (closePos == 1) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.LEFT;
                        adLayout.addView(adCloseBtn, lp);
                        adCloseBtn.setVisibility(View.VISIBLE);
                        if(replayBtn!=null){
                            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp1.gravity = Gravity.RIGHT;
                            adLayout.addView(replayBtn, lp1);
                            replayBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.RIGHT;
                        adLayout.addView(adCloseBtn, lp);
                        adCloseBtn.setVisibility(View.VISIBLE);
                        if(replayBtn!=null){
                            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp1.gravity = Gravity.LEFT;
                            adLayout.addView(replayBtn, lp1);
                            replayBtn.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.RIGHT;
                    adLayout.addView(adCloseBtn, lp);
                    adCloseBtn.setVisibility(View.VISIBLE);
                    if(replayBtn!=null){
                        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp1.gravity = Gravity.LEFT;
                        adLayout.addView(replayBtn, lp1);
                        replayBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, delay);

        // res is set to the icon field, while the image is loaded from iconurl.
        if (adIconImageView != null && adData != null) {
            adData.res = adData.icon;
            ImgLoader.getInstance().loadImg(adData.iconurl, adIconImageView);
        }

        // res is overwritten in order: the icon, then the "l" URL, then the "p" URL. The last one
        // that applies remains.
        if (landscapeImageView != null && landscapeImage != null) {
            adData.res = landscapeImage.imgurl;
            String landscapeUrl = Constant.getUrlResource(Constant.currentDomain, landscapeImage.imgurl);
            ImgLoader.getInstance().loadImg(landscapeUrl, landscapeImageView);
            landscapeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked();
                }
            });
        }
        if (portraitImageView != null && portraitImage != null) {
            adData.res = portraitImage.imgurl;
            String portraitUrl = Constant.getUrlResource(Constant.currentDomain, portraitImage.imgurl);
            ImgLoader.getInstance().loadImg(portraitUrl, portraitImageView);
            portraitImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked();
                }
            });
        }
        // Only layouts p_i_1, l_i_1 and l_i_3 are resized; the others keep their XML size. Example
        // for p_i_1 on a 1080x1920 screen: the box is 864x1728 and maxRatio is 0.5. r ≈ 0.562 is
        // larger, so scale = 864/480 = 1.8, giving 864x1537.
        if (portraitImageView != null && R.layout.tellelor_interstitial_p_i_1 == layoutId) {
            ViewGroup.LayoutParams lp = portraitImageView.getLayoutParams();
            float r, height = 0, width = 0;

            width = 480.0f;
            height = 854.0f;
            r = width / height;
            int tmpMaxWidth = (int) (DeviceUtils.getWidthPixels(activity) * 0.8f);
            int tmpMaxHeight = (int) (DeviceUtils.getHeightPixels(activity) * 0.9f);

            int maxWidth = tmpMaxWidth;
            int maxHeight = tmpMaxHeight;
            float maxRatio = 1.0f * tmpMaxWidth / tmpMaxHeight;
            float scale = 1;
            if (r < maxRatio) {
                scale = (float) maxHeight / height;
            } else {
                scale = (float) maxWidth / width;
            }
            lp.width = (int) (width * scale);
            lp.height = (int) (height * scale);//大小适配

        } else if (landscapeImageView != null && R.layout.tellelor_interstitial_l_i_1 == layoutId) {
            ViewGroup.LayoutParams lp = landscapeImageView.getLayoutParams();
            float r, height = 0, width = 0;

            width = 1024.0f;
            height = 500.0f;
            r = width / height;
            int tmpMaxWidth = (int) (DeviceUtils.getWidthPixels(activity) * 0.9f);
            int tmpMaxHeight = (int) (DeviceUtils.getHeightPixels(activity) * 0.9f);

            int maxWidth = tmpMaxWidth;
            int maxHeight = tmpMaxHeight;
            float maxRatio = 1.0f * tmpMaxWidth / tmpMaxHeight;
            float scale = 1;
            if (r < maxRatio) {
                scale = (float) maxHeight / height;
            } else {
                scale = (float) maxWidth / width;
            }
            lp.width = (int) (width * scale);
            lp.height = (int) (height * scale);//大小适配

        } else if (portraitImageView != null && R.layout.tellelor_interstitial_l_i_3 == layoutId) {
            ViewGroup.LayoutParams lp = portraitImageView.getLayoutParams();
            float r, height = 0, width = 0;

            width = 480.0f;
            height = 854.0f;
            r = width / height;
            int tmpMaxWidth = (int) (DeviceUtils.getWidthPixels(activity) * 0.4f);
            int tmpMaxHeight = (int) (DeviceUtils.getHeightPixels(activity) * 0.9f);

            int maxWidth = tmpMaxWidth;
            int maxHeight = tmpMaxHeight;
            float maxRatio = 1.0f * tmpMaxWidth / tmpMaxHeight;
            float scale = 1;
            if (r < maxRatio) {
                scale = (float) maxHeight / height;
            } else {
                scale = (float) maxWidth / width;
            }
            lp.width = (int) (width * scale);
            lp.height = (int) (height * scale);//大小适配
        }

        if (adData != null) {
            if (adTitleTextView != null) {
                adTitleTextView.setText(adData.title);
            }
            if (adDescTextView != null) {
                adDescTextView.setText(adData.ldesc);
            }
        }

        // Same rule as the exit prompt: the button is shown only when MoreAd has more ads,
        // otherwise hidden.
        if (moreBtn != null) {
            moreBtn.setVisibility(View.VISIBLE);
            if (MoreAd.getInstance().hasMore()) {
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMoreAd();
                    }
                });
            } else {
                moreBtn.setVisibility(View.GONE);
            }
        }

        // "Yes" and a tap on the ad frame both open the ad; "no" only closes.
        if (yesBtn != null) {
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked();
                }
            });
        }
        if (noBtn != null) {
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeView();
                }
            });
        }
        if (adLayout != null) {
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClicked();
                }
            });
        }
    }

    /**
     * The isFinishing check means only the first of several closes (user button, back, home
     * auto-close) stops the video and finishes.
     */
    private void closeView() {
        if (activity != null && !activity.isFinishing()) {
            stopVideo();
            activity.finish();
        }
    }

    /**
     * Nothing happens when there is no ad. The page is copied into adData before gotoAction, so
     * the action sees which page the click came from.
     */
    private void onAdClicked() {
        if (adData != null) {
            adData.page = page;
            ActionUtils.gotoAction(activity, adData, getPlacementId());
            DLog.d("adboost", getPlacementId(), page, "click==>" + adData.pkgname);
            if (SelfConstant.hasDataAgent) {
                EventUtils.event(getPlacementId(), page, "click", adData);
            }
            try {
                if (AppStart.mApp != null) {
                    String pkgname = AppStart.mApp.getPackageName();
                    Intent intent = new Intent(pkgname + ".interstitial.clicked:" + uniqueId);
                    AppStart.mApp.sendBroadcast(intent);
                }
            } catch (Exception e) {
                DLog.e(e);
            }
        }
    }

    private void showMoreAd() {
        MoreAd.getInstance().show();
    }

    /**
     * On the exit page back closes. Elsewhere, the first back stops a playing video and a later
     * back closes. It returns false in every case.
     */
    @Override
    public boolean onBackPressed() {
        if ("exit".equals(page)) {
            closeView();
        } else {
            if (videoPlaying) {
                videoPlaying = false;
                stopVideo();
            } else {
                closeView();
            }
        }
        return false;
    }

    /**
     * The exit page only clears hasShowExit and sends no dismissed broadcast. Other pages log and
     * report close, then broadcast dismissed.
     */
    @Override
    public void onDestroy() {
        if ("exit".equals(page)) {
            ExitAd.getInstance().hasShowExit = false;
        } else {
            if (adData != null) {
                DLog.d("adboost", getPlacementId(), page, "close==>" + adData.pkgname);
                if (SelfConstant.hasDataAgent) {
                    EventUtils.event(getPlacementId(), page, "close", adData);
                }
            } else {
                DLog.d("adboost", getPlacementId(), page, "close");
            }

            if (AppStart.mApp != null) {
                String pkgname = AppStart.mApp.getPackageName();
                Intent intent = new Intent(pkgname + ".interstitial.dismissed:" + uniqueId);
                AppStart.mApp.sendBroadcast(intent);
            }
        }
    }

    /**
     * The home page closes itself 8 s after each resume; each resume posts another runnable, and
     * isFinishing keeps the extra ones harmless. Other pages resume a video that is still marked
     * playing.
     */
    @Override
    public void onResume() {
        if ("home".equals(page)) {
            BaseAgent.HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity != null && !activity.isFinishing()) {
                            closeView();
                        }
                    } catch (Exception e) {
                        DLog.e(e);
                    }
                }
            }, 8000);
        } else if (videoPlaying && youtubePlayer != null) {
            youtubePlayer.play();
        }
        // A 15 dp view in the bottom-right corner sits in a full-window frame on the decor view,
        // so it stays above the ad and any video overlay.
        if (activity != null && tapCatcherLayout == null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int width = DeviceUtils.dip2px(activity, 15), height = width;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            View view = new View(activity);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trace: tapCount starts at 1 and the first tap makes it 2. Eight more taps,
                    // each within 1000 ms of the last, bring it to 10, and the next tap shows the
                    // dialog. So ten quick taps in all, after which the counter resets.
                    if (tapCount >= 10) {
                        // The id is a name-based UUID of the serial, so it stays the same for a
                        // given serial. If SERIAL is null, a random UUID is used and the id
                        // changes on each show.
                        String serialNum = Build.SERIAL;
                        if (Build.SERIAL == null) {
                            serialNum = UUID.randomUUID().toString();
                        }
                        final String testId = UUID.nameUUIDFromBytes(serialNum.getBytes()).toString();
                        String build = AppUtils.getMetaDataInApp(activity, "ant_build");
                        String msg = "appkey:" + Constant.appkey + "\ntestid:" + testId + "\nvcode:" + AppUtils.getVersionCode(activity) + "\nscode:5000\nbuild:" + build + "\ndebug:" + DLog.isDebug();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setMessage(msg);
                        builder.setCancelable(true);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        lastTapTime = 0;
                        tapCount = 1;
                    } else {
                        // A gap of 1000 ms or more resets to the start state, and that tap is not
                        // counted. The tap after it counts as the first again.
                        long now = System.currentTimeMillis();
                        if (lastTapTime > 0) {
                            if (now - lastTapTime >= 1000) {
                                lastTapTime = 0;
                                tapCount = 1;
                            } else {
                                lastTapTime = now;
                                tapCount++;
                            }
                        } else {
                            lastTapTime = now;
                            tapCount++;
                        }
                    }
                }
            });
            tapCatcherLayout = new FrameLayout(activity);
            tapCatcherLayout.addView(view, lp);
            ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            decorView.addView(tapCatcherLayout, lp1);
        }
    }

    /**
     * Pairs with the "save_data" read in onCreate. Nothing is stored when there is no ad, so a
     * recreated Activity draws a new one.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (adData != null) {
            outState.putSerializable("save_data", adData);
        }
    }

}
