/*
 * Callback receiving an on/off state together with a colour as hex string.
 */
package com.ralvatia.android.interfaces;

public interface ColorChangerListener {

    void onColorChangeListener(boolean isOn, String hexColor);
}
