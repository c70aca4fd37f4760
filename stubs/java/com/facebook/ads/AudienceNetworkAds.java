/* Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds: SDK start-up, once per process, answering its listener on the main looper. Not the vendor's code. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        if (context != null) {
            // In this stub, start-up is only this flag, set at once. The SDK itself initializes in
            // the background and reports completion to its InitListener.
            initialized = true;
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        String getMessage();
    }

    public static final class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            final boolean wasInitialized = initialized;
            AudienceNetworkAds.initialize(context);
            final String message = context == null ? "No context"
                    : wasInitialized ? "Already initialized" : "Initialized";
            if (listener != null) {
                final InitListener l = listener;
                StandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onInitialized(new InitResult() {
                            @Override
                            public String getMessage() {
                                return message;
                            }
                        });
                    }
                });
            }
        }
    }
}
