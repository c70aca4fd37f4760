/* Stand-in for the Facebook Audience Network SDK's AdIconView: a native ad's icon, inflatable from layouts. Not the vendor's code. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
