/* Stand-in for the Facebook Audience Network SDK's AdChoicesView: the small view a native ad carries. Not the vendor's code. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
