package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Stand-in for the Play Install Referrer library, written for this project from its callers; not Google's code.
 * The referrer service is the Play Store's: it answers only for an app the Play Store installed, and with no campaign
 * link here such an install is organic. The answer comes on the main looper.
 */
public abstract class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(InstallReferrerStateListener listener);

    public abstract void endConnection();

    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient() {
                private boolean connected;

                @Override
                public void startConnection(final InstallReferrerStateListener listener) {
                    String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                    connected = "com.android.vending".equals(installer);
                    final int code = connected ? InstallReferrerResponse.OK : InstallReferrerResponse.FEATURE_NOT_SUPPORTED;
                    new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(code));
                }

                @Override
                public void endConnection() {
                    connected = false;
                }

                @Override
                public ReferrerDetails getInstallReferrer() throws RemoteException {
                    if (!connected) {
                        throw new RemoteException("not connected to the referrer service");
                    }
                    return new ReferrerDetails("utm_source=google-play&utm_medium=organic");
                }
            };
        }
    }
}
