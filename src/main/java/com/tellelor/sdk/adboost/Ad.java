package com.tellelor.sdk.adboost;

/** A self-promotion ad placement. */
public interface Ad {
    void loadAd();

    void destroy();

    /**
     * Names the placement this object serves.
     */
    String getPlacementId();
}
