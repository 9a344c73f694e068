/*
 * Serializable holder for one lantern-mode setting: status and shake flags as primitive ints that
 * default to 0, a colour string, maximum uses and duration as strings, and a nested
 * ColorIntensityBean. Default Java serialization writes the nested bean as well, which works
 * because ColorIntensityBean also implements Serializable; that field stays null until
 * setColorIntensityBean is called.
 */
package com.ralvatia.android.models;

import java.io.Serializable;

public class LanternModeBean implements Serializable {
    private int lanternModeStatus;
    private int lanternShakeModeStatus;
    private String lanternModeColor;

    private ColorIntensityBean colorIntensityBean;

    private String maximumUses;

    public ColorIntensityBean getColorIntensityBean() {
        return colorIntensityBean;
    }

    public void setColorIntensityBean(ColorIntensityBean colorIntensityBean) {
        this.colorIntensityBean = colorIntensityBean;
    }

    /**
     * Declared after the accessors above; field position changes neither serialization nor
     * behaviour.
     */
    private String lanternModeDuration;

    public int getLanternModeStatus() {
        return lanternModeStatus;
    }

    public void setLanternModeStatus(int lanternModeStatus) {
        this.lanternModeStatus = lanternModeStatus;
    }

    public int getLanternShakeModeStatus() {
        return lanternShakeModeStatus;
    }

    public void setLanternShakeModeStatus(int lanternShakeModeStatus) {
        this.lanternShakeModeStatus = lanternShakeModeStatus;
    }

    public String getLanternModeColor() {
        return lanternModeColor;
    }

    public void setLanternModeColor(String lanternModeColor) {
        this.lanternModeColor = lanternModeColor;
    }

    public String getMaximumUses() {
        return maximumUses;
    }

    public void setMaximumUses(String maximumUses) {
        this.maximumUses = maximumUses;
    }

    public String getLanternModeDuration() {
        return lanternModeDuration;
    }

    public void setLanternModeDuration(String lanternModeDuration) {
        this.lanternModeDuration = lanternModeDuration;
    }

}
