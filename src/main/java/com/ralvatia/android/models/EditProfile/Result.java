/*
 * Profile fields from an edit profile reply. Gson fills each one by its JSON key and leaves null
 * any key the reply omits.
 */
package com.ralvatia.android.models.EditProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("email")
    @Expose
    private String email;
    /**
     * The JSON key first_name differs from the Java name, so only this annotation links them.
     */
    @SerializedName("first_name")
    @Expose
    private String firstName;
    /**
     * URL of the profile picture, loaded with Glide.
     */
    @SerializedName("image")
    @Expose
    private String image;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getImage() {
        return image;
    }
}
