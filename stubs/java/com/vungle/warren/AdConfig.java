/* Stand-in for Vungle's AdConfig: the play options the adapters set. Not the vendor's code. */
package com.vungle.warren;

public class AdConfig {
    private boolean autoRotate, backButtonImmediatelyEnabled;

    public void setAutoRotate(boolean value) {
        autoRotate = value;
    }

    public void setBackButtonImmediatelyEnabled(boolean value) {
        backButtonImmediatelyEnabled = value;
    }
}
