/* Part of the ad-network stand-ins (no vendor counterpart): the full-screen ad that a network's SDK draws over the app
   when it shows an interstitial or rewarded ad, naming the network and placement. Tapping the ad is a click; its close
   control takes it off the screen and reports the close; a skip control, where a network has one, takes it off before
   its end. Not any vendor's code. */
package standin;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

public final class AdScreen {
    private AdScreen() {
    }

    /** puts the ad over this activity, or over the resumed one when the context is none; null when there is none */
    public static View show(Context context, String network, String placement, final Runnable click, final Runnable close) {
        Activity activity = context instanceof Activity ? (Activity) context : resumed();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(Color.BLACK);
        ad.setContentDescription(network + " ad");
        ad.setOnClickListener(v -> click.run());
        TextView title = new TextView(activity);
        title.setText(network + " ad: " + placement);
        title.setTextColor(Color.WHITE);
        ad.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button closer = new Button(activity);
        closer.setText("Close");
        closer.setContentDescription("Close ad");
        closer.setOnClickListener(v -> {
            if (remove(ad)) {
                close.run();
            }
        });
        ad.addView(closer, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        activity.addContentView(ad, new ViewGroup.LayoutParams(-1, -1));
        return ad;
    }

    /** gives a shown ad a skip control, which takes it off before its end and reports the skip */
    public static void addSkip(final View ad, final Runnable skip) {
        Button skipper = new Button(ad.getContext());
        skipper.setText("Skip");
        skipper.setContentDescription("Skip ad");
        skipper.setOnClickListener(v -> {
            if (remove(ad)) {
                skip.run();
            }
        });
        ((ViewGroup) ad).addView(skipper, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
    }

    /** takes the ad off the screen; false when it was not on it */
    public static boolean remove(View ad) {
        if (ad == null || !(ad.getParent() instanceof ViewGroup)) {
            return false;
        }
        ((ViewGroup) ad.getParent()).removeView(ad);
        return true;
    }

    // the resumed activity among the process's activity records
    private static Activity resumed() {
        try {
            Field records = ActivityThread.class.getDeclaredField("mActivities");
            records.setAccessible(true);
            for (Object record : ((Map<?, ?>) records.get(ActivityThread.currentActivityThread())).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity activity = (Activity) field.get(record);
                if (activity != null && activity.isResumed()) {
                    return activity;
                }
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return null;
    }
}
