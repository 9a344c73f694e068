/*
 * Runs the sign-in screen, where a user logs in with email and password, through Facebook or
 * Google, or skips to the home screen as a guest. Each social path fills the shared fields
 * socialId, email, name and picUrl and then calls hitLoginService, which builds a parameter map,
 * posts it through RestApi and branches on the error code in the JSON reply. On success,
 * storeLogin writes the session to preferences and HomeActivity opens on a cleared task. Focus and
 * text listeners keep the login button's active look in step with isValidEmail and
 * isValidPassword, and validateData rechecks both fields when the button is tapped.
 */
package com.ralvatia.android.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ralvatia.android.R;
import com.ralvatia.android.constants.Constant;
import com.ralvatia.android.customviews.CustomEditText;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.ApiInterface;
import com.ralvatia.android.models.loginBean.LoginBean;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.NetworkStatus;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
  /**
   * Request code for the Google sign-in intent; onActivityResult matches it to pick out the Google
   * result, while Facebook results reach callbackManager instead.
   */
  private static final int RC_SIGN_IN = 9001;
  @BindView(R.id.et_email_address)
  CustomEditText etEmailAddress;
  @BindView(R.id.tv_login)
  CustomTextView tvLogin;
  @BindView(R.id.tv_email_error_message)
  CustomTextView tvEmailErrorMessage;
  @BindView(R.id.tv_password_error_message)
  CustomTextView tvPasswordErrorMessage;
  @BindView(R.id.iv_show_hide)
  ImageView ivShowHide;
  @BindView(R.id.et_password)
  CustomEditText etPassword;
  @BindView(R.id.tv_new_user_signup)
  CustomTextView tvNewUserSignUp;
  /**
   * Receives the Facebook login result; onActivityResult forwards every activity result to it, so
   * it must be created before any Facebook login starts.
   */
  private CallbackManager callbackManager;
  /**
   * Built with enableAutoManage, so the Google library connects and disconnects it with this
   * activity's lifecycle.
   */
  private GoogleApiClient mGoogleApiClient;
  /**
   * isShown records whether the password is in plain text. isKeyBoardNextClicked is set by the
   * email field's Next action and cleared by its focus listener. The two validity flags hold the
   * latest focus-loss checks and together decide the button's look.
   */
  private boolean isShown, isKeyBoardNextClicked, isValidEmail, isValidPassword;
  /**
   * Identity from the latest social sign-in, which hitLoginService reads. picUrl is reset to ""
   * before each social attempt. defImg holds Facebook's is_silhouette value as a string.
   */
  private String socialId, email, picUrl, defImg, name;
  /**
   * Firebase token read at startup; it can be null then, so hitLoginService tries again before
   * sending.
   */
  private String deviceToken;
  private Activity classContext;
  private AppUtils appUtils;
  /**
   * Last parsed login reply; only used inside the response callback.
   */
  private LoginBean loginBean;

  @Override
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  protected void onCreate(Bundle savedInstanceState) {
    // Let the window draw its own system bar backgrounds instead of a translucent status bar
    Window w = getWindow();
    w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // The window flags above are set before super.onCreate and setContentView, so the first layout
    // already has them.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    // Binding must follow setContentView so the annotated fields find their views. initVariables
    // must follow it and come before setUpBottomText, which needs classContext for its colors.
    ButterKnife.bind(this);
    initVariables();
    setUpBottomText();
    // Writes the tutorial-seen flag to true each time this screen is created.
    SharedPreference.putBoolean(this, SharedPreference.PREF_KEY.HAS_SEEN_TUTORIAL, true);
    setEditorChangeListener();
    // Both providers are set up here, so their callback and client exist before any button can
    // start a login.
    initializeFacebookLogin();
    initializeGoogleLogin();
  }

  /**
   * Builds the "need an account" line: the prompt in grey, then a space and the sign-up word in
   * the button color, which is also clickable. For a 20-character prompt, the grey span covers 0
   * to 20 and the colored, clickable spans cover 20 to the end, which takes in the joining space.
   */
  private void setUpBottomText() {
    String newUserText = getString(R.string.need_a_account);
    String signUpText = getString(R.string.signUp_caps);
    SpannableString ss = new SpannableString(newUserText + " " + signUpText);
    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(classContext, R.color.color_grey_666666)),
        0, newUserText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(classContext, R.color.color_btn_login)),
        newUserText.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        AppUtils.getCurrentTimeInBytes(classContext);
        // Both fields are cleared before sign-up opens, so the typed password does not stay on
        // this screen.
        etPassword.setText("");
        etEmailAddress.setText("");
        Intent signUpIntent = new Intent(classContext, SignUpActivity.class);
        // The "from" extra names this class for SignUpActivity.
        signUpIntent.putExtra("from", LoginActivity.class.getName());
        startActivity(signUpIntent);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        // Removes the default link underline; the color comes from the ForegroundColorSpan.
        ds.setUnderlineText(false);
      }
    }, newUserText.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    tvNewUserSignUp.setText(ss);
    // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
    tvNewUserSignUp.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void initVariables() {
    classContext = LoginActivity.this;
    appUtils = AppUtils.getInstance(classContext);
    email = "";
    // getToken can return null if Firebase has not issued a token yet.
    deviceToken = FirebaseInstanceId.getInstance().getToken();
  }

  private void initializeGoogleLogin() {
    // requestEmail makes the account email available to onActivityResult.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build();
    // The second this is the failure listener, so unresolved connection errors go to
    // onConnectionFailed.
    mGoogleApiClient = new GoogleApiClient.Builder(this)
        .enableAutoManage(this, this)
        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        .build();
  }

  private void initializeFacebookLogin() {
    callbackManager = CallbackManager.Factory.create();
    // On a Facebook success, a Graph "me" request loads the profile asynchronously, and its
    // callback fills the shared fields and calls hitLoginService.
    LoginManager.getInstance().registerCallback(callbackManager,
        new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
            GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                  @Override
                  public void onCompleted(JSONObject object, GraphResponse response) {
                    // A null object means the Graph request failed; no server call is made and no
                    // progress dialog appears.
                    if (object != null) {
                      try {
                        if (object.has("id")) {
                          // If the id is missing, socialId keeps whatever a previous attempt left.
                          socialId = object.getString("id");
                        }
                        if (object.has("name")) {
                          name = object.getString("name");
                          // The name goes into preferences before the server replies, so it stays
                          // even if the login fails.
                          SharedPreference.putString(classContext, SharedPreference.PREF_KEY.FULL_NAME
                              , name.trim());
                        }
                        if (object.has("picture")) {
                          // A picture URL is only built when the photo is not a silhouette.
                          // Otherwise picUrl stays at the "" set by the click handler, and no
                          // photo is stored on success.
                          defImg = object.getJSONObject("picture").getJSONObject("data").getString("is_silhouette");
                          if (defImg.equalsIgnoreCase("false")) {
                            picUrl = "https://graph.facebook.com/" + socialId + "/picture?type=large";
                          }
                        }
                        // email is reset to "" when absent, so a previous attempt's address is not
                        // sent; hitLoginService then leaves email out for Facebook.
                        if (object.has("email")) {
                          email = object.getString("email");
                        } else {
                          email = "";
                        }
                        // A JSONException from any read above goes to the catch, which skips this
                        // call with no message.
                        hitLoginService(Constant.LOGIN_VIA_FB);
                      } catch (JSONException e) {
                      }
                    }
                  }
                });
            Bundle parameters = new Bundle();
            // Asks for six fields, but the callback reads only id, name, email and picture.
            parameters.putString("fields", "id,name,email,gender,picture,birthday");
            graphRequest.setParameters(parameters);
            graphRequest.executeAsync();
          }

          @Override
          public void onCancel() {
            Toaster.makeToast(classContext, getString(R.string.login_cancelled));
          }

          @Override
          public void onError(FacebookException error) {
            // Every Facebook SDK error shows the network-error message.
            Toaster.makeToast(classContext, getString(R.string.network_error));
          }
        });
  }

  private void loginViaFacebook() {
    // Logging out first drops the cached Facebook session, so each tap starts a new login.
    LoginManager.getInstance().logOut();
    LoginManager.getInstance().
        logInWithReadPermissions(this, Arrays.asList("public_profile", "user_location", "email"));
  }

  private void loginViaGoogle() {
    // Signing out first makes Google offer account choice again instead of reusing the last
    // account.
    Auth.GoogleSignInApi.signOut(mGoogleApiClient);
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
    startActivityForResult(signInIntent, RC_SIGN_IN);
  }

  private void hitLoginService(int loginType) {
    String authorizationString = "";
    if (loginType == Constant.LOGIN_VIA_FB || loginType == Constant.LOGIN_VIA_GOOGLE) {
      authorizationString = HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_DIGEST_PASSWORD", "YOUR_DIGEST_KEY", "POST",
          "12345", "12345", "12345",
          "auth", "sociallogin");
    } else {
      authorizationString = HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_DIGEST_PASSWORD", "YOUR_DIGEST_KEY", "POST",
          "12345", "12345", "12345",
          "auth", "sociallogin");
    }
    // The dialog is hidden in onFailure, and in onResponse only while the activity is not
    // finishing.
    appUtils.showProgressDialog(LoginActivity.this);
    ApiInterface apiInterface = RestApi.createService(ApiInterface.class, authorizationString, null);
    HashMap<String, String> param = new HashMap<>();
    // Facebook sends fb_id, plus email only when it is non-empty; Google always sends google_id
    // and email; any other type sends the trimmed typed email and password.
    if (loginType == Constant.LOGIN_VIA_FB) {
      param.put("fb_id", socialId);
      if (email != null && !email.equalsIgnoreCase("")) {
        param.put("email", email);
      }
    } else if (loginType == Constant.LOGIN_VIA_GOOGLE) {
      param.put("google_id", socialId);
      param.put("email", email);

    } else {
      param.put("email", etEmailAddress.getText().toString().trim());
      param.put("password", etPassword.getText().toString().trim());
    }
    // Tries again for a token that was null at startup; if it is still null, putDeviceFields
    // leaves device_token out.
    if(deviceToken==null){
      deviceToken = FirebaseInstanceId.getInstance().getToken();
    }
    putDeviceFields(classContext, param, deviceToken);
    // first_name is sent only when a social sign-in has set a non-empty name.
    if (name != null && !name.equalsIgnoreCase("")) {
      param.put("first_name", name);
    }
    Call<ResponseBody> loginCall = apiInterface.hitServiceLogin(param);
    loginCall.enqueue(new retrofit2.Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Skips all UI work if the activity is closing, for example when the user left during the
        // call.
        if (!LoginActivity.this.isFinishing()) {
          appUtils.hideProgressDialog();
          // Retrofit leaves body null for unsuccessful HTTP responses, so in that case the dialog
          // closes with no message.
          if (response != null && response.body() != null) {
            try {
              String loginResponse = response.body().string();
              // Branches use the errorCode in the JSON body; 200 means success even though the
              // HTTP call already succeeded.
              loginBean = new Gson().fromJson(loginResponse, LoginBean.class);
              if (loginBean.getErrorCode() == 200) {
                // The social photo is stored first so storeLogin can still overwrite it with the
                // server's image.
                if (picUrl != null && !picUrl.equalsIgnoreCase("") &&
                    (loginType == Constant.LOGIN_VIA_GOOGLE || loginType == Constant.LOGIN_VIA_FB)) {
                  SharedPreference.putString(classContext, SharedPreference.PREF_KEY.PROFILE_PIC, picUrl.trim());
                }
                // The login type is stored as its decimal string, the same form the skip path
                // writes.
                storeLogin(classContext, loginBean, String.valueOf(loginType));
                Intent intent = new Intent(classContext, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back on the home screen does
                // not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Calls this class's onBackPressed, which runs the superclass handler and then
                // clears the fields' focus.
                LoginActivity.this.onBackPressed();
              } else if (loginBean.getErrorCode() == 213) {
                Toaster.makeToast(classContext, getString(R.string.fb_user_not_registered));
                Intent intent = new Intent(classContext, SignUpActivity.class);
                intent.putExtra("fb_id", socialId);
                intent.putExtra("first_name", name.trim());
                startActivity(intent);
              } else if (loginBean.getErrorCode() == 215) {
                Toaster.makeToast(classContext, getString(R.string.email_or_password_is_wrong));
              } else if (loginBean.getErrorCode() == 210) {
                Toaster.makeToast(classContext, getString(R.string.user_does_not_exist));
              } else if (loginBean.getErrorCode() == 218) {
                Toaster.makeToast(classContext, getString(R.string.invalid_user));
              } else {
                // Any other code shows the server's own error text.
                Toaster.makeToast(classContext, loginBean.getErrorString());
              }
            } catch (Exception e) {
              // Parse errors, and any exception from storeLogin such as a missing result object,
              // end here with the unable-to-connect message.
              e.printStackTrace();
              Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
            }
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Hides the dialog without checking isFinishing, unlike onResponse.
        appUtils.hideProgressDialog();
        Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
      }
    });
  }

  /**
   * The device fields every account call sends; the token only once issued.
   */
  static void putDeviceFields(Context context, HashMap<String, String> param, String deviceToken) {
    if(deviceToken!=null) {
      param.put("device_token", deviceToken);
    }
    // The device values come from preferences under their keys; only platform is fixed here.
    param.put("device_id", SharedPreference.getString(context, SharedPreference.PREF_KEY.DEVICE_ID));
    param.put("device_model", SharedPreference.getString(context, SharedPreference.PREF_KEY.DEVICE_MODEL));
    param.put("platform", "ANDROID");
    param.put("os_version", SharedPreference.getString(context, SharedPreference.PREF_KEY.OS_VERSION));
    param.put("app_version", SharedPreference.getString(context, SharedPreference.PREF_KEY.APP_VERSION));
    // The timezone comes from the AppUtils instance for the given context, not from this
    // activity's field.
    param.put("timezone", AppUtils.getInstance(context).getCurrentTimeZone());
  }

  /**
   * Stores a logged-in session and profile (a sign-up's too). The server's image, when it has one,
   * replaces a profile picture stored before.
   */
  static void storeLogin(Context context, LoginBean loginBean, String loginVia) {
    SharedPreference.putBoolean(context, SharedPreference.PREF_KEY.IS_LOGGED_IN, true);
    // getResult must be non-null; callers in this file call it inside a try, so a missing result
    // ends in their catch.
    SharedPreference.putString(context, SharedPreference.PREF_KEY.SESSION_ID, loginBean.getResult().getSessionId());
    SharedPreference.putString(context, SharedPreference.PREF_KEY.EMAIL, loginBean.getResult().getEmail());
    SharedPreference.putString(context, SharedPreference.PREF_KEY.LOGIN_VIA, loginVia);
    // The battery-low flag is set to true on every login, as in the skip path.
    SharedPreference.putBoolean(context, SharedPreference.PREF_KEY.BATTERY_LOW_STATUS, true);
    // Server flags are ints: only 1 maps to true, so 0 or any other value stores false.
    SharedPreference.putBoolean(context, SharedPreference.PREF_KEY.FIRMWARE_UPDATE, loginBean.getResult().getFirmwareUpdate() == 1);
    SharedPreference.putBoolean(context, SharedPreference.PREF_KEY.APPLICATION_UPDATE, loginBean.getResult().getApplicationUpdate() == 1);
    SharedPreference.putBoolean(context, SharedPreference.PREF_KEY.LIGHT_PERIOD_STATUS, loginBean.getResult().getLightPeriodStart() == 1);
    // An empty server first name keeps the name already stored, for example from the social
    // profile.
    if (loginBean.getResult().getFirstName() != null &&
        !loginBean.getResult().getFirstName().equalsIgnoreCase("")) {
      SharedPreference.putString(context, SharedPreference.PREF_KEY.FULL_NAME, loginBean.getResult().getFirstName());
    }
    if (loginBean.getResult().getImage() != null && !loginBean.getResult().getImage().equalsIgnoreCase("")) {
      SharedPreference.putString(context, SharedPreference.PREF_KEY.PROFILE_PIC, loginBean.getResult().getImage());
    }
  }

  /**
   * One handler serves every listed view. tv_new_user_signup has no case, so only its
   * ClickableSpan reacts to taps.
   */
  @OnClick({R.id.fl_facebook_login, R.id.fl_google_login, R.id.tv_forgot, R.id.tv_login, R.id.iv_show_hide,
      R.id.tv_skip, R.id.ll_activity_login,R.id.tv_new_user_signup})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.fl_facebook_login:
        if (NetworkStatus.isConnected(this)) {
          // Clears any photo from a previous attempt, so only this attempt's photo can be stored.
          picUrl = "";
          loginViaFacebook();
        } else {
          Toaster.makeToast(this, getString(R.string.internet_not_active));
        }
        break;
      case R.id.fl_google_login:
        if (NetworkStatus.isConnected(this)) {
          picUrl = "";
          loginViaGoogle();
        } else {
          Toaster.makeToast(this, getString(R.string.internet_not_active));
        }
        break;
      case R.id.tv_forgot:
        etEmailAddress.setText("");
        etPassword.setText("");
        startActivity(new Intent(classContext, ForgotPasswordActivity.class));
        break;
      case R.id.tv_login:
        // The email login needs both a passing validateData and a network connection; each failure
        // shows its own message.
        if (validateData()) {
          if (NetworkStatus.isConnected(this)) {
            hitLoginService(Constant.LOGIN_VIA_OOLY);
          } else {
            Toaster.makeToast(this, getString(R.string.internet_not_active));
          }
        }
        break;
      case R.id.iv_show_hide:
        // The toggle does nothing while the password is empty.
        if (etPassword.getText().toString().length() > 0) {
          if (!isShown) {
            isShown = true;
            ivShowHide.setImageResource(R.drawable.ic_login_enabled_eye);
            // The typeface is copied from the email field after each input-type change, so both
            // fields keep the same font.
            etPassword.setTypeface(etEmailAddress.getTypeface());
            // Plain text with no suggestions, so the shown password is not offered as a keyboard
            // suggestion.
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            etPassword.requestFocus();
            // Keeps the cursor at the end after the input type changes.
            etPassword.setSelection(etPassword.getText().length());
          } else {
            isShown = false;
            ivShowHide.setImageResource(R.drawable.ic_login_disabled_eye);
            etPassword.setTypeface(etEmailAddress.getTypeface());
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassword.setSelection(etPassword.getText().length());
          }
        }
        break;
      // Guest mode: stores the skip login type and a null session, sets both update flags to true
      // and the light-period flag to false, and writes no IS_LOGGED_IN value.
      case R.id.tv_skip:
        etPassword.setText("");
        etEmailAddress.setText("");
        Intent intent = new Intent(classContext, HomeActivity.class);
        SharedPreference.putString(classContext, SharedPreference.PREF_KEY.LOGIN_VIA, String.valueOf(Constant.LOGIN_VIA_SKIP));
        SharedPreference.putString(classContext, SharedPreference.PREF_KEY.SESSION_ID, null);
        SharedPreference.putBoolean(classContext, SharedPreference.PREF_KEY.BATTERY_LOW_STATUS, true);
        SharedPreference.putBoolean(classContext, SharedPreference.PREF_KEY.FIRMWARE_UPDATE, true);
        SharedPreference.putBoolean(classContext, SharedPreference.PREF_KEY.APPLICATION_UPDATE, true);
        SharedPreference.putBoolean(classContext, SharedPreference.PREF_KEY.LIGHT_PERIOD_STATUS, false);
        startActivity(intent);
        onBackPressed();
        break;
      case R.id.ll_activity_login:
        // Tapping the background clears focus, which runs the focus listeners' validation, and
        // hides the keyboard.
        etEmailAddress.clearFocus();
        etPassword.clearFocus();
        AppUtils.hideKeyBoard(this);
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the Facebook manager first; it handles only its own request codes.
    callbackManager.onActivityResult(requestCode, resultCode, data);
    if (requestCode == RC_SIGN_IN) {
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      // A failed or cancelled Google sign-in returns here with no message.
      if (result.isSuccess()) {
        GoogleSignInAccount acct = result.getSignInAccount();
        if (acct != null) {
          if (acct.getId() != null) {
            socialId = acct.getId();
          }
          if (acct.getDisplayName() != null) {
            name = acct.getDisplayName();
            SharedPreference.putString(classContext, SharedPreference.PREF_KEY.FULL_NAME, name.trim());
          }
          if (acct.getEmail() != null) {
            email = acct.getEmail();
          }
          if (acct.getPhotoUrl() != null) {
            // The photo Uri becomes a string through concatenation.
            picUrl = "" + acct.getPhotoUrl();
          }
          Log.e("GOOGLE_RESPONSE", "picUrl= " + picUrl + " socialId=" + socialId + " name=" + name +
              " email=" + email);
          // Empty id, name or email fields leave the previous attempt's values in place before the
          // call.
          hitLoginService(Constant.LOGIN_VIA_GOOGLE);
        }
      }
    }
  }

  /**
   * Connection failures of the auto-managed client end here with no action.
   */
  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  private void setEditorChangeListener() {
    etEmailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The flag tells the email focus listener that focus is moving to the password field, so
        // the keyboard stays open.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          isKeyBoardNextClicked = true;
        }
        // Returning false lets the default IME action, such as moving focus, still run.
        return false;
      }
    });
    etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          etPassword.clearFocus();
          AppUtils.hideKeyBoard(classContext);
        }
        return false;
      }
    });
    etEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Validates only on focus loss with non-empty text; a blank field gets no message until
        // login is tapped.
        if (!hasFocus) {
          if (etEmailAddress.getText().toString().trim().length() > 0) {
            // Focus moved by Next keeps the keyboard open, and the flag is cleared for the next
            // time.
            if (!isKeyBoardNextClicked) {
              AppUtils.hideKeyBoardForView(classContext, v);
            } else {
              isKeyBoardNextClicked = false;
            }
            // The old error text and icon are cleared before the checks, so only the current
            // result shows.
            tvEmailErrorMessage.setVisibility(View.GONE);
            etEmailAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (appUtils.validateEmptyEditText(etEmailAddress)) {
              isValidEmail = false;
              appUtils.setInvalidIconAndTextOnEditText(etEmailAddress, tvEmailErrorMessage,
                  getString(R.string.pls_enter_email), classContext);
            } else if (AppUtils.isInvalidEmail(etEmailAddress.getText().toString().trim())) {
              isValidEmail = false;
              appUtils.setInvalidIconAndTextOnEditText(etEmailAddress, tvEmailErrorMessage,
                  getString(R.string.invalid_email), classContext);
            } else {
              isValidEmail = true;
            }
            // The password flag is set only by its own focus listener, so the button stays grey
            // until the password field has also lost focus once.
            if (isValidEmail && isValidPassword) {
              appUtils.activeButton(tvLogin, R.drawable.corner_round_button_green);
            } else {
              appUtils.deActiveButton(tvLogin, R.drawable.corner_round_button_grey);
            }
          }
        }
      }
    });
    etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        // Only a focus loss with non-empty text validates. The else branch shows the keyboard when
        // focus arrives, and also when focus leaves an empty field.
        if (!b && etPassword.getText().toString().trim().length() > 0) {
          AppUtils.hideKeyBoardForView(classContext, view);
          tvPasswordErrorMessage.setVisibility(View.GONE);
          etPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          if (appUtils.validateEmptyEditText(etPassword)) {
            isValidPassword = false;
            appUtils.setInvalidIconAndTextOnPassword(tvPasswordErrorMessage,
                getString(R.string.invalid_password));
          } else if (etPassword.getText().toString().trim().length() < 6) {
            isValidPassword = false;
            appUtils.setInvalidIconAndTextOnPassword(tvPasswordErrorMessage,
                getString(R.string.password_cannot_be_less_than_6));
          } else {
            isValidPassword = true;
          }
          if (isValidEmail && isValidPassword) {
            appUtils.activeButton(tvLogin, R.drawable.corner_round_button_green);
          } else {
            appUtils.deActiveButton(tvLogin, R.drawable.corner_round_button_grey);
          }
        } else {
          AppUtils.showKeyBoard(classContext);
        }
      }
    });
    etPassword.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Updates the button on each keystroke without touching isValidPassword. Once the field is
        // emptied, the button keeps its last state.
        if (etPassword.getText().toString().trim().length() > 0) {
          if (isValidEmail && !appUtils.validateEmptyEditText(etPassword) &&
              etPassword.getText().toString().trim().length() >= 6) {
            appUtils.activeButton(tvLogin, R.drawable.corner_round_button_green);
          } else {
            appUtils.deActiveButton(tvLogin,
                R.drawable.corner_round_button_grey);
          }
        }
      }
    });
    // AppUtils adds watchers that restrict spaces in both fields.
    appUtils.addTextWatcherToRestrictSpaces(etEmailAddress);
    appUtils.addTextWatcherToRestrictSpaces(etPassword);
  }

  /**
   * Checks run in order: email empty, email format, password empty, password length. Only the
   * first failure is shown, so a bad email plus a short password shows just the email error.
   */
  private boolean validateData() {
    boolean isValid = false;
    tvEmailErrorMessage.setVisibility(View.GONE);
    tvPasswordErrorMessage.setVisibility(View.GONE);
    etEmailAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    etPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    if (appUtils.validateEmptyEditText(etEmailAddress)) {
      appUtils.setInvalidIconAndTextOnEditText(etEmailAddress, tvEmailErrorMessage,
          getString(R.string.pls_enter_email), LoginActivity.this);
    } else if (AppUtils.isInvalidEmail(etEmailAddress.getText().toString().trim())) {
      appUtils.setInvalidIconAndTextOnEditText(etEmailAddress, tvEmailErrorMessage,
          getString(R.string.invalid_email), LoginActivity.this);
    } else if (appUtils.validateEmptyEditText(etPassword)) {
      appUtils.setInvalidIconAndTextOnPassword(tvPasswordErrorMessage,
          getString(R.string.invalid_password));
    } else if (etPassword.getText().toString().trim().length() < 6) {
      appUtils.setInvalidIconAndTextOnPassword(tvPasswordErrorMessage,
          getString(R.string.password_cannot_be_less_than_6));
    } else {
      isValid = true;
    }
    return isValid;
  }

  @Override
  protected void onResume() {
    super.onResume();
    tvEmailErrorMessage.setVisibility(View.GONE);
    tvPasswordErrorMessage.setVisibility(View.GONE);
    etEmailAddress.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    etPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    // The button is greyed on every resume. The validity flags are not reset, so the next focus
    // change or keystroke sets it again.
    appUtils.deActiveButton(tvLogin,
        R.drawable.corner_round_button_grey);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Clearing focus here triggers the focus listeners before the screen is hidden.
    etPassword.clearFocus();
    etEmailAddress.clearFocus();
  }

  @Override
  public void onBackPressed() {
    // The superclass handler runs first, then both fields lose focus.
    super.onBackPressed();
    etEmailAddress.clearFocus();
    etPassword.clearFocus();
  }
}
