/*
 * Declares the backend endpoints as a Retrofit service interface. Each method maps to one relative
 * path joined to the client's base URL, and returns a Call whose raw ResponseBody the caller must
 * execute or enqueue and then parse itself. Most calls send a string map, either as form fields on
 * POST or as query parameters on GET and DELETE. Profile edits go out as multipart parts, and the
 * schedule sync sends an object as its body.
 */
package com.ralvatia.android.interfaces;

import com.ralvatia.android.models.SyncScheduleBean.SyncScheduleBean;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Description: Following Interface is implemented to create the shape of Network Calls
 * that is to be used to create Retrofit Calls
 * Each method represents the specific network call.
 * We covered all kind of network calls that is GET, PUT, POST and DELETE
 */
public interface ApiInterface
{

  /**
   * FieldMap entries are form-encoded into the request body; Retrofit rejects a null key or value
   * in the map.
   */
  @FormUrlEncoded
  @POST("signup")
  Call<ResponseBody> hitServiceNormalSignUp(@FieldMap HashMap<String, String> params);

  @FormUrlEncoded
  @POST("version")
  Call<ResponseBody> getApplicationVersion(@FieldMap HashMap<String, String> params);

  @FormUrlEncoded
  @POST("sociallogin")
  Call<ResponseBody> hitServiceLogin(@FieldMap HashMap<String, String> params);

  @FormUrlEncoded
  @POST("forgotpassword")
  Call<ResponseBody> hitServiceForgotPassword(@FieldMap HashMap<String, String> params);

  @FormUrlEncoded
  @POST("verifyotp")
  Call<ResponseBody> hitServiceVerifyOTP(@FieldMap HashMap<String, String> params);

  @FormUrlEncoded
  @POST("changepassword")
  Call<ResponseBody> hitServiceResetPassword(@FieldMap HashMap<String, String> params);

  @FormUrlEncoded
  @POST("oolyrecord")
  Call<ResponseBody> sendOolyInfo(@FieldMap HashMap<String, String> params);

  @FormUrlEncoded
  @POST("logout")
  Call<ResponseBody> hitLogOutService(@FieldMap HashMap<String, String> params);

  @FormUrlEncoded
  @POST("firmwareupload")
  Call<ResponseBody> fetchFirmwareUpdate(@FieldMap HashMap<String, String> params);

  /**
   * The file part carries its own name and filename in its Content-Disposition header, so the
   * annotation takes no name; first_name and action go out as named text parts.
   */
  @Multipart
  @POST("editprofile")
  Call<ResponseBody> editProfileWithImage(@Part MultipartBody.Part file, @Part("first_name") RequestBody name, @Part("action") RequestBody action);

  /**
   * Same endpoint as the call above, but with only the two text parts and no file part.
   */
  @Multipart
  @POST("editprofile")
  Call<ResponseBody> editProfileWithoutImage(@Part("first_name") RequestBody name, @Part("action") RequestBody action);

  @FormUrlEncoded
  @POST("notificationsetting")
  Call<ResponseBody> hitNotificationSettingService(@FieldMap HashMap<String, String> params);

  /**
   * QueryMap entries are appended to the URL as query parameters, URL-encoded by Retrofit.
   */
  @GET("getschedule")
  Call<ResponseBody> getSchedules(@QueryMap HashMap<String, String> params);

  @FormUrlEncoded
  @POST("editschedule")
  Call<ResponseBody> editSchedules(@FieldMap HashMap<String, String> params);

  /**
   * This DELETE has no body, so the schedule to remove is identified only through the query
   * parameters.
   */
  @DELETE("deleteschedule")
  Call<ResponseBody> deleteSchedules(@QueryMap HashMap<String, String> params);

  @FormUrlEncoded
  @POST("schedulesave")
  Call<ResponseBody> saveSchedules(@FieldMap HashMap<String, String> params);

  /**
   * The bean is serialized into the request body by the Retrofit instance's converter; this is the
   * only PUT and the only call that sends an object rather than a map.
   */
  @PUT("schedulesync")
  Call<ResponseBody> syncSchedules(@Body SyncScheduleBean syncScheduleBean);

  @FormUrlEncoded
  @POST("guestlogin")
  Call<ResponseBody> guestLogin(@FieldMap HashMap<String, String> params);

  @GET("content")
  Call<ResponseBody> getContent(@QueryMap HashMap<String, String> params);

  @GET("demoschedules")
  Call<ResponseBody> getDemoSchedules(@QueryMap HashMap<String, String> params);

}
