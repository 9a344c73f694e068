/*
 * Gathers app-wide helpers: keyboard control, input checks, progress and alert dialogs, time
 * formatting, byte and hex conversion, decoding of device status bits, and a guest login network
 * call. One lazily created shared instance keeps the progress dialog and the most recent dialog of
 * each alert kind, so a new dialog of a kind first dismisses the old one and callers can hide a
 * dialog someone else opened. Several members reach that instance through the static appUtils
 * field, so getInstance must run before them. Status values go through
 * getIntIn8LengthBinaryString, then getChargingStatus or getUSBConnectionStatus, then the matching
 * string helper.
 */
package com.ralvatia.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ralvatia.android.R;
import com.ralvatia.android.activities.LoginActivity;
import com.ralvatia.android.constants.Constant;
import com.ralvatia.android.interfaces.ApiInterface;
import com.ralvatia.android.interfaces.GuestUserServiceListener;
import com.ralvatia.android.models.ColorIntensityBean;
import com.ralvatia.android.models.GuestLoginBean.GuestLoginBean;
import com.ralvatia.android.models.LanternModeBean;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.preference.SharedPreference;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instance methods depend on the dialog fields below, so callers share one object obtained from
 * getInstance rather than creating their own.
 */
public class AppUtils {

    private static final String LOG_TAG = "AppUtils";
    /**
     * Shared instance created on the first getInstance call; convertBytesArrayToString,
     * isOolyCharging and the guest login callbacks reach members through it, so they fail with a
     * NullPointerException if getInstance has not run.
     */
    private static AppUtils appUtils;
    /**
     * The single tracked progress dialog; each show method replaces it, and hideProgressDialog and
     * isProgressDialogVisible read it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Each dialog field keeps the last dialog of its kind, so showing a new one can dismiss the
     * previous one first and only one of each kind stays on screen.
     */
    private Dialog oolyDisconnectDialog;
    /**
     * Shared by showMessageDialog and showDialogForTesting, because the second displays its text
     * through the first.
     */
    private AlertDialog unableToPerformUpdateDialog;
    private Dialog appUpdateDialog;
    private AlertDialog alertPermissionSetting;
    /**
     * Request code passed to startActivityForResult from the settings dialog; the calling activity
     * sees it again in onActivityResult.
     */
    public static final int REQ_CODE_LOCATION_PERMISION_FROM_SETTING = 1100;

    /**
     * Lazily creates the instance on first use and returns that same object on every later call.
     */
    public static AppUtils getInstance(Context context) {
        if (appUtils == null)
            appUtils = new AppUtils();

        return appUtils;
    }

    /**
     * Method to Check the entered email id is valid or not
     *
     * @param email- String
     */
    public static boolean isInvalidEmail(String email) {
        return !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /*Method to hide keyboard*/
    public static void hideKeyBoardForView(Activity activity, View view) {
        // Any exception, for example from a view that is null or not attached, is swallowed, so
        // the call simply does nothing.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ignore) {

        }
    }

    /*Method to hide keyboard*/
    public static void hideKeyBoard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view there is no window token to hide from, so nothing happens.
            if (activity.getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }

    /*Method to show key board*/
    public static void showKeyBoard(Activity activity) {
        // SHOW_IMPLICIT is only a request, and the system may decline it; nothing is shown when no
        // view has focus.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            inputManager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    /*Method to open keyboard if already active then it get closed*/
    public void hideBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the state, opening the keyboard if it is hidden and closing it
        // only if it had been shown implicitly.
        if (imm != null)
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /*Method to get path for image which will be created by user*/
    public static String getFilePath() {
        // The folder is created on demand so the returned path can be written to straight away.
        File file = new File(Constant.APP_IMAGE_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name comes from the current millisecond, so two calls within the same millisecond
        // return the same path.
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /*Method to check edit text empty or not*/
    public boolean validateEmptyEditText(EditText editText) {
        // True for empty or whitespace-only text, because the text is trimmed before its length is
        // checked.
        return editText.getText().toString().trim().length() == 0 || editText.getText().toString().trim().equals("");
    }

    /*Method to set invalid icon property on edit text*/
    public void setInvalidIconAndTextOnEditText(EditText editText, TextView textView, String error, Context context) {
        // The exclamation icon goes in the right-hand (end) slot, and the zeros clear the other
        // three compound drawables.
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_login_exclamation, 0);
        textView.setVisibility(View.VISIBLE);
        textView.setText(error);
    }

    /*Method to show the error text for password*/
    public void setInvalidIconAndTextOnPassword(TextView textView, String error) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(error);
    }

    /*Method to open progress dialog*/
    public void showProgressDialog(Context mContext) {
        // The field is about to be overwritten, so any dialog still showing is hidden first;
        // otherwise it could no longer be reached through mProgressDialog.
        hideProgressDialog();
        mProgressDialog = new ProgressDialog(mContext, R.style.MyTheme);
        mProgressDialog.setIndeterminate(true);
        // Not cancelable, so the back key cannot close it and a matching hideProgressDialog call
        // is required.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        mProgressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(mContext, R.drawable.progressbar_handler));
        mProgressDialog.show();
    }

    /**
     * Like showProgressDialog, this hides any previous dialog first, so hideProgressDialog reaches
     * the only visible one.
     */
    public void showMessageProgressDialog(Context mContext, String message) {
        hideProgressDialog();
        mProgressDialog = new ProgressDialog(mContext, R.style.MyTheme);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        mProgressDialog.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_handler));
        mProgressDialog.show();
    }

    /**
     * Method to dismiss progress dialog
     */
    public void hideProgressDialog() {
        // The reference is kept after dismissal, so the isShowing check stops a second dismiss on
        // a dialog that is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Method to generate FB key hash
     */
    public static void generateFBKeyHash(Context context) {
        PackageInfo info;
        try {
            // Looks up this package name as written; if the installed id differs,
            // NameNotFoundException is caught and only its stack trace is printed.
            info = context.getPackageManager().getPackageInfo("com.ralvatia.android", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" gives SHA-1 here; each signing certificate's digest is Base64 encoded and
                // logged at error level under the tag "KeyHash:".
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }


    /**
     * Method to restrict spaces
     *
     * @param editText-edit text
     */
    public void addTextWatcherToRestrictSpaces(final EditText editText) {

        // Only afterTextChanged does any work; the other two callbacks are required by TextWatcher
        // and are left empty.
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Removes only the plain space character; tabs and line breaks stay.
                String trimText = s.toString().replaceAll(" ", "");
                // setText fires this watcher again, but on that pass the text has no spaces and
                // equals its trimmed form, so this check ends the recursion.
                if (!s.toString().equals(trimText)) {
                    // Replacing the text resets the cursor, so it is moved to the end to keep
                    // typing natural, e.g. "ab c" becomes "abc" with the cursor after "c".
                    editText.setText(trimText);
                    editText.setSelection(trimText.length());
                }
            }
        });
    }

    /**
     * Method to active button
     *
     * @param textView   - text view
     * @param drawableId - drawable id
     */
    public void activeButton(TextView textView, int drawableId) {
        textView.setEnabled(true);
        textView.setBackgroundResource(drawableId);
    }

    /**
     * Method to de-active button
     *
     * @param textView   - text view
     * @param drawableId -deactivate drawable id
     */
    public void deActiveButton(TextView textView, int drawableId) {
        textView.setEnabled(false);
        textView.setBackgroundResource(drawableId);
    }

    public void goToLoginActivity(Context context) {
        // Stored user data is cleared before the login screen opens, so that screen starts with no
        // session.
        SharedPreference.clearUserRelatedPreferences(context);
        Intent signOutIntent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes the whole back stack, so Back cannot return to a
        // signed-in screen; NEW_TASK also lets a non-Activity context start the activity.
        signOutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(signOutIntent);
    }

    /*Method to convert local time in 12 hours format to 24 hours format*/
    public static String convertAmPmTo24HoursFormat(String date) {
        SimpleDateFormat sdf24hours = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdf12hours = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        // The markers are forced to "AM" and "PM" so that input such as "07:30 PM" parses whatever
        // the default locale's own markers are.
        symbols.setAmPmStrings(new String[]{"AM", "PM"});
        sdf12hours.setDateFormatSymbols(symbols);
        Date x;
        String fDate = "";
        try {
            // "07:30 PM" becomes "19:30:00"; text that does not match "hh:mm a" throws
            // ParseException, and the method then returns the empty string.
            x = sdf12hours.parse(date);
            fDate = sdf24hours.format(x);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fDate;

    }

    /**
     * Method to coverts 24hour system to am pm system
     *
     * @param date- input date
     * @return converted date
     **/
    public static String convert24HoursFormatToAmPm(String date) {
        SimpleDateFormat sdf24hours = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdf12hours = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        symbols.setAmPmStrings(new String[]{"AM", "PM"});
        sdf12hours.setDateFormatSymbols(symbols);
        Date x;
        String fDate = "";
        try {
            // The reverse of the conversion above: "19:30:00" becomes "07:30 PM", and unparseable
            // text gives the empty string.
            x = sdf24hours.parse(date);
            fDate = sdf12hours.format(x);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fDate;

    }

    /**
     * Method to returns the bitmap from given drawable
     *
     * @param drawable - drawable
     * @param width    - expected width of the bitmap
     * @param height   - expected height of the bitmap
     * @return bitmap
     **/
    public static Bitmap getBitmapFromDrawable(Drawable drawable, int width, int height) {
        if (drawable == null)
            return null;
        // Width and height must be positive, because createBitmap throws IllegalArgumentException
        // otherwise.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the full bitmap stretches the drawable to fill the requested size,
        // whatever its intrinsic size is.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Method to check the GPS location provider is enabled or not
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location being on does not make this
        // return true.
        return locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * @param context - context
     * @param circle  - image view
     * @param color   - color resource id
     */
    public void setColorForImageView(Context context, ImageView circle, int color) {
        circle.setColorFilter(ContextCompat.getColor(context, color));
    }

    /**
     * Method to set the color for the image view
     *
     * @param context    - context
     * @param circle     - image view icon
     * @param color      - color as "r,g,b"
     * @param colorAlpha - alpha color code
     */
    public void setColorForImageView(Context context, ImageView circle, String color, int colorAlpha) {
        // Expects exactly "r,g,b" with decimal parts and no spaces; " 128" makes parseInt throw
        // NumberFormatException, and fewer than three parts throws ArrayIndexOutOfBoundsException.
        String[] rgb = color.split(",");
        // Example: "255,128,0" with alpha 128 gives the ARGB value 0x80FF8000.
        int finalColor = Color.argb(colorAlpha, Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
        circle.setColorFilter(finalColor);
    }

    /**
     * @param context      - context
     * @param circle       - image view
     * @param colorDefined - color resource id
     */
    public void setColorForImageView(Context context, ImageView circle, int colorDefined, int alphaValue) {
        circle.setColorFilter(ContextCompat.getColor(context, colorDefined));
    }

    /**
     * Method to set color to image view without using resource
     *
     * @param circle   - image view
     * @param colorHex - color in hex
     */
    public void setColorForCustomImageView(ImageView circle, int colorHex) {
        // colorHex is a packed ARGB int, not a resource id, so 0xFFFF0000 tints opaque red.
        circle.setColorFilter(colorHex);
    }


    /**
     * Method to trim the zeroes from the byte array
     *
     * @param bytes - bytes array
     * @return trimmed byte array
     */
    private byte[] trimZeros(byte[] bytes) {
        int i = bytes.length - 1;
        // Walks back from the end past trailing zero bytes only, so zeros between other bytes
        // stay.
        while (i >= 0 && bytes[i] == 0) {
            --i;
        }

        // Example: [65, 66, 0, 0] becomes [65, 66]; an all-zero or empty array becomes an empty
        // array.
        return Arrays.copyOf(bytes, i + 1);
    }

    /**
     * Method to convert byte[] to string
     *
     * @param b- byte value
     * @return string value
     */
    public static String convertBytesArrayToString(byte[] b) {
        Charset UTF8_CHARSET = Charset.forName("UTF-8");
        // Trailing zero padding is stripped before decoding, so [0x48, 0x69, 0, 0] becomes "Hi"
        // rather than ending in two NUL characters.
        return new String(appUtils.trimZeros(b), UTF8_CHARSET);

    }

    /*Method to get current time in bytes*/
    /*
    * Method for getting current date time in bytes
    * according to Daylight saving time
    * */
    public static byte[] getCurrentTimeInBytes(Context context) {
          /*calendar for 1 jan 2010*/
        Calendar calendar = Calendar.getInstance();
        // The fixed start instant is built from a fresh calendar in the default zone, so it is
        // local midnight; the millisecond field is not reset and keeps the current value.
        calendar.set(Calendar.YEAR, 2010);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        //calendar for current date time
        Calendar currentCalendar = Calendar.getInstance();

        // Both DST checks use the current zone, because the two calendars share the default zone.
        boolean currentTimeInDST = currentCalendar.getTimeZone().inDaylightTime(currentCalendar.getTime());
        boolean customTimeInDST = currentCalendar.getTimeZone().inDaylightTime(calendar.getTime());

        // Logs the zone name, each DST flag and each DST offset in milliseconds, for checking the
        // branch chosen below.
        Log.d(LOG_TAG, currentCalendar.getTimeZone().getDisplayName() +
                " =     " + currentTimeInDST +
                ", DST offset=" + String.valueOf(currentCalendar.get(Calendar.DST_OFFSET)));
        Log.d(LOG_TAG, calendar.getTimeZone().getDisplayName() +
                " =     " + customTimeInDST +
                ", DST offset for custom=" + String.valueOf(calendar.get(Calendar.DST_OFFSET)));

        // Both values are epoch milliseconds; the differences below are divided by 1000 and
        // truncated to whole seconds.
        long customTime = calendar.getTimeInMillis();
        long currentTime = Calendar.getInstance().getTimeInMillis();

        long differenceInTime = (currentTime - customTime) / 1000;

        long diff = 0;

        // An hour is added when only now is in DST and removed when only the start instant is, so
        // a DST gap between the two moments is cancelled out; equal DST states leave the plain
        // difference.
        if (customTimeInDST && currentTimeInDST) {
            diff = (currentTime - customTime) / 1000;
        } else if (!customTimeInDST && currentTimeInDST) {/*add one hour*/
            // Example: a plain difference of 7200 s with only now in DST gives 7200 + 3600 = 10800
            // s.
            diff = ((currentTime + 60 * 60 * 1000) - customTime) / 1000;
        } else if (customTimeInDST && !currentTimeInDST) {/*subtract one hour*/
            customTime = customTime + (60 * 60 * 1000);
            diff = (currentTime - (customTime)) / 1000;
        } else {
            diff = (currentTime - customTime) / 1000;
        }

        // A missing setting is treated as the auto text, which matches none of the branches below
        // and adds no offset.
        String oolySettingTime = SharedPreference.getString(context, SharedPreference.PREF_KEY.OOLY_SETTING_TIME);
        if (oolySettingTime == null)
            oolySettingTime = context.getString(R.string.auto);

        // The stored setting is matched case-insensitively against the localized option strings
        // and shifts the result by whole seconds: +3600, +1800, -1800 or -3600.
        if (oolySettingTime.equalsIgnoreCase(context.getString(R.string.plus_one_hour))) {
            diff = diff + (60 * 60);/*Plus 1 hour*/
        } else if (oolySettingTime.equalsIgnoreCase(context.getString(R.string.plus_thirty_min))) {
            diff = diff + (30 * 60);/*Plus 30 min*/
        } else if (oolySettingTime.equalsIgnoreCase(context.getString(R.string.minus_thirty_minute))) {
            diff = diff - (30 * 60);/*minus 30 min*/
        } else if (oolySettingTime.equalsIgnoreCase(context.getString(R.string.minus_one_hour))) {
            diff = diff - (60 * 60);/*Minus 1 hour*/
        }

        // The seconds are cast to int and written as 4 little-endian bytes, so 100 s gives [0x64,
        // 0, 0, 0]; an int holds at most 2^31 - 1 seconds, about 68 years.
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) diff).array();
    }

    /*Method to show dialog for testing custom date time*/
    public void showDialogForTesting(Context context) {
        //Get the custom start date that is 1 Jan 2010
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2010);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date date = calendar.getTime();//this is the custom date time from which we want to get difference

        Date currentDate = Calendar.getInstance().getTime();

        //here when you   want  the differene  between date in total seconds so  you divide it by  1000
        long difference = (currentDate.getTime() - date.getTime()) / 1000;

        //pass date in the below format to store date according to the locale
        SimpleDateFormat format = new SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss", Locale.getDefault());
        String startDate = format.format(date);
        String endDate = format.format(currentDate);

        //add one hour with different if time is in dst
        if (TimeZone.getDefault().inDaylightTime(new Date())) {
            // Only the current DST state is checked here, so this display can differ from the
            // value built by getCurrentTimeInBytes.
            difference = difference + (60 * 60);
        }

        //here we get the difference in days from total seconds difference
        int days = (int) TimeUnit.SECONDS.toDays(difference);
        // Each unit subtracts the whole larger units already counted, so 90061 s gives 1 day, 1
        // hour, 1 minute and 1 second.
        long hours = TimeUnit.SECONDS.toHours(difference) - (days * 24);
        long minute = TimeUnit.SECONDS.toMinutes(difference) - (TimeUnit.SECONDS.toHours(difference) * 60);
        long second = TimeUnit.SECONDS.toSeconds(difference) - (TimeUnit.SECONDS.toMinutes(difference) * 60);

        String timediff = "Days= " + days + ","
                + "Hours= " + hours + ","
                + "minute= " + minute + ","
                + "seconds= " + second;

        String dialogMessage = ("Ooly Custom Date= " + startDate + "\n" + "current date = " + endDate + "\n" + "Difference between time = " + timediff);

        // Shown through showMessageDialog, so it replaces any dialog held in
        // unableToPerformUpdateDialog.
        showMessageDialog(dialogMessage, context);

    }

    /*Method to show dialog for ooly disconnect
    * */
    public void showOolyNotConnectedDialog(Context context) {
        // Dismissing the previous disconnect dialog first keeps only one on screen when the device
        // drops several times.
        if (oolyDisconnectDialog != null && oolyDisconnectDialog.isShowing())
            oolyDisconnectDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.your_ooly_got_disconnected));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing, but close the dialog
                dialog.dismiss();
            }
        });

        oolyDisconnectDialog = builder.create();
        // The fade animation is set on the window attributes before show so it applies when the
        // dialog appears.
        if (oolyDisconnectDialog != null && oolyDisconnectDialog.getWindow() != null && oolyDisconnectDialog.getWindow().getAttributes() != null)
            oolyDisconnectDialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;

        oolyDisconnectDialog.show();
    }

    /*Method to get android version name*/
    public static String getOsVersionName() {
        String codeName = "";
        // getFields returns the public fields of VERSION_CODES, whose names are release code names
        // and whose values are API levels.
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            int fieldValue = -1;
            try {
                // The fields are static, so getInt ignores the object argument; a field that is
                // not an int throws IllegalArgumentException, which is caught, and the field keeps
                // -1.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException | IllegalAccessException | NullPointerException e) {
                e.printStackTrace();
            }
            // The last matching field in reflection order wins; with no match the result is the
            // empty string.
            if (fieldValue == Build.VERSION.SDK_INT) {
                codeName = field.getName();
            }
        }
        return codeName;
    }

    /*Method to get Date & Time from Mill Seconds*/
    public static String getDateTimeFromMilliSec(long milliSeconds) {
        // Formats in the default zone and locale with the pattern day/month/year and a 12-hour
        // clock with marker.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public void hitGuestLoginService(final Context context, final GuestUserServiceListener guestUserServiceListener, final int action) {
        // The progress dialog is opened on the shared instance so both callbacks can hide it
        // through the same field.
        appUtils.showProgressDialog(context);
        // The push token may not be issued yet and then comes back null, so it is read again below
        // before being sent.
        String deviceToken = FirebaseInstanceId.getInstance().getToken();

        String auth = HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_PASSWORD", "YOUR_DIGEST_SECRET",
                "POST", "12345", "12345", "12345", "auth", "guestlogin");
        // The digest auth value built above is passed to the Retrofit service, which sends it with
        // the request.
        ApiInterface apiInterface = RestApi.createService(ApiInterface.class, auth, null);
        HashMap<String, String> params = new HashMap<>();

        if (SharedPreference.getString(context, SharedPreference.PREF_KEY.DEVICE_ID) != null)
            params.put("device_id", SharedPreference.getString(context, SharedPreference.PREF_KEY.DEVICE_ID));

        // Second try for a token that was null on the first read; it can still be null here.
        if (deviceToken == null)
            deviceToken = FirebaseInstanceId.getInstance().getToken();

        // HashMap keeps the last put for each key. This entry replaces the one above, so
        // device_id is sent even when the stored value is null.
        params.put("device_id", SharedPreference.getString(context, SharedPreference.PREF_KEY.DEVICE_ID));
        // A null field fails the whole request, so the token goes only once issued (as in
        // LoginActivity).
        if (deviceToken != null)
            params.put("device_token", deviceToken);
        // The remaining values are read from preferences stored elsewhere and are sent even when
        // null.
        params.put("device_model", SharedPreference.getString(context, SharedPreference.PREF_KEY.DEVICE_MODEL));
        params.put("platform", "ANDROID");
        params.put("os_version", SharedPreference.getString(context, SharedPreference.PREF_KEY.OS_VERSION));
        params.put("app_version", SharedPreference.getString(context, SharedPreference.PREF_KEY.APP_VERSION));

        // enqueue runs the call asynchronously, and the callbacks below run after this method has
        // returned.
        Call<ResponseBody> call = apiInterface.guestLogin(params);

        // Both callbacks hide the progress dialog first, so it closes on every outcome.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                appUtils.hideProgressDialog();
                // Retrofit's body() is null for non-2xx responses, so only successful HTTP replies
                // are parsed.
                if (res != null && res.body() != null) {
                    try {
                        // The body can be read only once, so it is kept as a string before Gson
                        // parses it.
                        String response = res.body().string();
                        Gson gson = new Gson();

                        GuestLoginBean guestLoginBean = gson.fromJson(response, GuestLoginBean.class);

                        // Only an errorCode of 200 in the JSON stores the session id and notifies
                        // the listener, passing back the caller's action; any other code, or an
                        // exception while parsing, leaves the listener uncalled.
                        if (guestLoginBean.getErrorCode() == 200) {
                            /*storing session id in preference*/
                            SharedPreference.putString(context, SharedPreference.PREF_KEY.SESSION_ID, guestLoginBean.getResult().getSessionId());
                            if (guestUserServiceListener != null)
                                guestUserServiceListener.serviceStateListener(action);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the progress dialog; the listener is not told.
                appUtils.hideProgressDialog();
            }
        });
    }

    /*Method to show alert dialog with message*/
    public void showMessageDialog(String message, Context context) {

        // Any previous message dialog is closed first, so repeated calls leave only the newest
        // message on screen.
        if (unableToPerformUpdateDialog != null && unableToPerformUpdateDialog.isShowing())
            unableToPerformUpdateDialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing, but close the dialog

                dialog.dismiss();
            }
        });

        // The created dialog is kept so the next call, or showDialogForTesting, can dismiss it.
        unableToPerformUpdateDialog = builder.create();

        if (unableToPerformUpdateDialog != null && unableToPerformUpdateDialog.getWindow() != null && unableToPerformUpdateDialog.getWindow().getAttributes() != null)
            unableToPerformUpdateDialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;

        unableToPerformUpdateDialog.show();

    }

    /*Method to show dialog when the max limit is reached*/
    public void showMaxLimitDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        // The title must be removed before setContentView, because requestWindowFeature fails once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the layout's tv_ok button is the only way to close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_max_limit_reached);
        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // This dialog is local and not kept in a field, so each call shows a new one and earlier
        // ones are not dismissed.
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getAttributes() != null)
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;

        dialog.show();
    }

    /*Method to get current locale language*/
    @TargetApi(Build.VERSION_CODES.N)
    public String getCurrentLocale(Context context) {
        Locale current;
        // From API 24 the first entry of the locale list is the user's top preference; older
        // versions expose one locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            current = context.getResources().getConfiguration().locale;
        }
        // Only the language code is checked: "fr" (any region, such as fr_CA) gives "fre", and
        // every other language gives "eng".
        return current.getLanguage().equalsIgnoreCase("fr") ? "fre" : "eng";
    }

    public String getCurrentTimeZone() {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = calendar.getTimeZone();
        // Returns the zone ID of the default zone, such as "Europe/Paris", rather than a display
        // name or offset.
        return timeZone.getID();
    }

    /**
     * Method to allow permission from setting
     *
     * @param msg      - message
     * @param activity - activity
     */
    public void showAllowPermissionFromSettingDialog(String msg, final Activity activity, final boolean isFinished) {
        // An earlier permission prompt is closed so repeated denials do not stack dialogs.
        if (alertPermissionSetting != null && alertPermissionSetting.isShowing()) {
            alertPermissionSetting.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        // Not cancelable, so the user must choose Settings or Cancel.
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.action_settings)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The "package" URI opens this app's own details screen, where permissions
                        // can be granted.
                        Intent i = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // The result comes back to this activity's onActivityResult with
                        // REQ_CODE_LOCATION_PERMISION_FROM_SETTING, where the permission can be
                        // checked again.
                        activity.startActivityForResult(i, REQ_CODE_LOCATION_PERMISION_FROM_SETTING);
                        dialog.dismiss();

                    }
                });

        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // When isFinished is true, declining also closes the calling activity.
                if (isFinished)
                    activity.finish();
            }
        });
        alertPermissionSetting = builder.create();
        alertPermissionSetting.show();
    }

    /**
     * Purpose of this method is to get the current application version name
     *
     * @return current app version name
     */
    public String getVersionName(Context context) {
        String appVersion = "";
        try {
            // Reads the versionName from this package's manifest; if the lookup fails the method
            // returns the empty string.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Method to check if progress dialog is showing or not
     */
    public boolean isProgressDialogVisible() {
        // False both when no progress dialog has been shown and when the last one was dismissed.
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * Method to convert local time to utc time
     *
     * @param date - input date format in 24 hours
     */
    public static String localToUTC(String date) {
        String formatted = "";
        try {
            // The parsed time has no date fields, so it falls on 1 January 1970 in the default
            // zone, and the offset applied is the zone's offset on that day.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Date gmt = sdf.parse(date);
            SimpleDateFormat sdfOutPutToSend = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // Only the output zone changes, so in a zone at UTC+2 "10:00:00" becomes "08:00:00"; a
            // parse failure returns the empty string.
            sdfOutPutToSend.setTimeZone(TimeZone.getTimeZone("UTC"));
            formatted = sdfOutPutToSend.format(gmt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatted;
    }


    /**
     * Method to get Hex string from byte array
     */
    public static String byteArrayToHexString(byte[] bytes) {
        // Uppercase digits, two per byte; an empty array gives an empty string.
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints "FF"; v
            // >>> 4 selects the high digit and v & 0x0F the low one.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public String trimExtraValues(String alarmTime) {
        String finalTime = "";
        // "AM" is checked before "PM"; text with neither marker returns the empty string.
        if (alarmTime.contains("AM")) {
            // Keeps everything before the first marker and appends the marker again, so "07:30 AM
            // extra" becomes "07:30 AM".
            String[] amSplit = alarmTime.split("AM");
            finalTime = amSplit[0] + "AM";
        } else if (alarmTime.contains("PM")) {
            String[] amSplit = alarmTime.split("PM");
            finalTime = amSplit[0] + "PM";
        }
        return finalTime;
    }

    public String removeLeadingZeros(String sString) {
        String finalString;
        // Exactly six leading zeros are removed in this branch, so "0000000123" becomes "0123".
        if (sString.startsWith("000000")) {
            finalString = sString.replaceFirst("000000", "");
        } else {
            // The lookahead keeps the last character, so "0045" gives "45" and "000" gives "0"
            // rather than an empty string.
            finalString = sString.replaceFirst("^0+(?!$)", "");
        }
        return finalString;
    }

    /*Method to show dialog to update application*/
    public void showApplicationUpdateDialog(final Context context, String message) {
        // A previous update prompt is closed before the new one is built.
        if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
            appUpdateDialog.dismiss();
        }

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setMessage(message);
        mBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens the store listing for this package, then finishes the caller; context must
                // be an Activity or the cast throws ClassCastException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        mBuilder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        appUpdateDialog = mBuilder.create();
        appUpdateDialog.show();

    }

    public int getUSBConnectionStatus(String binaryString) {
        // Reads characters 5 and 6, the two lowest bits of a 7-character string from
        // getIntIn8LengthBinaryString; shorter input throws StringIndexOutOfBoundsException.
        String value = binaryString.substring(5, 7);
        int connectionStatus;
        // "00" and "10" both mean not connected, "01" a PC, and "11" or anything else a charger;
        // for example value 1 gives "0000001", then "01", then IS_CHARGING_USING_PC.
        if (value.equalsIgnoreCase("00") || value.equalsIgnoreCase("10")) {
            connectionStatus = 0;
        } else if (value.equalsIgnoreCase("01")) {
            connectionStatus = Constant.IS_CHARGING_USING_PC;
        } else {
            connectionStatus = Constant.IS_CHARGING_USING_CHARGER;
        }
        return connectionStatus;
    }

    public String getChargingStatusString(int finalChargingStatus, Context context) {
        String chargingStatus = context.getString(R.string.off);

        // Maps the codes from getChargingStatus to localized text; an unknown code falls back to
        // the "off" text.
        switch (finalChargingStatus) {
            case Constant.IS_NOT_CHARGING:
                chargingStatus = context.getString(R.string.off);
                break;
            case Constant.IS_CHARGING:
                chargingStatus = context.getString(R.string.charging);
                break;

            case Constant.IS_CHARGING_COMPLETED:
                chargingStatus = context.getString(R.string.charge_completed);
                break;

            case Constant.IS_CHARGING_BYPASSED:
                chargingStatus = context.getString(R.string.bypassed);
                break;

            case Constant.IS_CHARGING_TIMER_EXPIRED:
                chargingStatus = context.getString(R.string.charge_timer_expired);
                break;

            case Constant.IS_CHARGING_BATTERY_DETECTION:
                chargingStatus = context.getString(R.string.battery_detection);
                break;
            default:
                chargingStatus = context.getString(R.string.off);
        }
        return chargingStatus;
    }

    public String getUSBStatusString(int usbStatus, Context context) {
        String usbStatusString;

        // 0 is the not-connected code from getUSBConnectionStatus; an unknown code gives the "off"
        // text rather than "no".
        switch (usbStatus) {
            case 0:
                usbStatusString = context.getString(R.string.no);
                break;
            case Constant.IS_CHARGING_USING_PC:
                usbStatusString = context.getString(R.string.to_a_pc);
                break;

            case Constant.IS_CHARGING_USING_CHARGER:
                usbStatusString = context.getString(R.string.to_a_charger);
                break;

            default:
                usbStatusString = context.getString(R.string.off);
        }
        return usbStatusString;
    }

    public String getOolyBatteryString(int batteryValue, Context context) {
        String batteryString;
        // Bands: 0-10 empty, 11-30 weak, 31-99 normal, 100 full; negative values and values above
        // 100 fall to normal.
        if (batteryValue >= 0 && batteryValue <= 10)
            batteryString = context.getString(R.string.empty);
        else if (batteryValue > 10 && batteryValue <= 30)
            batteryString = context.getString(R.string.weak);
        else if (batteryValue > 30 && batteryValue <= 99)
            batteryString = context.getString(R.string.normal);
        else if (batteryValue == 100)
            batteryString = context.getString(R.string.full);
        else
            batteryString = context.getString(R.string.normal);

        return batteryString;
    }

    public boolean isOolyCharging(int batteryStatusValue) {
        String chargingStatus = "0000000";

        // Padded to 7 digits as in getIntIn8LengthBinaryString; a value above 127, or a negative
        // one, makes the padding count negative and substring throws.
        String binaryString = Integer.toBinaryString(batteryStatusValue);
        int leadingZerosRequired = chargingStatus.length() - binaryString.length();

        String firstValue = chargingStatus.substring(0, leadingZerosRequired);
        String finalChargingString = firstValue + binaryString;
        // Example: 16 is "10000", padded to "0010000"; its first three digits "001" map to
        // IS_CHARGING, so this returns true.
        return appUtils.getChargingStatus(finalChargingString) == Constant.IS_CHARGING;
    }

    public int getChargingStatus(String binaryOolyStatus) {
        // The first three characters are the top three bits of the padded 7-bit value; input
        // shorter than 3 characters throws.
        String value = binaryOolyStatus.substring(0, 3);
        int chargingStatus;

        // "001", "010" and "011" all count as charging; "111" and any other text fall to
        // IS_CHARGING_BATTERY_DETECTION.
        if (value.equalsIgnoreCase("000")) {
            chargingStatus = Constant.IS_NOT_CHARGING;
        } else if (value.equalsIgnoreCase("001")) {
            chargingStatus = Constant.IS_CHARGING;
        } else if (value.equalsIgnoreCase("010")) {
            chargingStatus = Constant.IS_CHARGING;
        } else if (value.equalsIgnoreCase("011")) {
            chargingStatus = Constant.IS_CHARGING;
        } else if (value.equalsIgnoreCase("100")) {
            chargingStatus = Constant.IS_CHARGING_COMPLETED;
        } else if (value.equalsIgnoreCase("101")) {
            chargingStatus = Constant.IS_CHARGING_BYPASSED;

        } else if (value.equalsIgnoreCase("110")) {
            chargingStatus = Constant.IS_CHARGING_TIMER_EXPIRED;
        } else {
            chargingStatus = Constant.IS_CHARGING_BATTERY_DETECTION;
        }
        return chargingStatus;
    }

    public LanternModeBean makeLanternModeBeanForDeActiveLanternMode() {
        // Builds a new bean with fixed values on each call, so callers may change it without
        // touching other instances.
        ColorIntensityBean colorIntensityBean = new ColorIntensityBean();
        colorIntensityBean.setColor("255,0,0,255");
        colorIntensityBean.setIsBlueColorEnabled(1);

        /*Lantern mode bean describing an inactive lantern mode*/
        LanternModeBean lanternModeBean = new LanternModeBean();
        lanternModeBean.setLanternModeStatus(0);
        lanternModeBean.setLanternModeDuration("5 min");
        lanternModeBean.setColorIntensityBean(colorIntensityBean);
        // The lantern color is copied from the intensity bean so both carry the same color string.
        lanternModeBean.setLanternModeColor(colorIntensityBean.getColor());
        lanternModeBean.setMaximumUses("5");
        lanternModeBean.setLanternShakeModeStatus(0);
        return lanternModeBean;
    }

    /**
     * Returns 1 if the available version is older than the stored one, 2 if they are equal, and 3
     * if it is newer. The stored revision must be present and contain "F0.". split takes a regex,
     * so that dot matches any character. Versions compare part by part as numbers (compareVersions),
     * so "9" against a stored "F0.12" gives 1.
     */
    public int getFirmwareVersionStatusFromCurrentVersionInOoly(String firmwareNumber, Context context) {
        //current firmware version is stored in the format "F0.x"
        String currentFirmwareVersionString = SharedPreference.getString(context, SharedPreference.PREF_KEY.FIRMWARE_REVISION).trim().split("F0.")[1];
        // firmwareNumber is the available version and the stored part after the prefix is the
        // other side; non-numeric parts make compareVersions throw NumberFormatException.
        int result = compareVersions(firmwareNumber, currentFirmwareVersionString);
        int finalResult;
        if (result == 0)  /*Both Numbers Are Equal*/
            finalResult = Constant.SAME_AS_PRESENT_IN_OOLY;
        else if (result < 0)  /*available version is older*/
            finalResult = Constant.SMALLER_THAN_PRESENT_IN_OOLY;
        else
            finalResult = Constant.GREATER_THAN_PRESENT_IN_OOLY;  /*available version is newer*/

        return finalResult;
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0, so "2.10" is
     * newer than "2.9".
     */
    public static int compareVersions(String version, String otherVersion) {
        String[] parts = version.trim().split("\\."), otherParts = otherVersion.trim().split("\\.");
        int result = 0;
        // The loop stops at the first part that differs, and missing parts count as 0, so "1.2"
        // and "1.2.0" compare equal.
        for (int i = 0; result == 0 && i < Math.max(parts.length, otherParts.length); i++) {
            // An empty part, as in "1..2" or an empty string, throws NumberFormatException from
            // parseInt.
            result = Integer.compare(i < parts.length ? Integer.parseInt(parts[i]) : 0,
                    i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
        }
        return result;
    }

    public String getIntIn8LengthBinaryString(int value) {
        String chargingStatus = "0000000";

        // toBinaryString has no leading zeros, so 5 gives "101".
        String binaryValue = Integer.toBinaryString(value);
        // The template has seven zeros, so the result is seven digits long: 5 gives 4 zeros plus
        // "101", that is "0000101".
        int leadingZerosRequired = chargingStatus.length() - binaryValue.length();

        // Values needing more than seven binary digits (above 127, or any negative value) make
        // this count negative, and substring throws StringIndexOutOfBoundsException.
        String firstValue = chargingStatus.substring(0, leadingZerosRequired);
        return firstValue + binaryValue;
    }

    /**
     * Scales the channels so the largest becomes 255 (rounded: 33 / (33 / 255.0) is 254.99...)
     * and appends that largest channel as the fourth value. For example, (255, 51, 0) gives
     * "255, 51, 0, 255". All zeros gives 0/0.0, which is NaN and rounds to 0, so the result is
     * "0, 0, 0, 0". The output has ", " separators.
     */
    public String getScheduleColorFromOoly(int red, int green, int blue) {
        double max = (double) Math.max(red, Math.max(green, blue)) / 255.0f;
        return String.format("%s, %s, %s, %s", Math.round(red / max), Math.round(green / max), Math.round(blue / max), (int) (max * 255));
    }

    public String getAlphaFromColor(int red, int green, int blue) {
        // Gives the largest channel, as the ratio to 255 multiplied back and truncated by the
        // cast: (10, 200, 30) gives "200", and all zeros give "0".
        double max = (double) Math.max(red, Math.max(green, blue)) / 255.0f;
        return String.valueOf((int) (max * 255));
    }


}
