// Stand-in for the old GCM client's GCMRegistrar (served by no registry). The push service is not rebuilt:
// this answers as a device that has no registration id, and a request to register goes nowhere.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    private static boolean registeredOnServer;

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }

    public static void register(Context context, String... senderIds) {
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        registeredOnServer = flag;
    }
}
