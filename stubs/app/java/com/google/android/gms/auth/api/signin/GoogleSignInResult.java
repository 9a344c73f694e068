/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult (play-services-auth):
 * successful when it holds an account (see GoogleSignInApi).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
