/*
 * Follows installs and removals at runtime. register() subscribes this receiver, through the
 * stored context, to package-added and package-removed broadcasts. onReceive then adds or drops
 * the package name in the shared set, and an add also runs TaskUtils.checkEvent.
 */
package com.tellelor.sdk.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tellelor.sdk.adboost.utils.TaskUtils;
import com.tellelor.sdk.plugin.Constant;

/** Keeps Constant.INSTALL_PACKAGE_NAMES up to date and checks the install tasks when an app is installed. */
public class PackageReceiver extends BroadcastReceiver {
    private final Context context;

    public PackageReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a data URI such as package:com.example.app, so without this
        // scheme the filter would match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The package name is the URI's scheme-specific part, e.g. com.example.app from
        // package:com.example.app.
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (pkg == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            Constant.INSTALL_PACKAGE_NAMES.add(pkg);
            TaskUtils.checkEvent();
        } else {
            Constant.INSTALL_PACKAGE_NAMES.remove(pkg);
        }
    }
}
