/* Stand-in for the Facebook Audience Network SDK's NativeAdListener. Not the vendor's code. */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
