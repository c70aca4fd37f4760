package com.tellelor.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Hears what an ad's screen broadcasts about it: actions {@code <package>.<event>:<uniqueId>}, handed on as the event.
 * register() and unregister() may be called again.
 */
abstract class AdReceiver extends BroadcastReceiver {
    private final Context context;
    private final String uniqueId;
    private final String[] events;
    private boolean registered;

    AdReceiver(Context context, String uniqueId, String... events) {
        this.context = context;
        this.uniqueId = uniqueId;
        this.events = events;
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String event : events) {
            filter.addAction(context.getPackageName() + "." + event + ":" + uniqueId);
        }
        if (Build.VERSION.SDK_INT >= 33) {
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
        onEvent(action.substring(this.context.getPackageName().length() + 1, action.lastIndexOf(':')));
    }

    abstract void onEvent(String event);
}
