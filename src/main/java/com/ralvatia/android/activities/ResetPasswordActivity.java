/*
 * Lets a user set a new password for the account whose email came in the launching intent, then
 * sends it to the server. Each password field is checked when it loses focus. The focus listeners
 * and the confirm field's text watcher share validity flags, and those flags decide whether the
 * save button is drawn active. Pressing save runs a separate full check in validateReset, then a
 * connectivity check, and only then hitServiceResetPassword, which posts the email and the trimmed
 * password with a digest header. A success code opens login with the task cleared; every other
 * outcome shows a connection toast.
 */
package com.ralvatia.android.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * ButterKnife binds the views in onCreate, so none of the fields below may be used before bind
 * runs.
 */
public class ResetPasswordActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title_action_bar)
    TextView titleActionBar;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.vv1)
    View vv1;
    @BindView(R.id.vv2)
    View vv2;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_edit_pro)
    ImageView ivEditPro;
    @BindView(R.id.tv_save)
    CustomTextView tvSave;
    @BindView(R.id.activity_reset_password)
    LinearLayout activityResetPassword;
    @BindView(R.id.til_new_password)
    TextInputLayout tilNewPassword;
    @BindView(R.id.rl_new_password)
    RelativeLayout rlNewPassword;
    @BindView(R.id.ll_new_password)
    LinearLayout llNewPassword;
    @BindView(R.id.til_confirm_password)
    TextInputLayout tilConfirmPassword;
    @BindView(R.id.rl_confirm_password)
    RelativeLayout rlConfirmPassword;
    @BindView(R.id.ll_cnf_password)
    LinearLayout llCnfPassword;
    @BindView(R.id.tv_new_password_error_message)
    CustomTextView tvNewPasswordErrorMessage;
    @BindView(R.id.tv_cnf_password_error_message)
    CustomTextView tvCnfPasswordErrorMessage;
    @BindView(R.id.et_cnf_password)
    CustomEditText etCnfPassword;
    @BindView(R.id.iv_cnf_show_hide)
    ImageView ivCnfShowHide;
    @BindView(R.id.et_new_password)
    CustomEditText etNewPassword;
    @BindView(R.id.iv_new_show_hide)
    ImageView ivNewShowHide;
    /**
     * Read from the "email" intent extra; it is null if the extra is absent, and it is sent as-is
     * in the request.
     */
    private String emailId;
    /**
     * Only the two focus listeners set these: each field's validity and whether the fields matched
     * at that check. All three must be true for the save button to be drawn active.
     */
    private boolean isValidCnfPassword, isValidNewPassword, isBothPassMatch;
    /**
     * Whether each field currently shows plain text. Both start false to match the masked state,
     * and each eye-icon tap on a non-empty field flips one of them.
     */
    private boolean isCnfShown, isNewShown;
    /**
     * Set when the keyboard's Next action is used in the new-password field, so its focus listener
     * keeps the keyboard open as focus moves on; that listener clears it again.
     */
    private boolean isKeyBoardNextClicked;
    AppUtils appUtils;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window flags change before super.onCreate. Clearing translucent status and asking to
        // draw system bar backgrounds lets the activity paint the status bar itself.
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        // Binding must come before initVariables and setEditorChangeListener, because both use the
        // bound views.
        ButterKnife.bind(this);

        initVariables();
        setEditorChangeListener();


    }

    private void initVariables() {
        appUtils = AppUtils.getInstance(this);
        titleActionBar.setText(R.string.set_new_password);
        emailId = getIntent().getStringExtra("email");
    }

    private void hitServiceResetPassword() {
        // The dialog shown here is hidden again in the callbacks below.
        appUtils.showProgressDialog(this);
        // The digest header is computed once for the forgotpassword endpoint and passed to the
        // service built next.
        String digestAuth = HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_PASSWORD", "YOUR_DIGEST_KEY", "POST", "12345", "12345", "12345", "auth", "forgotpassword");

        ApiInterface apiService =
                RestApi.createService(ApiInterface.class, digestAuth, null);
        // The request carries three form values: the email from the intent, the fixed action name,
        // and the new password with surrounding whitespace removed.
        HashMap<String, String> params = new HashMap<>();
        params.put("email", emailId);
        params.put("action", "resetPassword");
        params.put("password", etNewPassword.getText().toString().trim());
        Call<ResponseBody> call = apiService.hitServiceResetPassword(params);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views and show toasts.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                appUtils.hideProgressDialog();
                // Nothing is shown once the activity is finishing. A missing response or body
                // falls through to the connection toast in the else branch.
                if (!isFinishing() && response != null && response.body() != null) {
                    try {
                        // Reading the body can throw, and the catch turns that into the same
                        // connection toast. Gson returns null for an empty body, which the outer
                        // else handles.
                        String responseJSON = response.body().string();
                        Gson gson = new Gson();
                        ResetResBean resetResBean = gson.fromJson(responseJSON, ResetResBean.class);
                        if (resetResBean != null) {
                            // Success means an errorCode of 200 inside the JSON, not the HTTP
                            // status. Any other code, for example 400, gives the generic
                            // connection toast.
                            if (resetResBean.getErrorCode() == 200) {
                                Toaster.makeToast(ResetPasswordActivity.this, getString(R.string.password_has_been_reset));
                                Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK removes this screen and everything
                                // beneath it, so Back from login cannot return to the reset form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                Toaster.makeToast(ResetPasswordActivity.this, getString(R.string.unable_to_connect));
                            }
                        } else {
                            Toaster.makeToast(ResetPasswordActivity.this, getString(R.string.unable_to_connect));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.makeToast(ResetPasswordActivity.this, getString(R.string.unable_to_connect));
                    }
                } else if (!isFinishing()) {
                    Toaster.makeToast(ResetPasswordActivity.this, getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isFinishing()) {
                    {
                        appUtils.hideProgressDialog();
                        Toaster.makeToast(ResetPasswordActivity.this, getString(R.string.unable_to_connect));
                    }
                }
            }
        });
    }

    /**
     * Full check run on save, independent of the focus-driven flags. It resets the icons and
     * messages, then stops at the first failing rule, in this order: new empty, new shorter than
     * 6, confirm empty, confirm shorter than 6, mismatch. For example, new "abc12" fails at the
     * second rule, while new "abc123" with confirm "abc124" reaches the mismatch message under the
     * confirm field.
     */
    private boolean validateReset() {
        ivNewShowHide.setVisibility(View.VISIBLE);
        ivCnfShowHide.setVisibility(View.VISIBLE);
        tvCnfPasswordErrorMessage.setVisibility(View.GONE);
        tvNewPasswordErrorMessage.setVisibility(View.GONE);
        // Drawables from an earlier check are cleared first, so each run starts from a bare field.
        etNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        etCnfPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (etNewPassword.getText().toString().length() == 0) {
            appUtils.setInvalidIconAndTextOnPassword(tvNewPasswordErrorMessage, getString(R.string.invalid_new_password));
            return false;
        }
        else if(etNewPassword.getText().toString().length()<6){
            appUtils.setInvalidIconAndTextOnPassword(tvNewPasswordErrorMessage, getString(R.string.password_cannot_be_less_than_6));
            return false;
        }
        else if (etCnfPassword.getText().toString().length() == 0) {
            appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.invalid_cnf_password));
            return false;
        }  else  if(etCnfPassword.getText().toString().length()<6){
            appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.password_cannot_be_less_than_6));
            return false;
        }
        else if (!etNewPassword.getText().toString().trim().equals(etCnfPassword.getText().toString().trim())) {
            appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.confirm_password_must_be_same_as_new_password));
            return false;
        }
        return true;
    }

    /**
     * A single handler serves every clickable view. The root layout is included so that a tap
     * outside the fields dismisses the keyboard.
     */
    @OnClick({R.id.iv_back, R.id.tv_save, R.id.iv_new_show_hide, R.id.iv_cnf_show_hide, R.id.activity_reset_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {


            case R.id.iv_new_show_hide:
                controlPasswordInputTypeAndImage(ivNewShowHide, etNewPassword);
                break;
            case R.id.iv_cnf_show_hide:
                controlPasswordInputTypeAndImage(ivCnfShowHide, etCnfPassword);
                break;
            // Save does not depend on the button's active look: it always reruns validateReset,
            // then checks connectivity before sending.
            case R.id.tv_save:
            if (validateReset()) {
                if (NetworkStatus.isConnected(ResetPasswordActivity.this))
                    hitServiceResetPassword();
                else
                    Toaster.makeToast(ResetPasswordActivity.this, getString(R.string.internet_not_active));
            }
                break;
            // Clearing focus fires the focus listeners, so tapping the background also validates
            // the field that was being edited.
            case R.id.activity_reset_password:
                etCnfPassword.clearFocus();
                etNewPassword.clearFocus();
                AppUtils.hideKeyBoard(this);
                break;
            case R.id.iv_back:
                finish();
                break;

        }

    }

    /**
     * Toggles one field between masked and plain text, and leaves an empty field untouched. The
     * switch on the field's id picks which shown-flag to flip, so only the two password fields
     * react.
     */
    private void controlPasswordInputTypeAndImage(ImageView imageViewShowPassword, EditText editTextPassword) {
        if (editTextPassword.getText().toString().length() > 0) {
            switch (editTextPassword.getId()) {
                case R.id.et_cnf_password:
                    if (isCnfShown) {
                        isCnfShown = false;
                        imageViewShowPassword.setImageResource(R.drawable.ic_login_disabled_eye);
                        editTextPassword.setTypeface(Typeface.createFromAsset(getAssets(), "arial.ttf"));
                        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // After the input type changes, the cursor is put back after the last
                        // character.
                        editTextPassword.setSelection(editTextPassword.getText().length());
                    } else {
                        isCnfShown = true;
                        imageViewShowPassword.setImageResource(R.drawable.ic_login_enabled_eye);
                        editTextPassword.setTypeface(Typeface.createFromAsset(getAssets(), "arial.ttf"));
                        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        // Showing the text also focuses the field, so typing can continue.
                        editTextPassword.requestFocus();
                        editTextPassword.setSelection(editTextPassword.getText().length());
                    }
                    break;
                case R.id.et_new_password:
                    if (isNewShown) {
                        isNewShown = false;
                        imageViewShowPassword.setImageResource(R.drawable.ic_login_disabled_eye);
                        editTextPassword.setTypeface(Typeface.createFromAsset(getAssets(), "arial.ttf"));
                        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editTextPassword.setSelection(editTextPassword.getText().length());
                    } else {
                        isNewShown = true;
                        imageViewShowPassword.setImageResource(R.drawable.ic_login_enabled_eye);
                        editTextPassword.setTypeface(Typeface.createFromAsset(getAssets(), "arial.ttf"));
                        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        editTextPassword.requestFocus();
                        editTextPassword.setSelection(editTextPassword.getText().length());
                    }
                    break;
            }
        }
    }

    /**
     * Wires keyboard actions, focus-loss validation and a text watcher for both fields. The
     * watcher reads isValidNewPassword, so its result depends on the new field having already been
     * checked on focus loss.
     */
    private void setEditorChangeListener() {
        etNewPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only Next is recorded. Returning false leaves the keyboard's own handling in
                // place, so focus still moves to the next field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    isKeyBoardNextClicked = true;
                }
                return false;
            }
        });

        etCnfPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done on the confirm field ends editing: clearing focus runs its validation
                // listener before the keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    etCnfPassword.clearFocus();
                    AppUtils.hideKeyBoard(ResetPasswordActivity.this);
                }
                return false;
            }
        });

        etNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs only when focus leaves a non-blank field, so an untouched field shows no
                // error and keeps its flags.
                if (!hasFocus && etNewPassword.getText().toString().trim().length() > 0) {
                    // Focus that left through Next goes on to another field, so the keyboard stays
                    // up and the flag is consumed. Any other loss of focus hides the keyboard.
                    if (!isKeyBoardNextClicked) {
                        AppUtils.hideKeyBoardForView(ResetPasswordActivity.this, view);
                    } else
                        isKeyBoardNextClicked = false;
                    tvNewPasswordErrorMessage.setVisibility(View.GONE);
                    etNewPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    if (appUtils.validateEmptyEditText(etNewPassword)) {
                        isValidNewPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvNewPasswordErrorMessage, getString(R.string.invalid_new_password));
                    }
                    else if (etNewPassword.getText().toString().trim().length() < 6) {
                        isValidNewPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvNewPasswordErrorMessage, getString(R.string.password_cannot_be_less_than_6));
                    }
                    else if (etCnfPassword.getText().toString().trim().length() != 0 &&
                            !etNewPassword.getText().toString().trim().equals(etCnfPassword.getText().toString().trim())) {
                        isValidNewPassword = true;
                        isBothPassMatch = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.confirm_password_must_be_same_as_new_password));
                    } else {
                        isValidNewPassword = true;
                        isBothPassMatch = true;
                    }
                    // The button look reflects all three flags, so one field passing cannot turn
                    // it green while the other has failed or has not been checked yet.
                    if (isValidCnfPassword && isValidNewPassword && isBothPassMatch) {
                        appUtils.activeButton(tvSave, R.drawable.corner_round_button_green);
                    } else {
                        appUtils.deActiveButton(tvSave, R.drawable.corner_round_button_grey);
                    }
                }
            }
        });

        etCnfPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Mirrors the new-password listener without the keyboard handling. It reports a
                // mismatch only when the new field has text.
                if (!hasFocus && etCnfPassword.getText().toString().trim().length() > 0) {
                    tvCnfPasswordErrorMessage.setVisibility(View.GONE);
                    etCnfPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    if (appUtils.validateEmptyEditText(etCnfPassword)) {
                        isValidCnfPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.invalid_cnf_password));
                    }
                    else if (etCnfPassword.getText().toString().trim().length() < 6) {
                        isValidCnfPassword = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.password_cannot_be_less_than_6));
                    }
                    else if (etNewPassword.getText().toString().trim().length() != 0 &&
                            !etNewPassword.getText().toString().trim().equals(etCnfPassword.getText().toString().trim())) {
                        isValidCnfPassword = true;
                        isBothPassMatch = false;
                        appUtils.setInvalidIconAndTextOnPassword(tvCnfPasswordErrorMessage, getString(R.string.confirm_password_must_be_same_as_new_password));
                    } else {
                        isValidCnfPassword = true;
                        isBothPassMatch = true;
                    }
                    if (isValidCnfPassword && isValidNewPassword && isBothPassMatch) {
                        appUtils.activeButton(tvSave, R.drawable.corner_round_button_green);
                    } else {
                        appUtils.deActiveButton(tvSave, R.drawable.corner_round_button_grey);
                    }
                }
            }
        });

        etCnfPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluated on every edit of the confirm field. Green needs the new password
                // already accepted by its focus check, at least 6 trimmed characters here, and an
                // exact trimmed match. For example, with new "abc123", typing confirm "abc12"
                // keeps the button grey, and the sixth character turns it green.
                if (isValidNewPassword && !appUtils.validateEmptyEditText(etCnfPassword)
                        && etCnfPassword.getText().toString().trim().length() >= 6
                        && etNewPassword.getText().toString().trim().equals(etCnfPassword.getText().toString().trim())) {
                    appUtils.activeButton(tvSave, R.drawable.corner_round_button_green);
                } else {
                    appUtils.deActiveButton(tvSave, R.drawable.corner_round_button_grey);
                }
            }
        });

        appUtils.addTextWatcherToRestrictSpaces(etNewPassword);
        appUtils.addTextWatcherToRestrictSpaces(etCnfPassword);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; clearing focus afterwards still fires
        // the focus listener of whichever field held focus.
        super.onBackPressed();
        etNewPassword.clearFocus();
        etCnfPassword.clearFocus();
    }
}
