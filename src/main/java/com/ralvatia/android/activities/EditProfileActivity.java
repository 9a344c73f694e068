/*
 * Lets the signed-in user change their display name and profile picture, then sends the change to
 * the server. The screen is filled from stored preferences. A photo from the camera or the gallery
 * goes through a square crop, and the cropped file is shown in a circular view. The removeImage
 * and imageUrl fields hold the pending picture change; together with the trimmed name they decide
 * whether leaving needs a confirmation and which request the save sends. After a successful
 * response the stored name, email and picture are replaced and the screen closes.
 */
package com.ralvatia.android.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomEditText;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.imagecropper.Crop;
import com.ralvatia.android.interfaces.ApiInterface;
import com.ralvatia.android.models.EditProfile.EditProfileBean;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.NetworkStatus;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ivRight icon acts as the save button: it is hidden at start and shown by the name listeners,
 * by a finished crop or by a confirmed removal.
 */
public class EditProfileActivity extends BaseActivity {

    /**
     * The two request codes tell onActivityResult whether a result came from the camera or the
     * gallery; the crop result arrives under Crop.REQUEST_CROP instead.
     */
    private final int CAM_REQ_CODE = 1001;
    private final int GALLERY_REQ_CODE = 1002;
    /**
     * Permission request codes for onRequestPermissionsResult: code 1 always asks for camera and
     * storage together, code 2 asks for storage alone.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 2;
    @BindView(R.id.tv_title_action_bar)
    CustomTextView tvTitleActionBar;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    @BindView(R.id.iv_edit_pro)
    ImageView ivEditPro;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    @BindView(R.id.vv1)
    View vv1;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.image_circular_profile)
    ImageView imageCircularProfile;
    @BindView(R.id.iv_profile_image)
    FrameLayout ivProfileImage;
    @BindView(R.id.et_name)
    CustomEditText etName;
    @BindView(R.id.input_layout_name)
    TextInputLayout inputLayoutName;
    @BindView(R.id.tv_name_error_message)
    CustomTextView tvNameErrorMessage;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.fl_select_image)
    FrameLayout flSelectImage;
    @BindView(R.id.activity_edit_profile)
    LinearLayout activityEditProfile;
    /**
     * A new dialog is built each time showImageDialog runs, and its listeners dismiss it before
     * acting.
     */
    private Dialog imageDialog;
    private Activity classContext;
    /**
     * The cropped file waiting to be uploaded; non-null means a new picture is pending, and a
     * confirmed removal sets it back to null.
     */
    private File imageUrl;
    /**
     * Set only by confirming removal in closeDialog, and cleared each time the picture options
     * dialog opens.
     */
    private boolean removeImage;
    /**
     * Decides whether the dialog offers "remove". It starts true when no picture is stored,
     * becomes false once a cropped bitmap is shown, and becomes true again after a confirmed
     * removal.
     */
    private boolean hideRemoveImageOption;
    private String action = "add"; // action may be add, no_action or remove
    private AppUtils appUtils;
    /**
     * Written only by the focus listener, which uses it to decide the save icon's visibility.
     */
    private boolean isValidUserName = false;
    /**
     * Both URIs must outlive the external activity: photoUri is where the camera writes, and
     * outputUri is where the cropper writes.
     */
    private Uri photoUri, outputUri;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the translucent-status flag and enabling system bar backgrounds lets the window
        // paint the status bar itself; these are API 21 flags, hence the TargetApi annotation.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // ButterKnife resolves the BindView fields and the OnClick handler from the layout just
        // inflated, so it has to run after setContentView.
        ButterKnife.bind(this);
        imageCircularProfile = (ImageView) findViewById(R.id.image_circular_profile);
        // The listeners are attached last, so the setText call in setDataInTheLayout does not fire
        // the text watcher and reveal the save icon on open.
        initVariablesAndMaintainUI();
        setDataInTheLayout();
        setFocusChangeListener();
    }

    private void initVariablesAndMaintainUI() {
        classContext = EditProfileActivity.this;
        appUtils = AppUtils.getInstance(classContext);
        // A missing or empty stored picture means there is nothing to remove.
        hideRemoveImageOption = (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.PROFILE_PIC) == null) ||
                SharedPreference.getString(classContext, SharedPreference.PREF_KEY.PROFILE_PIC).equals("");
        tvTitleActionBar.setText(getString(R.string.edit_profile));
        // Only the cross (close) is shown at first; save stays hidden until the name is valid or
        // the picture changes.
        ivCross.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.GONE);
        ivBack.setVisibility(View.GONE);
    }

    private void setDataInTheLayout()
    {
        // The stored full name is the baseline that anyDataChanged compares the field against.
        etName.setText(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.FULL_NAME));
        // Loads the stored picture as a bitmap, showing the placeholder while loading and on
        // error.
        Glide.with(classContext)
            .load(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.PROFILE_PIC))
            .asBitmap()
            .placeholder(R.drawable.placeholder_profile_pic)
            .error(R.drawable.placeholder_profile_pic)
            .into(new BitmapImageViewTarget(imageCircularProfile) {
                // setResource is overridden so the bitmap is wrapped in a circular
                // RoundedBitmapDrawable instead of being shown square.
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(classContext.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageCircularProfile.setImageDrawable(circularBitmapDrawable);
                }
            });
    }

    /**
     * One handler serves four views and picks the action from the clicked view's id.
     */
    @OnClick({R.id.fl_select_image, R.id.iv_right, R.id.activity_edit_profile, R.id.iv_cross})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_select_image:
                showImageDialog();
                break;
            // Save path: with no network only a toast is shown. With no change the screen just
            // closes. Otherwise the name must pass validateData before the request is sent.
            case R.id.iv_right:
                AppUtils.hideKeyBoard(classContext);
                if (NetworkStatus.isConnected(classContext)) {
                    if (anyDataChanged()) {
                        if (validateData()) {
                            hitServiceUpdateProfile();
                        }
                    } else {
                        ivRight.setVisibility(View.GONE);
                        finish();
                    }
                } else
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));
                break;
            // A tap outside the field drops focus, which runs the focus listener's validation, and
            // hides the keyboard.
            case R.id.activity_edit_profile:
                etName.clearFocus();
                AppUtils.hideKeyBoard(classContext);
                break;
            // Closing with pending changes asks first through confirmation type 1; otherwise the
            // screen finishes at once.
            case R.id.iv_cross:
                if (anyDataChanged()) {
                    closeDialog(getString(R.string.changes_will_be_lost), 1);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * True when a removal is confirmed, a cropped file is pending, or the trimmed name differs
     * from the stored one. Example: stored "Ann" and field " Ann " with no picture change gives
     * false. If no name is stored, equals(null) is false, so the result is true.
     */
    private boolean anyDataChanged() {
        return removeImage || imageUrl != null ||
                !etName.getText().toString().trim().equals(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.FULL_NAME));
    }

    /**
     * Clears the previous error, then checks emptiness before length, so an empty field gets the
     * "enter name" message rather than the length message. Example: "A" trims to length 1 and
     * fails; "Al" passes.
     */
    private boolean validateData() {
        boolean isAllOk = false;
        tvNameErrorMessage.setVisibility(View.GONE);
        etName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (appUtils.validateEmptyEditText(etName)) // first validate empty edit text
        {
            appUtils.setInvalidIconAndTextOnEditText(etName, tvNameErrorMessage, getString(R.string.pls_enter_name), classContext);
            etName.requestFocus();
        } else if (etName.getText().toString().trim().length() < 2) {
            appUtils.setInvalidIconAndTextOnEditText(etName, tvNameErrorMessage, getString(R.string.name_must_be_2), classContext);
            etName.requestFocus();
        } else
            isAllOk = true;
        return isAllOk;
    }

    /**
     * Opening the options clears any pending removal, so a removal only stands if it is confirmed
     * after the last opening.
     */
    private void showImageDialog() {
        removeImage = false;
        imageDialog = new Dialog(classContext);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.dialog_image_option);
        // The window can be null, so it is checked before the fade animation and transparent
        // background are applied.
        if (imageDialog.getWindow() != null && imageDialog.getWindow().getAttributes() != null) {
            imageDialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;
        }
        if (imageDialog.getWindow() != null) {
            imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // Hidden when there is no picture to remove, as tracked by hideRemoveImageOption.
        if (hideRemoveImageOption)
            imageDialog.findViewById(R.id.tv_remove).setVisibility(View.GONE);
        imageDialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                imageDialog.dismiss();
                // From API 23 the camera path needs both CAMERA and WRITE_EXTERNAL_STORAGE at
                // runtime; if either is missing both are requested. Below 23 they are granted at
                // install, so the camera opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)   // runtime permissions on marshmallow and above
                {
                    if (ContextCompat.checkSelfPermission(classContext,
                            android.Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(classContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        getCameraPermissions();
                    }
                } else {
                    cameraIntent();
                }
            }
        });
        // The gallery path needs only storage permission; the result comes back under request code
        // 2.
        imageDialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                imageDialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)   // runtime permissions on marshmallow and above
                {
                    if (ContextCompat.checkSelfPermission(classContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)   // check external storage permission
                    {
                        getExternalStoragePermission();
                    } else {
                        galleryIntent();
                    }
                } else {
                    galleryIntent();
                }
            }
        });
        // Removal does nothing yet; it waits for the OK in confirmation type 2.
        imageDialog.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.dismiss();
                closeDialog(getString(R.string.want_to_remove_image), 2);
            }
        });
        imageDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void getCameraPermissions() {
        if (ContextCompat.checkSelfPermission(classContext, android.Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(classContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(classContext, new String[]{Manifest.permission.CAMERA
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void getExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(classContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)   // check external storage permission
        {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
        }
    }


    private void cameraIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
                        createImageFile());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            photoUri = Uri.fromFile(new File(AppUtils.getFilePath()));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(cameraIntent, CAM_REQ_CODE);
    }

    /**
     * The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_"; createTempFile adds a unique
     * suffix and ".jpg", placing the file under DCIM/Camera.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * The picked image's URI comes back in the result intent's data, which onActivityResult passes
     * to the cropper.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQ_CODE);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // For each permission, "no rationale to show" together with "still not granted" is taken
        // to mean the system will no longer prompt, so the handler points the user to settings
        // instead of asking again.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                boolean isRationalCamera = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(classContext, permissions[0]) &&
                        ContextCompat.checkSelfPermission(classContext, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    isRationalCamera = true;
                }
                boolean isRationalStorage = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(classContext, permissions[1]) &&
                        ContextCompat.checkSelfPermission(classContext, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                    isRationalStorage = true;
                }

                // The camera opens only if both grants succeed. On denial the camera message takes
                // priority over the storage message, and if neither flag is set nothing is shown.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    cameraIntent();

                } else {
                    if (isRationalCamera) {
                        AppUtils.getInstance(classContext).showAllowPermissionFromSettingDialog(getString(R.string.enable_camera_permission),
                                classContext, false);
                    } else if (isRationalStorage) {
                        AppUtils.getInstance(classContext).showAllowPermissionFromSettingDialog(getString(R.string.enable_storage_permission),
                                classContext, false);
                    }
                }
            }
            break;
            // Same pattern as the camera case for the single storage permission; a grant opens the
            // gallery.
            case MY_PERMISSIONS_REQUEST_WRITE_STORAGE:
                boolean isRationalGalleryStorage = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(classContext, permissions[0]) &&
                        ContextCompat.checkSelfPermission(classContext, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    isRationalGalleryStorage = true;
                }
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryIntent();
                } else {
                    if (isRationalGalleryStorage) {
                        AppUtils.getInstance(classContext).showAllowPermissionFromSettingDialog(getString(R.string.enable_storage_permission),
                                classContext, false);
                    }
                }
                break;
        }
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled camera, gallery or crop, is ignored and
     * leaves the pending state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAM_REQ_CODE:
                    // The camera writes to EXTRA_OUTPUT and returns no data, so the stored
                    // photoUri is cropped.
                    beginCrop(photoUri);
                    break;
                case GALLERY_REQ_CODE:
                    if (data != null) {
                        beginCrop(data.getData());
                    }
                    break;
                // The crop result is read from outputUri, set in beginCrop, and not from the
                // returned intent.
                case Crop.REQUEST_CROP: // crop result
                    handleCrop(outputUri);
                    break;
            }

        }
    }

    /**
     * Records the cropped file as the pending upload and shows the save icon right away. The
     * remove option is re-enabled only when the bitmap actually arrives in setResource. A null
     * path does nothing.
     */
    private void handleCrop(Uri imagePath) {
        if (imagePath != null) {
            try {
                imageUrl = new File(imagePath.getPath());
                ivRight.setVisibility(View.VISIBLE);
                Glide.with(classContext)
                        .load(imageUrl)
                        .asBitmap()
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imageCircularProfile) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(classContext.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageCircularProfile.setImageDrawable(circularBitmapDrawable);
                                hideRemoveImageOption = false;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                Toaster.makeToast(classContext, e.getMessage());
            }
        }
    }

    /**
     * A fresh output file path is taken for every crop, and the square aspect ratio is fixed here.
     * The cropper reports back with Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        outputUri = Uri.fromFile(new File(AppUtils.getFilePath()));
        new Crop(source).output(outputUri).asSquare().start(classContext);
    }


    /**
     * removeImage is checked before imageUrl, giving three request shapes: remove ("remove" with
     * no file), name only ("no_action"), or a multipart upload with "add".
     */
    private void hitServiceUpdateProfile()
    {
        // The progress dialog is hidden in both onResponse and onFailure, so each path dismisses
        // it.
        appUtils.showProgressDialog(classContext);
        // Builds the digest header from fixed arguments, the POST method and the "editprofile"
        // endpoint on each call.
        String digest = HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_AUTH_PASSWORD",
                "YOUR_AUTH_REALM", "POST", "12345", "12345",
                "12345", "auth", "editprofile");
        // The service carries the digest and the stored session id for this request.
        ApiInterface apiService = RestApi.createService(ApiInterface.class, digest,
                SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID));
        Call<ResponseBody> call;
        // The remove and name-only branches call the same endpoint and differ only in the action
        // text sent.
        if (removeImage)
        {
            action = "remove";
            RequestBody body_action = RequestBody.create(MediaType.parse("text/plain"), action);
            RequestBody body_first_name = RequestBody.create(MediaType.parse("text/plain"), etName.getText().toString().trim());
            call = apiService.editProfileWithoutImage(body_first_name, body_action);
        }
        else if (imageUrl == null)
        {
            action = "no_action";
            RequestBody body_action = RequestBody.create(MediaType.parse("text/plain"), action);
            RequestBody body_first_name = RequestBody.create(MediaType.parse("text/plain"), etName.getText().toString().trim());
            call = apiService.editProfileWithoutImage(body_first_name, body_action);
        }
        else
        {
            // The file goes in the "profile_image" form field under its own file name, with a
            // wildcard media type.
            MultipartBody.Part bPart = MultipartBody.Part.createFormData("profile_image", imageUrl.getName(),
                    RequestBody.create(MediaType.parse("*/*"), imageUrl));
            RequestBody body_first_name = RequestBody.create(MediaType.parse("text/plain"), etName.getText().toString().trim());
            action = "add";
            RequestBody body_action = RequestBody.create(MediaType.parse("text/plain"), action);
            call = apiService.editProfileWithImage(bPart, body_first_name, body_action);
        }

        // The request runs asynchronously; the callbacks update views and preferences on
        // completion.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                appUtils.hideProgressDialog();
                if (response != null && response.body() != null) {
                    try {
                        // The body can be read only once, so it is read into a string and then
                        // parsed with Gson.
                        String jsonStr = response.body().string();
                        Gson gson = new Gson();
                        EditProfileBean profileBean = gson.fromJson(jsonStr, EditProfileBean.class);
                        if (profileBean != null) {
                            // On 200, the server's email, picture and first name replace the
                            // stored values, the layout is refreshed and the screen closes. On 212
                            // or 218, a toast is shown and the user is sent to login. Any other
                            // code shows the generic error.
                            if (profileBean.getErrorCode() == 200) {
                                Toaster.makeToast(classContext, getString(R.string.profile_updated_successfully));
                                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.EMAIL, profileBean.getResult().getEmail());
                                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.PROFILE_PIC, profileBean.getResult().getImage());
                                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.FULL_NAME, profileBean.getResult().getFirstName());
                                setDataInTheLayout();
                                finish();
                            } else if (profileBean.getErrorCode() == 212) {
                                Toaster.makeToast(classContext, getString(R.string.authentication_failed));
                                appUtils.goToLoginActivity(classContext);
                            } else if (profileBean.getErrorCode() == 218) {
                                Toaster.makeToast(classContext, getString(R.string.invalid_user));
                                appUtils.goToLoginActivity(classContext);
                            } else {
                                Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
                    }
                } else {
                    Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                appUtils.hideProgressDialog();
                Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
            }
        });
    }



    /**
     * Shared confirmation: type 1 discards the changes by finishing the screen, and type 2 marks
     * the picture for removal. Cancel only dismisses, so nothing changes until OK is pressed.
     */
    private void closeDialog(String message, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(classContext);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                switch (type) {
                    case 1: // discard changes
                        finish();
                        break;
                    case 2: // remove image
                        // Clearing imageUrl drops any cropped picture, so the save request sends
                        // "remove". The remove option is hidden until another picture is shown.
                        removeImage = true;
                        hideRemoveImageOption = true;
                        ivRight.setVisibility(View.VISIBLE);
                        imageUrl = null;
                        imageCircularProfile.setImageDrawable(ContextCompat.getDrawable(classContext, R.drawable.placeholder_profile_pic));
                        break;
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * When the field loses focus, it runs the same empty and minimum-length checks as
     * validateData, shows the error, and shows the save icon only for a valid name.
     */
    private void setFocusChangeListener() {
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    tvNameErrorMessage.setVisibility(View.GONE);
                    etName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (appUtils.validateEmptyEditText(etName)) {
                        isValidUserName = false;
                        appUtils.setInvalidIconAndTextOnEditText(etName, tvNameErrorMessage,
                                getString(R.string.pls_enter_name), classContext);
                    } else if (etName.getText().toString().trim().length() < 2) {
                        isValidUserName = false;
                        appUtils.setInvalidIconAndTextOnEditText(etName, tvNameErrorMessage,
                                getString(R.string.name_must_be_2), classContext);
                    } else {
                        isValidUserName = true;
                    }
                    if (isValidUserName) {
                        ivRight.setVisibility(View.VISIBLE);
                    } else {
                        ivRight.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Re-checks the name on every edit without showing errors, only toggling the save icon.
        // Example: "A" hides it and "Al" shows it, even if the name equals the stored one; saving
        // then just closes.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!appUtils.validateEmptyEditText(etName) && etName.getText().toString().trim().length() >= 2) {
                    ivRight.setVisibility(View.VISIBLE);
                } else {
                    ivRight.setVisibility(View.GONE);
                }
            }
        });

        // Done clears focus, which runs the focus validation, and hides the keyboard. It returns
        // false so the default editor handling still runs.
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etName.clearFocus();
                    AppUtils.hideKeyBoard(classContext);
                }
                return false;
            }
        });
    }

}
