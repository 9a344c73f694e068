/*
 * Shows an animated splash, stores device and app details in shared preferences, then opens the
 * next screen when a fixed countdown ends. onCreate loads the frame array, starts the timer,
 * clears notifications and stores the details. The timer's tick callback steps through the frames.
 * Its finish callback chooses tutorials, home or login, then finishes this screen and releases the
 * array.
 */
package com.ralvatia.android.activities;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;

public class SplashActivity extends BaseActivity {

    /**
     * Index of the next splash frame; only onTick advances it.
     */
    private int count = 0;

    @BindView(R.id.iv_logo) ImageView ivLogo;
    @BindView(R.id.tv_app_version) CustomTextView tvAppVersion;

    private TypedArray splashImages;
    /**
     * Kept as a field so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        splashImages = getResources().obtainTypedArray(R.array.splash_images);
        startCountdownForImages();
        removeNotificationFromTray();
        // A failure reading the Android ID is ignored, so the remaining details are still stored.
        try {

            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            SharedPreference.putString(this, SharedPreference.PREF_KEY.DEVICE_ID, androidId);
        } catch (Exception e) {

        }
        // Stored as manufacturer and model joined by " - ".
        SharedPreference.putString(this, SharedPreference.PREF_KEY.DEVICE_MODEL, Build.MANUFACTURER + " - " + Build.MODEL);
        SharedPreference.putString(this, SharedPreference.PREF_KEY.OS_VERSION, AppUtils.getOsVersionName());
        PackageManager pm = getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
            SharedPreference.putString(this, SharedPreference.PREF_KEY.APP_VERSION, pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the notifications this app has posted, so opening the app dismisses them from the
     * tray.
     */
    private void removeNotificationFromTray() {
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }

    private void startCountdownForImages() {

        // 4900 ms in 700 ms steps allows seven ticks, but the guard below shows at most six
        // frames, indices 0 through 5. A missing array entry falls back to the first splash
        // drawable.
        countDownTimer = new CountDownTimer(4900L, 700L) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (count <= 5) {
                    ivLogo.setImageResource(splashImages.getResourceId(count, R.drawable.splash_1));
                    count++;
                }
            }

            @Override
            public void onFinish() {
                    // Tutorials are shown until their flag is set. After that, a stored email
                    // leads home and a missing one leads to login.
                    boolean seenTutorials = SharedPreference.getBoolean(SplashActivity.this, SharedPreference.PREF_KEY.HAS_SEEN_TUTORIAL);

                    if (seenTutorials) {
                        if (SharedPreference.getString(SplashActivity.this, SharedPreference.PREF_KEY.EMAIL) != null) {
                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        }
                    } else {
                        startActivity(new Intent(SplashActivity.this, TutorialsActivity.class));
                    }
                finish();
                // The typed array is recycled only here, after its last use in onTick.
                splashImages.recycle();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash screen destroyed before the countdown ends (a rotation) opens no next screen.
        countDownTimer.cancel();
    }

    /**
     * Left empty so Back does nothing while the splash runs.
     */
    @Override
    public void onBackPressed() {

    }
}
