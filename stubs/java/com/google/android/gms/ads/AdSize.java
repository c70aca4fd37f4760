/* Stand-in for the Google Mobile Ads SDK's AdSize: banner sizes in dp (-1 = full width). Not the vendor's code. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * Height is fixed at 50 here; the SDK's smart banner height is automatic (-2).
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
