/*
 * Shows the firmware update screen for the Ooly device. It decides whether newer firmware exists,
 * either from push arguments or from a server query, and then downloads it with the Android
 * DownloadManager into the app's external downloads folder. When the system's download-complete
 * broadcast arrives, the file is read back and its first four header bytes go into static fields.
 * The path is then handed to HomeActivity.startOTA. Progress and completion come back through the
 * OtaProgress callbacks. The receiver is registered only between onStart and onStop, so a download
 * that finishes while the screen is stopped is not picked up here.
 */
package com.ralvatia.android.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ralvatia.android.R;
import com.ralvatia.android.constants.Constant;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.ApiInterface;
import com.ralvatia.android.interfaces.OtaProgress;
import com.ralvatia.android.models.firmwareUpdateBean.firmwareUpdateBean.FirmwareUpdateBean;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.NetworkStatus;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirmwareUpdateFragment extends Fragment implements OtaProgress {
    public static final String TAG = "FirmwareUpdateFragment";

    /**
     * Holds the bare destination file name while the download is queued, then the local path read
     * back in the receiver; it is static, so it is shared by every instance.
     */
    public static String oolyFilePath;
    /**
     * Filled from bytes 0 to 3 of the downloaded file just before startOTA is called.
     */
    public static int mAppId, mMajorVer, mMinorVer;

    @BindView(R.id.tv_new_firmware_number)
    TextView tvNewFirmwareNumber;

    @BindView(R.id.tv_new_firmware_info)
    TextView tvNewFirmwareInfo;

    @BindView(R.id.tv_install_now)
    CustomTextView tvInstallNow;

    @BindView(R.id.fragment_firmware_update)
    LinearLayout fragmentFirmwareUpdate;

    private AppUtils appUtils;
    private Activity classContext;
    /**
     * Lets onRequestPermissionsResult tell this permission request apart from others.
     */
    private final int WRITE_PERMISSION_REQ_CODE = 1001;
    public static final int SELECT_FILE = 1;

    private String firmwareUrl;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue for the latest download only; a second install tap overwrites it, and
     * getDownloadedItemUri queries just this id.
     */
    private long downloadReference;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_firmware_update, container, false);
        ButterKnife.bind(this, view);

        // The activity is later cast to HomeActivity here and in the receiver, so this fragment
        // must be hosted by HomeActivity or a ClassCastException follows.
        classContext = getActivity();
        appUtils = AppUtils.getInstance(classContext);
        // Must run after ButterKnife.bind, because both branches write into the bound views.
        getData();
        ((HomeActivity)classContext).setUpToolbarForFirmwareUpdateFragment();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same action string as DownloadManager.ACTION_DOWNLOAD_COMPLETE; the receiver does not
        // read the id from the intent but queries downloadReference instead.
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        classContext.registerReceiver(downloadReceiver, filter);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        classContext.unregisterReceiver(downloadReceiver);
    }

    private void getData() {
        // A push already carries the version, info text and URL, so no server call is made; only a
        // version strictly newer than the device's enables install.
        if (getArguments() != null && getArguments().getString("from") != null && getArguments().getString("from").equals("firmware_update_push")) {
            if (appUtils.getFirmwareVersionStatusFromCurrentVersionInOoly(getArguments().getString("firmware_update_version"), classContext) == Constant.GREATER_THAN_PRESENT_IN_OOLY) {
                tvNewFirmwareNumber.setText(getString(R.string.firmware_update) + " " + getArguments().getString("firmware_update_version"));
                tvNewFirmwareInfo.setText(getArguments().getString("firmware_update_version_info"));
                firmwareUrl = getArguments().getString("firmware_update_version_url");
                appUtils.activeButton(tvInstallNow, R.drawable.corner_round_button_green);
            } else {
                // Shows the revision stored in preferences as the current one.
                tvNewFirmwareNumber.setText(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.FIRMWARE_REVISION));
                tvNewFirmwareInfo.setText(R.string.your_device_soft_is_up_to_date);
                appUtils.deActiveButton(tvInstallNow, R.drawable.corner_round_button_grey);
            }
        } else {

            // Any other or missing "from" value leaves the views and button in their layout state.
            if (getArguments() != null && getArguments().getString("from") != null && getArguments().getString("from").equalsIgnoreCase("setting")) {
                getFirmwareInfoFromService();
            }
        }
    }

    @OnClick(R.id.tv_install_now)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_install_now:

                // Checks run in order: network, then storage permission, then device connection.
                // Once permission is granted, the same start path continues from
                // onRequestPermissionsResult.
                if (NetworkStatus.isConnected(classContext)) {
                    if (ContextCompat.checkSelfPermission(classContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestWritePermission();
                    } else if (HomeActivity.isOolyConnected) {
                        startFirmwareUpdateProcess();
                    } else {
                        Toaster.makeToast(classContext, getString(R.string.pls_connect_to_perform_this_operation));
                    }
                } else {
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));
                }
                break;
            default:
                break;
        }
    }


    private void requestWritePermission() {
        if (ContextCompat.checkSelfPermission(classContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted. Request them
            ActivityCompat.requestPermissions(classContext,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_PERMISSION_REQ_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Request codes other than WRITE_PERMISSION_REQ_CODE are ignored.
        switch (requestCode) {

            case WRITE_PERMISSION_REQ_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is granted, so start the update if the device is connected.
                    if (HomeActivity.isOolyConnected) {
                        startFirmwareUpdateProcess();
                    } else {
                        Toaster.makeToast(classContext, getString(R.string.pls_connect_to_perform_this_operation));
                    }
                } else {

                    // Permission was denied; ask for it again.
                    requestWritePermission();
                }
                return;
            }
        }
    }

    private void startFirmwareUpdateProcess() {
        // firmwareUrl must already be set by getData or by the server reply; a null value would
        // throw here.
        downloadData(Uri.parse(firmwareUrl.trim()));
    }

    private long downloadData(Uri uri) {
        downloadManager = (DownloadManager) classContext.getSystemService(Context.DOWNLOAD_SERVICE);

        // The destination is Downloads/ooly_ota.ota.bin.signed under the app-specific external
        // files directory; the receiver later replaces this name with the full local path.
        oolyFilePath = "ooly_ota.ota.bin.signed";
        DownloadManager.Request request =
                new DownloadManager.Request(uri)
                        .setDestinationInExternalFilesDir(classContext, Environment.DIRECTORY_DOWNLOADS, oolyFilePath);
        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }

    /**
     * Returns "" when no manager exists, null when the query finds no row, and otherwise the
     * COLUMN_LOCAL_URI string. The receiver treats "" as a usable path.
     */
    public String getDownloadedItemUri() {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadReference);
        // This instance has no manager when its install was tapped on an earlier firmware screen.
        Cursor c = downloadManager == null ? null : downloadManager.query(query);

        if (c == null) {
            return "";
        } else if (!c.moveToFirst()) {
            // No row for the id: the download was removed.
            c.close();
            return null;
        } else {
            Log.d(getClass().getName(), "COLUMN_LOCAL_URI: "
                    + c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
            String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            c.close();
            return localUri;
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads back the local URI of the download this instance queued.
            oolyFilePath = getDownloadedItemUri();
            if (oolyFilePath != null) {
                if (oolyFilePath != null && oolyFilePath.contains("file:///")) {
                    // Split at "file://" only, so the path keeps its leading "/" and does not
                    // depend on the working directory.
                    oolyFilePath = oolyFilePath.split("file://")[1];
                }
                File selectedFile = new File(oolyFilePath);
                // The whole file is held in memory, sized by its length. A missing file gives
                // length 0, so the header read at otaBuffer[0] throws
                // ArrayIndexOutOfBoundsException, which the catch below turns into a toast.
                int fileSize = (int) selectedFile.length();
                byte[] otaBuffer = new byte[fileSize];
                System.out.println("ota file sizes: " + otaBuffer.length);
                try {
                    InputStream is = new FileInputStream(selectedFile);
                    try {
                        // A single read call into the full-size buffer.
                        is.read(otaBuffer);
                    } finally {
                        is.close();
                    }

                    // OTA header: app id (little endian), major and minor version
                    mAppId = ((otaBuffer[1] & 0xFF) << 8) + (otaBuffer[0] & 0xFF);
                    // Byte 0 is the low byte of the app id and byte 1 the high byte, so bytes
                    // 0x34, 0x12 give 0x1234 = 4660. Versions come from signed Java bytes, so 0x80
                    // reads as -128.
                    mMajorVer = otaBuffer[2];
                    mMinorVer = otaBuffer[3];
                    ((HomeActivity) classContext).startOTA(oolyFilePath);
                } catch (Exception e) {
                    // Any failure in reading or parsing, or in startOTA, ends in the same
                    // retry-later toast.
                    e.printStackTrace();
                    Toaster.makeToast(classContext, getString(R.string.some_problem_occur_while_updating_firmware_pls_try_again_later));
                }
            } else {
                // Null means the download row no longer exists.
                Toaster.makeToast(classContext, getString(R.string.some_problem_occur_while_updating_firmware_pls_try_again_later));
            }
        }
    };

    /**
     * Shows a progress dialog, builds the service with a digest-auth header and the saved session
     * id, and posts the firmware query asynchronously; the result updates the views in the
     * callbacks.
     */
    public void getFirmwareInfoFromService() {
        appUtils.showMessageProgressDialog(classContext, getString(R.string.checking_available_updates));
        ApiInterface apiInterface = RestApi.createService(ApiInterface.class, HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_PASSWORD", "YOUR_DIGEST_SECRET", "POST", "12345", "12345", "12345", "auth", "firmwareupload"), SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID));

        // Sent empty, so the request carries no parameters.
        HashMap<String, String> params = new HashMap<>();

        Call<ResponseBody> call = apiInterface.fetchFirmwareUpdate(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before the attachment check, so the dialog closes even if the screen is
                // gone.
                appUtils.hideProgressDialog();
                // A reply that comes after the user left the screen changes nothing.
                if (isAdded() && response != null && response.body() != null && response.isSuccessful()) {
                    try {
                        // The body can be read only once, so it is parsed straight into the bean.
                        FirmwareUpdateBean firmwareUpdateBean = new Gson().fromJson(response.body().string(), FirmwareUpdateBean.class);
                        // errorCode inside the JSON must be 200; this is separate from the HTTP
                        // status checked above.
                        if (firmwareUpdateBean != null && firmwareUpdateBean.getErrorCode() == 200) {
                            // A missing or blank version is shown as up to date, not as an error.
                            if (firmwareUpdateBean.getResult().getFirmwareVersion() != null && !firmwareUpdateBean.getResult().getFirmwareVersion().trim().equalsIgnoreCase("")) {

                                if (appUtils.getFirmwareVersionStatusFromCurrentVersionInOoly(firmwareUpdateBean.getResult().getFirmwareVersion().trim(), classContext) == Constant.GREATER_THAN_PRESENT_IN_OOLY) {
                                    tvNewFirmwareNumber.setText(getString(R.string.firmware_update) + " " + firmwareUpdateBean.getResult().getFirmwareVersion());
                                    // The server reply carries no release notes, so the info line
                                    // repeats the version.
                                    tvNewFirmwareInfo.setText(getString(R.string.version) + " - " + firmwareUpdateBean.getResult().getFirmwareVersion());
                                    appUtils.activeButton(tvInstallNow, R.drawable.corner_round_button_green);
                                    // Kept for startFirmwareUpdateProcess when install is tapped.
                                    firmwareUrl = firmwareUpdateBean.getResult().getFirmwareFile();
                                } else {
                                    tvNewFirmwareNumber.setText(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.FIRMWARE_REVISION));
                                    tvNewFirmwareInfo.setText(R.string.your_device_soft_is_up_to_date);
                                    appUtils.deActiveButton(tvInstallNow, R.drawable.corner_round_button_grey);
                                }
                            } else {
                                tvNewFirmwareNumber.setText(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.FIRMWARE_REVISION));
                                tvNewFirmwareInfo.setText(R.string.your_device_soft_is_up_to_date);
                                appUtils.deActiveButton(tvInstallNow, R.drawable.corner_round_button_grey);
                            }
                        } else {
                            // Offers a retry through the snackbar, which calls this method again.
                            showSnackBar(getString(R.string.unable_to_connect));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showSnackBar(getString(R.string.unable_to_connect));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                appUtils.hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                showSnackBar(getString(R.string.unable_to_connect));
                // Install stays disabled after a network failure until a retry succeeds.
                appUtils.deActiveButton(tvInstallNow, R.drawable.corner_round_button_grey);

            }
        });
    }

    /**
     * HomeActivity's upgrade of the Ooly reports here.
     */
    @Override
    public void getOtaProgressValue(int progressValue) {
        // A value of 42 shows "42%" in place of the info text.
        tvNewFirmwareInfo.setText(progressValue + "%");
    }

    @Override
    public void onOtaComplete() {
        // Resets the screen to up to date and disables install once the transfer finishes.
        tvNewFirmwareInfo.setText(R.string.your_device_soft_is_up_to_date);
        appUtils.deActiveButton(tvInstallNow, R.drawable.corner_round_button_grey);
    }

    public void showSnackBar(String message) {
        // LENGTH_INDEFINITE keeps the bar until it is dismissed or retried. getActivity() is only
        // valid while attached, which the callers check with isAdded.
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(classContext, R.color.colorPrimary));
        snackbar.setAction(getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFirmwareInfoFromService();
            }
        });
        snackbar.show();
    }
}
