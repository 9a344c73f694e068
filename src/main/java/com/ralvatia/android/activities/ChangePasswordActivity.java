/*
 * Runs the change-password screen, with three password fields, eye icons that show or hide each
 * field's text, and a toolbar check icon that sends the change request. Focus-loss listeners check
 * each field on its own and record the results in boolean flags. The check icon is shown only when
 * those flags all agree, and the confirm field's text watcher can also show it. A tap on the icon
 * runs a full top-to-bottom check through validateReset. If that passes and the network is up, the
 * email, old password and new password are posted, and the reply's error code is turned into a
 * toast. A success closes the screen and an authentication failure sends the user to login.
 */
package com.ralvatia.android.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomEditText;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.ApiInterface;
import com.ralvatia.android.models.reset_pass.ResetResBean;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.NetworkStatus;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.activity_change_password)
    LinearLayout activityChangePassword;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    @BindView(R.id.tv_title_action_bar)
    TextView tvTitleActionBar;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.vv)
    View vv;
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_old_password)
    CustomEditText etOldPassword;
    @BindView(R.id.iv_old_pass)
    ImageView ivOldPass;
    @BindView(R.id.rl_old_password)
    RelativeLayout rlOldPassword;
    @BindView(R.id.tv_old_password_error_message)
    CustomTextView tvOldPasswordErrorMessage;
    @BindView(R.id.et_new_password)
    CustomEditText etNewPassword;
    @BindView(R.id.iv_new_pass)
    ImageView ivNewPass;
    @BindView(R.id.rl_new_password)
    RelativeLayout rlNewPassword;
    @BindView(R.id.tv_new_password_error_message)
    CustomTextView tvNewPasswordErrorMessage;
    @BindView(R.id.vv_new)
    View vvNew;
    @BindView(R.id.ll_new_password)
    LinearLayout llNewPassword;
    @BindView(R.id.et_confirm_password)
    CustomEditText etConfirmPassword;
    @BindView(R.id.iv_confirm_pass)
    ImageView ivConfirmPass;
    @BindView(R.id.rl_cnf_password)
    RelativeLayout rlCnfPassword;
    @BindView(R.id.tv_cnf_password_error_message)
    CustomTextView tvCnfPasswordErrorMessage;
    @BindView(R.id.vv1)
    View vv1;
    @BindView(R.id.ll_confirm_password)
    LinearLayout llConfirmPassword;
    @BindView(R.id.til_password)
    TextInputLayout tilPassword;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    /*password*/
    private boolean isValidOldPassword;
    private boolean isValidNewPassword;
    private boolean isValidCnfPassword;

    /**
     * Tracks whether each field's text is currently shown. Each eye-icon tap flips its flag, and
     * the flag decides which input type and icon the next tap applies.
     */
    private boolean isOldPasswordVisible;
    private boolean isNewPasswordVisible;
    private boolean isCnfPasswordVisible;

    private AppUtils appUtils;
    private Activity classContext;
    /**
     * Set by both the new and the confirm focus listeners. It is true when the trimmed texts are
     * equal, or when the other field is empty at the moment of the check.
     */
    private boolean isBothCnfNewPassMatch;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only
        // exists from Lollipop on, which is why the method carries @TargetApi.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Binding has to follow setContentView, because the @BindView fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        // initVariables must come first, because setEditorChangeListener calls appUtils right away
        // to attach the space-restricting watchers. Called in the reverse order, appUtils would
        // still be null.
        initVariables();
        setEditorChangeListener();
        setUpToolbar();
    }

    private void initVariables() {
        classContext = this;
        appUtils = AppUtils.getInstance(classContext);
    }

    private void setUpToolbar() {
        tvTitleActionBar.setText(getString(R.string.change_password));
        ivCross.setVisibility(View.VISIBLE);
        // The right check icon starts hidden. Only the focus listeners and the confirm text
        // watcher make it visible again, once the fields pass their checks.
        ivBack.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
    }


    @OnClick({R.id.activity_change_password, R.id.iv_cross, R.id.iv_right, R.id.iv_old_pass, R.id.iv_new_pass, R.id.iv_confirm_pass, R.id.ll_password, R.id.ll_new_password, R.id.ll_confirm_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // A tap on the root layout hides the keyboard and clears focus from all three fields.
            // Clearing focus fires the focus-loss listeners, so this also runs each field's check
            // and updates the check icon.
            case R.id.activity_change_password:
                AppUtils.hideKeyBoard(classContext);
                etOldPassword.clearFocus();
                etNewPassword.clearFocus();
                etConfirmPassword.clearFocus();
                break;
            case R.id.iv_cross:
                finish();
                break;
            case R.id.iv_old_pass:
                // An empty field ignores the eye tap, so its flag and icon stay unchanged until it
                // has text.
                if (etOldPassword.getText().toString().length() > 0) {
                    if (isOldPasswordVisible) {
                        isOldPasswordVisible = false;
                        ivOldPass.setImageResource(R.drawable.ic_login_disabled_eye);
                        // The typeface is set again after the input-type change. All three fields
                        // copy etNewPassword's typeface, so they keep a matching look.
                        etOldPassword.setTypeface(etNewPassword.getTypeface());
                        etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Moves the cursor to the end of the existing text once the input type has
                        // changed.
                        etOldPassword.setSelection(etOldPassword.getText().length());
                    } else {
                        isOldPasswordVisible = true;
                        ivOldPass.setImageResource(R.drawable.ic_login_enabled_eye);
                        etOldPassword.setTypeface(etNewPassword.getTypeface());
                        // Setting the input type without the password variation shows the text in
                        // plain form. TYPE_TEXT_FLAG_NO_SUGGESTIONS keeps the keyboard from
                        // offering suggestions for it.
                        etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        etOldPassword.requestFocus();
                        etOldPassword.setSelection(etOldPassword.getText().length());
                    }
                }
                break;

            case R.id.iv_new_pass:
                // Same toggle as the old-password case, applied to the new-password field and its
                // eye icon.
                if (etNewPassword.getText().toString().length() > 0) {
                    if (isNewPasswordVisible) {
                        isNewPasswordVisible = false;
                        ivNewPass.setImageResource(R.drawable.ic_login_disabled_eye);
                        etNewPassword.setTypeface(etNewPassword.getTypeface());
                        etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        etNewPassword.setSelection(etNewPassword.getText().length());
                    } else {
                        isNewPasswordVisible = true;
                        ivNewPass.setImageResource(R.drawable.ic_login_enabled_eye);
                        etNewPassword.setTypeface(etNewPassword.getTypeface());
                        etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        etNewPassword.requestFocus();
                        etNewPassword.setSelection(etNewPassword.getText().length());
                    }
                }
                break;

            case R.id.iv_confirm_pass:
                if (etConfirmPassword.getText().toString().length() > 0) {
                    if (isCnfPasswordVisible) {
                        isCnfPasswordVisible = false;
                        ivConfirmPass.setImageResource(R.drawable.ic_login_disabled_eye);
                        etConfirmPassword.setTypeface(etNewPassword.getTypeface());
                        // The hidden state here also keeps the no-suggestions flag, unlike the
                        // other two fields, which drop it when hiding.
                        etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        etConfirmPassword.setSelection(etConfirmPassword.getText().length());
                    } else {
                        isCnfPasswordVisible = true;
                        ivConfirmPass.setImageResource(R.drawable.ic_login_enabled_eye);
                        etConfirmPassword.setTypeface(etNewPassword.getTypeface());
                        etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        etConfirmPassword.requestFocus();
                        etConfirmPassword.setSelection(etConfirmPassword.getText().length());
                    }
                }
                break;

            case R.id.iv_right:
                // The right icon is the submit action. validateReset runs the full check again
                // instead of trusting the focus flags, and the network check comes before any
                // request is built.
                if (validateReset()) {
                    if (NetworkStatus.isConnected(this)) {
                        hitChangePasswordService();
                    } else {
                        Toaster.makeToast(this, getString(R.string.internet_not_active));
                    }
                }
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so at most one error
     * message is shown per call. For example, with old "abc" and an empty new field, only the old
     * field's too-short message appears. The emptiness and length checks use the untrimmed text,
     * while the match check compares trimmed texts.
     */
    private boolean validateReset() {
        boolean isValid = false;
        //hide all error message
        tvOldPasswordErrorMessage.setVisibility(View.GONE);
        tvCnfPasswordErrorMessage.setVisibility(View.GONE);
        tvNewPasswordErrorMessage.setVisibility(View.GONE);

        //remove all icons from the password fields
        etNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        etConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        etOldPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        if (etOldPassword.getText().toString().length() == 0) {
            appUtils.setInvalidIconAndTextOnPassword(tvOldPasswordErrorMessage, getString(R.string.please_enter_old_password));
        } else if (etOldPassword.getText().toString().length() < 6) {
            appUtils.setInvalidIconAndTextOnPassword(tvOldPasswordErrorMessage, getString(R.string.password_cannot_be_less_than_6));
        } else if (etNewPassword.getText().toString().length() == 0) {
            appUtils.setInvalidIconAndTextOnPassword(tvNewPasswordErrorMessage, getString(R.string.please_enter_new_password));
        } else if (etNewPassword.getText().toString().length() < 6) {
            appUtils.setInvalidIconAndTextOnPassword(tvNewPasswordErrorMessage, getString(R.string.password_cannot_be_less_than_6));
        } else if (etConfirmPassword.getText().toString().length() == 0) {
            appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.please_enter_cnf_password));
        } else if (etConfirmPassword.getText().toString().length() < 6) {
            appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.password_cannot_be_less_than_6));
        } else if (!etNewPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
            appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.confirm_password_must_be_same_as_new_password));
        } else {
            // Reached only when all three fields have at least 6 characters and the trimmed new
            // and confirm texts are equal.
            isValid = true;
        }
        return isValid;
    }

    public void hitChangePasswordService() {
        // The progress dialog stays up until a callback runs. Both onResponse and onFailure hide
        // it.
        appUtils.showProgressDialog(classContext);
        // The service is built with a digest-auth value for the "changepassword" action and with
        // the session id stored in preferences.
        ApiInterface apiInterface = RestApi.createService(ApiInterface.class, HttpDigestAuth.tryDigestAuthentication("YOUR_DIGEST_USERNAME", "YOUR_DIGEST_PASSWORD", "YOUR_DIGEST_KEY", "POST", "12345", "12345", "12345", "auth", "changepassword"), SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID));
        HashMap<String, String> params = new HashMap<>();
        // The email comes from stored preferences, not from this screen. Both passwords are sent
        // trimmed.
        params.put("email", SharedPreference.getString(classContext, SharedPreference.PREF_KEY.EMAIL));
        params.put("oldpassword", etOldPassword.getText().toString().trim());
        params.put("password", etNewPassword.getText().toString().trim());
        params.put("action", "changepassword");

        // enqueue runs the call asynchronously, and the result comes back through the callback
        // below.
        Call<ResponseBody> call = apiInterface.hitServiceResetPassword(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                appUtils.hideProgressDialog();
                // Only a response with a body is parsed. A missing body leads to the generic
                // unable-to-connect toast.
                if (response != null && response.body() != null) {
                    try {
                        // body().string() reads the raw text so Gson can map it into ResetResBean.
                        // A read or parse exception falls through to the catch block.
                        String responseString = response.body().string();
                        Gson gson = new Gson();
                        ResetResBean resBean = gson.fromJson(responseString, ResetResBean.class);
                        // If parsing yields null, no toast is shown, because only a non-null bean
                        // reaches the code checks.
                        if (resBean != null) {
                            // Each known error code maps to its own message resource. Code 200 is
                            // the only path that closes the screen. Code 212 also sends the user
                            // to the login screen, and any other code shows the server's error
                            // string.
                            if (resBean.getErrorCode() == 200) {
                                Toaster.makeToast(classContext, getString(R.string.password_has_been_reset));
                                finish();
                            } else if (resBean.getErrorCode() == 212) {
                                Toaster.makeToast(classContext, "" + getString(R.string.authentication_failed));
                                appUtils.goToLoginActivity(classContext);
                            } else if (resBean.getErrorCode() == 218) {
                                Toaster.makeToast(classContext, getString(R.string.invalid_user));
                            } else if (resBean.getErrorCode() == 210) {
                                Toaster.makeToast(classContext, getString(R.string.user_does_not_exist));
                            } else if (resBean.getErrorCode() == 220) {
                                Toaster.makeToast(classContext, getString(R.string.old_password_is_wrong));
                            } else if (resBean.getErrorCode() == 221) {
                                Toaster.makeToast(classContext, getString(R.string.old_new_password_cannot_be_same));
                            } else Toaster.makeToast(classContext, "" + resBean.getErrorString());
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

    private void setEditorChangeListener() {
        // The IME Done action on the last field drops focus and hides the keyboard. Dropping focus
        // also runs that field's focus-loss check. Returning false leaves the default handling of
        // the action in place.
        etConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etConfirmPassword.clearFocus();
                    AppUtils.hideKeyBoard(classContext);
                }
                return false;
            }
        });

        // The check only runs when focus is lost (b is false). The icon update below sits outside
        // that branch, so it also runs when the field gains focus, using the existing flags.
        etOldPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    //hide error messagge and remove right icon
                    tvOldPasswordErrorMessage.setVisibility(View.GONE);
                    // The message and icon are cleared before the check, so a field that is now
                    // valid no longer shows an earlier error.
                    etOldPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    //edit text lose the focus
                    if (appUtils.validateEmptyEditText(etOldPassword)) {
                        isValidOldPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvOldPasswordErrorMessage, getString(R.string.please_enter_old_password));
                    } else if (etOldPassword.getText().toString().trim().length() < 6) {
                        isValidOldPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvOldPasswordErrorMessage, getString(R.string.password_cannot_be_less_than_6));
                    } else {
                        isValidOldPassword = true;
                    }
                }
                if (isValidOldPassword && isValidNewPassword && isValidCnfPassword && isBothCnfNewPassMatch) {
                    ivRight.setVisibility(View.VISIBLE);
                } else ivRight.setVisibility(View.GONE);
            }
        });
        etNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    tvNewPasswordErrorMessage.setVisibility(View.GONE);
                    etNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    //edit text lose the focus
                    if (appUtils.validateEmptyEditText(etNewPassword)) {
                        isValidNewPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvNewPasswordErrorMessage, getString(R.string.please_enter_new_password));
                    } else if (etNewPassword.getText().toString().trim().length() < 6) {
                        isValidNewPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvNewPasswordErrorMessage, getString(R.string.password_cannot_be_less_than_6));
                    } else if (etConfirmPassword.getText().toString().trim().length() != 0) {
                        if (!etNewPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
                            isValidNewPassword = true;
                            isBothCnfNewPassMatch = false;
                            appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.confirm_password_must_be_same_as_new_password));
                        } else {
                            isValidNewPassword = true;
                            isBothCnfNewPassMatch = true;
                        }
                    } else {
                        isValidNewPassword = true;
                        isBothCnfNewPassMatch = true;
                    }

                    // Unlike the old-password listener, this icon update runs only on focus loss.
                    if (isValidOldPassword && isValidNewPassword && isValidCnfPassword && isBothCnfNewPassMatch) {
                        ivRight.setVisibility(View.VISIBLE);
                    } else ivRight.setVisibility(View.GONE);
                }
            }
        });

        etConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    tvCnfPasswordErrorMessage.setVisibility(View.GONE);
                    etConfirmPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    //edit text lose the focus
                    if (appUtils.validateEmptyEditText(etConfirmPassword)) {
                        isValidCnfPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.please_enter_cnf_password));
                    } else if (etConfirmPassword.getText().toString().trim().length() < 6) {
                        isValidCnfPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.password_cannot_be_less_than_6));
                    } else if (etNewPassword.getText().toString().trim().length() != 0) {
                        if (!etNewPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
                            isValidCnfPassword = true;
                            isBothCnfNewPassMatch = false;
                            appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.confirm_password_must_be_same_as_new_password));
                        } else {
                            isValidCnfPassword = true;
                            isBothCnfNewPassMatch = true;
                        }
                    } else {
                        isValidCnfPassword = true;
                        isBothCnfNewPassMatch = true;
                    }

                    if (isValidOldPassword && isValidNewPassword && isValidCnfPassword && isBothCnfNewPassMatch) {
                        ivRight.setVisibility(View.VISIBLE);
                    } else ivRight.setVisibility(View.GONE);
                }
            }
        });

        // Lets the check icon appear while the user types in the confirm field, without waiting
        // for focus loss.
        etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Below 6 trimmed characters nothing happens, so the icon keeps whatever state it
                // had before. From 6 on, the icon is shown only if the old and new flags are set
                // and the trimmed texts match. This check recomputes the match itself instead of
                // reading isValidCnfPassword or isBothCnfNewPassMatch.
                if (etConfirmPassword.getText().toString().trim().length() >= 6) {
                    if (isValidOldPassword && isValidNewPassword && !appUtils.validateEmptyEditText(etConfirmPassword) && etConfirmPassword.getText().toString().trim().length() >= 6 &&
                            etNewPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())
                            )
                        ivRight.setVisibility(View.VISIBLE);
                    else ivRight.setVisibility(View.GONE);


                }
            }
        });
        // Each field gets the same watcher from AppUtils. The three calls are attached after the
        // other listeners.
        appUtils.addTextWatcherToRestrictSpaces(etOldPassword);
        appUtils.addTextWatcherToRestrictSpaces(etNewPassword);
        appUtils.addTextWatcherToRestrictSpaces(etConfirmPassword);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Clearing focus afterwards fires the focus-loss
        // listeners for each field that held focus.
        super.onBackPressed();
        etOldPassword.clearFocus();
        etNewPassword.clearFocus();
        etConfirmPassword.clearFocus();
    }
}
