/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook login is a sign-in service, not rebuilt here).
 * A token is made by a successful stand-in login and carries the account handed in with it (see
 * signin.SignInActivity); the last one is the current token, null before any login.
 */
package com.facebook;

import android.os.Bundle;

public class AccessToken {

    private static AccessToken current;

    final Bundle account;

    public AccessToken(Bundle account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
