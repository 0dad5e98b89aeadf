/*
 * Stand-in for Play services' GoogleSignInApi (Google sign-in is a sign-in service, not rebuilt here).
 * getSignInIntent opens the stand-in sign-in screen (signin.SignInActivity); getSignInResultFromIntent reads the
 * account from the result Intent's extras "email", "name" and "id" (no extras: a cancelled sign-in).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import signin.SignInActivity;

public final class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return SignInActivity.intent(client.getContext(), "Google");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        Bundle account = SignInActivity.accountOf(data);
        return new GoogleSignInResult(account == null ? null : new GoogleSignInAccount(account));
    }
}
