/*
 * Stand-in for com.google.android.gms.common.api.Api (play-services-base): names an API that a
 * GoogleApiClient is built with, together with its options type.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
