package com.adjust.sdk;

/** Stand-in for the Adjust SDK, written for this project from its callers; not Adjust's code. Where the install came from. */
public class AdjustAttribution {
    public String network;
}
