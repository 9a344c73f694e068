/*
 * Describes one stored schedule as Gson maps it from JSON, with each field bound to its key by
 * @SerializedName and plain accessors that read or assign it. Flags and ids use boxed Integer or
 * Long, so a missing key leaves null rather than zero. Durations, times, colours and max_uses stay
 * strings. Several getters, and one setter, are named differently from their fields, but Gson
 * ignores accessor names. Because the class is Serializable, a whole instance can be written with
 * Java serialization.
 */
package com.ralvatia.android.models.getSchedules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes earlier serialized instances fail to read back.
 */
public class Result implements Serializable {

    /**
     * Declared Long while the other numeric fields are Integer, so a schedule_id beyond the int
     * range, such as 3000000000, still parses. The same value in an Integer field makes Gson throw
     * a JsonSyntaxException.
     */
    @SerializedName("schedule_id")
    @Expose
    private Long scheduleId;
    @SerializedName("ooly_id")
    @Expose
    private String oolyId;
    @SerializedName("device_id")
    @Expose
    private String deviceId;

    /**
     * Boxed Integer: a missing light_status stays null, and unboxing it into an int, as in int s =
     * getLightStatus(), throws NullPointerException.
     */
    @SerializedName("light_status")
    @Expose
    private Integer lightStatus;

    @SerializedName("ooly_index")
    @Expose
    private Integer oolyIndex;

    @SerializedName("start_time")
    @Expose
    private String startTime;

    @SerializedName("repeat_day")
    @Expose
    private String repeatDay;

    @SerializedName("label")
    @Expose
    private String label;

    @SerializedName("color")
    @Expose
    private String color;


    @SerializedName("light_intensity_disable_blue")
    @Expose
    private Integer lightIntensityDisableBlue;

    @SerializedName("light_intensity_color_transition")
    @Expose
    private Integer lightIntensityColorTransition;

    /**
     * A string even though it holds a duration. Gson's string adapter also accepts a JSON number
     * here, so 300 and "300" both read as the text 300.
     */
    @SerializedName("light_intensity_transition_duration")
    @Expose
    private String lightIntensityTransitionDuration;


    @SerializedName("lantern_mode_status")
    @Expose
    private Integer lanternModeStatus;

    @SerializedName("lantern_mode_color")
    @Expose
    private String lanternModeColor;

    /**
     * Read from lantern_mode_disable_blue, while the Add type writes lantern_mode_disbale_blue, so
     * the two differ by key.
     */
    @SerializedName("lantern_mode_disable_blue")
    @Expose
    private Integer lanternModeDisableBlue;

    /**
     * This field and lanternModeTransitionDuration have no counterpart in Add, so an Add built
     * from this object cannot carry them.
     */
    @SerializedName("lantern_mode_color_transition")
    @Expose
    private Integer lanternModeColorTransition;

    @SerializedName("lantern_mode_transition_duration")
    @Expose
    private String lanternModeTransitionDuration;

    @SerializedName("lantern_mode_duration")
    @Expose
    private String lanternModeDuration;

    @SerializedName("shake_mode")
    @Expose
    private Integer shakeMode;

    @SerializedName("max_uses")
    @Expose
    private String maxUses;

    @SerializedName("manual_switch")
    @Expose
    private Integer manualSwitch;

    @SerializedName("notification")
    @Expose
    private Integer notification;

    @SerializedName("user_id")
    @Expose
    private Integer userId;

    /**
     * The dates are Integer, so they hold values up to 2147483647; a larger number in the JSON
     * makes Gson throw rather than truncate.
     */
    @SerializedName("updated_date")
    @Expose
    private Integer updatedDate;

    @SerializedName("created_date")
    @Expose
    private Integer createdDate;

    /**
     * Filled only if the JSON carries local_id; otherwise it stays null until setLocalId is
     * called.
     */
    @SerializedName("local_id")
    @Expose
    private Integer localId;

    public Long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getOolyId() {
        return oolyId;
    }

    public void setOolyId(String oolyId) {
        this.oolyId = oolyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(Integer lightStatus) {
        this.lightStatus = lightStatus;
    }

    public Integer getOolyIndex() {
        return oolyIndex;
    }

    public void setOolyIndex(Integer oolyIndex) {
        this.oolyIndex = oolyIndex;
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

    public String getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }

    /**
     * The getter name differs from the field and from setManualSwitch. Gson uses the field and its
     * annotation, so renaming accessors never changes the JSON, but code that calls them must
     * follow the rename.
     */
    public Integer getManualSwitchStatus() {
        return manualSwitch;
    }

    public void setManualSwitch(Integer manualSwitch) {
        this.manualSwitch = manualSwitch;
    }

    public Integer getNotification() {
        return notification;
    }

    public void setNotification(Integer notification) {
        this.notification = notification;
    }

    /**
     * Returns lightIntensityDisableBlue under a schedule-prefixed name and pairs with
     * setLightIntensityDisableBlue; the two transition getters below follow the same split.
     */
    public Integer getScheduleBlueLightStatus() {
        return lightIntensityDisableBlue;
    }

    public void setLightIntensityDisableBlue(Integer lightIntensityDisableBlue) {
        this.lightIntensityDisableBlue = lightIntensityDisableBlue;
    }

    public Integer getScheduleTransitionStatus() {
        return lightIntensityColorTransition;
    }

    public void setLightIntensityColorTransition(Integer lightIntensityColorTransition) {
        this.lightIntensityColorTransition = lightIntensityColorTransition;
    }

    public String getScheduleTransitionDuration() {
        return lightIntensityTransitionDuration;
    }

    public void setLightIntensityTransitionDuration(String lightIntensityTransitionDuration) {
        this.lightIntensityTransitionDuration = lightIntensityTransitionDuration;
    }

    public Integer getLanternModeStatus() {
        return lanternModeStatus;
    }

    public void setLanternModeStatus(Integer lanternModeStatus) {
        this.lanternModeStatus = lanternModeStatus;
    }

    public String getLanternModeColor() {
        return lanternModeColor;
    }

    public void setLanternModeColor(String lanternModeColor) {
        this.lanternModeColor = lanternModeColor;
    }

    public Integer getLanternModeBlueLightStatus() {
        return lanternModeDisableBlue;
    }

    public void setLanternModeDisableBlue(Integer lanternModeDisableBlue) {
        this.lanternModeDisableBlue = lanternModeDisableBlue;
    }

    public Integer getLanternModeColorTransitionStatus() {
        return lanternModeColorTransition;
    }

    /**
     * Named after its getter rather than the field, unlike the neighbouring setters, yet it
     * assigns lanternModeColorTransition directly.
     */
    public void setLanternModeColorTransitionStatus(Integer lanternModeColorTransition) {
        this.lanternModeColorTransition = lanternModeColorTransition;
    }

    public String getLanternModeTransitionDuration() {
        return lanternModeTransitionDuration;
    }

    public void setLanternModeTransitionDuration(String lanternModeTransitionDuration) {
        this.lanternModeTransitionDuration = lanternModeTransitionDuration;
    }

    public String getLanternModeDuration() {
        return lanternModeDuration;
    }

    public void setLanternModeDuration(String lanternModeDuration) {
        this.lanternModeDuration = lanternModeDuration;
    }

    /**
     * Returns shakeMode. As with getLanternModeMaxUses below, only the getter carries the lantern
     * prefix, while the setter keeps the field name.
     */
    public Integer getLanternShakeModeStatus() {
        return shakeMode;
    }

    public void setShakeMode(Integer shakeMode) {
        this.shakeMode = shakeMode;
    }

    public String getLanternModeMaxUses() {
        return maxUses;
    }

    public void setMaxUses(String maxUses) {
        this.maxUses = maxUses;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Returns the boxed value as stored, so callers get null for any key the JSON lacked.
     */
    public Integer getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Integer updatedDate) {
        this.updatedDate = updatedDate;
    }

    public Integer getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Integer createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getLocalId() {
        return localId;
    }

    public void setLocalId(Integer localId) {
        this.localId = localId;
    }

}
