package com.tellelor.sdk.nads.ad;

/** A network's video: needRewarded tells whether the view earns the app's reward. */
public abstract class VideoAdAdapter extends AdAdapter {
    public boolean needRewarded;

    public void show(String page) {
        adData.page = page;
    }
}
