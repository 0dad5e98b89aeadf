/*
 * Stand-in for Play services' Api (Google sign-in is a sign-in service, not rebuilt here): an API that
 * GoogleApiClient.Builder.addApi takes, typed by its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
