/* Stand-in for the Facebook Audience Network SDK's Ad: the common type of the ads below, handed back to listeners. Not the vendor's code. */
package com.facebook.ads;

public interface Ad {
}
