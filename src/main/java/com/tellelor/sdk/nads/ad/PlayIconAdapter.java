/*
 * Abstract adapter for play-icon ads whose show and hide hooks do nothing here; subclasses supply
 * the behaviour.
 */
package com.tellelor.sdk.nads.ad;

import android.app.Activity;

public abstract class PlayIconAdapter extends AdAdapter{

    public void show(Activity activity, int marginTopDP, int marginBottomDP, int marginLeftDP,
                     int marginRightDP, int offsetXDP, int centerYMinDP, int centerYMaxDP, String page) {

    }
    public void hidePlayIconAd(Activity activity) {

    }
}
