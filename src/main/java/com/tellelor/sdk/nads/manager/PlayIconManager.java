/*
 * Singleton holding a full-screen FrameLayout overlay added on top of the activity's content, for
 * play icons to be placed in.
 */
package com.tellelor.sdk.nads.manager;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The overlay on the screen's content that play icons are shown in. */
public class PlayIconManager {
    private static final PlayIconManager INSTANCE = new PlayIconManager();

    public FrameLayout mFrameLayout;

    public static PlayIconManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        // Each onCreate builds and adds a new overlay; the field then points at the newest
        // activity's layout.
        mFrameLayout = new FrameLayout(activity);
        activity.addContentView(mFrameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
