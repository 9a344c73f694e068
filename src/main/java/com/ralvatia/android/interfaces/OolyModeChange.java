/*
 * Callback asking to switch to a numeric mode with a hex colour.
 */
package com.ralvatia.android.interfaces;

public interface OolyModeChange {

    void changeOolyMode(int mode, String hexColor);

}
