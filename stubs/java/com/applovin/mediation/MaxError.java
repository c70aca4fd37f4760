/* Stand-in for the AppLovin MAX SDK's MaxError: why a load or show failed. Not the vendor's code. */
package com.applovin.mediation;

public interface MaxError {
}
