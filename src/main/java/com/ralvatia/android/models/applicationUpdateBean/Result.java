package com.ralvatia.android.models.applicationUpdateBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * Latest app version on the store; the caller parses it as a float.
     */
    @SerializedName("version")
    @Expose
    private String version;

    public String getVersion() {
        return version;
    }
}
