/*
 * Firmware details from an update reply, filled by Gson from firmware_version and firmware_file.
 * Either field stays null when the reply omits it.
 */
package com.ralvatia.android.models.firmwareUpdateBean.firmwareUpdateBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * Kept as a String exactly as the server sends it; no parsing happens here.
     */
    @SerializedName("firmware_version")
    @Expose
    private String firmwareVersion;
    /**
     * URL the firmware image is downloaded from.
     */
    @SerializedName("firmware_file")
    @Expose
    private String firmwareFile;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getFirmwareFile() {
        return firmwareFile;
    }
}
