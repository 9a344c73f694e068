package com.ralvatia.android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every backend reply: {"errorCode": 200, "errorString": "...", "result": ...}.
 * Callers compare errorCode with 200 and the other codes; the beans that read "result" extend
 * this class.
 */
public class BaseResponse {

    /**
     * Boxed: a reply without errorCode leaves null, and unboxing it throws in the caller's try.
     */
    @SerializedName("errorCode")
    @Expose
    private Integer errorCode;
    @SerializedName("errorString")
    @Expose
    private String errorString;

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }
}
