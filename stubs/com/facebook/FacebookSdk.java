/*
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook login is a sign-in service, not rebuilt here).
 * Only what LoginActivity calls: sdkInitialize and getApplicationSignature (the app's signing-key hash).
 */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** The stand-in needs no set-up. */
    public static void sdkInitialize(Context context) {
    }

    /** The SHA-1 of the app's first signing certificate, URL-safe Base64; null when the app has none. */
    @SuppressWarnings("deprecation")
    public static String getApplicationSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            return Base64.encodeToString(digest, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            return null;
        }
    }
}
