package com.ralvatia.android.ota;

/**
 * Callback API for host app to know OTA's status and error etc..
 */
public interface OtaCallback {

    /**
     * OTA state has been changed
     * @param state new OTA state
     */
    void onOtaStateChanged(int state);

    /**
     * Report the OTA file uploading progress
     * @param written this is the chunks of bytes has been written out
     * @param writtenSum total Bytes written out
     * @param total the total file length
     */
    void onOtaUploadProgress(int written, int writtenSum, int total);


    /**
     * Abort the OTA process
     */
    void onOtaAborted();

    /**
     * Any time errors.
     * @param errorSource source of the error
     * @param errorCode error code, depends on errorSource
     */
    void onOtaError(int errorSource, int errorCode);
}
