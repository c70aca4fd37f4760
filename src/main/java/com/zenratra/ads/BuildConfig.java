package com.zenratra.ads;

/** The zenratra SDK's build constants (made by its build): the version the mediation checks. */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0.6";
}
