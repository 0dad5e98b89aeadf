/*
 * Stand-in for Play services' GoogleSignInAccount (Google sign-in is a sign-in service, not rebuilt here):
 * the account that a sign-in result Intent's extras carry (see signin.SignInActivity).
 */
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

import signin.SignInActivity;

public final class GoogleSignInAccount {

    private final Bundle account;

    GoogleSignInAccount(Bundle account) {
        this.account = account;
    }

    public String getEmail() {
        return account.getString(SignInActivity.EXTRA_EMAIL);
    }

    public String getDisplayName() {
        return account.getString(SignInActivity.EXTRA_NAME);
    }

    public String getId() {
        return account.getString(SignInActivity.EXTRA_ID);
    }
}
