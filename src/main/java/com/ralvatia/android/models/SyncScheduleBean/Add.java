/*
 * Carries one schedule entry as a flat set of string fields that Gson maps to and from JSON by the
 * key in each @SerializedName. The getter and setter pairs only read or assign the matching field.
 * Every value, including numeric-looking ones such as durations and max uses, is kept as text, so
 * any parsing or range checking is left to the caller. SyncScheduleBean holds a list of these
 * under its add key.
 */
package com.ralvatia.android.models.SyncScheduleBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Gson and callers use the implicit no-argument one, and every
 * field starts null until it is read or set.
 */
public class Add {

    @SerializedName("ooly_id")
    @Expose
    private String oolyId;
    @SerializedName("schedule_id")
    @Expose
    private String scheduleId;
    @SerializedName("repeat_day")
    @Expose
    private String repeatDay;
    /**
     * Kept as a string, while the getSchedules Result holds light_status as an Integer, so copying
     * between the two needs a conversion.
     */
    @SerializedName("light_status")
    @Expose
    private String lightStatus;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("light_intensity_disable_blue")
    @Expose
    private String lightIntensityDisableBlue;
    @SerializedName("light_intensity_color_transition")
    @Expose
    private String lightIntensityColorTransition;
    @SerializedName("light_intensity_transition_duration")
    @Expose
    private String lightIntensityTransitionDuration;
    @SerializedName("lantern_mode_status")
    @Expose
    private String lanternModeStatus;
    /**
     * The key here is lantern_mode_disbale_blue, while the getSchedules Result reads
     * lantern_mode_disable_blue, so the two types use different keys for this value.
     */
    @SerializedName("lantern_mode_disbale_blue")
    @Expose
    private String lanternModeDisbaleBlue;
    @SerializedName("lantern_mode_color")
    @Expose
    private String lanternModeColor;
    @SerializedName("max_uses")
    @Expose
    private String maxUses;
    /**
     * This type has no lantern_mode_color_transition or lantern_mode_transition_duration fields,
     * unlike the getSchedules Result, so those keys cannot be carried through an Add.
     */
    @SerializedName("lantern_mode_duration")
    @Expose
    private String lanternModeDuration;
    @SerializedName("shake_mode")
    @Expose
    private String shakeMode;
    @SerializedName("manual_switch")
    @Expose
    private String manualSwitch;
    /**
     * Gson leaves a field null when its key is missing and, by default, omits null fields when
     * serializing, so a setter that is never called means the key is absent from the output.
     */
    @SerializedName("notification")
    @Expose
    private String notification;

    /**
     * Each accessor only reads or assigns its field with no checking, so empty or null strings
     * pass through unchanged.
     */
    public String getOolyId() {
        return oolyId;
    }

    public void setOolyId(String oolyId) {
        this.oolyId = oolyId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }

    public String getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(String lightStatus) {
        this.lightStatus = lightStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getLightIntensityDisableBlue() {
        return lightIntensityDisableBlue;
    }

    public void setLightIntensityDisableBlue(String lightIntensityDisableBlue) {
        this.lightIntensityDisableBlue = lightIntensityDisableBlue;
    }

    public String getLightIntensityColorTransition() {
        return lightIntensityColorTransition;
    }

    public void setLightIntensityColorTransition(String lightIntensityColorTransition) {
        this.lightIntensityColorTransition = lightIntensityColorTransition;
    }

    public String getLightIntensityTransitionDuration() {
        return lightIntensityTransitionDuration;
    }

    public void setLightIntensityTransitionDuration(String lightIntensityTransitionDuration) {
        this.lightIntensityTransitionDuration = lightIntensityTransitionDuration;
    }

    public String getLanternModeStatus() {
        return lanternModeStatus;
    }

    public void setLanternModeStatus(String lanternModeStatus) {
        this.lanternModeStatus = lanternModeStatus;
    }

    public String getLanternModeDisbaleBlue() {
        return lanternModeDisbaleBlue;
    }

    public void setLanternModeDisbaleBlue(String lanternModeDisbaleBlue) {
        this.lanternModeDisbaleBlue = lanternModeDisbaleBlue;
    }

    public String getLanternModeColor() {
        return lanternModeColor;
    }

    public void setLanternModeColor(String lanternModeColor) {
        this.lanternModeColor = lanternModeColor;
    }

    public String getMaxUses() {
        return maxUses;
    }

    public void setMaxUses(String maxUses) {
        this.maxUses = maxUses;
    }

    public String getLanternModeDuration() {
        return lanternModeDuration;
    }

    public void setLanternModeDuration(String lanternModeDuration) {
        this.lanternModeDuration = lanternModeDuration;
    }

    public String getShakeMode() {
        return shakeMode;
    }

    public void setShakeMode(String shakeMode) {
        this.shakeMode = shakeMode;
    }

    public String getManualSwitch() {
        return manualSwitch;
    }

    public void setManualSwitch(String manualSwitch) {
        this.manualSwitch = manualSwitch;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }
}
