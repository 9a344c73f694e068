package com.ralvatia.android.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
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
import com.ralvatia.android.database.AppContentProvider;
import com.ralvatia.android.database.AppDbHelper;
import com.ralvatia.android.database.DBOperations;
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
import com.ralvatia.android.interfaces.GuestUserServiceListener;
import com.ralvatia.android.interfaces.OolyModeChange;
import com.ralvatia.android.interfaces.OtaProgress;
import com.ralvatia.android.models.BluetoothDevicesCustomBean;
import com.ralvatia.android.models.OolyInfoBean;
import com.ralvatia.android.models.getSchedules.Result;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.ota.OtaCallback;
import com.ralvatia.android.ota.OtaSettings;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.GATTConstant;
import com.ralvatia.android.utils.Toaster;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.CRC32;

import com.google.gson.Gson;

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
public class HomeActivity extends BaseActivity implements ColorChangerListener, OolyModeChange, BluetoothConnectionChange,
        GuestUserServiceListener, OtaCallback {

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
        // A skipped login (LOGIN_VIA_SKIP) has no session; the calls that send SESSION_ID need a
        // guest one.
        if (String.valueOf(Constant.LOGIN_VIA_SKIP).equals(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.LOGIN_VIA))
                && SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID) == null) {
            appUtils.hitGuestLoginService(classContext, this, 0);
        }
    }

    /**
     * A tapped push reaches the running home screen (singleTask), which keeps its Ooly link.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openScreenFromIntent(intent);
    }

    /**
     * The guest session is stored by AppUtils; nothing waits for it here.
     */
    @Override
    public void serviceStateListener(int action) {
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
    // Bluetooth LE link to the Ooly, light periods and OTA.
    //
    // Byte layouts used on the Ooly's characteristics (GATTConstant): device information and name
    // are UTF-8 strings; battery level is one byte, percent; charger status is one byte, bits 6..4
    // the charging state and bits 1..0 the source (AppUtils.getChargingStatus,
    // getUSBConnectionStatus); the clock is 4 bytes little endian, seconds since 2010-01-01 on the
    // local wall clock, both ways (AppUtils.getCurrentTimeInBytes); LED power is one byte, 0x81
    // manual and 0x01 automatic, read back as "129" / "1"; LED colour is three bytes r, g, b, each
    // already scaled by the intensity a/255 ("r,g,b,a" -> r*a/255, g*a/255, b*a/255 rounded), read back
    // through AppUtils.getScheduleColorFromOoly; light period selection and count are one byte
    // each, a slot holds a 20-byte record (scheduleRecord), and a slot without a light period
    // reads as zero bytes (or zeros).
    // ---------------------------------------------------------------------------------------

    private static final int MAX_RECONNECTION_COUNT = 3;
    private static final int OOLY_SCAN_TIME = 4000;
    private static final int BATTERY_READING_INTERVAL = 60000;
    private static final String TABLE_OOLY_DEVICES_LIST = "table_ooly_devices_list";
    private static final int LIGHT_PERIOD_RECORD_SIZE = 20;
    /**
     * Day names in RepeatActivity's order, Sunday first.
     */
    private static final int[] DAY_NAMES = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday};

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
    private final List<Result> fetchedSchedules = new ArrayList<>();
    private int lightPeriodSlotRead;

    private final Handler handler = new Handler();
    private BluetoothGatt bluetoothGatt;
    /**
     * Android runs one GATT request at a time, so requests wait here: characteristic uuid and value
     * (null for a read). onGattQueueDone runs once the queue has drained.
     */
    private final Queue<Pair<String, byte[]>> gattQueue = new LinkedList<>();
    private boolean isGattBusy;
    private Runnable onGattQueueDone;

    private final Runnable stopScan = () -> scanBleDevices(false);
    private final Runnable connectionTimeout = () -> makeUiChangesForOolyDisconnect(false);
    private final Runnable batteryReading = new Runnable() {
        @Override
        public void run() {
            readOolyCharacteristic(GATTConstant.SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL);
            getOolyChargingStatus();
            handler.postDelayed(this, BATTERY_READING_INTERVAL);
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            if (bluetoothDeviceSearchListener != null) {
                bluetoothDeviceSearchListener.setBluetoothDevice(1, deviceBean(result.getDevice(), name != null ? name : Constant.OOLY, 0));
            }
        }
    };

    /**
     * Callbacks come on a Binder thread; each is handed to the main thread, and one from a GATT
     * that is no longer ours is dropped there.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            handler.post(() -> {
                if (gatt == bluetoothGatt) onOolyConnectionStateChange(gatt, status, newState);
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> {
                if (gatt != bluetoothGatt) return;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    readOolyAfterConnect();
                } else {
                    makeUiChangesForOolyDisconnect(false);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onGattRequestDone(gatt, characteristic.getUuid().toString(), status == BluetoothGatt.GATT_SUCCESS ? characteristic.getValue() : null);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onGattRequestDone(gatt, null, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            onGattRequestDone(gatt, null, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            String uuid = characteristic.getUuid().toString();
            byte[] value = characteristic.getValue();
            handler.post(() -> {
                if (gatt == bluetoothGatt) onOolyValue(uuid, value);
            });
        }
    };

    private void onGattRequestDone(BluetoothGatt gatt, String uuid, byte[] value) {
        handler.post(() -> {
            if (gatt != bluetoothGatt) return;
            if (value != null) onOolyValue(uuid, value);
            runNextGattRequest();
        });
    }

    /**
     * Paired Oolys are the ones connected before (table_ooly_devices_list); the connected one has
     * state 1. A scan for nearby ones follows.
     */
    public void makeBondedDevicesList() {
        sendBondedDevicesList();
        scanBleDevices(true);
    }

    private void sendBondedDevicesList() {
        List<BluetoothDevicesCustomBean> list = new ArrayList<>();
        Cursor cursor = AppDbHelper.getInstance(classContext).fetchQuery("SELECT * FROM " + TABLE_OOLY_DEVICES_LIST);
        for (boolean isRow = cursor.getCount() > 0; isRow; isRow = cursor.moveToNext()) {
            String address = cursor.getString(cursor.getColumnIndex(AppDbHelper.OOLY_MAC_ADDRESS));
            boolean isConnected = isOolyConnected && bluetoothGatt != null && bluetoothGatt.getDevice().getAddress().equals(address);
            list.add(deviceBean(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                    cursor.getString(cursor.getColumnIndex(AppDbHelper.DEVICE_NAME)), isConnected ? 1 : 0));
        }
        cursor.close();
        if (bondedDeviceListListener != null) {
            bondedDeviceListListener.bondedDevicesList(list);
        }
    }

    private void saveOolyInDevicesList(String address, String name) {
        ContentValues values = new ContentValues();
        values.put(AppDbHelper.OOLY_MAC_ADDRESS, address);
        values.put(AppDbHelper.DEVICE_NAME, name);
        AppDbHelper.getInstance(classContext).replaceQuery(values, TABLE_OOLY_DEVICES_LIST);
    }

    private BluetoothDevicesCustomBean deviceBean(BluetoothDevice device, String name, int state) {
        BluetoothDevicesCustomBean bean = new BluetoothDevicesCustomBean();
        bean.setBluetoothDevice(device);
        bean.setBluetoothDeviceName(name);
        bean.setState(state);
        return bean;
    }

    /**
     * Scans OOLY_SCAN_TIME for devices advertising the Ooly's status and configuration service
     * (inferred: the code names no advertised data). Does nothing while Bluetooth is off.
     */
    public void scanBleDevices(boolean start) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) return;
        handler.removeCallbacks(stopScan);
        scanner.stopScan(scanCallback);
        if (start) {
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7)).build();
            scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scanCallback);
            handler.postDelayed(stopScan, OOLY_SCAN_TIME);
        }
        if (currentFragment() instanceof BluetoothFragment) {
            ((BluetoothFragment) currentFragment()).controlUIForScanningDevices(start);
        }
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
        scanBleDevices(false);
        closeGatt();
        appUtils.showProgressDialog(classContext);
        bluetoothGatt = bluetoothDevice.connectGatt(classContext, false, gattCallback);
        handler.removeCallbacks(connectionTimeout);
        handler.postDelayed(connectionTimeout, GATTConstant.CONNECTION_TIMEOUT);
    }

    private void onOolyConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            gatt.discoverServices();
        } else if (status == GATTConstant.GATT_ERROR_133 && reconnectionCount < MAX_RECONNECTION_COUNT) {
            reconnectionCount++;
            setGattConnection(gatt.getDevice());
        } else {
            makeUiChangesForOolyDisconnect(true);
        }
    }

    /**
     * Reads what the other screens take from the preferences, sets the clock and asks for battery
     * and charger notifications; the link counts as up once all of it is done.
     */
    private void readOolyAfterConnect() {
        onGattQueueDone = this::onOolyConnected;
        for (String uuid : new String[]{GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_MODEL_STRING_NUMBER,
                GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_SERIAL_NUMBER_STRING,
                GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_HARDWARE_REVISION_STRING,
                GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_FIRMWARE_REVISION_STRING,
                GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_OOLY_NAME_STRING_READ_WRITE,
                GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_POWER_ENABLE,
                GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_COLOR,
                GATTConstant.SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL,
                GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_Charger_Status}) {
            readOolyCharacteristic(uuid);
        }
        writeCurrentTimeToOolyDevice(true);
        writeOolyCharacteristic(GATTConstant.SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        writeOolyCharacteristic(GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_Charger_Status, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    private void onOolyConnected() {
        handler.removeCallbacks(connectionTimeout);
        appUtils.hideProgressDialog();
        isOolyConnected = true;
        BluetoothDevice device = bluetoothGatt.getDevice();
        String name = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_NAME);
        SharedPreference.putString(classContext, SharedPreference.PREF_KEY.OOLY_ID, device.getAddress());
        saveOolyInDevicesList(device.getAddress(), name);
        if (bluetoothDeviceSearchListener != null) {
            bluetoothDeviceSearchListener.getConnectionState(true);
            bluetoothDeviceSearchListener.setBluetoothDevice(2, deviceBean(device, name, 1));
        }
        sendBondedDevicesList();
        if (currentFragment() instanceof BluetoothFragment) {
            ((BluetoothFragment) currentFragment()).showDefaultOolyNameDialog();
        }
    }

    public void disconnectOolyDevice() {
        makeUiChangesForOolyDisconnect(false);
    }

    /**
     * Closes the link and tells the screens. A connect that never came up only says so. With
     * showDialog the preview pane, if shown, says the Ooly got disconnected.
     */
    public void makeUiChangesForOolyDisconnect(boolean showDialog) {
        if (bluetoothGatt == null && !isOolyConnected) return;
        boolean wasConnected = isOolyConnected;
        isOolyConnected = false;
        oolyInfoBean.setBatteryLevel("");
        handler.removeCallbacks(connectionTimeout);
        handler.removeCallbacks(batteryReading);
        closeGatt();
        appUtils.hideProgressDialog();
        if (otaImage != null) {
            otaImage = null;
            onOtaAborted();
        }
        if (!wasConnected) {
            Toaster.makeToast(classContext, getString(R.string.ooly_not_connected));
            return;
        }
        if (bluetoothDeviceSearchListener != null) {
            bluetoothDeviceSearchListener.getConnectionState(false);
        }
        sendBondedDevicesList();
        LocalBroadcastManager.getInstance(classContext).sendBroadcast(new Intent(Constant.OOLY_CONNECTION_STATUS)
                .putExtra(Constant.BROADCAST_TYPE, Constant.OOLY_DISCONNECT_BROADCAST));
        if (showDialog && currentFragment() instanceof PreviewPaneFragment) {
            ((PreviewPaneFragment) currentFragment()).onOolyDisconnect();
        }
    }

    private void closeGatt() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        gattQueue.clear();
        isGattBusy = false;
        onGattQueueDone = null;
    }

    public void renameOolyDevice(String oolyName, boolean isDefaultOolyDialog) {
        writeOolyCharacteristic(GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_OOLY_NAME_STRING_READ_WRITE, oolyName.getBytes(StandardCharsets.UTF_8));
        SharedPreference.putString(classContext, SharedPreference.PREF_KEY.OOLY_NAME, oolyName);
        saveOolyInDevicesList(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_ID), oolyName);
        if (currentFragment() instanceof BluetoothFragment) {
            ((BluetoothFragment) currentFragment()).renameOolyDevice(oolyName);
        }
        if (isDefaultOolyDialog) {
            replaceCurrentFragmentWithScheduleFragment();
        }
    }

    /**
     * ScheduleFragment calls this only while connected. Reads the slot count, then each slot;
     * a slot reading as zeros is vacant, any other holds a record (scheduleRecord). Once all are
     * read the local table is rebuilt from them and action 101 follows.
     */
    public void fetchSchedules() {
        vacantOolyIndexes.clear();
        fetchedSchedules.clear();
        lightPeriodSlotRead = 0;
        onGattQueueDone = () -> {
            saveFetchedSchedules();
            appUtils.hideProgressDialog();
            notifyScheduleListener(GATTConstant.ACTION_FETCHED_SCHEDULE);
        };
        readOolyCharacteristic(GATTConstant.SERVICE_SCHEDULE_8_C_NUMBER_OF_LIGHT_PERIODS);
    }

    /**
     * The label is not on the Ooly: a fetched light period keeps the label this phone stored under
     * its schedule id, or "" when it has none (written by another phone, or the table was lost).
     */
    private void saveFetchedSchedules() {
        HashMap<Long, String> labels = new HashMap<>();
        Cursor cursor = getContentResolver().query(AppContentProvider.CONTENT_URI_SCHEDULE_LIST,
                new String[]{AppDbHelper.SCHEDULE_ID, AppDbHelper.LABEL}, null, null, null);
        while (cursor != null && cursor.moveToNext()) labels.put(cursor.getLong(0), cursor.getString(1));
        if (cursor != null) cursor.close();
        DBOperations.getInstance().truncateTableSchedule();
        for (Result schedule : fetchedSchedules) {
            schedule.setLabel(labels.containsKey(schedule.getScheduleId()) ? labels.get(schedule.getScheduleId()) : "");
            DBOperations.getInstance().addNewScheduleToDB(classContext, schedule, schedule.getScheduleId(),
                    SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_ID));
        }
    }

    public void setFetchedScheduleListener(GetScheduleListener scheduleListener) {
        this.scheduleListener = scheduleListener;
    }

    private void notifyScheduleListener(int action) {
        if (scheduleListener != null) {
            scheduleListener.isScheduleFetched(action, vacantOolyIndexes);
        }
    }

    /**
     * The server's demo light periods go to the free slots, labelled in the app's language, and
     * are then listed and synced as added ones (102).
     */
    public void getDefaultSchedules(List<com.ralvatia.android.models.DemoSchedules.Result> demoSchedules) {
        boolean isFrench = "fre".equals(appUtils.getCurrentLocale(classContext));
        Gson gson = new Gson();
        onGattQueueDone = () -> notifyScheduleListener(GATTConstant.ACTION_ADD_SCHEDULE);
        for (int i = 0; i < demoSchedules.size() && !vacantOolyIndexes.isEmpty(); i++) {
            // Both models name their fields with the same JSON keys.
            Result schedule = gson.fromJson(gson.toJson(demoSchedules.get(i)), Result.class);
            schedule.setLabel(isFrench ? demoSchedules.get(i).getFrenchLable() : demoSchedules.get(i).getEnglishLabel());
            schedule.setScheduleId(System.currentTimeMillis() + i);
            saveSchedule(schedule, vacantOolyIndexes.get(0), GATTConstant.ACTION_ADD_SCHEDULE);
        }
    }

    /**
     * Clears the slot (it then reads as zeros, vacant); 104 follows once the Ooly has it, after
     * ScheduleFragment has shown its progress dialog.
     */
    public void deleteScheduleFromOoly(int oolyIndex) {
        onGattQueueDone = () -> notifyScheduleListener(GATTConstant.ACTION_DELETE_SCHEDULE);
        writeOolyCharacteristic(GATTConstant.SERVICE_SCHEDULE_8_C_LIGHT_PERIOD_SELECTION, new byte[]{(byte) oolyIndex});
        writeOolyCharacteristic(GATTConstant.SERVICE_SCHEDULE_8_C_NTH_LIGHT_PERIOD, new byte[LIGHT_PERIOD_RECORD_SIZE]);
        vacantOolyIndexes.add(oolyIndex);
        Collections.sort(vacantOolyIndexes);
    }

    /**
     * Writes a light period returned by LightPeriodActivity (action 102 add/copy, 103 edit);
     * the action goes to ScheduleFragment once the Ooly has it.
     */
    private void writeScheduleToOoly(Result schedule, int indexToWrite, int action) {
        onGattQueueDone = () -> notifyScheduleListener(action);
        saveSchedule(schedule, indexToWrite, action);
    }

    /**
     * Into the slot and the local table: a new row for 102, the row of its schedule id for 103.
     */
    private void saveSchedule(Result schedule, int index, int action) {
        String oolyId = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_ID);
        schedule.setOolyIndex(index);
        writeOolyCharacteristic(GATTConstant.SERVICE_SCHEDULE_8_C_LIGHT_PERIOD_SELECTION, new byte[]{(byte) index});
        writeOolyCharacteristic(GATTConstant.SERVICE_SCHEDULE_8_C_NTH_LIGHT_PERIOD, scheduleRecord(schedule));
        if (action == GATTConstant.ACTION_UPDATE_SCHEDULE) {
            DBOperations.getInstance().updateDataToDB(schedule, AppDbHelper.SCHEDULE_ID + "=?", String.valueOf(schedule.getScheduleId()), classContext, oolyId);
        } else {
            DBOperations.getInstance().addNewScheduleToDB(classContext, schedule, schedule.getScheduleId(), oolyId);
            vacantOolyIndexes.remove(Integer.valueOf(index));
        }
    }

    /**
     * A light period slot record: 20 bytes, one ATT write or read, for the slot last written to
     * the selection characteristic.
     *   0      flags, bit 0 light on, 1 blue light disabled (color_is_blue_light_enabled 1),
     *          2 colour transition, 3 lantern on, 4 lantern blue light disabled, 5 lantern shake,
     *          6 manual switch off, 7 notification
     *   1..3   start time: hour (24 h), minute, second
     *   4      repeat days, bit i = day i of RepeatActivity (0 Sunday .. 6 Saturday)
     *   5..7   colour r, g, b scaled by the intensity, as the LED colour is
     *   8      transition minutes ("15 min"), 0 without transition
     *   9..11  lantern colour r, g, b scaled likewise
     *   12     lantern maximum uses, 255 unlimited
     *   13     lantern duration minutes, 255 unlimited ("255 min")
     *   14..19 schedule id (milliseconds), 48 bits little endian
     * The label (up to 13 characters) does not fit: it stays in the local table (see
     * saveFetchedSchedules). Colours read back through AppUtils.getScheduleColorFromOoly.
     */
    private byte[] scheduleRecord(Result schedule) {
        byte[] record = new byte[LIGHT_PERIOD_RECORD_SIZE];
        Integer[] flags = {schedule.getLightStatus(), schedule.getScheduleBlueLightStatus(), schedule.getScheduleTransitionStatus(),
                schedule.getLanternModeStatus(), schedule.getLanternModeBlueLightStatus(), schedule.getLanternShakeModeStatus(),
                schedule.getManualSwitchStatus(), schedule.getNotification()};
        for (int bit = 0; bit < 8; bit++) {
            if (Integer.valueOf(1).equals(flags[bit])) record[0] |= 1 << bit;
        }
        String[] time = schedule.getStartTime().split(":");
        for (int i = 0; i < 3; i++) record[1 + i] = (byte) Integer.parseInt(time[i].trim());
        for (int day = 0; day < 7; day++) {
            if (schedule.getRepeatDay().contains(getString(DAY_NAMES[day]))) record[4] |= 1 << day;
        }
        System.arraycopy(scaledColor(schedule.getColor()), 0, record, 5, 3);
        if (Integer.valueOf(1).equals(schedule.getScheduleTransitionStatus())) {
            record[8] = (byte) Integer.parseInt(schedule.getScheduleTransitionDuration().split(" ")[0]);
        }
        System.arraycopy(scaledColor(schedule.getLanternModeColor()), 0, record, 9, 3);
        record[12] = (byte) Integer.parseInt(schedule.getLanternModeMaxUses().trim());
        record[13] = (byte) Integer.parseInt(schedule.getLanternModeDuration().split(" ")[0]);
        for (int i = 0; i < 6; i++) record[14 + i] = (byte) (schedule.getScheduleId() >> 8 * i);
        return record;
    }

    private Result scheduleFromRecord(byte[] record, int slot) {
        int flags = record[0] & 0xFF;
        Result schedule = new Result();
        schedule.setOolyIndex(slot);
        schedule.setLightStatus(flags & 1);
        schedule.setLightIntensityDisableBlue(flags >> 1 & 1);
        schedule.setLightIntensityColorTransition(flags >> 2 & 1);
        schedule.setLanternModeStatus(flags >> 3 & 1);
        schedule.setLanternModeDisableBlue(flags >> 4 & 1);
        schedule.setShakeMode(flags >> 5 & 1);
        schedule.setManualSwitch(flags >> 6 & 1);
        schedule.setNotification(flags >> 7 & 1);
        schedule.setStartTime(String.format(Locale.US, "%02d:%02d:%02d", record[1], record[2], record[3]));
        StringBuilder days = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            if ((record[4] >> day & 1) == 1) days.append(days.length() > 0 ? ", " : "").append(getString(DAY_NAMES[day]));
        }
        schedule.setRepeatDay(days.toString());
        schedule.setColor(appUtils.getScheduleColorFromOoly(record[5] & 0xFF, record[6] & 0xFF, record[7] & 0xFF));
        if ((flags >> 2 & 1) == 1) schedule.setLightIntensityTransitionDuration((record[8] & 0xFF) + " min");
        schedule.setLanternModeColor(appUtils.getScheduleColorFromOoly(record[9] & 0xFF, record[10] & 0xFF, record[11] & 0xFF));
        schedule.setMaxUses(String.valueOf(record[12] & 0xFF));
        schedule.setLanternModeDuration((record[13] & 0xFF) + " min");
        long scheduleId = 0;
        for (int i = 5; i >= 0; i--) scheduleId = scheduleId << 8 | (record[14 + i] & 0xFF);
        schedule.setScheduleId(scheduleId);
        return schedule;
    }

    public OolyInfoBean getOolyInfoBean() {
        return oolyInfoBean;
    }

    public void getOolyChargingStatus() {
        readOolyCharacteristic(GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_Charger_Status);
    }

    /**
     * Stops the periodic battery and charger reads, so the charging state SettingFragment asks for
     * next (before a firmware update) is the one it gets; the next schedule fetch starts them again.
     */
    public void updateReadingStatus() {
        handler.removeCallbacks(batteryReading);
    }

    public void setBatteryChangedListener(BatteryLevelListener batteryLevelListener) {
        this.batteryLevelListener = batteryLevelListener;
    }

    /**
     * Reads battery level and charger status every BATTERY_READING_INTERVAL besides their
     * notifications; a repeated call restarts the interval.
     */
    public void startCountdownTimerForBatteryLevelAndChargingStatus() {
        handler.removeCallbacks(batteryReading);
        handler.postDelayed(batteryReading, BATTERY_READING_INTERVAL);
    }

    public void readOolyCurrentTime() {
        readOolyCharacteristic(GATTConstant.SERVICE_TIME_5C_TIME_CHARACTERISTIC_READ_TIME);
    }

    /**
     * The time read back afterwards is what SettingFragment waits for (outside the connect).
     */
    public void writeCurrentTimeToOolyDevice(boolean isConnecting) {
        writeOolyCharacteristic(GATTConstant.SERVICE_TIME_5C_TIME_CHARACTERISTIC_WRITE_TIME, AppUtils.getCurrentTimeInBytes(classContext));
        if (!isConnecting) {
            readOolyCurrentTime();
        }
    }

    /**
     * rgba is "r,g,b,a" in decimal, possibly with spaces (as saved in the preferences).
     */
    public void makeOolyInManualModeAndWriteColor(String rgba) {
        writeOolyCharacteristic(GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_POWER_ENABLE,
                new byte[]{(byte) Integer.parseInt(GATTConstant.MANUAL_LED_CONTROL_ENABLE_COMMAND, 16)});
        writeOolyCharacteristic(GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_COLOR, scaledColor(rgba));
    }

    /**
     * "r,g,b,a" as the LED's three bytes, each scaled by the intensity a/255.
     */
    private byte[] scaledColor(String rgba) {
        String[] parts = rgba.split(",");
        int alpha = Integer.parseInt(parts[3].trim());
        byte[] color = new byte[3];
        for (int i = 0; i < 3; i++) {
            color[i] = (byte) Math.round(Integer.parseInt(parts[i].trim()) * alpha / 255f);
        }
        return color;
    }

    public void makeOolyInAutomaticMode() {
        writeOolyCharacteristic(GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_POWER_ENABLE,
                new byte[]{(byte) Integer.parseInt(GATTConstant.AUTOMATIC_LED_CONTROL_ENABLE_COMMAND, 16)});
    }

    // Secure upgrade (OTA) on UUID_WS_SECURE_UPGRADE_SERVICE. The app switches on notifications of
    // the control point and writes commands to it, 5 bytes each: the command, then a 4-byte
    // little-endian argument (0 when unused): 1 prepare, 2 download (argument: image length),
    // 3 verify (argument: CRC32 of the image), 4 finish. The Ooly answers each command with a
    // one-byte status notified on the control point: 0 OK, 1 unsupported command, 2 illegal state,
    // 3 verification failed (checksum), 5 invalid image size, 7 invalid app id (the image header's
    // app id, 2 bytes little endian, is not the Ooly's). Between download and verify the image goes
    // to the data characteristic in 20-byte chunks, each once the one before is written. After
    // finish the Ooly restarts with the new firmware, which drops the link; the next connect reads
    // the new FIRMWARE_REVISION.

    private static final int OTA_COMMAND_PREPARE = 1;
    private static final int OTA_COMMAND_DOWNLOAD = 2;
    private static final int OTA_COMMAND_VERIFY = 3;
    private static final int OTA_COMMAND_FINISH = 4;
    /** onOtaStateChanged state once the Ooly took the image; the states before are the commands sent. */
    private static final int OTA_STATE_DONE = 5;
    /**
     * onOtaError sources: 0 the link went down (onOtaAborted), OTA_ERROR_SOURCE_FILE the image file
     * could not be read, OTA_ERROR_SOURCE_OOLY the Ooly refused a command (code: its status).
     */
    private static final int OTA_ERROR_SOURCE_FILE = 1;
    private static final int OTA_ERROR_SOURCE_OOLY = 2;
    private static final int OTA_CHUNK_SIZE = 20;
    /** The image being uploaded; null while no upgrade runs. */
    private byte[] otaImage;
    private int otaWrittenSum;
    private int otaState;

    /**
     * FirmwareUpdateFragment calls this with the downloaded image. A device not yet bonded is asked
     * to pair (just works) first, and the upload starts OtaSettings.TIMEOUT_PAIRING_MS later.
     */
    public void startOTA(String filePath) {
        File file = new File(filePath);
        byte[] image = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(image);
        } catch (IOException e) {
            onOtaError(OTA_ERROR_SOURCE_FILE, 0);
            return;
        }
        BluetoothDevice device = bluetoothGatt.getDevice();
        otaImage = image;
        otaWrittenSum = 0;
        boolean isPairing = OtaSettings.PAIRING_REQUIRED && device.getBondState() != BluetoothDevice.BOND_BONDED && device.createBond();
        writeOolyCharacteristic(GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_CONTROL_POINT, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        handler.postDelayed(() -> sendOtaCommand(OTA_COMMAND_PREPARE, 0), isPairing ? OtaSettings.TIMEOUT_PAIRING_MS : 0);
    }

    private void sendOtaCommand(int command, int argument) {
        otaState = command;
        onOtaStateChanged(command);
        writeOolyCharacteristic(GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_CONTROL_POINT,
                ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) command).putInt(argument).array());
    }

    /**
     * A control point status: OK leads to the next step, anything else ends the upgrade.
     */
    private void onOtaStatus(int status) {
        if (otaImage == null) return;
        if (status != 0) {
            otaImage = null;
            onOtaError(OTA_ERROR_SOURCE_OOLY, status);
        } else if (otaState == OTA_COMMAND_PREPARE) {
            sendOtaCommand(OTA_COMMAND_DOWNLOAD, otaImage.length);
        } else if (otaState == OTA_COMMAND_DOWNLOAD) {
            writeNextOtaChunk();
        } else if (otaState == OTA_COMMAND_VERIFY) {
            sendOtaCommand(OTA_COMMAND_FINISH, 0);
        } else if (otaState == OTA_COMMAND_FINISH) {
            otaImage = null;
            onOtaStateChanged(OTA_STATE_DONE);
        }
    }

    /**
     * Writes the next chunk; once it is written the progress goes out and the next follows. After
     * the last one the Ooly is asked to verify the image.
     */
    private void writeNextOtaChunk() {
        int written = Math.min(OTA_CHUNK_SIZE, otaImage.length - otaWrittenSum);
        if (written == 0) {
            CRC32 crc = new CRC32();
            crc.update(otaImage);
            sendOtaCommand(OTA_COMMAND_VERIFY, (int) crc.getValue());
            return;
        }
        onGattQueueDone = () -> {
            otaWrittenSum += written;
            onOtaUploadProgress(written, otaWrittenSum, otaImage.length);
            writeNextOtaChunk();
        };
        writeOolyCharacteristic(GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_DATA,
                Arrays.copyOfRange(otaImage, otaWrittenSum, otaWrittenSum + written));
    }

    @Override
    public void onOtaStateChanged(int state) {
        if (state == OTA_STATE_DONE && otaProgress() != null) {
            otaProgress().onOtaComplete();
        }
    }

    @Override
    public void onOtaUploadProgress(int written, int writtenSum, int total) {
        if (otaProgress() != null) {
            otaProgress().getOtaProgressValue(writtenSum * 100 / total);
        }
    }

    @Override
    public void onOtaAborted() {
        onOtaError(0, 0);
    }

    @Override
    public void onOtaError(int errorSource, int errorCode) {
        String message = getString(R.string.some_problem_occur_while_updating_firmware_pls_try_again_later);
        if (currentFragment() instanceof FirmwareUpdateFragment && currentFragment().getView() != null) {
            ((FirmwareUpdateFragment) currentFragment()).showSnackBar(message);
        } else {
            Toaster.makeToast(classContext, message);
        }
    }

    /**
     * The upgrade's progress goes to the screen showing it (FirmwareUpdateFragment).
     */
    private OtaProgress otaProgress() {
        return currentFragment() instanceof OtaProgress && currentFragment().getView() != null ? (OtaProgress) currentFragment() : null;
    }

    /**
     * On: preview rgba in manual mode. Off: back to the saved mode and colour.
     */
    @Override
    public void onColorChangeListener(boolean isOn, String hexColor) {
        if (isOn) {
            makeOolyInManualModeAndWriteColor(hexColor);
        } else {
            String savedColor = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_LED_COLOR_VALU_WITH_ALPHA);
            boolean isManual = GATTConstant.OOLY_VALUE_IN_MANUAL_MODE_129.equals(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_POWER_LED_VALUE));
            changeOolyMode(isManual && savedColor != null ? Constant.MANUAL_MODE : Constant.AUTOMATIC_MODE, savedColor);
        }
    }

    @Override
    public void changeOolyMode(int mode, String hexColor) {
        if (mode == Constant.MANUAL_MODE) {
            makeOolyInManualModeAndWriteColor(hexColor);
        } else {
            makeOolyInAutomaticMode();
        }
    }

    /**
     * Child screens report any Bluetooth adapter change as a lost link.
     */
    @Override
    public void onBluetoothConnectionStateChange(boolean isConnected) {
        if (!isConnected) {
            makeUiChangesForOolyDisconnect(true);
        }
    }

    /**
     * A new activity instance would not have this one's link, so the link goes with it.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        disconnectOolyDevice();
        super.onDestroy();
    }

    private void readOolyCharacteristic(String uuid) {
        writeOolyCharacteristic(uuid, null);
    }

    /**
     * Queues a write (a read when value is null; ENABLE_NOTIFICATION_VALUE goes to the 2902
     * descriptor). Without a link it is dropped.
     */
    private void writeOolyCharacteristic(String uuid, byte[] value) {
        if (bluetoothGatt == null) return;
        gattQueue.add(new Pair<>(uuid, value));
        if (!isGattBusy) runNextGattRequest();
    }

    private void runNextGattRequest() {
        Pair<String, byte[]> request = gattQueue.poll();
        isGattBusy = request != null;
        if (request == null) {
            Runnable done = onGattQueueDone;
            onGattQueueDone = null;
            if (done != null) done.run();
            return;
        }
        BluetoothGattCharacteristic characteristic = null;
        for (BluetoothGattService service : bluetoothGatt.getServices()) {
            if (characteristic == null) characteristic = service.getCharacteristic(UUID.fromString(request.first));
        }
        boolean isStarted;
        if (characteristic == null) {
            isStarted = false;
        } else if (request.second == null) {
            isStarted = bluetoothGatt.readCharacteristic(characteristic);
        } else if (request.second == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(GATTConstant.GATT_DESCRIPTOR_UUID));
            descriptor.setValue(request.second);
            isStarted = bluetoothGatt.setCharacteristicNotification(characteristic, true) && bluetoothGatt.writeDescriptor(descriptor);
        } else {
            characteristic.setValue(request.second);
            isStarted = bluetoothGatt.writeCharacteristic(characteristic);
        }
        if (!isStarted) runNextGattRequest();
    }

    /**
     * A value read or notified from the Ooly, into the preferences, OolyInfoBean and the screens.
     */
    private void onOolyValue(String uuid, byte[] value) {
        String text = AppUtils.convertBytesArrayToString(value);
        int first = value.length > 0 ? value[0] & 0xFF : 0;
        switch (uuid) {
            case GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_MODEL_STRING_NUMBER:
                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.MODEL_NUMBER, text);
                break;
            case GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_SERIAL_NUMBER_STRING:
                oolyInfoBean.setSerialNumber(appUtils.removeLeadingZeros(text));
                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.SERIAL_NUMBER, oolyInfoBean.getSerialNumber());
                break;
            case GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_HARDWARE_REVISION_STRING:
                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.HARDWARE_REVISION, text);
                break;
            case GATTConstant.SERVICE_DEVICE_INFORMATION_3_C_FIRMWARE_REVISION_STRING:
                oolyInfoBean.setFirmwareNumber(text);
                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.FIRMWARE_REVISION, text);
                break;
            case GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_OOLY_NAME_STRING_READ_WRITE:
                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.OOLY_NAME, text);
                break;
            case GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_POWER_ENABLE:
                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.OOLY_POWER_LED_VALUE, String.valueOf(first));
                break;
            case GATTConstant.SERVICE_MANUAL_CTRL_LED_6C_MANUAL_CTRL_LED_COLOR:
                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.OOLY_LED_COLOR_VALU_WITH_ALPHA,
                        appUtils.getScheduleColorFromOoly(first, value[1] & 0xFF, value[2] & 0xFF));
                break;
            case GATTConstant.SERVICE_BATTERY_SERVICE_4_C_BATTERY_LEVEL:
                oolyInfoBean.setBatteryLevel(String.valueOf(first));
                if (batteryLevelListener != null) batteryLevelListener.onBatteryLevelChanged(first);
                break;
            case GATTConstant.SERVICE_STATUS_AND_CONFIGURATION_7_C_Charger_Status:
                oolyInfoBean.setChargingStatus(String.valueOf(first));
                if (settingFragment() != null) settingFragment().setOolyChargingStatus(first);
                break;
            case GATTConstant.UUID_WS_SECURE_UPGRADE_CHARACTERISTIC_CONTROL_POINT:
                onOtaStatus(first);
                break;
            case GATTConstant.SERVICE_TIME_5C_TIME_CHARACTERISTIC_READ_TIME:
                SharedPreference.putString(classContext, SharedPreference.PREF_KEY.OOLY_CURRENT_TIME, oolyTimeText(value));
                if (settingFragment() != null) settingFragment().setValueForOolyCurrentTime();
                break;
            case GATTConstant.SERVICE_SCHEDULE_8_C_NUMBER_OF_LIGHT_PERIODS:
                for (int slot = 0; slot < first; slot++) {
                    writeOolyCharacteristic(GATTConstant.SERVICE_SCHEDULE_8_C_LIGHT_PERIOD_SELECTION, new byte[]{(byte) slot});
                    readOolyCharacteristic(GATTConstant.SERVICE_SCHEDULE_8_C_NTH_LIGHT_PERIOD);
                }
                break;
            case GATTConstant.SERVICE_SCHEDULE_8_C_NTH_LIGHT_PERIOD:
                if (Arrays.equals(value, new byte[value.length])) vacantOolyIndexes.add(lightPeriodSlotRead);
                else fetchedSchedules.add(scheduleFromRecord(value, lightPeriodSlotRead));
                lightPeriodSlotRead++;
                break;
        }
    }

    /**
     * The Ooly clock counts wall-clock seconds from 2010-01-01, so it is shown in UTC as is.
     */
    private String oolyTimeText(byte[] value) {
        long seconds = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt();
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(1262304000000L + seconds * 1000));
    }

    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    private SettingFragment settingFragment() {
        return currentFragment() instanceof SettingFragment && currentFragment().getView() != null ? (SettingFragment) currentFragment() : null;
    }
}
