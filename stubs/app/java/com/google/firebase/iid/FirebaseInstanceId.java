/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid), which needs Google Play
 * services and a configured FirebaseApp. No push token is issued here: getToken() returns null,
 * as the real one does before registration has finished, and the app sends no device_token then.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
