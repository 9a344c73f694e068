/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (play-services-basement). Google Play
 * services are not available here; the stand-in GoogleApiClient never fails, so none is created.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
