/*
 * Stand-in for Play services' Status (Google sign-in is a sign-in service, not rebuilt here).
 */
package com.google.android.gms.common.api;

public final class Status {

    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
