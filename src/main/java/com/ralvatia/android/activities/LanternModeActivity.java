/*
 * Edits lantern-mode settings: on/off, color and intensity, maximum uses, duration and shake. The
 * settings arrive as a serialized LanternModeBean in the launching intent. Color and duration are
 * picked in LightColorIntensityActivity and AddDurationActivity, whose results come back through
 * onActivityResult; maximum uses comes from a NumberPicker dialog. The text views hold display
 * strings, and prepareLanternBean maps them back to stored values, turning the unlimited label
 * into "255" or "255 min". Confirming returns a new bean with RESULT_OK. While the screen is
 * resumed, a receiver reacts to Bluetooth state changes.
 */
package com.ralvatia.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.BluetoothConnectionChange;
import com.ralvatia.android.models.ColorIntensityBean;
import com.ralvatia.android.models.LanternModeBean;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.Toaster;

public class LanternModeActivity extends BaseActivity {
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    @BindView(R.id.tv_title_action_bar)
    CustomTextView tvTitleActionBar;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_lantern_mode)
    CustomTextView tvLanternMode;
    @BindView(R.id.sw_lantern_mode)
    SwitchCompat swLanternMode;
    @BindView(R.id.iv_color_intensity)
    ImageView ivColorIntensity;
    @BindView(R.id.tv_maximum_uses)
    CustomTextView tvMaximumUses;
    @BindView(R.id.tv_duration)
    CustomTextView tvDuration;
    @BindView(R.id.sw_shake)
    SwitchCompat swShake;
    @BindView(R.id.rl_container)
    LinearLayout rlContainer;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_edit_pro)
    ImageView ivEditPro;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    private Activity classContext;
    /**
     * Request code that marks a result from LightColorIntensityActivity in onActivityResult.
     */
    private int REQ_CODE_FOR_COLOR_AND_INTENSITY = 1004;
    private String selectedColor;
    private ColorIntensityBean colorIntensityBean;
    private LanternModeBean lanternModeBean;
    private AppUtils appUtils;
    private BroadcastReceiver broadcastReceiver;
    private BluetoothConnectionChange mBluetoothConnectionChange;
    /**
     * Request code that marks a result from AddDurationActivity in onActivityResult.
     */
    private int CODE_FOR_ADD_DURATION = 1007;
    /**
     * Becomes true after the first Bluetooth state broadcast is handled, so the dialog and
     * callback run at most once per instance. This class never resets it.
     */
    private boolean hasShownDialog;

    /**
     * The window flags are changed before super.onCreate. RequiresApi marks LOLLIPOP because
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lantern_mode);
        ButterKnife.bind(this);
        initVariables();
        // The receiver is only created here. onResume registers it, so it must exist before the
        // first onResume.
        setBroadcastReceiverForBluetoothStateChange();
        setUpToolbar();
        setListenerForSwitch();
        // getData runs after setListenerForSwitch, so the setChecked calls in setValuesInFields
        // already reach the listener and show or hide the container when the switch state changes.
        getData();
    }

    private void initVariables() {
        classContext = this;
        appUtils = AppUtils.getInstance(classContext);
        selectedColor = "";
        // May return null, and the receiver checks for null before using it.
        mBluetoothConnectionChange = HomeActivity.getBluetoothStateChangeListener();
    }

    private void getData() {
        // Fields are filled only when the intent has extras. Otherwise they keep their layout
        // values and colorIntensityBean stays null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            lanternModeBean = (LanternModeBean) getIntent().getSerializableExtra("lanternModeBean");
            setValuesInFields();
        }
    }

    /**
     * @Purpose    set values in fields
     **/
    private void setValuesInFields() {
        // A status of 1 turns the switch on, and any other value turns it off.
        if (lanternModeBean.getLanternModeStatus() == 1) {
            swLanternMode.setChecked(true);
        } else {
            swLanternMode.setChecked(false);
        }

        colorIntensityBean = lanternModeBean.getColorIntensityBean();
        selectedColor = colorIntensityBean.getColor();
        setColorIntensity(selectedColor);

        // A stored "0" leaves the layout text unchanged, "255" shows the unlimited label, and any
        // other value is shown as it is.
        if (!lanternModeBean.getMaximumUses().equalsIgnoreCase("0")) {
            if (lanternModeBean.getMaximumUses().equalsIgnoreCase("255")) {
                tvMaximumUses.setText(getString(R.string.unlimited));
            } else {
                tvMaximumUses.setText(lanternModeBean.getMaximumUses());
            }

        }
        // The duration is compared as a full string with its " min" suffix, so only exactly "255
        // min" (ignoring case) shows as unlimited.
        if (lanternModeBean.getLanternModeDuration().equalsIgnoreCase("255 min")) {
            tvDuration.setText(getString(R.string.unlimited));
        } else {
            tvDuration.setText(lanternModeBean.getLanternModeDuration());
        }

        if (lanternModeBean.getLanternShakeModeStatus() == 1) {
            swShake.setChecked(true);
        } else {
            swShake.setChecked(false);
        }
    }

    private void setUpToolbar() {
        tvTitleActionBar.setText(getString(R.string.lantern_mode));
        ivRight.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.rl_color_n_intensity, R.id.ll_maximum_uses, R.id.iv_cross, R.id.iv_right, R.id.rl_duration})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cross:
                finish();
                break;
            case R.id.ll_maximum_uses:
                showMaximumUsesDialog();
                break;
            case R.id.rl_duration:
                Intent intentDuration = new Intent(this, AddDurationActivity.class);
                // The current duration text and this class name are passed so AddDurationActivity
                // can preset its value. Its reply comes back as the "time" extra.
                intentDuration.putExtra("transitionDuration", tvDuration.getText().toString().trim());
                intentDuration.putExtra("from", LanternModeActivity.class.getName());
                startActivityForResult(intentDuration, CODE_FOR_ADD_DURATION);
                break;
            case R.id.iv_right:
                // The result is sent only after validation passes. prepareLanternBean replaces
                // lanternModeBean before it is returned.
                if (validateData()) {
                    prepareLanternBean();
                    Intent intent = new Intent();
                    intent.putExtra("lanternModeBean", lanternModeBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.rl_color_n_intensity:
                Intent intentPickColor = new Intent(classContext, LightColorIntensityActivity.class);
                intentPickColor.putExtra("colorIntensityBean", colorIntensityBean);
                intentPickColor.putExtra("from", "lantern_mode_activity");
                startActivityForResult(intentPickColor, REQ_CODE_FOR_COLOR_AND_INTENSITY);
                break;
        }
    }

    /**
     * @Purpose    to show   maximum  number Picker dialog
     **/
    private void showMaximumUsesDialog() {
        final Dialog dialog = new Dialog(classContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_max_uses_picker);
        if (dialog.getWindow() != null && dialog.getWindow().getAttributes() != null)
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final NumberPicker npMaxUses = (NumberPicker) dialog.findViewById(R.id.np_maximum_uses);
        // Picker positions 1 to 16 map to maxUsesValues[position - 1]. Wrapping is off, so the
        // wheel stops at both ends.
        npMaxUses.setMinValue(1);
        npMaxUses.setMaxValue(16);
        npMaxUses.setWrapSelectorWheel(false);
        final String[] maxUsesValues = classContext.getResources().getStringArray(R.array.max_uses_values);
        npMaxUses.setDisplayedValues(maxUsesValues);

        String maxUses = tvMaximumUses.getText().toString();
        if (!maxUses.equalsIgnoreCase("") && !maxUses.equalsIgnoreCase("0")) {
            if (maxUses.equalsIgnoreCase(getString(R.string.unlimited))) {
                // The unlimited label restores position 16, the last one.
                npMaxUses.setValue(16);

            } else {

                // A numeric text n selects position n. Example: "3" selects position 3, which
                // shows maxUsesValues[2].
                npMaxUses.setValue(Integer.parseInt(maxUses));
            }
        }

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed string is stored, not the position. prepareLanternBean later reads
                // this text back.
                tvMaximumUses.setText(maxUsesValues[npMaxUses.getValue() - 1]);
                dialog.dismiss();
            }
        });


        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * To validate data
     **/
    private boolean validateData() {
        boolean isValid = false;
        // Fields are checked only when lantern mode is on. Off is always valid because
        // prepareLanternBean then uses a default bean from AppUtils.
        if (swLanternMode.isChecked()) {
            if (colorIntensityBean == null) {
                Toaster.makeToast(this, getString(R.string.pls_select_a_color_for_your_ooly));
            } else if (tvMaximumUses.getText().toString().trim().equalsIgnoreCase("0") ||
                    tvMaximumUses.getText().toString().trim().equalsIgnoreCase("")) {
                Toaster.makeToast(classContext, getString(R.string.max_uses_cannot_be_zero));

            } else if (tvDuration.getText().toString().trim().equalsIgnoreCase("")) {
                Toaster.makeToast(classContext, getString(R.string.duration_uses_cannot_be_empty));

            } else {
                isValid = true;
            }
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * @Purpose    prepare  lantern  mode  bean
     **/
    private void prepareLanternBean() {
        // A fresh bean is built on each confirm, so any field not set below keeps its
        // LanternModeBean default.
        lanternModeBean = new LanternModeBean();
        if (swLanternMode.isChecked()) {
            lanternModeBean.setLanternModeStatus(1);
            if (colorIntensityBean != null)
                lanternModeBean.setColorIntensityBean(colorIntensityBean);

            lanternModeBean.setLanternModeColor(selectedColor);

            // Text maps to a stored value: empty gives "0", the unlimited label gives "255", and
            // anything else is kept. Example: "5" stays "5".
            if (tvMaximumUses.getText().toString().trim().equalsIgnoreCase("")) {
                lanternModeBean.setMaximumUses("0");
            } else if (tvMaximumUses.getText().toString().trim().equalsIgnoreCase(getString(R.string.unlimited))) {
                lanternModeBean.setMaximumUses("255");
            } else {
                lanternModeBean.setMaximumUses(tvMaximumUses.getText().toString().trim());
            }
            // Unlimited ("255 min") is shown as text, like the maximum uses above.
            lanternModeBean.setLanternModeDuration(tvDuration.getText().toString().trim().equalsIgnoreCase(getString(R.string.unlimited))
                    ? "255 min" : tvDuration.getText().toString().trim());

            lanternModeBean.setLanternShakeModeStatus(swShake.isChecked() ? 1 : 0);
        } else {
            // When lantern mode is off, the AppUtils default bean is used, and its color fields
            // are copied back so this activity's state matches what is returned.
            lanternModeBean = appUtils.makeLanternModeBeanForDeActiveLanternMode();
            colorIntensityBean = lanternModeBean.getColorIntensityBean();
            selectedColor = lanternModeBean.getLanternModeColor();

        }
    }

    /**
     * To make  colorIntensity Bean For Deactive  lantern  mode
     **/
    private void makeColorIntensityBeanForDeactiveLanternMode() {
        colorIntensityBean = new ColorIntensityBean();
        // The color string uses the red, green, blue, alpha order that setColorIntensity parses,
        // so this is opaque black with the blue flag set to 1.
        colorIntensityBean.setColor("0,0,0,255");
        colorIntensityBean.setIsBlueColorEnabled(1);
        selectedColor = colorIntensityBean.getColor();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored, so the previous values stay.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == CODE_FOR_ADD_DURATION) {
                tvDuration.setText(data.getStringExtra("time"));
            } else if (requestCode == REQ_CODE_FOR_COLOR_AND_INTENSITY) {
                // The returned bean replaces the current one, and the swatch is redrawn from its
                // color.
                colorIntensityBean = (ColorIntensityBean) data.getSerializableExtra("colorIntensityBean");
                selectedColor = colorIntensityBean.getColor();
                setColorIntensity(selectedColor);
            }
        }
    }

    /**
     * @Purpose    to set listener for  switches
     **/
    private void setListenerForSwitch() {
        swLanternMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The container holding the other settings is visible only while lantern mode is
                // on, and the icon changes with it.
                if (isChecked) {
                    rlContainer.setVisibility(View.VISIBLE);
                    tvLanternMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_selected_battery, 0);

                } else {
                    rlContainer.setVisibility(View.GONE);
                    tvLanternMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_battery, 0);
                }

            }
        });

    }

    /**
     * @Purpose    to  Set color and intensity
     **/
    private void setColorIntensity(String color) {
        ivColorIntensity.setVisibility(View.VISIBLE);
        // Parts 0 to 2 are red, green and blue, and part 3 is alpha; Color.argb takes alpha first.
        // Example: "10, 20, 30, 255" becomes argb(255, 10, 20, 30). Fewer than four parts, or text
        // that is not a number, throws.
        String[] array = color.split(",");
        appUtils.setColorForCustomImageView(ivColorIntensity, Color.argb(Integer.parseInt(array[3].trim()), Integer.parseInt(array[0].trim()),
                Integer.parseInt(array[1].trim()), Integer.parseInt(array[2].trim())));

    }

    /**
     * @Purpose    Set Broadcast Receiver For Bluetooth State Change
     **/
    private void setBroadcastReceiverForBluetoothStateChange() {
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // Any adapter state change, including turning on, triggers this once. The
                    // listener is always told the connection is false.
                    if (mBluetoothConnectionChange != null && !hasShownDialog) {
                        appUtils.showOolyNotConnectedDialog(classContext);
                        mBluetoothConnectionChange.onBluetoothConnectionStateChange(false);
                        hasShownDialog = true;
                    }
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so the receiver is active only
        // while this screen is in the foreground.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
}
