/*
 * Offer-wall adapter base class; show records the page on the ad data.
 */
package com.tellelor.sdk.nads.ad;

public abstract class OfferWallAdapter extends AdAdapter {
    public void show(String page) {
        adData.page = page;
    }
}
