/*
 * Stand-in for Play services' ConnectionResult (Google sign-in is a sign-in service, not rebuilt here).
 * The type of GoogleApiClient.OnConnectionFailedListener's argument; the stand-in client needs no connection
 * to Play services, so it never fails and never makes one.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    private ConnectionResult() {
    }
}
