/*
 * Gson data object for one schedule record: each field's @SerializedName gives the JSON key Gson
 * reads and writes, so Java names can differ from keys, as english_label maps to englishLabel.
 * @Expose matters only when the Gson instance is built with excludeFieldsWithoutExposeAnnotation,
 * and every field here carries it, so such a Gson skips none of them. Numeric keys use boxed
 * Integer, so a key missing from the JSON leaves null rather than 0. The accessors only read and
 * write fields, with no parsing or checks.
 */
package com.ralvatia.android.models.DemoSchedules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A class named Result also exists in the LightStatus package with different fields, so code using
 * both must qualify one of them by package.
 */
public class Result {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Gson matches this key exactly; renaming the Java field alone keeps the mapping, while
     * editing the annotation string changes which JSON key is read.
     */
    @SerializedName("english_label")
    @Expose
    private String englishLabel;
    /**
     * The key is spelled french_lable, and the field and accessors follow it; changing the
     * annotation's spelling alone would make Gson look for another key, leaving this field null
     * for input that uses french_lable.
     */
    @SerializedName("french_lable")
    @Expose
    private String frenchLable;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * An Integer, so code that unboxes it into an int or compares it must handle null first, since
     * unboxing null throws NullPointerException.
     */
    @SerializedName("light_status")
    @Expose
    private Integer lightStatus;
    /**
     * start_time and repeat_day are kept as raw strings; this class does no time or day parsing.
     */
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("repeat_day")
    @Expose
    private String repeatDay;
    @SerializedName("manual_switch")
    @Expose
    private Integer manualSwitch;
    @SerializedName("notification")
    @Expose
    private Integer notification;
    @SerializedName("lantern_mode_status")
    @Expose
    private Integer lanternModeStatus;
    @SerializedName("lantern_mode_color")
    @Expose
    private String lanternModeColor;

    /**
     * Arrives as a String rather than a number, matching the String type of LanternModeBean's
     * maximumUses; any numeric use needs a parse that fails on non-numeric text.
     */
    @SerializedName("max_uses")
    @Expose
    private String maxUses;

    @SerializedName("lantern_mode_disable_blue")
    @Expose
    private Integer lanternModeDisableBlue;

    /**
     * An Integer, while LanternModeBean holds lanternShakeModeStatus as a primitive int, so a null
     * here must be replaced before it is assigned to that field.
     */
    @SerializedName("shake_mode")
    @Expose
    private Integer shakeMode;

    /**
     * These accessors sit between field declarations; Gson maps by field, not by position in the
     * source, so this placement has no effect on deserialization.
     */
    public Integer getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(Integer lightStatus) {
        this.lightStatus = lightStatus;
    }
    @SerializedName("light_intensity_disable_blue")
    @Expose
    private Integer lightIntensityDisableBlue;
    @SerializedName("light_intensity_color_transition")
    @Expose
    private Integer lightIntensityColorTransition;
    /**
     * Both duration fields are Strings, so no unit or numeric range is enforced here and whatever
     * text the JSON holds passes through unchanged.
     */
    @SerializedName("light_intensity_transition_duration")
    @Expose
    private String lightIntensityTransitionDuration;
    @SerializedName("lantern_mode_duration")
    @Expose
    private String lanternModeDuration;


    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The english_label
     */
    public String getEnglishLabel() {
        return englishLabel;
    }

    /**
     * @param englishLabel The english_label
     */
    public void setEnglishLabel(String englishLabel) {
        this.englishLabel = englishLabel;
    }

    /**
     * @return The french_lable
     */
    public String getFrenchLable() {
        return frenchLable;
    }

    /**
     * @param frenchLable The french_lable
     */
    public void setFrenchLable(String frenchLable) {
        this.frenchLable = frenchLable;
    }

    /**
     * @return The color
     */
    public String getColor() {
        return color;
    }

    /**
     * @param color The color
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * @return The repeatDay
     */
    public String getRepeatDay() {
        return repeatDay;
    }

    /**
     * @param repeatDay The repeat_day
     */
    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }


    /**
     * @return The manualSwitch
     */
    public Integer getManualSwitch() {
        return manualSwitch;
    }

    /**
     * @param manualSwitch The manual_switch
     */
    public void setManualSwitch(Integer manualSwitch) {
        this.manualSwitch = manualSwitch;
    }

    /**
     * @return The notification
     */
    public Integer getNotification() {
        return notification;
    }

    /**
     * @param notification The notification
     */
    public void setNotification(Integer notification) {
        this.notification = notification;
    }


    /**
     * @return The lightIntensityDisableBlue
     */
    public Integer getLightIntensityDisableBlue() {
        return lightIntensityDisableBlue;
    }

    /**
     * @param lightIntensityDisableBlue The light_intensity_disable_blue
     */
    public void setLightIntensityDisableBlue(Integer lightIntensityDisableBlue) {
        this.lightIntensityDisableBlue = lightIntensityDisableBlue;
    }

    /**
     * @return The lightIntensityColorTransition
     */
    public Integer getLightIntensityColorTransition() {
        return lightIntensityColorTransition;
    }

    /**
     * @param lightIntensityColorTransition The light_intensity_color_transition
     */
    public void setLightIntensityColorTransition(Integer lightIntensityColorTransition) {
        this.lightIntensityColorTransition = lightIntensityColorTransition;
    }

    /**
     * @return The lightIntensityTransitionDuration
     */
    public String getLightIntensityTransitionDuration() {
        return lightIntensityTransitionDuration;
    }

    /**
     * @param lightIntensityTransitionDuration The light_intensity_transition_duration
     */
    public void setLightIntensityTransitionDuration(String lightIntensityTransitionDuration) {
        this.lightIntensityTransitionDuration = lightIntensityTransitionDuration;
    }

    /**
     * @return The lanternModeStatus
     */
    public Integer getLanternModeStatus() {
        return lanternModeStatus;
    }

    /**
     * @param lanternModeStatus The lantern_mode_status
     */
    public void setLanternModeStatus(Integer lanternModeStatus) {
        this.lanternModeStatus = lanternModeStatus;
    }

    /**
     * @return The lanternModeColor
     */
    public String getLanternModeColor() {
        return lanternModeColor;
    }

    /**
     * @param lanternModeColor The lantern_mode_color
     */
    public void setLanternModeColor(String lanternModeColor) {
        this.lanternModeColor = lanternModeColor;
    }

    /**
     * @return The lanternModeDisableBlue
     */
    public Integer getLanternModeDisableBlue() {
        return lanternModeDisableBlue;
    }

    /**
     * @param lanternModeDisableBlue The lantern_mode_disable_blue
     */
    public void setLanternModeDisableBlue(Integer lanternModeDisableBlue) {
        this.lanternModeDisableBlue = lanternModeDisableBlue;
    }

    /**
     * @return The lanternModeDuration
     */
    public String getLanternModeDuration() {
        return lanternModeDuration;
    }

    /**
     * @param lanternModeDuration The lantern_mode_duration
     */
    public void setLanternModeDuration(String lanternModeDuration) {
        this.lanternModeDuration = lanternModeDuration;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getShakeMode() {
        return shakeMode;
    }

    public void setShakeMode(Integer shakeMode) {
        this.shakeMode = shakeMode;
    }

    public String getMaxUses() {
        return maxUses;
    }

    public void setMaxUses(String maxUses) {
        this.maxUses = maxUses;
    }
}
