/*
 * User data a login reply returns: the session id, profile fields and setting switches. Gson maps
 * each field from the snake_case key in its annotation, so renaming a Java field keeps parsing
 * intact, while changing an annotation value breaks it.
 */
package com.ralvatia.android.models.loginBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("session_id")
    @Expose
    private String sessionId;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Notification switches: 1 on, any other value off. Boxed, so a missing key
     * makes the caller's == 1 comparison throw.
     */
    @SerializedName("firmware_update")
    @Expose
    private Integer firmwareUpdate;
    /**
     * Follows the same 1-means-on rule and boxing as firmwareUpdate.
     */
    @SerializedName("application_update")
    @Expose
    private Integer applicationUpdate;
    /**
     * Also boxed, so an absent light_period_start reads as null rather than 0.
     */
    @SerializedName("light_period_start")
    @Expose
    private Integer lightPeriodStart;

    public String getSessionId() {
        return sessionId;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getImage() {
        return image;
    }

    public Integer getFirmwareUpdate() {
        return firmwareUpdate;
    }

    public Integer getApplicationUpdate() {
        return applicationUpdate;
    }

    public Integer getLightPeriodStart() {
        return lightPeriodStart;
    }
}
