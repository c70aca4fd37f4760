/* Stand-in for Vungle's AdConfig: the play options the adapters set (the stand-in plays the same way whatever they are). Not the vendor's code. */
package com.vungle.warren;

public class AdConfig {
    public void setAutoRotate(boolean value) {
    }

    public void setBackButtonImmediatelyEnabled(boolean value) {
    }
}
