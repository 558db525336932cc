/*
 * Stand-in for Google Play services' common.api.Api (not served here): one API a GoogleApiClient
 * is built for (Games.API, Plus.API).
 */
package com.google.android.gms.common.api;

public final class Api {
}
