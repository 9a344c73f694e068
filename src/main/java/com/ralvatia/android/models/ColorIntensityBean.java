/*
 * Serializable holder for two int flags and two colour strings; setters store values unchecked,
 * and LanternModeBean keeps one as a field, so serializing that bean writes this one too.
 */
package com.ralvatia.android.models;

import java.io.Serializable;

public class ColorIntensityBean implements Serializable {
    /**
     * Stored as an int rather than a boolean, and nothing here limits its range, so callers decide
     * which values mean on or off.
     */
    int isBlueColorEnabled;
    int isColorTransitionEnabled;
    String colorTransition;
    String color;

    public int getIsBlueColorEnabled() {
        return isBlueColorEnabled;
    }

    public void setIsBlueColorEnabled(int isBlueColorEnabled) {
        this.isBlueColorEnabled = isBlueColorEnabled;
    }

    public int getIsColorTransitionEnabled() {
        return isColorTransitionEnabled;
    }

    public void setIsColorTransitionEnabled(int isColorTransitionEnabled) {
        this.isColorTransitionEnabled = isColorTransitionEnabled;
    }


    public String getColorTransition() {
        return colorTransition;
    }

    public void setColorTransition(String colorTransition) {
        this.colorTransition = colorTransition;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
