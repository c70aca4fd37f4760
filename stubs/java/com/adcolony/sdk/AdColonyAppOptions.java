/* Stand-in for the AdColony SDK's AdColonyAppOptions: GDPR settings given at configure. Not the vendor's code. */
package com.adcolony.sdk;

public class AdColonyAppOptions {
    String gdprConsent;
    boolean gdprRequired;

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        gdprConsent = consent;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        gdprRequired = required;
        return this;
    }
}
