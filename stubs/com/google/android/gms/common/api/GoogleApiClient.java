/*
 * Stand-in for Play services' GoogleApiClient (Google sign-in is a sign-in service, not rebuilt here).
 * Holds the context that Auth.GoogleSignInApi.getSignInIntent starts the stand-in sign-in screen from. It needs
 * no connection to Play services, so it never reports a failed connection.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** No account is remembered between sign-ins here, so there is none to clear. */
    public void clearDefaultAccountAndReconnect() {
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
