/*
 * Gson model of the firmware update check reply: the shared error envelope plus a "result" object
 * with the version and the file.
 */
package com.ralvatia.android.models.firmwareUpdateBean.firmwareUpdateBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvatia.android.models.BaseResponse;

public class FirmwareUpdateBean extends BaseResponse {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }
}
