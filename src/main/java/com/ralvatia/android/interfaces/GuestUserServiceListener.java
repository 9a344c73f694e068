package com.ralvatia.android.interfaces;

/**
 * Callback reporting a guest service state through an action value.
 */
public interface GuestUserServiceListener {

    void serviceStateListener(int action);
}
