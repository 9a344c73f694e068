/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth), which
 * needs Google Play services. Sign-in is handed to whoever answers the intent action
 * ACTION_SIGN_IN (the host side). It returns the account as extras of the result intent: EXTRA_ID,
 * EXTRA_DISPLAY_NAME, EXTRA_EMAIL and EXTRA_PHOTO_URL (all strings). A result with an id is a
 * successful sign-in; no id (or no intent, e.g. cancelled) is a failed one. Sign-out does nothing,
 * as no account is kept here.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHOTO_URL = "photo_url";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public void signOut(GoogleApiClient client) {
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null);
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL),
                photoUrl == null ? null : Uri.parse(photoUrl)));
    }
}
