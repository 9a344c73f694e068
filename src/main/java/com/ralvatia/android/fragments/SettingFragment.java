/*
 * Runs the settings screen inside HomeActivity. It shows device details, notification switches,
 * application info and support links, each in a collapsible section. onCreateView binds the views,
 * fills them from shared preferences and from the activity's device info bean, registers battery
 * and connection listeners with the activity, and starts a repeating timer that asks the activity
 * to re-read the device clock. Results from outside reach the fragment through its public methods.
 * The mType field decides what a charging reading does: only after a successful app-version check
 * can a reading open the firmware update screen. Every context cast assumes HomeActivity is the
 * host.
 */
package com.ralvatia.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ralvatia.android.R;
import com.ralvatia.android.activities.AddDurationActivity;
import com.ralvatia.android.activities.ContainerActivity;
import com.ralvatia.android.activities.FirmwareUpdateFragment;
import com.ralvatia.android.activities.HomeActivity;
import com.ralvatia.android.activities.LoginActivity;
import com.ralvatia.android.activities.SignUpActivity;
import com.ralvatia.android.constants.Constant;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.ApiInterface;
import com.ralvatia.android.interfaces.BatteryLevelListener;
import com.ralvatia.android.interfaces.BluetoothDeviceSearchListener;
import com.ralvatia.android.models.BaseResponse;
import com.ralvatia.android.models.BluetoothDevicesCustomBean;
import com.ralvatia.android.models.OolyInfoBean;
import com.ralvatia.android.models.applicationUpdateBean.ApplicationUpdateBean;
import com.ralvatia.android.models.firmwareUpdateBean.firmwareUpdateBean.FirmwareUpdateBean;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.NetworkStatus;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AnimationUtils;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings screen: device info, notification settings, application info and support links.
 */

public class SettingFragment extends Fragment {

    @BindView(R.id.sv_fragment_setting)
    ScrollView svFragmentSetting;
    @BindView(R.id.view_policy)
    View viewPolicy;
    @BindView(R.id.view_about)
    View viewAbout;
    @BindView(R.id.tv_terms_of_use)
    CustomTextView tvTermsOfUse;
    @BindView(R.id.tv_privacy_policy)
    CustomTextView tvPrivacyPolicy;
    @BindView(R.id.tv_about)
    CustomTextView tvAbout;
    @BindView(R.id.tv_login)
    CustomTextView tvLogin;
    @BindView(R.id.tv_ooly_info)
    CustomTextView tvOolyInfo;
    @BindView(R.id.view_info)
    View viewInfo;
    @BindView(R.id.tv_version)
    CustomTextView tvVersion;
    @BindView(R.id.view_version)
    View viewVersion;
    @BindView(R.id.view_update)
    View viewUpdate;
    @BindView(R.id.tv_firmware_update_available_indicator)
    CustomTextView tvFirmwareUpdateAvailableIndicator;
    @BindView(R.id.ll_firmware_update)
    LinearLayout llFirmwareUpdate;
    @BindView(R.id.tv_application_update_available_indicator)
    CustomTextView tvApplicationUpdateAvailableIndicator;
    @BindView(R.id.tv_sign_up)
    CustomTextView tvSignUp;
    @BindView(R.id.view_s_support)
    View viewSSupport;
    @BindView(R.id.tv_sign_in)
    CustomTextView tvSignIn;
    @BindView(R.id.view_3)
    View view3;
    @BindView(R.id.tv_support)
    CustomTextView tvSupport;
    @BindView(R.id.ll_login_signup)
    LinearLayout llLoginSignup;
    @BindView(R.id.rl_ooly_info_and_setting)
    RelativeLayout rlOolyInfoAndSetting;
    @BindView(R.id.rl_ooly_support)
    RelativeLayout rlOolySupport;
    @BindView(R.id.rl_ooly_application_info)
    RelativeLayout rlOolyApplicationInfo;
    @BindView(R.id.rl_fb_like)
    RelativeLayout rlFbLike;
    @BindView(R.id.rl_ooly_info_dropdown)
    LinearLayout rlOolyInfoDropdown;
    @BindView(R.id.rl_support_dropdown)
    LinearLayout rlSupportDropdown;
    @BindView(R.id.rl_app_info_dropdown)
    LinearLayout rlAppInfoDropdown;
    @BindView(R.id.iv_ooly_info_and_setting_arrow)
    ImageView ivOolyInfoAndSettingArrow;
    @BindView(R.id.iv_support_arrow)
    ImageView ivOolySupportArrow;
    @BindView(R.id.iv_application_infos_arrow)
    ImageView ivOolyApplicationInfosArrow;
    @BindView(R.id.tv_ooly_support)
    CustomTextView tvOolySupport;
    @BindView(R.id.tv_serial_number_title)
    CustomTextView tvSerialNumberTitle;
    @BindView(R.id.tv_serial_number)
    CustomTextView tvSerialNumber;
    @BindView(R.id.tv_ooly_quick_guide)
    CustomTextView tvOolyQuickGuide;
    @BindView(R.id.view_guide)
    View viewGuide;
    @BindView(R.id.tv_application_info)
    CustomTextView tvApplicationInfo;

    /**
     * The notification section's rows follow. Which of them stay visible depends on whether an
     * email is stored (see makeChangesInNotificationUI).
     */
    @BindView(R.id.ll_invisible)
    LinearLayout llInvisible;
    @BindView(R.id.notification)
    CustomTextView notification;
    @BindView(R.id.rl_ooly_notification_setting)
    RelativeLayout rlOolyNotificationSetting;
    @BindView(R.id.rl_notification_dropdown)
    LinearLayout rlNotificationDropdown;
    @BindView(R.id.iv_ooly_notification_setting_arrow)
    ImageView ivOolyNotificationSettingArrow;
    @BindView(R.id.tv_notification_setting)
    CustomTextView tvNotificationSetting;
    @BindView(R.id.tv_sign_up_notification)
    CustomTextView tvSignUpNotification;
    @BindView(R.id.view_b_low)
    View viewBLow;
    @BindView(R.id.tv_sign_in_notification)
    CustomTextView tvSignInNotification;
    @BindView(R.id.ll_login_signup_notification)
    LinearLayout llLoginSignupNotification;
    @BindView(R.id.tv_battery_status)
    CustomTextView tvBatteryStatus;
    @BindView(R.id.switch_battery_status)
    SwitchCompat switchBatteryStatus;

    @BindView(R.id.switch_firmware_update)
    SwitchCompat switchFirmwareUpdate;

    @BindView(R.id.switch_app_update)
    SwitchCompat switchAppUpdate;

    @BindView(R.id.view_firmware)
    View viewFirmware;
    @BindView(R.id.view_app_update)
    View viewAppUpdate;

    @BindView(R.id.ll_firmware)
    LinearLayout llFirmware;
    @BindView(R.id.tv_firmware_number)
    CustomTextView tvFirmwareNumber;
    @BindView(R.id.tv_firmware)
    CustomTextView tvFirmware;
    @BindView(R.id.rl_app_info_version)
    LinearLayout rlAppInfoVersion;

    @BindView(R.id.ll_current_ooly_time)
    LinearLayout llCurrentOolyTime;
    @BindView(R.id.tv_current_ooly_time)
    CustomTextView tvCurrentOolyTime;

    @BindView(R.id.ll_ooly_setting_time)
    LinearLayout llOolySettingTime;
    @BindView(R.id.tv_ooly_setting_time)
    CustomTextView tvOolySettingTime;

    @BindView(R.id.switch_light_period_start)
    SwitchCompat switchLightPeriodStart;
    @BindView(R.id.ll_light_period_start)
    LinearLayout llLightPeriodStart;

    @BindView(R.id.ll_notification_setting)
    LinearLayout flNotificationSetting;

    @BindView(R.id.tv_battery_level_status)
    CustomTextView tvBatteryLevelStatus;
    @BindView(R.id.view_battery)
    View viewBattery;
    @BindView(R.id.view_charging)
    View viewCharging;
    @BindView(R.id.tv_charging)
    CustomTextView tvCharging;
    @BindView(R.id.tv_charging_status)
    CustomTextView tvChargingStatus;
    @BindView(R.id.pb_searching)
    ProgressBar pbSearching;
    @BindView(R.id.tv_state)
    CustomTextView tvState;
    @BindView(R.id.battery)
    CustomTextView battery;
    @BindView(R.id.app_up)
    CustomTextView appUp;
    @BindView(R.id.tv_usb_port_connected_status)
    CustomTextView tvUsbPortConnectedStatus;
    @BindView(R.id.tv_usb_port_connected)
    CustomTextView tvUsbPortConnected;
    /**
     * Progress overlay for the device clock. It is shown after a new setting time is sent to the
     * device, and hidden when a stored current time is applied or the connection drops.
     */
    @BindView(R.id.fl_progress)
    FrameLayout flProgress;

    private AppUtils appUtils;
    /**
     * Assigned from the host activity in getData. The battery, charging, serial and firmware texts
     * are all read from it.
     */
    private OolyInfoBean oolyInfoBean;
    /**
     * The host activity, captured in onCreateView. Every cast to HomeActivity in this class goes
     * through it, so any other host throws ClassCastException at the first cast.
     */
    private Context classContext;
    /**
     * Push token read when the view is created. It can be null then, so
     * hitNotificationStatusUpdateService reads it again before sending.
     */
    private String deviceToken;
    /**
     * Mode that setOolyChargingStatus checks. Its value is one of the three tags below, or the
     * initial empty string, which matches none of them, so a reading does nothing until
     * onCreateView sets a mode.
     */
    private String mType = "";

    /**
     * The three mode tags are compared with equalsIgnoreCase, so their contents must stay
     * distinct. The first two only refresh the texts. The firmware tag also gates opening the
     * firmware update screen, then falls back to the first.
     */
    final private String mShowingBatteryLevel = "ShowingBatteryLevel";
    private final String mShowingBatteryLevelForFirmware = "mShowingBatteryLevelForFirmware";
    private final String mShowingBatteryLevelForDisplaying = "mShowingBatteryLevelForDisplaying";

    /**
     * Request code for AddDurationActivity. onActivityResult ignores results that carry any other
     * code.
     */
    private final int REQ_CODE_SET_SETTING_TIME = 1001;
    /**
     * Length of one clock-polling cycle in milliseconds. The timer ticks each 1000 ms with an
     * empty onTick, so the device clock is re-read once every 4000 ms.
     */
    private final int OOLY_SCAN_TIME = 4000;
    private CountDownTimer countDownTimer;

    /**
     * Duration passed to every arrow rotation, so all section arrows turn at the same speed.
     */
    private int ROTATION_ANIMATION_TIME = 400;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, for
     * example after a configuration change.
     */
    public SettingFragment() {

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; the fragment manager
        // attaches it.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Binding must come first, because every step below writes to bound views.
        ButterKnife.bind(this, view);
        // appUtils is created from this context, so classContext has to be set before it.
        classContext = getActivity();
        appUtils = AppUtils.getInstance(classContext);
        // Can be null if the token has not been generated yet; null is tolerated here.
        deviceToken = FirebaseInstanceId.getInstance().getToken();

        // hideAllVisibleLayoutAndSetData, called just after, sets tvVersion again from
        // appUtils.getVersionName, so that value is the one left on screen.
        if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.APP_VERSION) != null) {
            tvVersion.setText(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.APP_VERSION));
        }

        // All dropdowns start collapsed, so the first tap on each header takes the "not shown"
        // branch and opens it.
        hideAllVisibleLayoutAndSetData();
        ((HomeActivity) classContext).setUpToolbarAndUI(HomeActivity.SCREEN_SETTING);
        // The saved switch states are applied before setUpOnCheckedListenerForToggleButtons
        // attaches the listeners. Restoring them therefore sends no server request and shows no
        // toast. Swapping these two calls would fire a request for every switch that is on.
        setNotificationStatus();
        // Both listeners are stored by the activity. The battery listener is cleared in
        // onDestroyView and set again on the next onCreateView.
        setUpBluetoothDeviceListener();
        setUpBatteryLevelChangedListener();
        // getData can start a timer through setValueForOolyCurrentTime, which is why the timer is
        // cancelled before a fresh one is started below.
        getData();
        // Listeners go on only after setNotificationStatus, so from here on each switch change is
        // treated as a user action.
        setUpOnCheckedListenerForToggleButtons();
        setUIOnTheBasisOfFirmwareVersion();
        // getData may already have started a chain; it is cancelled so only one runs.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Starts the repeating clock poll; countDownTimer always refers to the latest cycle.
        startCountDownTimerForUpdatingOolyCurrentTime();
        ((HomeActivity) classContext).getOolyChargingStatus();
        // Plain display mode: the charging reading requested just above only updates the charging
        // and USB texts and never opens the firmware screen.
        mType = mShowingBatteryLevel;

        // All of these must hold: the arguments bundle exists, it holds both the
        // "firmware_update_version" and "from" keys, and "from" equals "notification". In that
        // case the info section is expanded and the firmware update screen is pushed at once.
        if (getArguments() != null && getArguments().containsKey("firmware_update_version") &&
                getArguments().containsKey("from") &&
                getArguments().getString("from") != null && getArguments().getString("from").equals("notification")) {
            // The sections were all collapsed above, so this toggle opens the info section behind
            // the pushed screen.
            setLayoutForOolyInfo();
            Bundle bundleFirmwareInfo = new Bundle();
            bundleFirmwareInfo.putString("firmware_update_version", getArguments().getString("firmware_update_version"));
            bundleFirmwareInfo.putString("firmware_update_version_info", getArguments().getString("firmware_update_version_info"));
            bundleFirmwareInfo.putString("firmware_update_version_url", getArguments().getString("firmware_update_version_url"));
            // Marks this entry as coming from a push, while replaceFirmwareUpdateFragment marks
            // its entry "setting", so FirmwareUpdateFragment can tell the two apart.
            bundleFirmwareInfo.putString("from", "firmware_update_push");
            FirmwareUpdateFragment firmwareUpdateFragment = new FirmwareUpdateFragment();
            firmwareUpdateFragment.setArguments(bundleFirmwareInfo);
            // The transaction is added to the back stack, so Back returns to this screen.
            // commitAllowingStateLoss commits even after the activity's state has been saved, at
            // the risk of losing the change if the activity is recreated.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_container, firmwareUpdateFragment).addToBackStack(FirmwareUpdateFragment.class.getName()).commitAllowingStateLoss();
        }
        return view;
    }

    /**
     * Only for a connected Ooly. If the helper returns GREATER_THAN_PRESENT_IN_OOLY for "2.5",
     * both time rows are hidden. Otherwise the device clock is read.
     */
    private void setUIOnTheBasisOfFirmwareVersion() {
        // With no device connected, both time rows keep whatever the layout and getData gave them.
        if (HomeActivity.isOolyConnected) {
            if (appUtils.getFirmwareVersionStatusFromCurrentVersionInOoly("2.5", classContext) == Constant.GREATER_THAN_PRESENT_IN_OOLY) {
                llCurrentOolyTime.setVisibility(View.GONE);
                llOolySettingTime.setVisibility(View.GONE);
            } else {
                ((HomeActivity) classContext).readOolyCurrentTime();
            }
        }
    }

    /**
     * Only the battery switch is kept locally. The other three send the change to the server and
     * store the new state only after the server confirms it. When offline they show a toast, the
     * switch stays where the user put it and the preference keeps the old value, so the old state
     * returns the next time the view is created.
     */
    private void setUpOnCheckedListenerForToggleButtons() {
        switchBatteryStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                // Local setting only; no network request and no session check.
                SharedPreference.putBoolean(classContext, SharedPreference.PREF_KEY.BATTERY_LOW_STATUS, status);
            }
        });

        switchFirmwareUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                if (NetworkStatus.isConnected(classContext)) {
                    // The server codes are 1 for on and 2 for off; for example, switching firmware
                    // updates off sends notification_key "firmware_update" with status 2.
                    hitNotificationStatusUpdateService("firmware_update", status ? 1 : 2, SharedPreference.PREF_KEY.FIRMWARE_UPDATE);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active_changes_made_will_not_be_reflected));
                }

            }
        });

        switchAppUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                if (NetworkStatus.isConnected(classContext)) {
                    hitNotificationStatusUpdateService("application_update", status ? 1 : 2, SharedPreference.PREF_KEY.APPLICATION_UPDATE);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active_changes_made_will_not_be_reflected));
                }
            }
        });

        switchLightPeriodStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                if (NetworkStatus.isConnected(classContext)) {
                    hitNotificationStatusUpdateService("light_period", status ? 1 : 2, SharedPreference.PREF_KEY.LIGHT_PERIOD_STATUS);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active_changes_made_will_not_be_reflected));
                }

            }
        });
    }

    /**
     * Each switch mirrors one boolean preference. BATTERY_LOW_STATUS is the only one changed on
     * the device alone; the others are written back only from a confirmed server reply.
     */
    private void setNotificationStatus() {
        switchBatteryStatus.setChecked(SharedPreference.getBoolean(classContext, SharedPreference.PREF_KEY.BATTERY_LOW_STATUS));
        switchFirmwareUpdate.setChecked(SharedPreference.getBoolean(classContext, SharedPreference.PREF_KEY.FIRMWARE_UPDATE));
        switchAppUpdate.setChecked(SharedPreference.getBoolean(classContext, SharedPreference.PREF_KEY.APPLICATION_UPDATE));
        switchLightPeriodStart.setChecked(SharedPreference.getBoolean(classContext, SharedPreference.PREF_KEY.LIGHT_PERIOD_STATUS));
    }

    /**
     * Registers with the host activity a callback that writes the raw level as a percentage; for
     * example, 57 becomes "57%". updateBatteryLevel shows a word with a colour instead.
     */
    private void setUpBatteryLevelChangedListener() {

        // Skipped when the fragment is not attached, since the callback would then write to a view
        // that is not on screen.
        if (getActivity() != null) {
            ((HomeActivity) classContext).setBatteryChangedListener(new BatteryLevelListener() {
                @Override
                public void onBatteryLevelChanged(int batteryLevel) {
                    tvBatteryLevelStatus.setText(String.valueOf(batteryLevel) + "%");
                }
            });
        }

    }

    /**
     * Also sets tvVersion from the installed version name, replacing any stored APP_VERSION text
     * set earlier in onCreateView.
     */
    private void hideAllVisibleLayoutAndSetData() {
        tvVersion.setText(appUtils.getVersionName(classContext));
        rlNotificationDropdown.setVisibility(View.GONE);
        llLoginSignupNotification.setVisibility(View.GONE);
        rlOolyInfoDropdown.setVisibility(View.GONE);
        llLoginSignup.setVisibility(View.GONE);
        rlAppInfoDropdown.setVisibility(View.GONE);
        rlSupportDropdown.setVisibility(View.GONE);

    }

    /**
     * Only the connection-state callback is used; the device-search callback is left empty.
     * Connecting changes nothing here. A disconnect resets every device field to the not-connected
     * text.
     */
    private void setUpBluetoothDeviceListener() {
        if (classContext != null) {
            ((HomeActivity) classContext).setBluetoothConnection(new BluetoothDeviceSearchListener() {
                @Override
                public void setBluetoothDevice(int action, BluetoothDevicesCustomBean bluetoothDevicesCustomBean) {

                }

                @Override
                public void getConnectionState(boolean isConnected) {

                    // isAdded guards the getString calls, which throw when the fragment is
                    // detached from its activity.
                    if (!isConnected && isAdded()) {
                        tvChargingStatus.setText(getString(R.string.no_ooly_connected));
                        tvBatteryLevelStatus.setText(getString(R.string.no_ooly_connected));
                        tvBatteryLevelStatus.setTextColor(ContextCompat.getColor(classContext, R.color.color_grey_a7a7a7));
                        tvSerialNumber.setText(getString(R.string.no_ooly_connected));
                        tvFirmwareNumber.setText(getString(R.string.no_ooly_connected));
                        tvCurrentOolyTime.setText(getString(R.string.no_ooly_connected));
                        tvOolySettingTime.setText(getString(R.string.no_ooly_connected));
                        tvUsbPortConnectedStatus.setText(getString(R.string.no_ooly_connected));
                        // A disconnect ends any pending wait for the device clock, so the overlay
                        // is hidden too.
                        flProgress.setVisibility(View.GONE);

                        // Avoids opening a dialog over an activity that is closing.
                        if (!((HomeActivity) classContext).isFinishing()) {
                            appUtils.showOolyNotConnectedDialog(classContext);
                        }
                    }

                }
            });
        }
    }

    /**
     * Called by onCreateView. It fills the setting time, the current time and the device details,
     * starts the firmware check and sets the app-update indicator from the stored flag.
     */
    public void getData() {
        if (HomeActivity.isOolyConnected) {
            String oolySettingTime = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_SETTING_TIME);

            // With no stored setting time, the localized "auto" text is shown instead.
            if (oolySettingTime != null) {
                tvOolySettingTime.setText(oolySettingTime);
            } else {
                tvOolySettingTime.setText(getString(R.string.auto));
            }

            // Applies the stored device time, if there is one, and restarts the polling timer.
            setValueForOolyCurrentTime();
        }
        // When detached, oolyInfoBean keeps its previous value. The code below requires that value
        // and its battery level to be non-null.
        if (getActivity() != null) {
            oolyInfoBean = ((HomeActivity) classContext).getOolyInfoBean();
        }

        // An empty battery level means nothing has been read from the device yet; the device
        // fields then keep their current text.
        if (!oolyInfoBean.getBatteryLevel().equalsIgnoreCase("")) {
            String batteryLevelStatus = oolyInfoBean.getBatteryLevel();
            // Charging status and battery level must be decimal integer strings (surrounding
            // spaces are trimmed); Integer.parseInt throws for anything else.
            setChargingStatusValue(Integer.parseInt(oolyInfoBean.getChargingStatus().trim()));
            String batteryText = appUtils.getOolyBatteryString(Integer.parseInt(batteryLevelStatus.trim()), classContext);
            tvBatteryLevelStatus.setText(batteryText);
            setTextColorForBatteryLevel(batteryText);
            tvSerialNumber.setText(oolyInfoBean.getSerialNumber());
            tvFirmwareNumber.setText(oolyInfoBean.getFirmwareNumber());


        }

        // The firmware check needs both a connected device, to know its current version, and
        // network access.
        if (HomeActivity.isOolyConnected && NetworkStatus.isConnected(classContext))
            getFirmwareInfoFromService();
        // The flag is written by getApplicationVersionNumber, so the indicator reflects the last
        // version check, even one done on an earlier visit.
        if (SharedPreference.getBoolean(classContext, SharedPreference.PREF_KEY.IS_APP_UPDATE_AVAILABLE)) {
            tvApplicationUpdateAvailableIndicator.setVisibility(View.VISIBLE);
        } else {
            tvApplicationUpdateAvailableIndicator.setVisibility(View.GONE);
        }
    }


    /**
     * The word is matched without regard to case against the localized strings, so it must be
     * exactly one that getOolyBatteryString returns. Any other text leaves the colour unchanged;
     * after a disconnect, for example, the grey stays.
     */
    private void setTextColorForBatteryLevel(String oolyBatteryString) {
        if (oolyBatteryString.equalsIgnoreCase(getString(R.string.empty))) {
            tvBatteryLevelStatus.setTextColor(ContextCompat.getColor(classContext, R.color.colorred_battery_low));
        } else if (oolyBatteryString.equalsIgnoreCase(getString(R.string.weak))) {
            tvBatteryLevelStatus.setTextColor(ContextCompat.getColor(classContext, R.color.coloryellow_battery_weak));
        } else if (oolyBatteryString.equalsIgnoreCase(getString(R.string.normal))) {
            tvBatteryLevelStatus.setTextColor(ContextCompat.getColor(classContext, R.color.colorgreen_battery_normal_full));
        } else if (oolyBatteryString.equalsIgnoreCase(getString(R.string.full))) {
            // Normal and full share the same green.
            tvBatteryLevelStatus.setTextColor(ContextCompat.getColor(classContext, R.color.colorgreen_battery_normal_full));
        }
    }


    /**
     * Asks the server for the latest firmware version and shows the update indicator when it is
     * newer than the one on the device. The request runs asynchronously and the result is applied
     * in onResponse.
     */
    public void getFirmwareInfoFromService() {
        // All three requests in this class build the digest header from the same fixed arguments.
        // Only the last argument differs: firmwareupload, notificationsetting or version.
        String digestAuthString = HttpDigestAuth.tryDigestAuthentication("admin",
                "YOUR_PASSWORD",
                "8AC74BD0018D507238924D65D0184E93",
                "POST",
                "12345",
                "12345",
                "12345",
                "auth",
                "firmwareupload");
        // This service is created with the stored session ID; getApplicationVersionNumber passes
        // null instead.
        ApiInterface apiInterface = RestApi.createService(ApiInterface.class, digestAuthString, SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID));
        HashMap<String, String> params = new HashMap<>();
        // The request is sent with an empty parameter map.
        Call<ResponseBody> call = apiInterface.fetchFirmwareUpdate(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Unsuccessful or empty responses leave the indicator as it was.
                if (response != null && response.body() != null && response.isSuccessful()) {
                    try {
                        // An OkHttp response body can be read only once, so it is read into a
                        // string a single time and parsed from that.
                        FirmwareUpdateBean firmwareUpdateBean = new Gson().fromJson(response.body().string(), FirmwareUpdateBean.class);
                        // The indicator is shown only when every condition holds: error code 200,
                        // a non-blank version, and that version newer than the device's. In every
                        // other parsed case it is hidden.
                        if (firmwareUpdateBean != null && firmwareUpdateBean.getErrorCode() == 200
                                && firmwareUpdateBean.getResult().getFirmwareVersion() != null
                                && !firmwareUpdateBean.getResult().getFirmwareVersion().trim().trim().equalsIgnoreCase("")
                                && checkFirmwareVersion(firmwareUpdateBean.getResult().getFirmwareVersion().trim())) {
                            tvFirmwareUpdateAvailableIndicator.setVisibility(View.VISIBLE);
                        } else {
                            tvFirmwareUpdateAvailableIndicator.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Any parse or read error, including a missing result object, is only
                        // logged, and the indicator keeps its previous state.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                appUtils.hideProgressDialog();
            }
        });

    }

    /**
     * check if firmware available in the server is greater that the current version installed
     *
     * @param availableFirmwareNumber
     * @return returns true if firmware version of server is greater than current version installed in ooly false otherwise
     */
    private boolean checkFirmwareVersion(String availableFirmwareNumber) {
        // With "F0.2.5" stored, "2.6" and "2.10" give true, while "2.5" and "2.4" give false.
        return appUtils.getFirmwareVersionStatusFromCurrentVersionInOoly(availableFirmwareNumber, classContext)
                == Constant.GREATER_THAN_PRESENT_IN_OOLY;
    }

    /**
     * One handler serves every listed view and switches on the clicked view's id. A view must
     * appear in this annotation for its case below to ever run.
     */
    @OnClick({R.id.ll_ooly_setting_time, R.id.rl_app_info_dropdown, R.id.rl_fb_like, R.id.rl_ooly_application_info, R.id.rl_ooly_info_and_setting, R.id.rl_ooly_notification_setting, R.id.rl_ooly_support, R.id.tv_about, R.id.tv_firmware, R.id.tv_firmware_number, R.id.tv_ooly_quick_guide, R.id.tv_ooly_support, R.id.tv_privacy_policy, R.id.tv_sign_in, R.id.tv_sign_in_notification, R.id.tv_sign_up, R.id.tv_sign_up_notification, R.id.tv_terms_of_use})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            // The chosen time comes back through onActivityResult under REQ_CODE_SET_SETTING_TIME.
            case R.id.ll_ooly_setting_time:
                //pick the setting time
                if (HomeActivity.isOolyConnected) {
                    Intent durationIntent = new Intent(classContext, AddDurationActivity.class);
                    // The current text goes to the picker as its starting value; it can be the
                    // localized "auto" text when nothing is stored.
                    durationIntent.putExtra("transitionDuration", tvOolySettingTime.getText().toString().trim());
                    durationIntent.putExtra("from", SettingFragment.class.getName());
                    startActivityForResult(durationIntent, REQ_CODE_SET_SETTING_TIME);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.no_ooly_connected));
                }

                break;

            // A tap inside the open application-info panel repeats the update prompt while the
            // stored flag is true, and does nothing otherwise.
            case R.id.rl_app_info_dropdown:
                if (SharedPreference.getBoolean(classContext, SharedPreference.PREF_KEY.IS_APP_UPDATE_AVAILABLE)) {
                    appUtils.showApplicationUpdateDialog(classContext, getString(R.string.ooly_new_version_is_available_on_playstore));
                }
                break;

            // Opens an external web page with ACTION_VIEW, but only when the network is up.
            case R.id.rl_fb_like:
                if (NetworkStatus.isConnected(classContext)) {
                    Intent intentFbShare = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));
                    startActivity(intentFbShare);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));
                }
                break;

            // Same toggle pattern as the other sections: when hidden, show it, whiten the title
            // and turn the arrow 0 to 180; otherwise do the reverse.
            case R.id.rl_ooly_application_info:
                // beginDelayedTransition exists only from API 19, so older releases change the
                // layout without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(svFragmentSetting);
                }
                // isShown also needs every ancestor to be visible; here that comes down to the
                // panel's own visibility.
                if (!rlAppInfoDropdown.isShown()) {
                    rlAppInfoDropdown.setVisibility(View.VISIBLE);
                    tvApplicationInfo.setTextColor(ContextCompat.getColor(classContext, R.color.color_white));
                    AnimationUtils.applyRotationAnimation(ivOolyApplicationInfosArrow, 0f, 180f, ROTATION_ANIMATION_TIME);
                } else {
                    rlAppInfoDropdown.setVisibility(View.GONE);
                    tvApplicationInfo.setTextColor(ContextCompat.getColor(classContext, R.color.color_grey_666666));
                    AnimationUtils.applyRotationAnimation(ivOolyApplicationInfosArrow, 180f, 0f, ROTATION_ANIMATION_TIME);
                }
                break;

            // Opening or closing the info section also asks for a fresh charging reading while a
            // device is connected.
            case R.id.rl_ooly_info_and_setting:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(svFragmentSetting);
                }
                // Toggles the section; when no email is stored, the login and sign-up row opens
                // and closes with it.
                setLayoutForOolyInfo();

                // Display mode, so the reading only refreshes the charging and USB texts.
                if (HomeActivity.isOolyConnected) {
                    ((HomeActivity) classContext).getOolyChargingStatus();
                    mType = mShowingBatteryLevelForDisplaying;
                }
                break;

            // How the section opens depends on the login state; see makeChangesInNotificationUI.
            case R.id.rl_ooly_notification_setting:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(svFragmentSetting);
                }
                makeChangesInNotificationUI();
                break;

            // Same toggle pattern for the support section, keyed on the dropdown's own visibility.
            case R.id.rl_ooly_support:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(svFragmentSetting);
                }

                if (!rlSupportDropdown.isShown()) {
                    rlSupportDropdown.setVisibility(View.VISIBLE);
                    tvSupport.setTextColor(ContextCompat.getColor(classContext, R.color.color_white));
                    AnimationUtils.applyRotationAnimation(ivOolySupportArrow, 0f, 180f, ROTATION_ANIMATION_TIME);
                } else {
                    rlSupportDropdown.setVisibility(View.GONE);
                    tvSupport.setTextColor(ContextCompat.getColor(classContext, R.color.color_grey_666666));
                    AnimationUtils.applyRotationAnimation(ivOolySupportArrow, 180f, 0f, ROTATION_ANIMATION_TIME);
                }
                break;

            // The ContainerActivity links differ only in the "type" extra: 1 for tv_about, 2 for
            // tv_privacy_policy, 3 for tv_terms_of_use and 5 for tv_ooly_quick_guide. Each needs
            // the network.
            case R.id.tv_about:
                if (NetworkStatus.isConnected(classContext)) {
                    intent = new Intent(getActivity(), ContainerActivity.class);
                    intent.putExtra("type",
                            "1");
                    startActivity(intent);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));
                }
                break;

            // The first step of the firmware update chain. The app-version check must pass, then a
            // charging reading taken in firmware mode decides in setOolyChargingStatus whether
            // FirmwareUpdateFragment opens.
            case R.id.tv_firmware:
            case R.id.tv_firmware_number:
                if (HomeActivity.isOolyConnected) {
                    if (NetworkStatus.isConnected(classContext)) {
                        // Both checks above must pass; otherwise only a toast is shown and nothing
                        // is requested.
                        getApplicationVersionNumber();
                    } else {
                        Toaster.makeToast(classContext, getString(R.string.internet_not_active));
                    }
                } else {
                    Toaster.makeToast(classContext, getString(R.string.no_ooly_connected));
                }
                break;

            case R.id.tv_ooly_quick_guide:
                if (NetworkStatus.isConnected(classContext)) {
                    intent = new Intent(getActivity(), ContainerActivity.class);
                    intent.putExtra("type",
                            "5");
                    startActivity(intent);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));
                }
                break;

            // Opens the support page in an external viewer.
            case R.id.tv_ooly_support:
                if (NetworkStatus.isConnected(classContext)) {
                    Intent intentSupport;

                    // The locale code "fre" selects the French page; any other value gets the
                    // default page.
                    if (appUtils.getCurrentLocale(classContext).equalsIgnoreCase("fre")) {
                        intentSupport = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.support.example/fr/help.html"));
                    } else {
                        intentSupport = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.support.example/help"));
                    }
                    startActivity(intentSupport);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));
                }
                break;

            case R.id.tv_privacy_policy:
                if (NetworkStatus.isConnected(classContext)) {
                    intent = new Intent(getActivity(), ContainerActivity.class);
                    intent.putExtra("type",
                            "2");
                    startActivity(intent);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));
                }
                break;

            case R.id.tv_sign_in:
                Intent loginIntent = new Intent(classContext, LoginActivity.class);
                startActivity(loginIntent);
                break;

            case R.id.tv_sign_in_notification:
                Intent notificationSignInIntent = new Intent(classContext, LoginActivity.class);
                startActivity(notificationSignInIntent);
                break;

            // Sign-up from the info section sends from = "setting"; the notification section's
            // sign-up sends no extra.
            case R.id.tv_sign_up:
                Intent signUpIntent = new Intent(classContext, SignUpActivity.class);
                signUpIntent.putExtra("from", "setting");
                startActivity(signUpIntent);
                break;

            case R.id.tv_sign_up_notification:
                intent = new Intent(classContext, SignUpActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_terms_of_use:
                if (NetworkStatus.isConnected(classContext)) {
                    intent = new Intent(getActivity(), ContainerActivity.class);
                    intent.putExtra("type",
                            "3");
                    startActivity(intent);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.internet_not_active));
                }
                break;

            default:
                break;
        }
    }


    /**
     * Toggles the info section. Login state is taken from whether an email is stored. With an
     * email, the firmware row is shown. Without one, it is hidden, and the login and sign-up row
     * opens and closes together with the dropdown.
     */
    private void setLayoutForOolyInfo() {
        // Only a null email counts as logged out; any stored value, even an empty one, counts as
        // logged in.
        if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.EMAIL) != null) {
            llFirmware.setVisibility(View.VISIBLE);
            // The arrow turns before the visibility change here, and after it in the logged-out
            // closing branch; the end state is the same.
            if (!rlOolyInfoDropdown.isShown()) {
                AnimationUtils.applyRotationAnimation(ivOolyInfoAndSettingArrow, 0f, 180f, ROTATION_ANIMATION_TIME);
                rlOolyInfoDropdown.setVisibility(View.VISIBLE);
                tvOolyInfo.setTextColor(ContextCompat.getColor(classContext, R.color.color_white));


            } else {
                AnimationUtils.applyRotationAnimation(ivOolyInfoAndSettingArrow, 180f, 0f, ROTATION_ANIMATION_TIME);
                rlOolyInfoDropdown.setVisibility(View.GONE);
                tvOolyInfo.setTextColor(ContextCompat.getColor(classContext, R.color.color_grey_666666));

            }
        } else {
            // The firmware row is hidden whenever no email is stored, whether the section is
            // opening or closing.
            llFirmware.setVisibility(View.GONE);
            if (!rlOolyInfoDropdown.isShown()) {
                AnimationUtils.applyRotationAnimation(ivOolyInfoAndSettingArrow, 0f, 180f, ROTATION_ANIMATION_TIME);
                rlOolyInfoDropdown.setVisibility(View.VISIBLE);
                llLoginSignup.setVisibility(View.VISIBLE);
                tvOolyInfo.setTextColor(ContextCompat.getColor(classContext, R.color.color_white));

            } else {
                rlOolyInfoDropdown.setVisibility(View.GONE);
                llLoginSignup.setVisibility(View.GONE);
                tvOolyInfo.setTextColor(ContextCompat.getColor(classContext, R.color.color_grey_666666));
                AnimationUtils.applyRotationAnimation(ivOolyInfoAndSettingArrow, 180f, 0f, ROTATION_ANIMATION_TIME);

            }
        }
    }

    /**
     * Toggles the notification section. Logged in, the firmware-update row and its divider are
     * shown with the dropdown. Logged out, the firmware, light-period and label rows are hidden,
     * and only the login and sign-up row is toggled with the dropdown.
     */
    private void makeChangesInNotificationUI() {
        // Login state again means a non-null stored email, as in setLayoutForOolyInfo.
        if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.EMAIL) != null) {
            llFirmwareUpdate.setVisibility(View.VISIBLE);
            viewBLow.setVisibility(View.VISIBLE);
            if (!rlNotificationDropdown.isShown()) {
                rlNotificationDropdown.setVisibility(View.VISIBLE);
                tvNotificationSetting.setTextColor(ContextCompat.getColor(classContext, R.color.color_white));
                AnimationUtils.applyRotationAnimation(ivOolyNotificationSettingArrow, 0f, 180f, ROTATION_ANIMATION_TIME);
            } else {
                rlNotificationDropdown.setVisibility(View.GONE);
                tvNotificationSetting.setTextColor(ContextCompat.getColor(classContext, R.color.color_grey_666666));
                AnimationUtils.applyRotationAnimation(ivOolyNotificationSettingArrow, 180f, 0f, ROTATION_ANIMATION_TIME);
            }

        } else {
            // These rows are hidden on every logged-out toggle, opening or closing, so only the
            // login and sign-up row remains inside the dropdown.
            llFirmwareUpdate.setVisibility(View.GONE);
            llLightPeriodStart.setVisibility(View.GONE);
            notification.setVisibility(View.GONE);
            // Logged out, the toggle keys on the login row instead of the dropdown, so both are
            // always set together to the same visibility.
            if (!llLoginSignupNotification.isShown()) {
                rlNotificationDropdown.setVisibility(View.VISIBLE);
                llLoginSignupNotification.setVisibility(View.VISIBLE);
                tvNotificationSetting.setTextColor(ContextCompat.getColor(classContext, R.color.color_white));
                AnimationUtils.applyRotationAnimation(ivOolyNotificationSettingArrow, 0f, 180f, ROTATION_ANIMATION_TIME);
            } else {
                llLoginSignupNotification.setVisibility(View.GONE);
                rlNotificationDropdown.setVisibility(View.GONE);
                tvNotificationSetting.setTextColor(ContextCompat.getColor(classContext, R.color.color_grey_666666));
                AnimationUtils.applyRotationAnimation(ivOolyNotificationSettingArrow, 180f, 0f, ROTATION_ANIMATION_TIME);
            }
        }
    }


    /**
     * hit notification setting status on the server
     *
     * @param notificationKey
     * @param status
     * @param key
     */

    private void hitNotificationStatusUpdateService(String notificationKey, final int status, final SharedPreference.PREF_KEY key) {
        // Needs a stored session ID. Without one nothing happens: no request, no progress dialog,
        // no message, and the preference keeps its old value while the switch stays flipped.
        if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID) != null) {
            appUtils.showProgressDialog(classContext);
            // The digest string is built the same way as in getFirmwareInfoFromService, with
            // notificationsetting as the last argument.
            String digestAuthString = HttpDigestAuth.tryDigestAuthentication("admin",
                    "YOUR_PASSWORD",
                    "8AC74BD0018D507238924D65D0184E93",
                    "POST",
                    "12345",
                    "12345",
                    "12345",
                    "auth",
                    "notificationsetting");
            ApiInterface apiInterface = RestApi.createService(ApiInterface.class, digestAuthString, SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID));
            HashMap<String, String> params = new HashMap<>();
            // The setting name is sent as given: firmware_update, application_update or
            // light_period.
            params.put("notification_key", notificationKey);
            // The status goes as text; for example, 1 becomes "1" and 2 becomes "2".
            params.put("notification_status", String.valueOf(status));
            // The device ID is optional; when it is null the field is left out, not sent empty.
            if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.DEVICE_ID) != null) {
                params.put("device_id", SharedPreference.getString(classContext, SharedPreference.PREF_KEY.DEVICE_ID));
            }

            // Read again if the token was null when the view was created, so a token that is
            // available now is sent. It may still be null here; then it is left out, as a null
            // field value would fail the request.
            if (deviceToken == null) {
                deviceToken = FirebaseInstanceId.getInstance().getToken();
            }
            if (deviceToken != null) {
                params.put("device_token", deviceToken);
            }
            Call<ResponseBody> call = apiInterface.hitNotificationSettingService(params);

            // The reply is handled asynchronously; the progress dialog shown above stays open
            // until one of the callbacks runs.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                    // The dialog is hidden before anything else, so it closes even when the reply
                    // is then ignored or fails to parse.
                    appUtils.hideProgressDialog();
                    if (res != null) {
                        try {
                            // Replies that arrive after the fragment has been detached are
                            // dropped, because the toast below calls getString.
                            if (res.body() != null && isAdded()) {
                                String response = res.body().string();
                                BaseResponse baseResponse = new Gson().fromJson(response, BaseResponse.class);
                                // Only error code 200 is stored; any other code leaves the
                                // preference unchanged and shows no message.
                                if (baseResponse.getErrorCode() == 200) {
                                    // Stores true only for status 1; a confirmed 2 stores false.
                                    SharedPreference.putBoolean(classContext, key, status == 1);
                                    Toaster.makeToast(classContext, getString(R.string.status_updated_successfully));
                                }
                            }

                        } catch (Exception e) {
                            // Read or parse errors, including a null parsed reply, show the
                            // connection-failure toast.
                            Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // When detached, the dialog stays and no toast is shown, since getString would
                    // throw.
                    if (isAdded()) {
                        appUtils.hideProgressDialog();
                        Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
                    }

                }
            });
        }
    }


    /**
     * The permission result is passed on without calling super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded to the fragment shown in the container, but only when
        // it is a FirmwareUpdateFragment.
        FragmentManager fragmentManager = ((HomeActivity) classContext).getSupportFragmentManager();
        Fragment topFragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (topFragment instanceof FirmwareUpdateFragment) {
            topFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The level must be a decimal integer string with no spaces, because it is not trimmed before
     * Integer.parseInt. It is turned into a word with a matching colour.
     */
    public void updateBatteryLevel(String batteryLevel) {
        // The word comes from the same helper getData uses, so setTextColorForBatteryLevel can
        // match it.
        String batteryString = appUtils.getOolyBatteryString(Integer.parseInt(batteryLevel), classContext);
        tvBatteryLevelStatus.setText(batteryString);
        setTextColorForBatteryLevel(batteryString);
    }

    /**
     * String.valueOf on a Boolean gives "true" or "false", and "null" when the argument is null.
     */
    public void updateChargingStatus(Boolean isCharging) {
        tvChargingStatus.setText(String.valueOf(isCharging));
    }

    /**
     * Handles a charging reading. In both display modes the texts are refreshed. In firmware mode
     * the reading also decides whether the firmware update screen opens or the low-battery message
     * is shown.
     */
    public void setOolyChargingStatus(int chargingStatus) {
        // The first two branches act the same; they differ only in which step set the mode.
        if (mType.equalsIgnoreCase(mShowingBatteryLevel)) {
            setChargingStatusValue(chargingStatus);
        } else if (mType.equalsIgnoreCase(mShowingBatteryLevelForDisplaying)) {
            setChargingStatusValue(chargingStatus);
        } else if (mType.equalsIgnoreCase(mShowingBatteryLevelForFirmware)) {

            // The texts are refreshed first, whatever the outcome of the gate below.
            setChargingStatusValue(chargingStatus);
            // The mode falls back to display before the gate runs, so a later reading never
            // repeats the gate or the low-battery dialog; a new check must come from
            // getApplicationVersionNumber.
            mType = mShowingBatteryLevel;


            boolean isCharging;
            // When the helper returns GREATER_THAN_PRESENT_IN_OOLY for "2.3", the charging bits are
            // not interpreted and the update is allowed as if charging. Otherwise isOolyCharging
            // decides from the raw value.
            if (appUtils.getFirmwareVersionStatusFromCurrentVersionInOoly("2.3", classContext) == Constant.GREATER_THAN_PRESENT_IN_OOLY) {
                isCharging = true;
            } else {
                isCharging = appUtils.isOolyCharging(chargingStatus);
            }



            // With charging confirmed, the device must still be connected and the network up; each
            // failure shows its own toast.
            if (isCharging) {
                if (HomeActivity.isOolyConnected) {
                    if (NetworkStatus.isConnected(classContext)) {
                        replaceFirmwareUpdateFragment();
                    } else {
                        Toaster.makeToast(classContext, getString(R.string.internet_not_active));
                    }
                } else {
                    Toaster.makeToast(classContext, getString(R.string.ooly_not_connected));
                }


            } else {
                // Shown when the decoded status is not charging. The firmware screen then stays
                // closed.
                appUtils.showMessageDialog(getString(R.string.ooly_battery_is_too_low_connect_charger), classContext);
            }
        }
    }

    /**
     * Pushes the firmware update screen onto the back stack; getActivity must be non-null when
     * this runs.
     */
    private void replaceFirmwareUpdateFragment() {
        Bundle bundleFirmwareInfo = new Bundle();
        // "setting" tells FirmwareUpdateFragment it was opened here and not from a push.
        bundleFirmwareInfo.putString("from", "setting");
        FirmwareUpdateFragment firmwareUpdateFragment = new FirmwareUpdateFragment();
        firmwareUpdateFragment.setArguments(bundleFirmwareInfo);
        // Same transaction as the notification path in onCreateView, with commitAllowingStateLoss
        // and a back-stack entry.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, firmwareUpdateFragment).addToBackStack(FirmwareUpdateFragment.class.getName()).commitAllowingStateLoss();
    }


    /**
     * When the helper returns GREATER_THAN_PRESENT_IN_OOLY for "2.3", 0 shows No and any other
     * value shows Yes in both the charging and USB fields. Otherwise the value is formatted as a
     * binary string and decoded into separate charging and USB texts.
     */
    private void setChargingStatusValue(int value) {
        if (appUtils.getFirmwareVersionStatusFromCurrentVersionInOoly("2.3", classContext) == Constant.GREATER_THAN_PRESENT_IN_OOLY) {
            tvChargingStatus.setText((value == 0) ? getString(R.string.no) : getString(R.string.yes));
            tvUsbPortConnectedStatus.setText((value == 0) ? getString(R.string.no) : getString(R.string.yes));
        } else {
            // Charging and USB texts are both decoded from this single string, so one reading
            // fills both rows.
            String finalChargingStatus = appUtils.getIntIn8LengthBinaryString(value);
            String chargingStatusString = appUtils.getChargingStatusString(appUtils.getChargingStatus(finalChargingStatus), classContext);
            String usbStatusString = appUtils.getUSBStatusString(appUtils.getUSBConnectionStatus(finalChargingStatus), classContext);
            tvChargingStatus.setText(chargingStatusString);
            tvUsbPortConnectedStatus.setText(usbStatusString);
        }
    }


    /**
     * get current version number of application
     */
    private void getApplicationVersionNumber() {
        // The dialog is hidden first thing in both callbacks, so it closes on every outcome.
        appUtils.showProgressDialog(classContext);
        String digestAuthString = HttpDigestAuth.tryDigestAuthentication("admin",
                "YOUR_PASSWORD",
                "8AC74BD0018D507238924D65D0184E93",
                "POST",
                "12345",
                "12345",
                "12345",
                "auth",
                "version");
        // This service is built with no session ID, so the check works without a login.
        ApiInterface apiInterface = RestApi.createService(ApiInterface.class, digestAuthString, null);
        HashMap<String, String> params = new HashMap<>();
        // The parameter names and values are sent exactly as written.
        params.put("action", "changeversion");
        params.put("rquest", "changeversion");
        params.put("type", "1");
        Call<ResponseBody> call = apiInterface.getApplicationVersion(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                appUtils.hideProgressDialog();
                if (res != null) {
                    try {
                        if (res.body() != null) {
                            String response = res.body().string();
                            Gson gson = new Gson();
                            ApplicationUpdateBean applicationUpdateBean = gson.fromJson(response, ApplicationUpdateBean.class);
                            // Any other error code hides the dialog and changes nothing else.
                            if (applicationUpdateBean.getErrorCode() == 200) {
                                // Both versions are compared part by part as numbers, a missing
                                // part counting as 0. For example, "1.10" on the server against
                                // "1.9" stored locally gives a positive result and shows the
                                // update dialog.
                                int result = AppUtils.compareVersions(applicationUpdateBean.getResult().getVersion(),
                                        SharedPreference.getString(classContext, SharedPreference.PREF_KEY.APP_VERSION));
                                // Equal versions give 0 and take the else branch, so only a
                                // strictly newer server version stops the firmware chain.
                                if (result > 0) {
                                    appUtils.showApplicationUpdateDialog(classContext, getString(R.string.ooly_new_version_is_available_on_playstore_to_update_firmware));
                                    SharedPreference.putBoolean(classContext, SharedPreference.PREF_KEY.IS_APP_UPDATE_AVAILABLE, true);
                                    tvApplicationUpdateAvailableIndicator.setVisibility(View.VISIBLE);
                                } else {

                                    // The app counts as up to date: the flag is cleared, then a
                                    // charging reading is requested in firmware mode, which
                                    // setOolyChargingStatus uses to decide on opening the firmware
                                    // screen.
                                    SharedPreference.putBoolean(classContext, SharedPreference.PREF_KEY.IS_APP_UPDATE_AVAILABLE, false);
                                    tvApplicationUpdateAvailableIndicator.setVisibility(View.GONE);
                                    ((HomeActivity) classContext).updateReadingStatus();
                                    ((HomeActivity) classContext).getOolyChargingStatus();
                                    // Set in the same call that requests the reading, so that
                                    // reading can take the firmware branch in
                                    // setOolyChargingStatus.
                                    mType = mShowingBatteryLevelForFirmware;

                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse and read errors are logged and reported as a connection failure.
                        // The dialog has already been hidden above.
                        e.printStackTrace();
                        Toaster.makeToast(classContext, classContext.getString(R.string.unable_to_connect));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                appUtils.hideProgressDialog();

            }
        });
    }

    /**
     * Polls the device clock through the activity in a chain of timers. Each finished timer starts
     * the next one, so polling goes on until the current timer is cancelled.
     */
    private void startCountDownTimerForUpdatingOolyCurrentTime() {
        // Each call replaces the field, so cancel() always stops the newest cycle; an older,
        // already finished timer needs no cancel.
        countDownTimer = new CountDownTimer(OOLY_SCAN_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // poll the device clock again and restart the timer
                ((HomeActivity) classContext).readOolyCurrentTime();
                // The restart replaces countDownTimer, which is why every other caller cancels
                // before starting, so only one chain runs.
                startCountDownTimerForUpdatingOolyCurrentTime();
            }
        }.start();
    }

    /**
     * Handles the result of the setting-time picker opened from ll_ooly_setting_time.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, other request codes, a null intent or a missing "time" extra all
        // leave everything as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_SET_SETTING_TIME) {
                if (data != null) {
                    if (data.hasExtra("time")) {
                        String settingTime = data.getStringExtra("time");
                        SharedPreference.putString(classContext, SharedPreference.PREF_KEY.OOLY_SETTING_TIME, settingTime);
                        tvOolySettingTime.setText(settingTime);
                        ((HomeActivity) classContext).writeCurrentTimeToOolyDevice(false);
                        // Polling stops while the new time is being written, and the overlay shows
                        // the wait. setValueForOolyCurrentTime hides the overlay and restarts
                        // polling once a stored current time is applied.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // The overlay also hides if the connection drops; see
                        // setUpBluetoothDeviceListener.
                        flProgress.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    /**
     * Shows the stored device time and restarts polling. It is public so the new time can be
     * applied from outside the fragment.
     */
    public void setValueForOolyCurrentTime() {
        String oolyCurrentTime = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_CURRENT_TIME);
        // With no stored time nothing changes, so after a write the overlay stays and polling
        // stays stopped until a time is stored.
        if (oolyCurrentTime != null) {
            flProgress.setVisibility(View.GONE);
            tvCurrentOolyTime.setText(oolyCurrentTime);
            // Cancelling before starting keeps a single timer chain.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            startCountDownTimerForUpdatingOolyCurrentTime();
        }
    }

    /**
     * Cancelling here stops polling once the view is gone; the battery listener is cleared as
     * well.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The clock polling and the battery listener end with the view. onCreateView starts and
        // sets them again. The connection listener is shared: the next screen's view sets its own
        // before this one is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ((HomeActivity) classContext).setBatteryChangedListener(null);
    }
}
