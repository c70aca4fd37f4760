package com.adjust.sdk;

/** Stand-in for the Adjust SDK, written for this project from its callers; not Adjust's code. An event by its six-character token from the Adjust dashboard. */
public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public boolean isValid() {
        return eventToken != null && eventToken.length() == 6;
    }
}
