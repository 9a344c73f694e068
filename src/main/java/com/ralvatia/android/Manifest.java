/*
 * Declares the permission name strings as constants under a nested permission class.
 */
package com.ralvatia.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralvatia.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.app.ooly.locationreversegeocodingv2.permission.MAPS_RECEIVE";
    }
}
