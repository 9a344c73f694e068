/*
 * Wraps a batch of schedule entries, the add list of Add objects, together with an ooly_id and a
 * time string, all mapped to JSON by Gson through each @SerializedName key.
 */
package com.ralvatia.android.models.SyncScheduleBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncScheduleBean {
    /**
     * Starts null, and Gson leaves it null when the add key is absent, so callers must check it
     * before iterating.
     */
    @SerializedName("add")
    @Expose
    private List<Add> add = null;
    @SerializedName("ooly_id")
    @Expose
    private String oolyId;
    @SerializedName("time")
    @Expose
    private String time;

    public List<Add> getAdd() {
        return add;
    }

    public void setAdd(List<Add> add) {
        this.add = add;
    }

    public String getOolyId() {
        return oolyId;
    }

    public void setOolyId(String oolyId) {
        this.oolyId = oolyId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
