/*
 * The receiver registers for one action per event, built from the package name, the event and the
 * unique id, so each instance hears only the broadcasts meant for its own ad. onReceive cuts the
 * event back out of the action and dispatches on its suffix. The registered flag keeps the
 * system's registration and this object in step.
 */
package com.tellelor.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tellelor.sdk.adboost.adapter.AdAdapter;
import com.tellelor.sdk.adboost.adapter.AdAdapterListener;
import com.tellelor.sdk.adboost.adapter.ExitAdapterListener;

/**
 * Hears what an ad's screen broadcasts about it, actions {@code <package>.<event>:<uniqueId>}, and tells the adapter's
 * listener: displayed, clicked, dismissed, and the exit dialog's exit and no. register() and unregister() may be
 * called again.
 */
class AdReceiver extends BroadcastReceiver {
    private final Context context;
    private final String uniqueId;
    private final AdAdapter adapter;
    private final AdAdapterListener listener;
    private final String[] events;
    /**
     * Prevents a second registration, and prevents unregisterReceiver on a receiver that is not
     * registered, which the platform rejects with an IllegalArgumentException.
     */
    private boolean registered;

    AdReceiver(Context context, String uniqueId, AdAdapter adapter, AdAdapterListener listener, String... events) {
        this.context = context;
        this.uniqueId = uniqueId;
        this.adapter = adapter;
        this.listener = listener;
        this.events = events;
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String event : events) {
            // For example, package com.app, event more.displayed and id 7 give the action
            // com.app.more.displayed:7.
            filter.addAction(context.getPackageName() + "." + event + ":" + uniqueId);
        }
        // From Android 13 the export flag can be passed, and RECEIVER_NOT_EXPORTED lets only this
        // app's own broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Strips the package and its dot from the front and the :id from the end, so
        // com.app.more.displayed:7 gives more.displayed.
        String event = action.substring(this.context.getPackageName().length() + 1, action.lastIndexOf(':'));
        if (listener == null) {
            return;
        }
        // Matching on the suffix lets prefixes such as more. and offer. share one branch. A
        // receiver registered for exit.clicked or no.clicked must be given an ExitAdapterListener,
        // or the cast fails.
        if (event.endsWith(".displayed")) {
            listener.onAdShow(adapter);
        } else if (event.endsWith(".dismissed")) {
            listener.onAdClose(adapter);
        } else if (event.endsWith(".exit.clicked")) {
            ((ExitAdapterListener) listener).onExitClicked(adapter);
        } else if (event.endsWith(".no.clicked")) {
            ((ExitAdapterListener) listener).onNoClicked(adapter);
        } else {
            // Any event that matches none of the suffixes above counts as a click.
            listener.onAdClicked(adapter);
        }
    }
}
