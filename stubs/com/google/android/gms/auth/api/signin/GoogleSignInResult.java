/*
 * Stand-in for Play services' GoogleSignInResult (Google sign-in is a sign-in service, not rebuilt here).
 * A success when the result Intent carried an account, else a cancelled sign-in with no account.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {

    private final GoogleSignInAccount account;
    private final Status status;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
        this.status = new Status(account == null ? "Sign-in cancelled" : "Signed in");
    }

    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
