package com.ralvatia.android.interfaces;

/**
 * Callback reporting a guest service state through a position value.
 */
public interface GuestUserServiceListener {

    void serviceStateListener(int position);
}
