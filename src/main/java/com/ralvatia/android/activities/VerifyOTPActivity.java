/*
 * Lets a user type a temporary password that was mailed to them and checks it with the server. On
 * success it opens the reset-password screen with the same email. The email comes in as an intent
 * extra. A one-minute countdown gates the resend label, and a resend requests a new mail and
 * restarts the countdown. Several listeners on the password field keep the verify button's look
 * and enabled state tied to a length of at least 6. Both server calls build a digest header, post
 * a string map, parse the JSON into ForgotResBean and branch on its error code.
 */
package com.ralvatia.android.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomEditText;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.ApiInterface;
import com.ralvatia.android.models.forgotpass.ForgotResBean;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.NetworkStatus;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class VerifyOTPActivity extends BaseActivity {
    @BindView(R.id.iv_edit_pro)
    ImageView ivEditPro;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    @BindView(R.id.vv1)
    View vv1;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title_action_bar)
    TextView titleActionBar;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_verify)
    CustomTextView tvVerify;
    @BindView(R.id.et_temp_password)
    CustomEditText etTempPassword;
    @BindView(R.id.tv_info_msg)
    CustomTextView tvInfoMsg;
    @BindView(R.id.tv_resend)
    CustomTextView tvResend;
    @BindView(R.id.activity_verify_otp)
    LinearLayout activityVerifyOtp;
    @BindView(R.id.tv_email_error)
    CustomTextView tvError;
    @BindView(R.id.input_layout_password)
    TextInputLayout inputLayoutPassword;

    private AppUtils appUtils;
    /**
     * Written only by the focus listener and read straight after, to choose between the active and
     * inactive button style.
     */
    private boolean isValidPassword;
    private String emailId = "";
    private VerifyOTPActivity mContext;
    /**
     * Holds the most recent countdown so onDestroy can cancel it. Every call to resendOTPTimer
     * replaces this reference.
     */
    private CountDownTimer resendTimer;


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        ButterKnife.bind(this);
        initVariables();
        addTextChangeListenerToEditText();
        setEditorChangeListener();
        // The countdown starts as soon as the screen opens, so the resend label begins by counting
        // down.
        resendOTPTimer();
    }

    private void addTextChangeListenerToEditText() {
        etTempPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw length counts spaces. For example, "abc12" (5) leaves the button grey
                // and disabled, while "abc123" (6) enables it. The watcher added in
                // setEditorChangeListener also reacts to every edit, and its afterTextChanged runs
                // after this method.
                if (etTempPassword.getText().length() >= 6) {
                    tvVerify.setBackgroundResource(R.drawable.corner_round_button_green);
                    tvVerify.setTextColor(ContextCompat.getColor(VerifyOTPActivity.this, R.color.color_white));
                    tvVerify.setEnabled(true);
                } else {
                    tvVerify.setBackgroundResource(R.drawable.corner_round_button_grey);
                    tvVerify.setTextColor(ContextCompat.getColor(VerifyOTPActivity.this, R.color.color_grey_888888));
                    tvVerify.setEnabled(false);
                }
                // Any edit hides the error label that validateForgot or the focus listener may
                // have shown.
                tvError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initVariables() {
        mContext = this;
        appUtils = AppUtils.getInstance(mContext);

        // The "email" extra must be present, because the message below calls trim on it.
        emailId = getIntent().getStringExtra("email");
        titleActionBar.setText(R.string.verify_temp_pass);

        // Builds an HTML string in which the quoted email and the text after it get their own font
        // colours.
        String s = getString(R.string.we_just_sent) + " <font color=#c7c7c7>\n" + "\"" + emailId.trim() + "\"</font> <font color=#666666>. " + getString(R.string.enter_the_temp_password_Sent);
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY needs API 24. Older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvInfoMsg.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvInfoMsg.setText(Html.fromHtml(s));
        }
    }

    private void hitServiceVerifyOTP() {
        // The dialog is hidden at the start of onResponse, and in onFailure unless the screen is
        // finishing.
        appUtils.showProgressDialog(mContext);
        // A fresh digest header is computed for each request, with the same fixed arguments the
        // resend call uses.
        String digestAuth = HttpDigestAuth.tryDigestAuthentication("YOUR_API_USER", "YOUR_API_PASSWORD", "YOUR_DIGEST_KEY", "POST", "12345", "12345", "12345", "auth", "forgotpassword");

        ApiInterface retrofitService = RestApi.createService(ApiInterface.class, digestAuth, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("email", emailId);
        // The OTP is trimmed before it is sent. The map keys "email" and "OTP" form the request
        // body for hitServiceVerifyOTP.
        map.put("OTP", etTempPassword.getText().toString().trim());

        Call<ResponseBody> apiCall = retrofitService.hitServiceVerifyOTP(map);
        apiCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                appUtils.hideProgressDialog();
                // Retrofit leaves body() null for non-2xx responses, and in that case nothing is
                // shown besides hiding the dialog.
                if (response != null && response.body() != null) {
                    try {
                        String data = response.body().string();
                        Gson gson = new Gson();
                        ForgotResBean forgotResBean = gson.fromJson(data, ForgotResBean.class);

                        // The screen is checked after parsing so that nothing is navigated or
                        // shown while it closes. A null bean, as from an empty body, is also
                        // dropped silently.
                        if (isFinishing()) {
                        } else if (forgotResBean == null) {
                        } else if (forgotResBean.getErrorCode() == 200) {
                            Intent intent = new Intent(VerifyOTPActivity.this, ResetPasswordActivity.class);
                            intent.putExtra("email", "" + emailId);
                            startActivity(intent);
                            finish();
                        } else if (forgotResBean.getErrorCode() == 210) {
                            Toaster.makeToast(mContext, getString(R.string.user_does_not_exist));
                        } else if (forgotResBean.getErrorCode() == 211) {
                            Toaster.makeToast(mContext, getString(R.string.temp_password_has_expired));
                        } else if (forgotResBean.getErrorCode() == 212) {
                            Toaster.makeToast(mContext, getString(R.string.temp_password_wrong));
                        } else {
                            Toaster.makeToast(mContext, "" + forgotResBean.getErrorString());
                        }

                    } catch (Exception e) {
                        // A read or JSON parse failure is reported with the same message as a
                        // network failure.
                        e.printStackTrace();
                        Toaster.makeToast(VerifyOTPActivity.this, getString(R.string.unable_to_connect));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isFinishing())
                    return;
                appUtils.hideProgressDialog();
                Toaster.makeToast(VerifyOTPActivity.this, getString(R.string.unable_to_connect));
            }
        });
    }

    /**
     * Uses the untrimmed length with the same limit of 6 as the button listeners. For example, 5
     * characters shows invalid_temp_password and returns false.
     */
    private boolean validateForgot() {
        boolean isValid = false;
        tvError.setVisibility(View.GONE);
        if (etTempPassword.getText().toString().length() < 6) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(R.string.invalid_temp_password);
        } else
            isValid = true;
        return isValid;
    }

    /**
     * One handler covers four ids. Tapping the root layout clears focus, which also triggers the
     * focus listener's validation, and then hides the keyboard.
     */
    @OnClick({R.id.iv_back, R.id.tv_resend, R.id.tv_verify, R.id.activity_verify_otp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_verify_otp:
                etTempPassword.clearFocus();
                AppUtils.hideKeyBoard(VerifyOTPActivity.this);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_resend:
                if (NetworkStatus.isConnected(this)) {
                    hitResendPasswordService();
                } else {
                    Toaster.makeToast(this, getString(R.string.internet_not_active));
                }
                break;

            case R.id.tv_verify:
                // Validation runs before the connectivity check, so a short password shows its
                // error even when offline.
                if (validateForgot()) {
                    if (NetworkStatus.isConnected(this)) {
                        hitServiceVerifyOTP();
                    } else {
                        Toaster.makeToast(this, getString(R.string.internet_not_active));

                    }
                }
                break;
        }
    }

    private void setEditorChangeListener() {
        etTempPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etTempPassword.clearFocus();
                    AppUtils.hideKeyBoard(VerifyOTPActivity.this);
                }
                // Returning false lets the default editor action handling still run after focus is
                // cleared.
                return false;
            }
        });


        etTempPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Checks only when focus is lost and the trimmed text is non-empty. An empty field
                // keeps whatever button state it had.
                if (!hasFocus && (etTempPassword.getText().toString().trim().length() > 0)) {
                    tvError.setVisibility(View.GONE);
                    // All compound drawables are removed first, so an icon from an earlier invalid
                    // check does not remain when the input is now valid.
                    etTempPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (appUtils.validateEmptyEditText(etTempPassword)) {
                        isValidPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvError, getString(R.string.pls_enter_temp_password));
                    } else if (etTempPassword.getText().toString().trim().length() < 6) {
                        isValidPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvError, getString(R.string.temp_password_cannot_be_less_than_6));
                    } else {
                        isValidPassword = true;
                    }

                    if (isValidPassword) {
                        appUtils.activeButton(tvVerify, R.drawable.corner_round_button_green);
                    } else {
                        appUtils.deActiveButton(tvVerify, R.drawable.corner_round_button_grey);
                    }
                }
            }
        });

        etTempPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // On each edit this runs after every watcher's onTextChanged, so its active or
                // inactive style is applied last. It uses the trimmed length, so "abc12 " stays
                // inactive.
                if (appUtils.validateEmptyEditText(etTempPassword) || etTempPassword.getText().toString().trim().length() < 6) {
                    appUtils.deActiveButton(tvVerify, R.drawable.corner_round_button_grey);
                } else {
                    appUtils.activeButton(tvVerify, R.drawable.corner_round_button_green);
                }
            }
        });

        appUtils.addTextWatcherToRestrictSpaces(etTempPassword);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the pending ticks from updating the resend label after the activity is
        // destroyed.
        resendTimer.cancel();
    }

    private void resendOTPTimer() {
        // Counts 60,000 ms in steps of 1 s. The label shows whole seconds left, truncated, so
        // 42,500 ms displays "Resend (42)".
        resendTimer = new CountDownTimer(1 * 60 * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvResend.setText("Resend (" + String.valueOf(millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                // The label becomes clickable only when the countdown ends. A successful resend
                // disables it again.
                tvResend.setEnabled(true);
                tvResend.setText(getString(R.string.resend_60));
                tvResend.setTextColor(ContextCompat.getColor(VerifyOTPActivity.this, R.color.color_white));
            }
        }.start();
    }

    private void hitResendPasswordService() {
        appUtils.showProgressDialog(VerifyOTPActivity.this);
        String digestAuth = HttpDigestAuth.tryDigestAuthentication("YOUR_API_USER", "YOUR_API_PASSWORD", "YOUR_DIGEST_KEY", "POST", "12345", "12345", "12345", "auth", "forgotpassword");
        ApiInterface retrofitService = RestApi.createService(ApiInterface.class, digestAuth, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("email", emailId);

        Call<ResponseBody> apiCall = retrofitService.hitServiceForgotPassword(map);
        apiCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                appUtils.hideProgressDialog();
                try {
                    // There is no null check here, so a missing body throws inside the try and
                    // reaches the catch, which shows unable_to_connect.
                    String data = response.body().string();
                    Gson gson = new Gson();
                    ForgotResBean forgotResBean = gson.fromJson(data, ForgotResBean.class);
                    if (isFinishing()) {

                    } else if (forgotResBean == null) {

                    } else if (forgotResBean.getErrorCode() == 200) {
                        // On success the label is disabled and greyed, and a new one-minute
                        // countdown begins, after which onFinish re-enables it.
                        tvResend.setEnabled(false);
                        tvResend.setTextColor(ContextCompat.getColor(VerifyOTPActivity.this, R.color.color_grey_666666));
                        resendOTPTimer();
                        Toaster.makeToast(VerifyOTPActivity.this, getString(R.string.a_temp_pass_has_been_Sent));
                        tvResend.setEnabled(false);
                    } else {
                        Toaster.makeToast(VerifyOTPActivity.this, "" + forgotResBean.getErrorString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toaster.makeToast(VerifyOTPActivity.this, getString(R.string.unable_to_connect));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isFinishing())
                    return;
                appUtils.hideProgressDialog();
                Toaster.makeToast(VerifyOTPActivity.this, getString(R.string.unable_to_connect));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and focus is cleared on the field afterwards.
        super.onBackPressed();
        etTempPassword.clearFocus();
    }
}
