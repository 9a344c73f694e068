/*
 * Registers a new account from a four-field form: onViewClicked sends the sign-up tap through
 * validateData, a connectivity check and hitSignUpService, which posts the trimmed name, email and
 * password plus device fields in the background. The response body is parsed as a LoginBean. Code
 * 200 hands it to storeSessionAndOpenHome, which reuses LoginActivity's storage so the new user is
 * signed in. Any other code, an empty body or a failure ends in a toast. The optional Facebook id
 * read in onCreate shapes both the request and the stored login type.
 */
package com.ralvatia.android.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomEditText;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.ApiInterface;
import com.ralvatia.android.models.loginBean.LoginBean;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.NetworkStatus;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up with name, email and password. Opened from LoginActivity (its link, or with "fb_id" and
 * "first_name" when a Facebook user is not registered yet) and from SettingFragment. A
 * successful sign-up is stored like a login and opens HomeActivity in a new task.
 */
public class SignUpActivity extends BaseActivity {

    @BindView(R.id.tv_title_action_bar)
    TextView tvTitleActionBar;
    @BindView(R.id.et_name)
    CustomEditText etName;
    @BindView(R.id.tv_name_error_message)
    CustomTextView tvNameErrorMessage;
    @BindView(R.id.et_email_address)
    CustomEditText etEmailAddress;
    @BindView(R.id.tv_email_error_message)
    CustomTextView tvEmailErrorMessage;
    @BindView(R.id.et_password)
    CustomEditText etPassword;
    @BindView(R.id.tv_password_error_message)
    CustomTextView tvPasswordErrorMessage;
    @BindView(R.id.et_confirm_password)
    CustomEditText etConfirmPassword;
    @BindView(R.id.tv_cnf_password_error_message)
    CustomTextView tvCnfPasswordErrorMessage;
    /**
     * Set to this in onCreate and used as the context by the helpers and by the network callback.
     */
    private Activity classContext;
    private AppUtils appUtils;
    /**
     * Facebook id handed over by LoginActivity on code 213; null for a plain sign-up.
     */
    private String fbId;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The status-bar flags are changed before super.onCreate and before the layout is
        // inflated, so they apply to the window from its first frame.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        classContext = this;
        appUtils = AppUtils.getInstance(classContext);
        tvTitleActionBar.setText(R.string.sign_up);
        // On a plain sign-up both extras are absent, so fbId stays null and the name field starts
        // empty; a first_name without fb_id still pre-fills the name.
        fbId = getIntent().getStringExtra("fb_id");
        if (getIntent().getStringExtra("first_name") != null) {
            etName.setText(getIntent().getStringExtra("first_name"));
        }
        // Only the email and the two password fields get the space-restricting watcher, so a name
        // such as a first and last name may still contain spaces.
        appUtils.addTextWatcherToRestrictSpaces(etEmailAddress);
        appUtils.addTextWatcherToRestrictSpaces(etPassword);
        appUtils.addTextWatcherToRestrictSpaces(etConfirmPassword);
    }

    @OnClick({R.id.iv_back, R.id.tv_sign_up, R.id.ll_activity_sign_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_sign_up:
                // No request is made unless every field passes and the device is connected;
                // offline, the tap only shows a toast.
                if (validateData()) {
                    if (NetworkStatus.isConnected(this)) {
                        hitSignUpService();
                    } else {
                        Toaster.makeToast(this, getString(R.string.internet_not_active));
                    }
                }
                break;
            // A tap on the root layout dismisses the soft keyboard.
            case R.id.ll_activity_sign_up:
                AppUtils.hideKeyBoard(this);
                break;
        }
    }

    /**
     * Checks stop at the first failure, so at most one error message shows.
     */
    private boolean validateData() {
        // All four error labels and the name and email drawables are cleared first, so a message
        // from an earlier tap never lingers next to a field that is now valid.
        boolean isValid = false;
        tvNameErrorMessage.setVisibility(View.GONE);
        tvEmailErrorMessage.setVisibility(View.GONE);
        tvPasswordErrorMessage.setVisibility(View.GONE);
        tvCnfPasswordErrorMessage.setVisibility(View.GONE);
        etName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        etEmailAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (appUtils.validateEmptyEditText(etName)) {
            appUtils.setInvalidIconAndTextOnEditText(etName, tvNameErrorMessage,
                    getString(R.string.pls_enter_name), classContext);
        } else if (etName.getText().toString().trim().length() < 2) {
            appUtils.setInvalidIconAndTextOnEditText(etName, tvNameErrorMessage,
                    getString(R.string.name_must_be_2), classContext);
        } else if (appUtils.validateEmptyEditText(etEmailAddress)) {
            appUtils.setInvalidIconAndTextOnEditText(etEmailAddress, tvEmailErrorMessage,
                    getString(R.string.pls_enter_email), classContext);
        } else if (AppUtils.isInvalidEmail(etEmailAddress.getText().toString().trim())) {
            appUtils.setInvalidIconAndTextOnEditText(etEmailAddress, tvEmailErrorMessage,
                    getString(R.string.invalid_email), classContext);
        } else if (appUtils.validateEmptyEditText(etPassword)) {
            // Password errors use setInvalidIconAndTextOnPassword, which receives only the label
            // and not the field itself.
            appUtils.setInvalidIconAndTextOnPassword(tvPasswordErrorMessage,
                    getString(R.string.invalid_password));
        } else if (etPassword.getText().toString().trim().length() < 6) {
            appUtils.setInvalidIconAndTextOnPassword(tvPasswordErrorMessage,
                    getString(R.string.password_cannot_be_less_than_6));
        } else if (appUtils.validateEmptyEditText(etConfirmPassword)) {
            appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage,
                    getString(R.string.please_enter_cnf_password));
        } else if (!etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
            appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage,
                    getString(R.string.confirm_password_must_be_same_as_new_password));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Sends the form with the same device fields as LoginActivity's login call.
     */
    private void hitSignUpService() {
        appUtils.showProgressDialog(classContext);
        // A fresh authorization header is computed for every request with fixed arguments for a
        // POST to the signup endpoint, and the service is built with that header.
        String authorizationString = HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_DIGEST_PASSWORD", "YOUR_DIGEST_KEY", "POST",
                "12345", "12345", "12345",
                "auth", "signup");
        ApiInterface apiInterface = RestApi.createService(ApiInterface.class, authorizationString, null);
        HashMap<String, String> param = new HashMap<>();
        param.put("first_name", etName.getText().toString().trim());
        param.put("email", etEmailAddress.getText().toString().trim());
        param.put("password", etPassword.getText().toString().trim());
        // fb_id is added only when LoginActivity passed one; otherwise the key is left out of the
        // map entirely.
        if (fbId != null) {
            param.put("fb_id", fbId);
        }
        // The current Firebase token is passed in so that putDeviceFields can add the device
        // entries to the same map as the form fields.
        LoginActivity.putDeviceFields(classContext, param, FirebaseInstanceId.getInstance().getToken());
        Call<ResponseBody> signUpCall = apiInterface.hitServiceNormalSignUp(param);
        signUpCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The response can arrive after the user has left the screen; a finishing activity
                // returns before touching the dialog or showing toasts.
                if (isFinishing()) {
                    return;
                }
                appUtils.hideProgressDialog();
                if (response != null && response.body() != null) {
                    try {
                        // body().string() consumes the stream once before Gson maps it to
                        // LoginBean. A read or parse error, or a null bean from an empty body
                        // failing at getErrorCode, lands in the catch and shows the generic
                        // message.
                        LoginBean loginBean = new Gson().fromJson(response.body().string(), LoginBean.class);
                        // Only errorCode 200 counts as success; for every other code the server's
                        // errorString is shown as is.
                        if (loginBean.getErrorCode() == 200) {
                            storeSessionAndOpenHome(loginBean);
                        } else {
                            Toaster.makeToast(classContext, loginBean.getErrorString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
                    }
                } else {
                    // Retrofit gives a null body for a non-2xx HTTP status, so such replies also
                    // end in the generic message.
                    Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and conversion failures hide the dialog and show the same generic
                // message as an unusable reply.
                appUtils.hideProgressDialog();
                Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
            }
        });
    }

    /**
     * Same preferences as a login in LoginActivity; LOGIN_VIA is 1 for Facebook, else 3.
     */
    private void storeSessionAndOpenHome(LoginBean loginBean) {
        LoginActivity.storeLogin(classContext, loginBean, fbId != null ? "1" : "3");
        Intent intent = new Intent(classContext, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every screen below, including LoginActivity or
        // the settings screen this was opened from, so Back from HomeActivity cannot return to the
        // form; finish() then ends this instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
