/*
 * Holds the one value a guest login reply returns, the session_id string.
 */
package com.ralvatia.android.models.GuestLoginBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("session_id")
    @Expose
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
