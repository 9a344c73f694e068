package com.ralvatia.android.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.constants.Constant;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.fragments.BluetoothFragment;
import com.ralvatia.android.fragments.PreviewPaneFragment;
import com.ralvatia.android.fragments.ScheduleFragment;
import com.ralvatia.android.fragments.SettingFragment;
import com.ralvatia.android.fragments.ShareFragment;
import com.ralvatia.android.interfaces.ApiInterface;
import com.ralvatia.android.interfaces.BatteryLevelListener;
import com.ralvatia.android.interfaces.BluetoothConnectionChange;
import com.ralvatia.android.interfaces.BluetoothDeviceSearchListener;
import com.ralvatia.android.interfaces.ColorChangerListener;
import com.ralvatia.android.interfaces.GetBondedDeviceListListener;
import com.ralvatia.android.interfaces.GetScheduleListener;
import com.ralvatia.android.interfaces.OolyModeChange;
import com.ralvatia.android.models.OolyInfoBean;
import com.ralvatia.android.models.getSchedules.Result;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen. Shows the Bluetooth, light period, settings and share screens in
 * fl_fragment_container, switched by the tab row, under the shared toolbar. The preview pane
 * (toolbar iv_ooly on the light period screen) and FirmwareUpdateFragment (pushed by
 * SettingFragment) go on the back stack. The fragments cast their activity to this class, and
 * child activities reach it through the static listener getters.
 */
public class HomeActivity extends BaseActivity implements ColorChangerListener, OolyModeChange, BluetoothConnectionChange {

    /**
     * Screen codes for setUpToolbarAndUI. SettingFragment passes 3 and PreviewPaneFragment 7 from
     * their onCreateView; this class passes the others when it shows those screens.
     */
    public static final int SCREEN_BLUETOOTH = 1;
    public static final int SCREEN_SCHEDULE = 2;
    public static final int SCREEN_SETTING = 3;
    public static final int SCREEN_SHARE = 4;
    public static final int SCREEN_PREVIEW_PANE = 7;
    /**
     * LightPeriodActivity result code; ScheduleFragment starts edit and copy with the same code
     * from this activity, and the add entry (toolbar iv_add) uses it too.
     */
    private static final int LIGHT_PERIOD_REQUEST_CODE = 1002;

    /**
     * True while a GATT link to an Ooly is up and usable.
     */
    public static boolean isOolyConnected;
    private static ColorChangerListener colorChangerListener;
    private static BluetoothConnectionChange bluetoothConnectionChange;
    private static OolyModeChange oolyModeChange;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    @BindView(R.id.tv_title_action_bar)
    TextView tvTitleActionBar;
    @BindView(R.id.iv_edit_pro)
    ImageView ivEditPro;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    @BindView(R.id.ll_account)
    LinearLayout llAccount;
    @BindView(R.id.tv_change_password)
    CustomTextView tvChangePassword;
    @BindView(R.id.ll_tabs)
    LinearLayout llTabs;
    @BindView(R.id.tv_tab_bluetooth)
    CustomTextView tvTabBluetooth;
    @BindView(R.id.tv_tab_light_periods)
    CustomTextView tvTabLightPeriods;
    @BindView(R.id.tv_tab_settings)
    CustomTextView tvTabSettings;
    @BindView(R.id.tv_tab_share)
    CustomTextView tvTabShare;
    private Activity classContext;
    private AppUtils appUtils;
    /**
     * Arguments of a SettingFragment opened by a firmware push. SettingFragment reads them on
     * every onCreateView, so they are emptied once it has pushed FirmwareUpdateFragment;
     * otherwise returning to it would push that screen again.
     */
    private Bundle firmwarePushArguments;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        classContext = this;
        appUtils = AppUtils.getInstance(classContext);
        colorChangerListener = this;
        bluetoothConnectionChange = this;
        oolyModeChange = this;
        // After a re-creation the fragment manager has restored the shown screen.
        if (savedInstanceState == null) {
            openScreenFromIntent(getIntent());
        } else {
            setUpToolbarForCurrentFragment();
        }
    }

    /**
     * Push notifications send from="notification" with notificationType "light_period" (open the
     * light periods) or "firmware_update" (open the settings with the pushed version, info and
     * url, from which SettingFragment pushes FirmwareUpdateFragment). Anything else opens the
     * Bluetooth screen.
     */
    private void openScreenFromIntent(Intent intent) {
        String notificationType = "notification".equals(intent.getStringExtra("from")) ? intent.getStringExtra("notificationType") : null;
        if ("light_period".equals(notificationType)) {
            replaceCurrentFragmentWithScheduleFragment();
        } else if ("firmware_update".equals(notificationType)) {
            Bundle arguments = new Bundle();
            arguments.putString("from", "notification");
            arguments.putString("firmware_update_version", intent.getStringExtra("firmware_update_version"));
            arguments.putString("firmware_update_version_info", intent.getStringExtra("firmware_update_version_info"));
            arguments.putString("firmware_update_version_url", intent.getStringExtra("firmware_update_version_url"));
            SettingFragment settingFragment = new SettingFragment();
            settingFragment.setArguments(arguments);
            showFragment(settingFragment, SCREEN_SETTING);
            firmwarePushArguments = arguments;
        } else {
            showFragment(new BluetoothFragment(), SCREEN_BLUETOOTH);
        }
    }

    /**
     * Shows a tab screen: drops any pushed screen, replaces the container and sets the toolbar.
     */
    private void showFragment(Fragment fragment, int screen) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, fragment).commitAllowingStateLoss();
        setUpToolbarAndUI(screen);
    }

    public void replaceCurrentFragmentWithScheduleFragment() {
        showFragment(new ScheduleFragment(), SCREEN_SCHEDULE);
    }

    private void openPreviewPane() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, new PreviewPaneFragment())
                .addToBackStack(PreviewPaneFragment.class.getName()).commitAllowingStateLoss();
    }

    /**
     * Sets the toolbar, the account row and the tab row for a screen code (SCREEN_*).
     */
    public void setUpToolbarAndUI(int screen) {
        resetToolbar();
        llTabs.setVisibility(screen == SCREEN_PREVIEW_PANE ? View.GONE : View.VISIBLE);
        switch (screen) {
            case SCREEN_BLUETOOTH:
                tvTitleActionBar.setText(R.string.tab_bluetooth);
                break;
            case SCREEN_SCHEDULE:
                tvTitleActionBar.setText(R.string.tab_light_periods);
                ivAdd.setVisibility(View.VISIBLE);
                ivOoly.setVisibility(View.VISIBLE);
                break;
            case SCREEN_SETTING:
                tvTitleActionBar.setText(R.string.action_settings);
                // Profile, password and log out need an account; LOGIN_VIA "4" is a skipped
                // login, and only an email login ("3") has a password to change.
                String loginVia = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.LOGIN_VIA);
                if (loginVia != null && !loginVia.equals("4")) {
                    ivEditPro.setVisibility(View.VISIBLE);
                    llAccount.setVisibility(View.VISIBLE);
                    tvChangePassword.setVisibility(loginVia.equals("3") ? View.VISIBLE : View.GONE);
                }
                break;
            case SCREEN_SHARE:
                tvTitleActionBar.setText(R.string.tab_share);
                break;
            case SCREEN_PREVIEW_PANE:
                tvTitleActionBar.setText(R.string.preview_pane);
                ivBack.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.VISIBLE);
                break;
        }
        setTabSelected(tvTabBluetooth, screen == SCREEN_BLUETOOTH);
        setTabSelected(tvTabLightPeriods, screen == SCREEN_SCHEDULE);
        setTabSelected(tvTabSettings, screen == SCREEN_SETTING);
        setTabSelected(tvTabShare, screen == SCREEN_SHARE);
    }

    public void setUpToolbarForFirmwareUpdateFragment() {
        resetToolbar();
        llTabs.setVisibility(View.GONE);
        tvTitleActionBar.setText(R.string.firmware_update);
        ivBack.setVisibility(View.VISIBLE);
        // SettingFragment has read the push arguments by now (see firmwarePushArguments).
        if (firmwarePushArguments != null) {
            firmwarePushArguments.clear();
            firmwarePushArguments = null;
        }
    }

    /**
     * Hides every toolbar icon and the account row; each screen state shows its own.
     */
    private void resetToolbar() {
        ivBack.setVisibility(View.GONE);
        ivOoly.setVisibility(View.GONE);
        ivEditPro.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        ivAdd.setVisibility(View.GONE);
        ivCross.setVisibility(View.GONE);
        llAccount.setVisibility(View.GONE);
    }

    private void setTabSelected(TextView tab, boolean isSelected) {
        tab.setSelected(isSelected);
        tab.setTextColor(ContextCompat.getColor(classContext, isSelected ? R.color.color_btn_login : R.color.color_grey_666666));
    }

    /**
     * Toolbar for whatever the container shows, e.g. after a back-stack pop re-shows a screen
     * whose fragment does not set the toolbar itself.
     */
    private void setUpToolbarForCurrentFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        if (currentFragment instanceof FirmwareUpdateFragment) {
            setUpToolbarForFirmwareUpdateFragment();
        } else if (currentFragment instanceof PreviewPaneFragment) {
            setUpToolbarAndUI(SCREEN_PREVIEW_PANE);
        } else if (currentFragment instanceof ScheduleFragment) {
            setUpToolbarAndUI(SCREEN_SCHEDULE);
        } else if (currentFragment instanceof SettingFragment) {
            setUpToolbarAndUI(SCREEN_SETTING);
        } else if (currentFragment instanceof ShareFragment) {
            setUpToolbarAndUI(SCREEN_SHARE);
        } else {
            setUpToolbarAndUI(SCREEN_BLUETOOTH);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_ooly, R.id.iv_add, R.id.iv_right, R.id.iv_edit_pro, R.id.tv_change_password,
            R.id.tv_log_out, R.id.tv_tab_bluetooth, R.id.tv_tab_light_periods, R.id.tv_tab_settings, R.id.tv_tab_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_ooly:
                openPreviewPane();
                break;
            case R.id.iv_add:
                addSchedule();
                break;
            case R.id.iv_right:
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
                if (currentFragment instanceof PreviewPaneFragment) {
                    ((PreviewPaneFragment) currentFragment).sendDataToHomeActivity();
                }
                break;
            case R.id.iv_edit_pro:
                startActivity(new Intent(classContext, EditProfileActivity.class));
                break;
            case R.id.tv_change_password:
                startActivity(new Intent(classContext, ChangePasswordActivity.class));
                break;
            case R.id.tv_log_out:
                logOut();
                break;
            case R.id.tv_tab_bluetooth:
                showFragment(new BluetoothFragment(), SCREEN_BLUETOOTH);
                break;
            case R.id.tv_tab_light_periods:
                replaceCurrentFragmentWithScheduleFragment();
                break;
            case R.id.tv_tab_settings:
                showFragment(new SettingFragment(), SCREEN_SETTING);
                break;
            case R.id.tv_tab_share:
                showFragment(new ShareFragment(), SCREEN_SHARE);
                break;
        }
    }

    /**
     * Opens LightPeriodActivity for a new light period in the first vacant Ooly slot.
     */
    private void addSchedule() {
        if (!isOolyConnected) {
            Toaster.makeToast(classContext, getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules));
        } else if (vacantOolyIndexes.isEmpty()) {
            appUtils.showMaxLimitDialog(classContext);
        } else {
            Intent intent = new Intent(classContext, LightPeriodActivity.class);
            intent.putExtra("from", Constant.HOME_ACTIVITY);
            intent.putExtra("index_to_write", vacantOolyIndexes.get(0));
            startActivityForResult(intent, LIGHT_PERIOD_REQUEST_CODE);
        }
    }

    /**
     * Tells the server, then goes to login whatever the reply (AppUtils clears the user's
     * preferences).
     */
    private void logOut() {
        appUtils.showProgressDialog(classContext);
        ApiInterface apiInterface = RestApi.createService(ApiInterface.class, HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_DIGEST_PASSWORD", "YOUR_DIGEST_KEY", "POST", "12345", "12345", "12345", "auth", "logout"), SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID));
        HashMap<String, String> params = new HashMap<>();
        if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.DEVICE_ID) != null) {
            params.put("device_id", SharedPreference.getString(classContext, SharedPreference.PREF_KEY.DEVICE_ID));
        }
        apiInterface.hitLogOutService(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                goToLoginAfterLogOut();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                goToLoginAfterLogOut();
            }
        });
    }

    private void goToLoginAfterLogOut() {
        appUtils.hideProgressDialog();
        disconnectOolyDevice();
        appUtils.goToLoginActivity(classContext);
    }

    /**
     * Pops a pushed screen (preview pane, firmware update) or leaves the app, then fits the
     * toolbar to what is shown. PreviewPaneFragment calls this after saving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setUpToolbarForCurrentFragment();
    }

    /**
     * super hands fragment-started requests to their fragments. LightPeriodActivity's result
     * (edit or copy from ScheduleFragment, add from iv_add) is written to the Ooly here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LIGHT_PERIOD_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            writeScheduleToOoly((Result) data.getSerializableExtra("schedule_bean"),
                    data.getIntExtra("index_to_write", 1100), data.getIntExtra("action", 0));
        }
    }

    /**
     * Fragments ask with ActivityCompat.requestPermissions(activity, ...), so the answer comes
     * here. BluetoothFragment (location) and FirmwareUpdateFragment (storage) are the askers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        if (currentFragment instanceof BluetoothFragment || currentFragment instanceof FirmwareUpdateFragment) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static ColorChangerListener getColorInterfaceReference() {
        return colorChangerListener;
    }

    public static BluetoothConnectionChange getBluetoothStateChangeListener() {
        return bluetoothConnectionChange;
    }

    public static OolyModeChange getoolyModeChangeInterface() {
        return oolyModeChange;
    }

    // ---------------------------------------------------------------------------------------
    // Bluetooth LE link, light periods and OTA. Signatures and listener slots are in place for
    // the callers; the GATT work is still to be written, so the bodies below do nothing yet.
    // ---------------------------------------------------------------------------------------

    private BluetoothDeviceSearchListener bluetoothDeviceSearchListener;
    private GetBondedDeviceListListener bondedDeviceListListener;
    private GetScheduleListener scheduleListener;
    private BatteryLevelListener batteryLevelListener;
    private int reconnectionCount;
    /**
     * Never null: SettingFragment reads it directly. An empty battery level means "no data".
     */
    private final OolyInfoBean oolyInfoBean = new OolyInfoBean();
    /**
     * Free Ooly light period slots, filled when the schedules are read from the Ooly.
     */
    private final List<Integer> vacantOolyIndexes = new ArrayList<>();

    public void makeBondedDevicesList() {
    }

    public void scanBleDevices(boolean start) {
    }

    /**
     * One listener at a time; the last screen to register gets the scan hits and link changes.
     */
    public void setBluetoothConnection(BluetoothDeviceSearchListener bluetoothDeviceSearchListener) {
        this.bluetoothDeviceSearchListener = bluetoothDeviceSearchListener;
    }

    public void setBondedDeviceListListener(GetBondedDeviceListListener bondedDeviceListListener) {
        this.bondedDeviceListListener = bondedDeviceListListener;
    }

    public void setReconnectionCount(int reconnectionCount) {
        this.reconnectionCount = reconnectionCount;
    }

    public void setGattConnection(BluetoothDevice bluetoothDevice) {
    }

    public void disconnectOolyDevice() {
    }

    public void makeUiChangesForOolyDisconnect(boolean showDialog) {
    }

    public void renameOolyDevice(String oolyName, boolean isDefaultOolyDialog) {
    }

    /**
     * ScheduleFragment calls this only while connected.
     */
    public void fetchSchedules() {
    }

    public void setFetchedScheduleListener(GetScheduleListener scheduleListener) {
        this.scheduleListener = scheduleListener;
    }

    public void getDefaultSchedules(List<com.ralvatia.android.models.DemoSchedules.Result> demoSchedules) {
    }

    public void deleteScheduleFromOoly(int oolyIndex) {
    }

    /**
     * Writes a light period returned by LightPeriodActivity (action 102 add/copy, 103 edit).
     */
    private void writeScheduleToOoly(Result schedule, int indexToWrite, int action) {
    }

    public OolyInfoBean getOolyInfoBean() {
        return oolyInfoBean;
    }

    public void getOolyChargingStatus() {
    }

    public void updateReadingStatus() {
    }

    public void setBatteryChangedListener(BatteryLevelListener batteryLevelListener) {
        this.batteryLevelListener = batteryLevelListener;
    }

    public void startCountdownTimerForBatteryLevelAndChargingStatus() {
    }

    public void readOolyCurrentTime() {
    }

    public void writeCurrentTimeToOolyDevice(boolean isConnecting) {
    }

    public void makeOolyInManualModeAndWriteColor(String rgba) {
    }

    public void makeOolyInAutomaticMode() {
    }

    public void startOTA(String filePath) {
    }

    @Override
    public void onColorChangeListener(boolean isOn, String hexColor) {
    }

    @Override
    public void changeOolyMode(int mode, String hexColor) {
    }

    @Override
    public void onBluetoothConnectionStateChange(boolean isConnected) {
    }
}
