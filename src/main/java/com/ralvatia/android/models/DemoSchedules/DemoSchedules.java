/*
 * Gson model of the demo schedules reply: the shared error envelope plus a "result" array, left
 * null when the key is absent.
 */
package com.ralvatia.android.models.DemoSchedules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralvatia.android.models.BaseResponse;

import java.util.List;

public class DemoSchedules extends BaseResponse {

    @SerializedName("result")
    @Expose
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }
}
