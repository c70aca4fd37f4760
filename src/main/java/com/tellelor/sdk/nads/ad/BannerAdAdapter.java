package com.tellelor.sdk.nads.ad;

import android.view.View;
import android.view.ViewGroup;

/** A network's banner: BannerManager puts its view on the screen and then calls show(). */
public abstract class BannerAdAdapter extends AdAdapter {
    protected ViewGroup bannerContainer;

    public abstract View getBannerView();

    public void show() {
    }
}
