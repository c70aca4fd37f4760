/*
 * Turns platform connectivity changes into ticks on a shared notifier. The constructor picks one
 * mechanism by API level. On Android 9 and later it registers a default-network callback;
 * otherwise it registers a receiver for the connectivity broadcast. Both forward into the same
 * sender, which callers observe through getStatusNotifier. Each event pushes the same
 * Whatever.INSTANCE, so observers learn only that connectivity changed and must query the current
 * state themselves.
 */
package com.smaato.sdk.core.network;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Whatever;
import com.smaato.sdk.core.util.notifier.ChangeNotifier;
import com.smaato.sdk.core.util.notifier.ChangeSender;
import com.smaato.sdk.core.util.notifier.ChangeSenderUtils;

public class ConnectionStatusWatcher {

    @NonNull
    private final ChangeSender<Whatever> sender = ChangeSenderUtils.createDebounceChangeSender(Whatever.INSTANCE, 500L);

    ConnectionStatusWatcher(@NonNull Logger logger, @NonNull Application application) {
        Objects.requireNonNull(application, "Parameter application cannot be null for ConnectionStatusWatcher::new");
        Objects.requireNonNull(logger, "Parameter logger cannot be null for ConnectionStatusWatcher::new");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28
            final ConnectivityManager cm = application.getSystemService(ConnectivityManager.class);
            if (cm == null) {
                logger.error(LogDomain.CORE, "Current android version does not have ConnectivityManager service");
                // Nothing is registered in this case, so the notifier never receives values from
                // this watcher.
                return;
            }
            cm.registerDefaultNetworkCallback(new SomaNetworkCallback(sender));
        } else {
            // Registered on the application rather than on a single activity, so the receiver's
            // lifetime follows the application.
            application.registerReceiver(new ConnectionBroadcastReceiver(sender), new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    // For API Users, observe for status change
    @NonNull
    public ChangeNotifier<Whatever> getStatusNotifier() {
        return sender;
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private static final class SomaNetworkCallback extends ConnectivityManager.NetworkCallback {

        @NonNull
        private final ChangeSender<Whatever> sender;

        private SomaNetworkCallback(@NonNull ChangeSender<Whatever> changeSender) {
            sender = Objects.requireNonNull(changeSender, "Parameter changeSender cannot be null for SomaNetworkCallback::new");
        }

        /**
         * Gaining and losing the default network both emit the same value, so the callback does
         * not tell them apart.
         */
        @Override
        public final void onAvailable(final Network network) {
            sender.newValue(Whatever.INSTANCE);
        }

        @Override
        public final void onLost(final Network network) {
            sender.newValue(Whatever.INSTANCE);
        }
    }

    private static final class ConnectionBroadcastReceiver extends BroadcastReceiver {

        @NonNull
        private final ChangeSender<Whatever> sender;

        private ConnectionBroadcastReceiver(@NonNull ChangeSender<Whatever> changeSender) {
            sender = Objects.requireNonNull(changeSender, "Parameter changeSender cannot be null for ConnectionBroadcastReceiver::new");
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            sender.newValue(Whatever.INSTANCE);
        }
    }
}
