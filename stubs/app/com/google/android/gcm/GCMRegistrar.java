/*
 * Stand-in for the GCM client library (com.google.android.gcm), which can't be had: only the
 * members the app calls. register stands in for GCM's servers too: it issues a new registration
 * id and delivers it as a REGISTRATION intent to the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    private static String registrationId = "";

    private GCMRegistrar() {
    }

    /**
     * Every device can take pushes from the stand-in.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * Throws IllegalStateException when the manifest lacks the app's C2D_MESSAGE permission or
     * its GCMIntentService.
     */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        try {
            context.getPackageManager().getPermissionInfo(packageName + ".permission.C2D_MESSAGE", 0);
            context.getPackageManager().getServiceInfo(new ComponentName(packageName, packageName + ".GCMIntentService"), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Manifest is missing " + e.getMessage());
        }
    }

    /**
     * The last id that register issued, or "" before.
     */
    public static String getRegistrationId(Context context) {
        return registrationId;
    }

    public static void register(Context context, String... senderIds) {
        registrationId = UUID.randomUUID().toString();
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
        context.startService(intent);
    }
}
