/* Stand-in for the AdColony SDK's AdColonyZone: the zone of an unfilled request. Not the vendor's code. */
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {
    }
}
