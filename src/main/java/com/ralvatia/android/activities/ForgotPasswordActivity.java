/*
 * Collects an email address, checks it while the user types and when the field loses focus, and
 * sends it to the forgot-password endpoint when reset is tapped. The request goes through a
 * Retrofit service built with a digest-authentication value. Validation switches the reset button
 * between a green active style and a grey inactive style through AppUtils. The reset tap validates
 * again and checks connectivity before the call. The asynchronous response is parsed with Gson
 * into ForgotResBean: code 200 opens VerifyOTPActivity with the trimmed email, and 210, 218 and
 * any other code show toasts.
 */
package com.ralvatia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {
    @BindView(R.id.et_email_address)
    CustomEditText etEmailAddress;
    @BindView(R.id.input_layout_password)
    TextInputLayout inputLayoutPassword;
    @BindView(R.id.tv_email_error)
    CustomTextView tvEmailErrorMessage;
    @BindView(R.id.tv_reset_password)
    CustomTextView tvResetPassword;
    @BindView(R.id.activity_forgot_password)
    LinearLayout activityForgotPassword;
    @BindView(R.id.tv_title_action_bar)
    TextView titleActionBar;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_edit_pro)
    ImageView ivEditPro;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    @BindView(R.id.tv_forgot_password_text)
    CustomTextView tvForgotPasswordText;
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    /**
     * Set only by the focus-change listener, and read only there to pick the reset button style.
     */
    private boolean isValidEmail;
    /**
     * Holds this activity. It is assigned in initVariables, so it is null until onCreate reaches
     * that call.
     */
    private ForgotPasswordActivity mContext;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.vv1)
    View vv1;
    private AppUtils appUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Binding must follow setContentView so the @BindView fields resolve. initVariables and
        // setEditorChangeListener both use the bound views.
        ButterKnife.bind(this);
        initVariables();
        setEditorChangeListener();
    }

    /**
     * initialise  initVariables
     */
    private void initVariables() {
        mContext = this;
        // Every later method uses appUtils, so initVariables has to run before
        // setEditorChangeListener.
        appUtils = AppUtils.getInstance(mContext);
        titleActionBar.setText(getString(R.string.forgot_password_activity));
    }

    /**
     * hit forgot password api
     */
    private void hitForgotPasswordService() {
        appUtils.showProgressDialog(ForgotPasswordActivity.this);
        // Builds a digest value from the fixed arguments, using POST and the forgotpassword path.
        // The result is passed to RestApi.createService when the service for this request is
        // built.
        String digestAuthentication = HttpDigestAuth.tryDigestAuthentication("YOUR_USERNAME",
                "YOUR_PASSWORD", "8A0530E33B4D1F6423BADA30F5615D11", "POST", "12345", "12345",
                "12345", "auth", "forgotpassword");

        ApiInterface apiInterface = RestApi.createService(ApiInterface.class, digestAuthentication, null);

        HashMap<String, String> params = new HashMap<>();
        // The email is trimmed here the same way validation trims it, so the value that was
        // checked is the value that is sent.
        params.put("email", etEmailAddress.getText().toString().trim());
        Call<ResponseBody> call = apiInterface.hitServiceForgotPassword(params);
        // enqueue runs the call off the main thread. Retrofit on Android delivers these callbacks
        // on the main thread, so the UI calls inside are allowed.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is hidden before any other check, so it closes even when the body is
                // missing or parsing fails.
                appUtils.hideProgressDialog();
                // Retrofit gives a null body for non-2xx status codes. Such responses only close
                // the dialog and show no toast.
                if (response != null && response.body() != null) {
                    try {
                        // string() reads the whole body at once. A read failure goes to the
                        // IOException branch.
                        String responseString = response.body().string();
                        Gson gson = new Gson();
                        // Gson returns null for an empty response string. That case reaches the
                        // null check below and ends quietly.
                        ForgotResBean resBean = gson.fromJson(responseString, ForgotResBean.class);
                        // If the activity is already finishing, nothing is shown and no screen is
                        // started.
                        if (!isFinishing()) {
                            if (resBean == null) {
                                return;
                            } else {
                                // Example: errorCode 200 starts VerifyOTPActivity with the "email"
                                // extra. This activity is not finished, so back returns here.
                                if (resBean.getErrorCode() == 200) {
                                    Intent intent = new Intent(ForgotPasswordActivity.this, VerifyOTPActivity.class);
                                    intent.putExtra("email", etEmailAddress.getText().toString().trim());
                                    startActivity(intent);
                                } else if (resBean.getErrorCode() == 210)
                                    Toaster.makeToast(mContext, getString(R.string.user_does_not_exist));
                                else if (resBean.getErrorCode() == 218)
                                    Toaster.makeToast(mContext, getString(R.string.invalid_user));
                                else {
                                    // Joining with an empty string turns the error string into
                                    // text, so a null value still produces a toast.
                                    Toaster.makeToast(ForgotPasswordActivity.this, "" + resBean.getErrorString());
                                }
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toaster.makeToast(ForgotPasswordActivity.this, getString(R.string.unable_to_connect));
                    } catch (Exception e) {
                        // Catches parse failures such as malformed JSON and shows the same
                        // connection message as a read failure.
                        e.printStackTrace();
                        Toaster.makeToast(ForgotPasswordActivity.this, getString(R.string.unable_to_connect));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                appUtils.hideProgressDialog();
                if (!isFinishing()) {
                    Toaster.makeToast(ForgotPasswordActivity.this, getString(R.string.unable_to_connect));
                }
            }
        });
    }

    /**
     * Only the reset, back and root-layout ids have cases in the switch. Clicks on the other bound
     * views do nothing.
     */
    @OnClick({R.id.iv_cross, R.id.tv_reset_password, R.id.iv_ooly, R.id.iv_right, R.id.iv_back, R.id.iv_edit_pro,
            R.id.iv_add, R.id.activity_forgot_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_reset_password:
                // Validation runs again on the tap, so invalid input shows the inline error
                // instead of calling the service.
                if (validateData()) {
                    appUtils.hideBoard(mContext);
                    if (NetworkStatus.isConnected(ForgotPasswordActivity.this))
                        hitForgotPasswordService();
                    else
                        Toaster.makeToast(ForgotPasswordActivity.this, getString(R.string.internet_not_active));
                }
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.activity_forgot_password:
                // Tapping the root layout drops focus from the field. That also fires the focus
                // listener, which validates a non-empty email.
                etEmailAddress.clearFocus();
                AppUtils.hideKeyBoard(ForgotPasswordActivity.this);
                break;
        }
    }

    /**
     * validate  data
     */
    private boolean validateData() {
        boolean isValid = false;
        // Any earlier error icon and message are cleared first, so only the current error is
        // shown. The empty check runs before the format check, so an empty field gets the "enter
        // email" message.
        etEmailAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvEmailErrorMessage.setVisibility(View.GONE);
        if (appUtils.validateEmptyEditText(etEmailAddress)) {
            appUtils.setInvalidIconAndTextOnEditText(etEmailAddress, tvEmailErrorMessage, getString(R.string.pls_enter_email), ForgotPasswordActivity.this);
        } else if (AppUtils.isInvalidEmail((etEmailAddress.getText().toString().trim()))) {
            appUtils.setInvalidIconAndTextOnEditText(etEmailAddress, tvEmailErrorMessage, getString(R.string.invalid_email), ForgotPasswordActivity.this);
        } else {
            isValid =true ;
        }
        return isValid;
    }


    /**
     * Set  editor change  listener
     */
    private void setEditorChangeListener() {

        etEmailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Identifier of the action. This will be either the identifier you supplied,
                // or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Clearing focus on Done fires the focus listener below, which validates the
                    // field. Returning false leaves the default IME handling in place.
                    etEmailAddress.clearFocus();
                    AppUtils.hideKeyBoard(ForgotPasswordActivity.this);

                }
                return false;
            }
        });

        etEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Runs only when focus is lost and the trimmed text is not empty, so leaving an
                // empty field shows no error.
                if (!b && etEmailAddress.getText().toString().trim().length() > 0) {

                    AppUtils.hideKeyBoardForView(ForgotPasswordActivity.this, view);
                    tvEmailErrorMessage.setVisibility(View.GONE);
                    etEmailAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    if (appUtils.validateEmptyEditText(etEmailAddress)) {
                        isValidEmail = false;
                        appUtils.setInvalidIconAndTextOnEditText(etEmailAddress, tvEmailErrorMessage, getString(R.string.pls_enter_email), ForgotPasswordActivity.this);
                    } else if (AppUtils.isInvalidEmail((etEmailAddress.getText().toString().trim()))) {
                        isValidEmail = false;
                        appUtils.setInvalidIconAndTextOnEditText(etEmailAddress, tvEmailErrorMessage, getString(R.string.invalid_email), ForgotPasswordActivity.this);
                    } else {
                        isValidEmail = true;
                    }

                    // The button style follows the result just computed, which keeps it in step
                    // with the TextWatcher below.
                    if (isValidEmail) {
                        appUtils.activeButton(tvResetPassword, R.drawable.corner_round_button_green);
                    } else {
                        appUtils.deActiveButton(tvResetPassword, R.drawable.corner_round_button_grey);
                    }

                }
            }
        });

        etEmailAddress.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Runs on every edit and only restyles the button. Error messages appear only on
                // focus loss or on a reset tap.
                if (appUtils.validateEmptyEditText(etEmailAddress) || AppUtils.isInvalidEmail((etEmailAddress.getText().toString().trim()))) {
                    appUtils.deActiveButton(tvResetPassword, R.drawable.corner_round_button_grey);


                } else {
                    appUtils.activeButton(tvResetPassword, R.drawable.corner_round_button_green);

                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Added after the validation watcher, so on each edit the two watchers run in that order.
        appUtils.addTextWatcherToRestrictSpaces(etEmailAddress);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        etEmailAddress.clearFocus();
    }

}
