/*
 * Gson model of the app update check reply: the shared error envelope plus a "result" object
 * carrying the latest version string.
 */
package com.ralvatia.android.models.applicationUpdateBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvatia.android.models.BaseResponse;

public class ApplicationUpdateBean extends BaseResponse {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }
}
