/*
 * Holds the single string Gson reads from the JSON key OTP; the field name oTP plays no part in
 * matching.
 */
package com.ralvatia.android.models.forgotpass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("OTP")
    @Expose
    private String oTP;

    public String getOTP() {
        return oTP;
    }

    public void setOTP(String oTP) {
        this.oTP = oTP;
    }

}
