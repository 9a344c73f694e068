/*
 * Shows two lists of Bluetooth LE devices, the paired ones reported by the host activity and the
 * ones found by scanning, and leads the user through the location permission, the location service
 * and Bluetooth before the host builds the paired list. onStart starts that chain, and its steps
 * pick up again in onActivityResult and onRequestPermissionsResult, matched by request code. Scan
 * results and bonded lists come in through listeners registered on HomeActivity, and row actions
 * come back through getSelectedItemPosition. The two list fields and the static
 * HomeActivity.isOolyConnected flag are the state shared by these callbacks, and each view change
 * follows a change to one of the lists.
 */
package com.ralvatia.android.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.activities.HomeActivity;
import com.ralvatia.android.adapters.ConnectedPairedDevicesAdapter;
import com.ralvatia.android.adapters.SearchedBluetoothDevicesAdapter;
import com.ralvatia.android.constants.Constant;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.BleConnectedDeviceListener;
import com.ralvatia.android.interfaces.BluetoothDeviceSearchListener;
import com.ralvatia.android.interfaces.GetBondedDeviceListListener;
import com.ralvatia.android.models.BluetoothDevicesCustomBean;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.GATTConstant;
import com.ralvatia.android.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BleConnectedDeviceListener so the two list adapters, which are given this fragment,
 * can report row taps to getSelectedItemPosition. Every call into the host casts classContext to
 * HomeActivity, so the fragment only works when that activity hosts it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BluetoothFragment extends Fragment implements BleConnectedDeviceListener {


    @BindView(R.id.cv_ooly_connected_device)
    CardView cvOolyConnectedDevice;
    @BindView(R.id.tv_no_ooly_connected)
    CustomTextView tvNoOolyConnected;
    @BindView(R.id.rv_connected_oolys)
    RecyclerView rvConnectedOolys;
    @BindView(R.id.tv_other_ooly_devices)
    CustomTextView tvOtherOolyDevices;
    @BindView(R.id.tv_no_ooly_nearby)
    CustomTextView tvNoOolyNearby;
    @BindView(R.id.rv_other_ooly_devices)
    RecyclerView rvSearchedOolyDevices;
    @BindView(R.id.cv_other_ooly_device)
    CardView cvOtherOolyDevice;
    @BindView(R.id.pb_searching)
    ProgressBar pbSearching;
    @BindView(R.id.tv_scan_more_devices)
    CustomTextView tvScanMoreDevices;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The request codes 1001, 1002 and 1004 keep the enable-Bluetooth, location-settings and
     * permission results apart in the two result callbacks.
     */
    private static final int REQ_BLUETOOTH_CODE = 1001;
    private ConnectedPairedDevicesAdapter bondedBluetoothDevicesAdapter;
    private List<BluetoothDevicesCustomBean> pairedConnectedDevicesList;
    private SearchedBluetoothDevicesAdapter searchedBluetoothDevicesAdapter;
    private List<BluetoothDevicesCustomBean> searchedBluetoothDeviceList;
    /**
     * Action codes that the search listener compares against, one for adding a scanned device and
     * one for moving it out of the scanned list; they are a separate set from LOCATION_SETTING,
     * which shares the value 1.
     */
    private int ADD_SEARCHED_OOLY = 1;
    private int ADD_SEARCHED_OOLY_TO_CONNECTED = 2;
    /**
     * Set once in initVariables from getActivity(), and then used as both the Context and the
     * HomeActivity for every later call.
     */
    private Activity classContext;
    private final int ACTION_CONNECT_DEVICE = 5;

    private AppUtils appUtils;
    private final int REQ_CODE_LOCATION = 1002;
    /**
     * Holds the last location dialog so that showMessageDialog can dismiss it before it builds a
     * new one, which keeps the dialogs from stacking.
     */
    private Dialog locationDialog;
    private final int REQUEST_CODE_ASK_FINE_LOCATION = 1004;
    private final int OOLY_CONNECTED = 1;
    /**
     * Picks which of the two dialog variants showMessageDialog builds; any other value gives a
     * dialog with no message and no button.
     */
    private int LOCATION_PERMISSION_DENIED = 2;
    private int LOCATION_SETTING = 1;

    /**
     * initVariables must run before isBleSupported because the feature check reads classContext.
     * When BLE is missing, neither the recycler views nor the host listeners are set up, and the
     * method still returns the inflated view.
     */
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth, container, false);
        ButterKnife.bind(this, view);
        initVariables();
        if (isBleSupported()) {
            setUpRecyclerViewForBondedDevices();
            setUpRecyclerViewForScannedDevices();
            setUpListenerForBluetoothDevice();
            setUpListenerForBondedDeviceList();
        }
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initVariables() {
        classContext = getActivity();
        appUtils = AppUtils.getInstance(classContext);
        // If the system gives no BluetoothManager, mBluetoothAdapter stays null, and every later
        // use checks for null and treats that case the same as Bluetooth being off.
        BluetoothManager bluetoothManager = (BluetoothManager) classContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        // Both lists are created here once and are only cleared, refilled or edited in place
        // afterwards. The adapters built from these same instances therefore keep working with
        // them.
        searchedBluetoothDeviceList = new ArrayList<>();
        pairedConnectedDevicesList = new ArrayList<>();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The check runs again here, so an unsupported device sees the BLE dialog again on every
        // start, and the permission and Bluetooth chain is skipped.
        if (isBleSupported()) {
            getLocationPermissionAndBluetooth();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // If the user refuses to turn Bluetooth on, the scan controls go back to their idle
            // state and no bonded list is requested. On RESULT_OK the host is asked to build the
            // bonded list, which returns through the bonded-list listener.
            case REQ_BLUETOOTH_CODE:
                if (resultCode != Activity.RESULT_OK) {
                    controlUIForScanningDevices(false);
                } else if (isAdded() && getActivity() != null) {
                    ((HomeActivity) classContext).makeBondedDevicesList();
                }
                break;

            // Coming back from location settings with the service still off shows the settings
            // dialog again. Because that dialog cannot be cancelled, the user loops through it
            // until location is on.
            case REQ_CODE_LOCATION:
                if (!AppUtils.isLocationEnabled(classContext)) {
                    showMessageDialog(classContext.getString(R.string.android_6_require_location_service_to_be_enabled), LOCATION_SETTING);
                }
                break;
        }
    }

    private void checkBluetoothService() {
        // A missing adapter is handled like a disabled one, so the system enable request is
        // launched in both cases. Only an enabled adapter goes straight on to the bonded list.
        if (mBluetoothAdapter == null || (!mBluetoothAdapter.isEnabled())) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQ_BLUETOOTH_CODE);
        } else {
            if (isAdded() && getActivity() != null) {
                ((HomeActivity) classContext).makeBondedDevicesList();
            }
        }
    }


    private void showMessageDialog(String message, int type) {
        // Only one location dialog is kept on screen, and the one already showing is closed first.
        if (locationDialog != null && locationDialog.isShowing()) {
            locationDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(classContext);
        if (type == LOCATION_SETTING) {
            // For LOCATION_SETTING the message argument is not used. The text is rebuilt from
            // resources with the high-accuracy phrase wrapped in bold markup, and that markup is
            // turned into a Spanned below.
            String text = getString(R.string.android_6_require_location_service_to_be_enabled) + "<b> " + getString(R.string.high_accuracy) + "</b>";
            Spanned locationMessage;
            // The two-argument Html.fromHtml exists only from API 24 (N), so older versions use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locationMessage = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            } else {
                locationMessage = Html.fromHtml(text);
            }
            builder.setMessage(locationMessage);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The settings screen is started for a result so that onActivityResult can
                    // check the location service again under REQ_CODE_LOCATION.
                    startActivityForResult(myIntent, REQ_CODE_LOCATION);
                }
            });
        } else if (type == LOCATION_PERMISSION_DENIED) {
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Asks for the permission again with the same code, so the answer comes back
                    // through onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(classContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_FINE_LOCATION);
                }
            });
        }

        locationDialog = builder.create();
        // Not cancellable, so the only way out is the OK button and the action tied to it.
        locationDialog.setCancelable(false);
        locationDialog.show();
    }

    private void setUpRecyclerViewForBondedDevices() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(classContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is given the shared paired list and this fragment as its listener, so row
        // actions come back to getSelectedItemPosition with indexes into
        // pairedConnectedDevicesList.
        bondedBluetoothDevicesAdapter = new ConnectedPairedDevicesAdapter(pairedConnectedDevicesList, classContext, this);
        rvConnectedOolys.setLayoutManager(linearLayoutManager);
        rvConnectedOolys.setAdapter(bondedBluetoothDevicesAdapter);
    }

    private void setUpRecyclerViewForScannedDevices() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(classContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchedOolyDevices.setLayoutManager(linearLayoutManager);
        // Built the same way as the paired list, and ACTION_CONNECT_DEVICE positions index
        // searchedBluetoothDeviceList.
        searchedBluetoothDevicesAdapter = new SearchedBluetoothDevicesAdapter(searchedBluetoothDeviceList, classContext, this);
        rvSearchedOolyDevices.setAdapter(searchedBluetoothDevicesAdapter);
    }


    private void setUpListenerForBluetoothDevice() {

        ((HomeActivity) classContext).setBluetoothConnection(new BluetoothDeviceSearchListener() {
            @Override
            public void setBluetoothDevice(int action, BluetoothDevicesCustomBean bluetoothDevicesCustomBean) {
                // An address is added only once per scan list. For example, if "AA:BB" is already
                // listed, a later "aa:bb" is dropped because isNotListedYet compares while
                // ignoring case. The connected-device check runs only for newly added devices.
                if (action == ADD_SEARCHED_OOLY) {

                    if (isNotListedYet(bluetoothDevicesCustomBean)) {
                        tvNoOolyNearby.setVisibility(View.GONE);
                        rvSearchedOolyDevices.setVisibility(View.VISIBLE);
                        searchedBluetoothDeviceList.add(bluetoothDevicesCustomBean);
                        searchedBluetoothDevicesAdapter.notifyDataSetChanged();
                        // The connected Ooly (the paired row in state 1) that shows up in a scan has
                        // lost its link: the whole paired list is cleared and the UI switches to the
                        // disconnected state. Other paired Oolys (state 0) may advertise meanwhile.
                        if (connectedDevicesListContains(bluetoothDevicesCustomBean)) {
                            pairedConnectedDevicesList.clear();
                            ((HomeActivity) classContext).makeUiChangesForOolyDisconnect(false);
                            bondedBluetoothDevicesAdapter.notifyDataSetChanged();
                            tvNoOolyConnected.setVisibility(View.VISIBLE);
                            rvConnectedOolys.setVisibility(View.GONE);
                        }
                    }

                } else if (action == ADD_SEARCHED_OOLY_TO_CONNECTED) {

                    // Removes only the first entry whose address matches exactly, case-sensitively
                    // unlike isNotListedYet; the break stops the loop right after the removal shifts
                    // the indices.
                    for (int j = 0; j < searchedBluetoothDeviceList.size(); j++) {
                        if (searchedBluetoothDeviceList.get(j).getBluetoothDevice().getAddress().equals(bluetoothDevicesCustomBean.getBluetoothDevice().getAddress())) {
                            searchedBluetoothDeviceList.remove(searchedBluetoothDeviceList.get(j));
                            break;
                        }
                    }


                    searchedBluetoothDevicesAdapter.notifyDataSetChanged();
                    if (searchedBluetoothDeviceList.size() < 1) {
                        tvNoOolyNearby.setVisibility(View.VISIBLE);
                        rvSearchedOolyDevices.setVisibility(View.GONE);
                    } else {
                        tvNoOolyNearby.setVisibility(View.GONE);
                        rvSearchedOolyDevices.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void getConnectionState(boolean isConnected) {
                // The static flag is written only while the fragment is added.
                // getSelectedItemPosition reads it together with an entry's state before it allows
                // schedule, rename or disconnect.
                if (isAdded()) {
                    HomeActivity.isOolyConnected = isConnected;
                }
            }
        });
    }

    /**
     * Returns true only for a paired entry in state 1 whose address matches ignoring case. Paired
     * entries in any other state never match, even with the same address.
     */
    private boolean connectedDevicesListContains(BluetoothDevicesCustomBean bluetoothDevicesCustomBean) {
        boolean isContains = false;
        for (int i = 0; i < pairedConnectedDevicesList.size(); i++) {
            if (pairedConnectedDevicesList.get(i).getState() == 1 && pairedConnectedDevicesList.get(i).getBluetoothDevice().getAddress().equalsIgnoreCase(bluetoothDevicesCustomBean.getBluetoothDevice().getAddress())) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * Returns true only when no entry in searchedBluetoothDeviceList has the same address,
     * ignoring case, so an empty list gives true.
     */
    private boolean isNotListedYet(BluetoothDevicesCustomBean bluetoothDevicesCustomBean) {
        boolean isNotListed = true;
        for (int i = 0; i < searchedBluetoothDeviceList.size(); i++) {
            if (searchedBluetoothDeviceList.get(i).getBluetoothDevice().getAddress().equalsIgnoreCase(bluetoothDevicesCustomBean.getBluetoothDevice().getAddress())) {
                isNotListed = false;
                break;
            }
        }

        return isNotListed;
    }


    private void setUpListenerForBondedDeviceList() {
        if (getActivity() != null) {
            ((HomeActivity) classContext).setBondedDeviceListListener(new GetBondedDeviceListListener() {
                @Override
                public void bondedDevicesList(List<BluetoothDevicesCustomBean> list) {
                    // The contents are replaced rather than the list being reassigned, so the
                    // adapter keeps its instance. An empty list from the host shows the "no Ooly
                    // connected" label.
                    pairedConnectedDevicesList.clear();
                    pairedConnectedDevicesList.addAll(list);
                    if (pairedConnectedDevicesList.size() > 0) {
                        tvNoOolyConnected.setVisibility(View.GONE);
                        rvConnectedOolys.setVisibility(View.VISIBLE);
                    } else {
                        tvNoOolyConnected.setVisibility(View.VISIBLE);
                        rvConnectedOolys.setVisibility(View.GONE);
                    }
                    bondedBluetoothDevicesAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Confirms a disconnect. On OK the entry at position is dropped from the paired list before
     * the host is asked to disconnect, so the row disappears even if the host call is skipped
     * because the fragment has been detached.
     */
    private void showMessageDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(classContext);
        builder.setMessage(classContext.getString(R.string.do_you_want_to_disconnect_the_ooly));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // position is the index captured when the dialog was built; the size check covers
                // a list that has shrunk since.
                if (pairedConnectedDevicesList.size() > position) {
                    pairedConnectedDevicesList.remove(pairedConnectedDevicesList.get(position));
                    bondedBluetoothDevicesAdapter.notifyDataSetChanged();
                }

                // The views are updated even when nothing was removed, so they always match the
                // list's size at the moment OK is pressed.
                if (pairedConnectedDevicesList.size() > 0) {
                    rvConnectedOolys.setVisibility(View.VISIBLE);
                    tvNoOolyConnected.setVisibility(View.GONE);
                } else {
                    rvConnectedOolys.setVisibility(View.GONE);
                    tvNoOolyConnected.setVisibility(View.VISIBLE);
                }
                //disconnect device
                if (isAdded() && getActivity() != null) {
                    ((HomeActivity) classContext).disconnectOolyDevice();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // The window and its attributes can be null, and the fade animation is applied only when
        // both are present.
        if (dialog.getWindow() != null) {
            if (dialog.getWindow().getAttributes() != null) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;
            }
        }
        dialog.show();
    }

    @OnClick({R.id.tv_scan_more_devices})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_scan_more_devices:
                // A scan needs both the granted location permission and an enabled adapter.
                // Without the permission, the permission request is made and no scan starts, so
                // the user has to tap again after granting it.
                if (ContextCompat.checkSelfPermission(classContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                        Toaster.makeToast(classContext, getString(R.string.enable_bluetooth_to_proceed));
                    } else {
                        // Clearing the list before a new scan lets devices found earlier be listed
                        // again, since isNotListedYet filters on this list.
                        tvNoOolyNearby.setVisibility(View.VISIBLE);
                        rvSearchedOolyDevices.setVisibility(View.GONE);
                        searchedBluetoothDeviceList.clear();
                        searchedBluetoothDevicesAdapter.notifyDataSetChanged();
                        if (classContext != null) {
                            ((HomeActivity) classContext).scanBleDevices(true);
                        }
                    }
                } else {
                    ActivityCompat.requestPermissions(classContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_FINE_LOCATION);
                }

                break;
        }
    }

    /**
     * Toggles between the progress bar and the scan button. The isAdded guard keeps it from
     * touching the views when it is called while the fragment is not attached.
     */
    public void controlUIForScanningDevices(boolean isScanning) {
        if (isAdded()) {
            if (isScanning) {
                pbSearching.setVisibility(View.VISIBLE);
                tvScanMoreDevices.setVisibility(View.GONE);
            } else {
                pbSearching.setVisibility(View.GONE);
                tvScanMoreDevices.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * When isDefaultOolyDialog is true, the "do not show" checkbox is visible and Cancel leads on
     * to the schedule fragment. Otherwise Cancel only closes the dialog. Save closes it only when
     * the name passes validation, so an invalid name keeps the dialog open.
     */
    private void showRenameDialog(final boolean isDefaultOolyDialog) {

        final Dialog nameDialog = new Dialog(classContext);
        nameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nameDialog.setContentView(R.layout.dialog_set_ooly_name);
        if (nameDialog.getWindow() != null) {
            if (nameDialog.getWindow().getAttributes() != null) {
                nameDialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;
            }
        }
        if (nameDialog.getWindow() != null) {
            nameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        final EditText etName = (EditText) nameDialog.findViewById(R.id.et_name);
        CheckBox cbDoNotShow = (CheckBox) nameDialog.findViewById(R.id.cb_do_not_show);
        if (!isDefaultOolyDialog) {
            cbDoNotShow.setVisibility(View.GONE);
        }
        cbDoNotShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The preference is written on every toggle, even if the dialog is then cancelled,
                // and showDefaultOolyNameDialog reads it to decide whether this dialog appears
                // again.
                SharedPreference.putBoolean(classContext, SharedPreference.PREF_KEY.DO_NOT_SHOW_CHECKBOX_STATUS, b);
            }
        });
        nameDialog.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded() && getActivity() != null) {
                    // The trimmed text is what gets validated and passed to the host, so leading
                    // and trailing spaces never reach the device name.
                    if (validateOolyInputName(etName)) {
                        nameDialog.dismiss();
                        ((HomeActivity) classContext).renameOolyDevice(etName.getText().toString().trim(), isDefaultOolyDialog);
                    }
                }

            }
        });

        nameDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
                if (isDefaultOolyDialog) {
                    //replace fragment here.
                    ((HomeActivity) classContext).replaceCurrentFragmentWithScheduleFragment();
                }
            }
        });
        // Not cancellable, so Save and Cancel are the only exits and the default-name flow always
        // ends in one of them.
        nameDialog.setCancelable(false);
        nameDialog.show();
    }

    /**
     * An empty field is rejected first, then a name whose trimmed length exceeds
     * GATTConstant.OOLY_NAME_MAX_LENGTH. For example, "  abc  " is checked as "abc", with length
     * 3.
     */
    private boolean validateOolyInputName(EditText etOolyName) {
        boolean isValid = false;
        if (appUtils.validateEmptyEditText(etOolyName)) {
            Toaster.makeToast(classContext, classContext.getString(R.string.please_enter_a_name_for_your_ooly));
        } else if (etOolyName.getText().toString().trim().length() > GATTConstant.OOLY_NAME_MAX_LENGTH) {
            Toaster.makeToast(classContext, classContext.getString(R.string.anme_maximum_length_is_max_15_character));
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void getSelectedItemPosition(int action, int selectedPosition) {

        // For schedule, rename and disconnect, selectedPosition indexes
        // pairedConnectedDevicesList, and for connect it indexes searchedBluetoothDeviceList.
        // Because of the short-circuit in each condition, the paired list is read only when the
        // static connected flag is true.
        switch (action) {
            // open schedule
            case Constant.ACTION_SHOW_SCHEDULES:
                // State 1 on an entry is what counts as connected here; both the global flag and
                // the entry's state must agree before acting. Action codes are
                // ACTION_SHOW_SCHEDULES (10) schedule, ACTION_RENAME (3) rename, ACTION_DISCONNECT
                // (4) disconnect and ACTION_CONNECT_DEVICE (5) connect.
                if (HomeActivity.isOolyConnected && pairedConnectedDevicesList.get(selectedPosition).getState() == 1) {
                    ((HomeActivity) classContext).replaceCurrentFragmentWithScheduleFragment();
                } else {
                    Toaster.makeToast(classContext, getString(R.string.selected_device_not_connected));
                }
                break;

            // rename connected device
            case Constant.ACTION_RENAME:
                if (HomeActivity.isOolyConnected && pairedConnectedDevicesList.get(selectedPosition).getState() == 1) {
                    showRenameDialog(false);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.selected_device_not_connected));
                }
                break;

            // disconnect connected device
            case Constant.ACTION_DISCONNECT:

                if (HomeActivity.isOolyConnected && pairedConnectedDevicesList.get(selectedPosition).getState() == 1) {
                    showMessageDialog(selectedPosition);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.selected_device_not_connected));
                }
                break;


            // Connecting needs an enabled adapter, and otherwise a toast is shown and nothing else
            // happens.
            case ACTION_CONNECT_DEVICE:
                if (mBluetoothAdapter == null || (!mBluetoothAdapter.isEnabled())) {
                    Toaster.makeToast(classContext, getString(R.string.enable_bluetooth_to_proceed));
                } else {
                    BluetoothDevice mBluetoothDevice = searchedBluetoothDeviceList.get(selectedPosition).getBluetoothDevice();
                    // The reconnection count is set back to 0 before the host opens a GATT
                    // connection to the chosen scanned device, and both calls are skipped if the
                    // fragment has been detached.
                    if (isAdded() && getActivity() != null) {
                        ((HomeActivity) classContext).setReconnectionCount(0);
                        ((HomeActivity) classContext).setGattConnection(mBluetoothDevice);
                    }
                }

                break;
        }
    }


    /**
     * Only the first entry in state 1 is renamed, with the name trimmed. The adapter is notified
     * even when no entry matched.
     */
    public void renameOolyDevice(String newOolyName) {
        for (int i = 0; i < pairedConnectedDevicesList.size(); i++) {
            if (pairedConnectedDevicesList.get(i).getState() == 1) {
                pairedConnectedDevicesList.get(i).setBluetoothDeviceName(newOolyName.trim());

                break;
            }
        }
        bondedBluetoothDevicesAdapter.notifyDataSetChanged();
    }


    // check if ble supported or not
    public boolean isBleSupported() {
        boolean isBleSupported = true;
        // Each call in which the BLE feature is missing builds and shows a new dialog. Continue
        // only closes it, and the negative button, labelled OK, finishes the host activity.
        if (!classContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            isBleSupported = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(classContext);
            builder.setMessage(getString(R.string.your_device_does_not_support_ble));
            builder.setPositiveButton(R.string.txt_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    classContext.finish();
                }
            });
            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                if (dialog.getWindow().getAttributes() != null) {
                    dialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;
                }
            }
            dialog.show();
        }
        return isBleSupported;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Not isAdded(): a removed fragment is no longer added by the time it detaches.
        if (getActivity() != null) {
            ((HomeActivity) classContext).scanBleDevices(false);
        }
    }

    public void showDefaultOolyNameDialog() {
        // The rename prompt appears only when "do not show" is unchecked, a name is stored, and
        // the trimmed name equals "Ooly" ignoring case. For example, " ooly " opens the dialog,
        // while "Kitchen" or a missing name goes straight to the schedule fragment.
        if (!SharedPreference.getBoolean(classContext, SharedPreference.PREF_KEY.DO_NOT_SHOW_CHECKBOX_STATUS) && (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_NAME) != null)) {
            if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_NAME).trim().equalsIgnoreCase("Ooly")) {
                //open dialog
                showRenameDialog(true);
            } else {
                //replace with schedule fragment.
                if (isAdded() && getActivity() != null) {
                    ((HomeActivity) classContext).replaceCurrentFragmentWithScheduleFragment();
                }
            }

        } else {
            if (isAdded() && getActivity() != null) {
                ((HomeActivity) classContext).replaceCurrentFragmentWithScheduleFragment();
            }
        }
    }

    private void getLocationPermissionAndBluetooth() {
        // Below API 23 (M) the location permission is not asked for at run time, so only the
        // location service is checked before Bluetooth.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!AppUtils.isLocationEnabled(classContext)) {
                showMessageDialog(classContext.getString(R.string.android_6_require_location_service_to_be_enabled), LOCATION_SETTING);
            } else {
                checkBluetoothService();
            }
        } else {
            requestLocationPermissionsHandleLocationAndBluetooth();
        }
    }


    private void requestLocationPermissionsHandleLocationAndBluetooth() {
        // When the permission is missing, the chain stops here and continues in
        // onRequestPermissionsResult under REQUEST_CODE_ASK_FINE_LOCATION.
        if (ContextCompat.checkSelfPermission(classContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(classContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_FINE_LOCATION);
        } else {
            if (AppUtils.isLocationEnabled(classContext)) {
                checkBluetoothService();
            } else {
                showMessageDialog(classContext.getString(R.string.android_6_require_location_service_to_be_enabled), LOCATION_SETTING);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_FINE_LOCATION:
                // A false rationale after a denial is taken to mean the user will not be asked
                // again, so the user is sent to app settings instead of seeing another in-app
                // prompt. It is read for the permission asked for, as the arrays may be empty.
                boolean showRational = ActivityCompat.shouldShowRequestPermissionRationale(classContext, Manifest.permission.ACCESS_FINE_LOCATION);
                // Only the first result is read, since exactly one permission is requested. Empty
                // arrays fall into the denied branch, and a grant then goes through the same
                // location and Bluetooth steps as an already granted permission.
                if (grantResults.length > 0 && permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtils.isLocationEnabled(classContext)) {
                        checkBluetoothService();
                    } else {
                        showMessageDialog(classContext.getString(R.string.android_6_require_location_service_to_be_enabled), LOCATION_SETTING);
                    }
                } else {
                    if (!showRational) {
                        appUtils.showAllowPermissionFromSettingDialog(BluetoothFragment.this.getString(R.string.enable_enable_location_permission_for_further_accesing_the_application), classContext, true);
                    } else {
                        // The LOCATION_PERMISSION_DENIED dialog's OK asks for the permission
                        // again, so the user returns to this callback.
                        showMessageDialog(classContext.getString(R.string.android_6_require_location_service_to_be_enabled), LOCATION_PERMISSION_DENIED);
                    }
                }
                break;
        }
    }
}
