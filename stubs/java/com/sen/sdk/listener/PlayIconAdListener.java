/* Stand-in for the SEN SDK's play-icon listener, shaped by SenPlayIcon. Not the vendor's code. */
package com.sen.sdk.listener;

import com.sen.sdk.model.SENError;

public interface PlayIconAdListener {
    void onPlayIconAdAvailabilityChanged(String placementId, boolean available, SENError error);

    void onPlayIconAdDisplayFailed(String placementId, SENError error);

    void onPlayIconAdDisplayed(String placementId);

    void onPlayIconAdHided(String placementId);

    void onPlayIconAdClicked(String placementId, String currencyName);
}
