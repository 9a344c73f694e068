package com.ralvatia.android.models.LightStatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * ooly_id is a String while user_id is an Integer; the JSON value types must fit these field
     * types or parsing fails.
     */
    @SerializedName("ooly_id")
    @Expose
    private String oolyId;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * Boxed Integers are null when the key is missing; check before unboxing.
     */
    @SerializedName("light_status")
    @Expose
    private Integer lightStatus;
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
    /**
     * Declared String, so Gson expects a JSON string or number for this key; a nested object here
     * makes parsing throw JsonSyntaxException.
     */
    @SerializedName("lantern_mode")
    @Expose
    private String lanternMode;
    @SerializedName("light_intensity")
    @Expose
    private String lightIntensity;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    /**
     * Kept as raw text; nothing here parses the date.
     */
    @SerializedName("updated_date")
    @Expose
    private String updatedDate;

    /**
     * @return The oolyId
     */
    public String getOolyId() {
        return oolyId;
    }

    /**
     * @param oolyId The ooly_id
     */
    public void setOolyId(String oolyId) {
        this.oolyId = oolyId;
    }

    /**
     * @return The label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label The label
     */
    public void setLabel(String label) {
        this.label = label;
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
     * @return The startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @param startTime The start_time
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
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
     * @return The lanternMode
     */
    public String getLanternMode() {
        return lanternMode;
    }

    /**
     * @param lanternMode The lantern_mode
     */
    public void setLanternMode(String lanternMode) {
        this.lanternMode = lanternMode;
    }

    /**
     * @return The lightIntensity
     */
    public String getLightIntensity() {
        return lightIntensity;
    }

    /**
     * @param lightIntensity The light_intensity
     */
    public void setLightIntensity(String lightIntensity) {
        this.lightIntensity = lightIntensity;
    }

    /**
     * @return The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * @param userId The user_id
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * @return The updatedDate
     */
    public String getUpdatedDate() {
        return updatedDate;
    }

    /**
     * @param updatedDate The updated_date
     */
    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public Integer getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(Integer lightStatus) {
        this.lightStatus = lightStatus;
    }
}
