/*
 * Plays a full-screen video ad whose assets come from the Resource singleton, and reports show,
 * click, skip, end, award, error and close events to the interstitial or reward listener held by
 * FineSdk. onCreate reads the ad type and assets, then initInterstitialView builds the layout and
 * attaches a VideoPlayerView whose callbacks drive the countdown, the close button and completion.
 * The fields position, duration, isComplete and isError are shared between those callbacks and the
 * pause and resume handlers. onDestroy releases the player and then reports the close.
 */
package com.zenratra.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.DLog;

public class AdActivity extends Activity {

    private TextView countDownTextView;

    private ImageButton volumeBtn;
    private View closeBtn;

    private RelativeLayout rootView;
    private ImageView imageView;

    /**
     * True means sound on; the volume button flips it together with the player volume.
     */
    private boolean volume = true;

    private String filePath;

    private VideoPlayerView videoPlayerView;

    private Assets assets;

    private String adType;

    /**
     * Once either flag is set, onPause and onResume stop touching the player, which may already be
     * released.
     */
    private boolean isComplete = false;
    private boolean isError = false;
    /**
     * Stays -1 until the player reports a position, so the first resume only starts playback and
     * does not seek.
     */
    private int position = -1;
    private int duration = 0;

    /**
     * Records the click through Resource, then notifies a listener. Any adType not equal to
     * Constants.interstitial, including a missing extra, selects the reward listener here and in
     * the other reporting methods.
     */
    private void clickAssets() {
        Resource.getInstance().clickAssets(adType, getApplicationContext(), assets);
        AdListener listener = null;
        if (Constants.interstitial.equals(adType)) {
            listener = FineSdk.getInstance().getInterstitialAdListener();
        } else {
            listener = FineSdk.getInstance().getRewardVideoAdListener();
        }
        if(listener !=null){
            listener.onAdClicked();
        }
    }

    private void close() {
        AdListener listener = null;
        if (Constants.interstitial.equals(adType)) {
            listener = FineSdk.getInstance().getInterstitialAdListener();
        } else {
            listener = FineSdk.getInstance().getRewardVideoAdListener();
        }
        if(listener !=null){
            listener.onAdColsed();
        }
    }
    /**
     * The UI changes are posted to the UI thread because this runs from the player's completion
     * callback. Listener calls happen directly on the calling thread. A reward listener receives
     * onAdShowEnd before onAdAwardSuccess.
     */
    private void complete() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDownTextView.setVisibility(View.INVISIBLE);
                volumeBtn.setVisibility(View.INVISIBLE);
                closeBtn.setVisibility(View.VISIBLE);
            }
        });
        if (Constants.interstitial.equals(adType)) {
            InterstitialAdListener listener = FineSdk.getInstance().getInterstitialAdListener();
            if (listener != null) {
                listener.onAdShowEnd();
            }
        } else {
            RewardVideoAdListener listener = FineSdk.getInstance().getRewardVideoAdListener();
            if (listener != null) {
                listener.onAdShowEnd();
                listener.onAdAwardSuccess();
            }
        }
    }

    /**
     * Stops playback and detaches the player from the layout. It is called both on completion and
     * again from onDestroy.
     */
    private void release() {
        DLog.d(Constants.TAG + "release");
        videoPlayerView.stop();
        removeViewFromParent(videoPlayerView);
    }

    /**
     * Assumes the parent is a ViewGroup; any exception from the cast or removal is printed, not
     * thrown.
     */
    public static void removeViewFromParent(View view) {
        if (null != view && null != view.getParent()) {
            try {
                ((ViewGroup) view.getParent()).removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setVolume(float volume) {
        videoPlayerView.setVolume(volume);
    }

    /**
     * Runs before the layout exists, so success is reported before the video has been prepared.
     */
    private void showAssets() {
        Resource.getInstance().showAssets(adType, assets);
        AdListener listener = null;
        if (Constants.interstitial.equals(adType)) {
            listener = FineSdk.getInstance().getInterstitialAdListener();
        } else {
            listener = FineSdk.getInstance().getRewardVideoAdListener();
        }
        if(listener !=null){
            listener.onAdShowSuccess();
        }
    }

    private void showError(AdError error) {
        AdListener listener = null;
        if (Constants.interstitial.equals(adType)) {
            listener = FineSdk.getInstance().getInterstitialAdListener();
        } else {
            listener = FineSdk.getInstance().getRewardVideoAdListener();
        }

        if(listener != null){
            listener.onAdShowFailed(error);
        }
    }

    /**
     * Only interstitial ads report a skip; reward ads send nothing here.
     */
    private void skip() {
        if (Constants.interstitial.equals(adType)) {
            InterstitialAdListener listener = FineSdk.getInstance().getInterstitialAdListener();
            if (listener != null) {
                listener.onAdSkip();
            }
        }
    }

    protected void initInterstitialView() {
        showAssets();
        setContentView(R.layout.zenratra_ad);
        rootView = (RelativeLayout) findViewById(R.id.zenratra_rootView);

        imageView = (ImageView) findViewById(R.id.zenratra_imageView);

        countDownTextView = (TextView) findViewById(R.id.zenratra_countDownTextView);
        countDownTextView.setVisibility(View.INVISIBLE);

        closeBtn = findViewById(R.id.zenratra_closeBtn);
        closeBtn.setVisibility(View.INVISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports a skip whenever the ad is an interstitial, even when the close button
                // appears after playback ended.
                if (Constants.interstitial.equals(adType)) {
                    skip();
                }
                finish();
            }
        });

        volumeBtn = (ImageButton) findViewById(R.id.zenratra_volumeBtn);
        volumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (volume) {
                    volumeBtn.setImageResource(R.drawable.zenratra_ic_mute);
                    volume = false;
                    setVolume(0f);
                } else {
                    volumeBtn.setImageResource(R.drawable.zenratra_video_volume);
                    volume = true;
                    setVolume(1f);
                }
            }
        });

        // Any tap on the root layout counts as an ad click.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAssets();
            }
        });

        // An interstitial gets its close button after 5000 ms (5 s) whether or not playback has
        // finished; a reward ad only shows it from complete().
        if (Constants.interstitial.equals(adType)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    volumeBtn.setVisibility(View.INVISIBLE);
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }, 5000);
        }

        // The listener is attached before prepare is called, so no early callback is missed.
        videoPlayerView = new VideoPlayerView(this);
        videoPlayerView.setListener(new VideoPlayerView.AdVideoPlayerListener() {
            @Override
            public void onComplete() {
                DLog.d(Constants.TAG + "onComplete");
                // Set before the UI work is posted, so a pause or resume arriving meanwhile leaves
                // the player alone.
                isComplete = true;
                AdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The last frame is copied into imageView before release removes the
                        // player, so the final image stays on screen.
                        Bitmap map = videoPlayerView.getBitmap();
                        imageView.setImageBitmap(map);
                        imageView.setVisibility(View.VISIBLE);
                        release();
                    }
                });
                complete();
            }

            @Override
            public void onError() {
                DLog.d(Constants.TAG + "onError");
                isError = true;
                showError(AdError.INTERNAL_ERROR);
                // finish leads to onDestroy, which releases the player and also reports a close.
                finish();
            }

            @Override
            public void onInfo() {
                DLog.d(Constants.TAG + "onInfo");
            }

            @Override
            public void onPosition(final int ms) {
                // Kept for onResume, which seeks back to it.
                position = ms;
                AdActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division truncates; with duration 15000 and position 4200 the
                        // text shows 10. Until onDuration arrives, duration is 0, so the
                        // difference is negative and positions of 1000 ms or more keep the text
                        // hidden.
                        int secondsLeft = (duration - position) / 1000;
                        if (secondsLeft >= 0) {
                            countDownTextView.setVisibility(View.VISIBLE);
                            countDownTextView.setText(String.valueOf(secondsLeft));
                        }
                    }
                });
            }

            @Override
            public void onDuration(final int ms) {
                DLog.d(Constants.TAG + "onDuration " + ms);
                duration = ms;
            }
        });
        // MATCH_PARENT plus all four parent alignments make the video fill the root layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoPlayerView.setLayoutParams(lp);
        rootView.addView(videoPlayerView);
        // Called last, once the view is attached and its listener set.
        videoPlayerView.prepare(filePath);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adType = getIntent().getStringExtra(Constants.adType);

        assets = Resource.getInstance().getAssets();
        // With no assets the activity reports NO_FILL and finishes before any view or player is
        // created, so videoPlayerView stays null.
        if (assets == null) {
            showError(AdError.NO_FILL);
            finish();
            return;
        }

        // The asset's relative path is joined to the shared resource directory.
        filePath = Constants.publicResourceDir + assets.getFilePath();

        initInterstitialView();
    }

    @Override
    public void onDestroy() {
        // release runs before close. Both sit in one try, so an exception from either is printed
        // instead of thrown.
        try {
            DLog.d(Constants.TAG + "onDestroy");
            release();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        DLog.d(Constants.TAG + "onPause");
        // Pauses only while the video can still play.
        if (!isComplete && !isError)
            videoPlayerView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        DLog.d(Constants.TAG + "onResume");
        super.onResume();
        try {
            // Runs on the first resume as well, right after prepare. It seeks to the last reported
            // position only when one exists, then starts playback; exceptions are printed.
            if (!isComplete && !isError) {
                if (position > 0) {
                    DLog.d(Constants.TAG + "seekTo");
                    videoPlayerView.seekTo(position);
                }

                videoPlayerView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        DLog.d(Constants.TAG + "onStop");
        super.onStop();
    }

}
