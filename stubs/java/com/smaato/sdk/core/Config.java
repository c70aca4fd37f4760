/* Stand-in for Smaato's SDK Config and its builder: only the https-only switch. Not the vendor's code. */
package com.smaato.sdk.core;

public final class Config {
    private final boolean httpsOnly;

    private Config(boolean httpsOnly) {
        this.httpsOnly = httpsOnly;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean httpsOnly = true;

        public Builder setHttpsOnly(boolean value) {
            httpsOnly = value;
            return this;
        }

        public Config build() {
            return new Config(httpsOnly);
        }
    }
}
