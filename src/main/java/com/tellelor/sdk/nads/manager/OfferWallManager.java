package com.tellelor.sdk.nads.manager;

import com.tellelor.sdk.nads.AdManager;

/** The offer wall's video: the reward the app sets for it is the balance a rewarded offer video pays. */
public class OfferWallManager {
    private static final OfferWallManager INSTANCE = new OfferWallManager();

    public int balance;

    public static OfferWallManager getInstance() {
        return INSTANCE;
    }

    public int getCurrencyBalance() {
        return balance;
    }

    public void setTJOfferVideoReward(int reward) {
        balance = reward;
    }

    public boolean hasOfferVideo(String page) {
        return AdManager.getInstance().hasOfferVideo(page);
    }

    public void showOfferVideo(String page) {
        AdManager.getInstance().showOfferVideo(page);
    }
}
