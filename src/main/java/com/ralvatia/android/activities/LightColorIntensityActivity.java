/*
 * Screen where the user picks a light colour and intensity and returns them as a
 * ColorIntensityBean. Preset circles, or a custom colour from ColorPickerActivity, set an "R,G,B"
 * string in selectedColor, and the seek bar's progress is used as the alpha. A blue-light switch
 * swaps the presets for a palette without blue and zeroes the blue part of the custom colour; a
 * transition switch shows a duration row filled by AddDurationActivity. With preview on, each
 * change goes to the device through HomeActivity's ColorChangerListener as "R,G,B,alpha", and
 * onPause hands the device back its saved colour and mode. onCreate sets defaults and installs
 * listeners before applying any incoming bean, so the switch listeners react to the restored
 * values.
 */
package com.ralvatia.android.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.constants.Constant;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.BluetoothConnectionChange;
import com.ralvatia.android.interfaces.ColorChangerListener;
import com.ralvatia.android.interfaces.OolyModeChange;
import com.ralvatia.android.models.ColorIntensityBean;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.GATTConstant;
import com.ralvatia.android.utils.Toaster;

/**
 * Holds the whole editing state in fields shared by the click handler, the switch and seek bar
 * listeners and onActivityResult, so each of them reads the colour and alpha that the others last
 * wrote.
 */
public class LightColorIntensityActivity extends BaseActivity {
    /**
     * Extra key under which ColorPickerActivity returns its chosen "R,G,B" string, read in
     * onActivityResult.
     */
    private static final String EXTRA_FINAL_SELECTED_COLOR = "final_selected_color";
    private static final String EXTRA_IS_PREVIEW_MODE_ENABLED = "is_preview_mode_enabled";
    @BindView(R.id.sv_activity_light_color_intensity)
    ScrollView svActivityLightColorIntensity;
    @BindView(R.id.switch_disable_blue_light)
    SwitchCompat switchDisableBlueLight;
    @BindView(R.id.switch_color_transition)
    SwitchCompat switchColorTransition;
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    @BindView(R.id.tv_title_action_bar)
    TextView tvTitleActionBar;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.frame_iv)
    FrameLayout frameIv;
    @BindView(R.id.tv_preview_on_off)
    CustomTextView tvPreviewOnOff;
    /**
     * Large preview circle; it is retinted with the selected colour at the seek bar's alpha
     * whenever the colour or the intensity changes.
     */
    @BindView(R.id.main_iv)
    ImageView mainIv;
    @BindView(R.id.view)
    View view;
    /**
     * In the normal palette the six preset circles show red, yellow, green, sky blue, blue and
     * purple. With blue light disabled circleCheery is hidden and the other five are tinted red,
     * orange, yellow, dark green and green, so a circle's id does not name the colour it shows.
     */
    @BindView(R.id.circle_cheery)
    ImageView circleCheery;
    @BindView(R.id.circle_yellow)
    ImageView circleYellow;
    @BindView(R.id.circle_green)
    ImageView circleGreen;
    @BindView(R.id.circle_sky_blue)
    ImageView circleSkyBlue;
    @BindView(R.id.circle_purple)
    ImageView circlePurple;
    /**
     * Seventh circle, which shows the custom colour held in the color field; it replaces
     * flAddCustomColor once a picker colour or a non-preset colour has been loaded.
     */
    @BindView(R.id.circle_custom_color)
    ImageView circleCustomColor;
    @BindView(R.id.circle_edit_custom_color)
    ImageView circleEditCustomColor;
    @BindView(R.id.view_2)
    View view2;
    @BindView(R.id.view_color)
    View viewColor;
    /**
     * Its progress is passed straight to Color.argb as the alpha channel, so it sets the intensity
     * of every colour drawn or sent from this screen.
     */
    @BindView(R.id.sb_alpha_value)
    SeekBar sbAlphaValue;
    @BindView(R.id.rl_select_color)
    RelativeLayout rlSelectColor;
    @BindView(R.id.circle_add_custom_color)
    ImageView circleAddCustomColor;
    @BindView(R.id.fl_edit_custom_color)
    FrameLayout flEditCustomColor;
    @BindView(R.id.fl_add_custom_color)
    FrameLayout flAddCustomColor;
    @BindView(R.id.tv_transition_time)
    CustomTextView tvTransitionTime;
    @BindView(R.id.tv_color_transition_duration)
    CustomTextView tvColorTransitionDuration;
    @BindView(R.id.view_rl_transition_duration)
    View viewRlTransitionDuration;
    @BindView(R.id.rl_transition_duration)
    RelativeLayout rlTransitionDuration;
    @BindView(R.id.iv_edit_pro)
    ImageView ivEditPro;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.rl_blue_light)
    RelativeLayout rlBlueLight;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    /**
     * Transition settings row, shown only when the caller passes "from" as
     * "light_period_activity"; see getData.
     */
    @BindView(R.id.rl_light_on)
    RelativeLayout rlTransition;

    /**
     * Points to this activity itself, assigned first in initVariables; the receivers and helpers
     * use it both as a Context and to check isFinishing.
     */
    private Activity classContext;
    private ColorChangerListener mColorChangerListener;
    private OolyModeChange mOolyModeChangeInterface;
    private BluetoothConnectionChange mBluetoothConnectionChange;

    /**
     * Request codes that onActivityResult uses to tell a colour picker result from a transition
     * duration result.
     */
    private int CODE_FOR_COLOR_PICKER = 100;
    private int CODE_FOR_TIME_TRANSITION = 200;

    /**
     * Currently selected colour as "R,G,B" with no alpha; the seek bar listener and the send and
     * paint methods split it on commas and parse three integers. It starts as "255,255,0".
     */
    String selectedColor;
    /**
     * Transition duration text; it is sent to AddDurationActivity as the current value and
     * replaced by that screen's "time" result.
     */
    private String time;
    /**
     * Custom colour as "R,G,B"; it is assigned only where isColorPreSelectedOrCustomColorChosen is
     * also set to true, and the blue-light switch rewrites its third component.
     */
    private String color;
    /**
     * Blue component of the custom colour saved while blue light is disabled, so it can be put
     * back when the switch is turned off; "255" is what gets restored if nothing was saved.
     */
    private String blueColorValue;
    /**
     * The first flag guards every read of color in setColor and the blue-light listener, so color
     * is never split while unset. The second is set just before the colour picker is launched so
     * that onPause skips restoring the device's saved colour; onResume clears it.
     */
    private boolean isColorPreSelectedOrCustomColorChosen, isSelectingCustomColor;
    /**
     * When true, sendUpdateForColorChange and the lifecycle callbacks push the current colour to
     * the device so it shows changes live.
     */
    private boolean isPreviewModeOn;

    /**
     * Mirrors the blue-light switch; it is set by that switch's listener and passed to the colour
     * picker as "isBlueLightDisabled".
     */
    private boolean isBlueLightDisabled;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Limits the Bluetooth state dialog to the first adapter state change seen by this activity
     * instance; nothing in this class resets it.
     */
    private boolean hasShownDialog;

    private AppUtils appUtils;

    @BindView(R.id.circle_blue)
    ImageView circleBlue;

    /**
     * Either the bean received in the launch intent, or a new one built from the current controls
     * when the user confirms.
     */
    private ColorIntensityBean colorIntensityBean;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are changed before super.onCreate and setContentView, so the window
        // draws its own system bar background from the start.
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_color_intensity);
        ButterKnife.bind(this);
        // initVariables must run first: it sets classContext and appUtils, which every later step
        // uses, and the default selectedColor that the seek bar listener parses.
        initVariables();
        setBroadcastReceiverForBluetoothStateChange();
        setUpToolbar();

        setPropertyOfSeekBar();
        // The switch listeners are installed before getData, so the switch states that getData
        // sets run the same palette and colour changes that a user tap would run.
        setCheckListener();
        // Paints the normal palette with yellow selected to match the default selectedColor;
        // getData may switch it to the reduced palette afterwards.
        setColorBlueLightVisible();
        getData();
    }

    /**
     * Reads the launch extras. The "from" extra decides whether the transition row is shown, and a
     * "colorIntensityBean" extra fills the controls. Without a bean the blue-light switch is
     * turned on, which through its listener selects red and shows the reduced palette, provided
     * the switch was not already on.
     */
    private void getData() {

        if (getIntent() != null
                && getIntent().getExtras() != null && getIntent().getSerializableExtra("from") != null && getIntent().getStringExtra("from").equals("light_period_activity")) {
            rlTransition.setVisibility(View.VISIBLE);
        } else {
            rlTransition.setVisibility(View.GONE);
        }


        if (getIntent() != null
                && getIntent().getExtras() != null && getIntent().getSerializableExtra("colorIntensityBean") != null) {

            colorIntensityBean = (ColorIntensityBean) getIntent().getSerializableExtra("colorIntensityBean");
            setValuesInFields();

        } else {
            switchDisableBlueLight.setChecked(true);
        }
    }

    /**
     * Builds a fresh bean from the controls when the user confirms. The colour is selectedColor
     * plus the progress, e.g. "255,150,0" at progress 128 gives "255,150,0,128", and both switch
     * states are stored as 1 or 0.
     */
    private void setUpColorIntensityBean() {

        colorIntensityBean = new ColorIntensityBean();

        colorIntensityBean.setColor(selectedColor + "," + sbAlphaValue.getProgress());
        colorIntensityBean.setIsBlueColorEnabled(switchDisableBlueLight.isChecked() ? 1 : 0);
        colorIntensityBean.setIsColorTransitionEnabled(!switchColorTransition.isChecked() ? 0 : 1);


        // The duration is stored only while the transition switch is on; time is updated too, so
        // it matches what is returned.
        if (switchColorTransition.isChecked()) {
            colorIntensityBean.setColorTransition(tvTransitionTime.getText().toString().trim());
            time = tvTransitionTime.getText().toString().trim();
        }
    }

    /**
     * Copies an incoming bean into the controls. Its colour must be "R,G,B,alpha" with four
     * comma-separated parts; an empty colour leaves the default colour in place.
     */
    private void setValuesInFields() {
        String preSelectedColor = colorIntensityBean.getColor().trim();


        // The blue-light switch is set before the colour is applied because setPreselectedColor
        // reads it to pick a circle. Its listener runs while isColorPreSelectedOrCustomColorChosen
        // is still false, so it does not touch the still unset color field.
        if (colorIntensityBean.getIsBlueColorEnabled() == 1) {
            switchDisableBlueLight.setChecked(true);
        } else {
            switchDisableBlueLight.setChecked(false);
        }


        // Only the label's arrow icon is set here; the transition switch itself is set further
        // down, and its listener also shows or hides the duration row.
        if (colorIntensityBean.getIsColorTransitionEnabled() == 1) {
            tvColorTransitionDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_selected_triangle, 0);
            time = colorIntensityBean.getColorTransition();
        } else {
            tvColorTransitionDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_triangle, 0);
        }

        if (!preSelectedColor.equalsIgnoreCase("")) {
            isColorPreSelectedOrCustomColorChosen = true;

            // circleYellow loses its glow and gets the tint that matches the active palette: red
            // in the reduced palette, yellow in the normal one.
            circleYellow.setImageResource(R.drawable.small_circle_without_glow);
            if (switchDisableBlueLight.isChecked()) {
                appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_cheery);

            } else {
                appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);

            }

            // Example: a stored colour "0,255,0,200" gives alpha 200, and color and selectedColor
            // become "0,255,0".
            int alpha = Integer.parseInt(preSelectedColor.split(",")[3].trim());
            color = preSelectedColor.split(",")[0].trim() + "," + preSelectedColor.split(",")[1].trim() + "," +
                    preSelectedColor.split(",")[2].trim();
            selectedColor = color;
            // selectedColor is assigned just before this because setProgress can run the seek bar
            // listener, which parses selectedColor.
            sbAlphaValue.setProgress(alpha);

            setPreselectedColor(selectedColor, alpha);

        }


        // Setting the transition switch runs its listener, which shows or hides the duration row;
        // the stored duration is copied into the label and into time.
        if (colorIntensityBean.getIsColorTransitionEnabled() == 1) {
            switchColorTransition.setChecked(true);
            tvTransitionTime.setText(colorIntensityBean.getColorTransition());
            time = colorIntensityBean.getColorTransition();
        } else {
            switchColorTransition.setChecked(false);
        }
    }


    /**
     * Maps a stored "R,G,B" colour back to a circle index, so the right circle glows and the
     * colour is applied. The same colour can map to different indices depending on the blue-light
     * switch: "255,0,0" gives index 1 (circleCheery) with the switch off and index 2
     * (circleYellow, red in the reduced palette) with it on.
     */
    private void setPreselectedColor(String selectedColor, int alpha) {

        sbAlphaValue.setProgress(alpha);

        switch (selectedColor) {
            case "0,0,255":
                setColor(5);
                break;
            case "255,255,0":
                if (!switchDisableBlueLight.isChecked()) {
                    setColor(2);
                } else {
                    setColor(4);
                }
                break;

            case "0,255,0":
                if (!switchDisableBlueLight.isChecked()) {
                    setColor(3);
                } else {
                    setColor(6);
                }
                break;
            case "0,255,255":
                setColor(4);
                break;
            case "255,0,0":
                if (!switchDisableBlueLight.isChecked()) {
                    setColor(1);
                } else {
                    setColor(2);
                }
                break;

            case "255,0,255":
                setColor(6);
                break;
            // "255,150,0" and "150,255,0" are colours of the reduced palette, at indices 3 and 5.
            case "255,150,0":
                setColor(3);
                break;
            case "150,255,0":
                setColor(5);
                break;
            // Any colour that matches no preset is treated as a custom colour: the add button is
            // hidden, and the custom circle and its edit button are shown and drawn selected.
            default:
                isColorPreSelectedOrCustomColorChosen = true;
                flAddCustomColor.setVisibility(View.GONE);
                circleCustomColor.setVisibility(View.VISIBLE);
                flEditCustomColor.setVisibility(View.VISIBLE);
                sbAlphaValue.setProgress(alpha);
                setBackgroundOfCustomColorCircle(selectedColor);
                break;
        }
    }

    /**
     * Sets the defaults used before any intent data is applied: yellow selected and tinted at the
     * seek bar's current progress, and full blue as the value to restore.
     */
    private void initVariables() {
        classContext = this;
        appUtils = AppUtils.getInstance(classContext);
        time = "";
        selectedColor = "255,255,0";

        appUtils.setColorForImageView(classContext, mainIv, "255,255,0", sbAlphaValue.getProgress());
        circleYellow.setImageResource(R.drawable.small_circle_with_glow);
        appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
        blueColorValue = "255";
        // These references come from HomeActivity and may be null. Uses of mColorChangerListener
        // and mOolyModeChangeInterface check for null each time.
        mColorChangerListener = HomeActivity.getColorInterfaceReference();
        // mBluetoothConnectionChange is checked for null in the Bluetooth state receiver before it
        // is used.
        mBluetoothConnectionChange = HomeActivity.getBluetoothStateChangeListener();
        mOolyModeChangeInterface = HomeActivity.getoolyModeChangeInterface();
    }

    /**
     * Shows a cross (cancel) and a right-hand icon (confirm) in place of the back arrow;
     * onViewClicked handles both.
     */
    private void setUpToolbar() {
        tvTitleActionBar.setText(R.string.light_color_and_intensity);
        ivRight.setVisibility(View.VISIBLE);

        ivBack.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);


    }

    /**
     * The progress bar is tinted with a MULTIPLY colour filter. The change listener recolours the
     * preview circle on every progress change, whether it comes from the user or from setProgress.
     */
    private void setPropertyOfSeekBar() {
        sbAlphaValue.getProgressDrawable().setColorFilter(ContextCompat.getColor(classContext, R.color.color_seek_bar), PorterDuff.Mode.MULTIPLY);

        sbAlphaValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the colour in effect when the event arrives, so selectedColor must already
                // be updated before any code calls setProgress.
                String[] rgb = selectedColor.split(",");

                mainIv.setColorFilter(Color.argb(progress, Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())));
                // Only progress values divisible by 5 are sent to the device; dragging from 0 to
                // 12 sends at 0, 5 and 10, while the preview circle follows every step.
                if (progress % 5 == 0)
                    sendUpdateForColorChange(selectedColor, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Single click handler for the circles, the toolbar icons, the preview frame and the
     * transition row. A circle's index is read by setColor against the blue-light switch, so the
     * same circle can select different colours.
     */
    @OnClick({R.id.rl_transition_duration, R.id.switch_color_transition, R.id.iv_back, R.id.circle_add_custom_color,
            R.id.circle_cheery, R.id.circle_yellow, R.id.circle_green, R.id.circle_sky_blue, R.id.circle_blue,
            R.id.circle_purple, R.id.circle_custom_color, R.id.circle_edit_custom_color, R.id.iv_cross, R.id.iv_right,
            R.id.frame_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.circle_cheery:
                setColor(1);
                break;
            case R.id.circle_yellow:
                setColor(2);
                break;
            case R.id.circle_green:
                setColor(3);
                break;
            case R.id.circle_sky_blue:
                setColor(4);
                break;
            case R.id.circle_blue:
                setColor(5);
                break;
            case R.id.circle_purple:
                setColor(6);
                break;
            case R.id.circle_custom_color:
                setColor(7);
                break;
            case R.id.circle_add_custom_color:
                // Set before launching the picker so that onPause, which runs when the picker
                // covers this screen, leaves the live preview on the device.
                isSelectingCustomColor = true;
                Intent intentSelectCustomColorPlus = new Intent(this, ColorPickerActivity.class);
                // The picker receives the preview state and the blue-light flag so it can follow
                // the same rules; its result comes back in onActivityResult under
                // CODE_FOR_COLOR_PICKER.
                intentSelectCustomColorPlus.putExtra("preview_mode_status", isPreviewModeOn);
                if (isBlueLightDisabled) {
                    intentSelectCustomColorPlus.putExtra("isBlueLightDisabled", true);
                } else {
                    intentSelectCustomColorPlus.putExtra("isBlueLightDisabled", false);
                }
                startActivityForResult(intentSelectCustomColorPlus, CODE_FOR_COLOR_PICKER);
                break;
            case R.id.circle_edit_custom_color:
                isSelectingCustomColor = true;
                Intent intentSelectCustomColor = new Intent(this, ColorPickerActivity.class);
                intentSelectCustomColor.putExtra("preview_mode_status", isPreviewModeOn);
                if (isBlueLightDisabled) {
                    intentSelectCustomColor.putExtra("isBlueLightDisabled", true);
                } else {
                    intentSelectCustomColor.putExtra("isBlueLightDisabled", false);
                }
                startActivityForResult(intentSelectCustomColor, CODE_FOR_COLOR_PICKER);
                break;
            case R.id.iv_cross:
                // Cancelling returns no bean; onPause then restores the device's saved colour and
                // mode.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_right:

                // Confirming needs a connected device. The bean is rebuilt from the current
                // controls and returned with RESULT_OK only if validateData passes; otherwise the
                // screen stays open.
                if (HomeActivity.isOolyConnected) {

                    setUpColorIntensityBean();

                    if (validateData() && colorIntensityBean != null) {

                        Intent intent = new Intent();
                        intent.putExtra("colorIntensityBean", colorIntensityBean);
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }

                } else {
                    Toaster.makeToast(classContext, getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules));
                }
                break;
            case R.id.frame_iv:
                // Toggles preview mode. The flag, label and preview image change whether or not a
                // device is connected; only the listener call needs a connection. Turning it on
                // pushes the current "R,G,B,alpha", and turning it off calls the listener with
                // false.
                if (!isPreviewModeOn) {
                    isPreviewModeOn = true;
                    tvPreviewOnOff.setText(getString(R.string.preview_on));
                    mainIv.setImageResource(R.drawable.big_circle);
                    if (HomeActivity.isOolyConnected) {
                        Intent colorIntent = new Intent("set_color_for_ooly");
                        colorIntent.putExtra(EXTRA_IS_PREVIEW_MODE_ENABLED, true);
                        colorIntent.putExtra(EXTRA_FINAL_SELECTED_COLOR, selectedColor + "," + sbAlphaValue.getProgress());
                        if (mColorChangerListener != null)
                            mColorChangerListener.onColorChangeListener(isPreviewModeOn, selectedColor + "," + sbAlphaValue.getProgress());
                    } else {
                        Toaster.makeToast(classContext, getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules));
                    }

                } else {
                    isPreviewModeOn = false;
                    tvPreviewOnOff.setText(getString(R.string.preview_off));
                    mainIv.setImageResource(R.drawable.big_circle_1);
                    if (HomeActivity.isOolyConnected) {
                        Intent colorIntent = new Intent("set_color_for_ooly");
                        colorIntent.putExtra(EXTRA_IS_PREVIEW_MODE_ENABLED, false);
                        if (mColorChangerListener != null)
                            mColorChangerListener.onColorChangeListener(isPreviewModeOn, selectedColor + "," + sbAlphaValue.getProgress());
                    } else {
                        Toaster.makeToast(classContext, getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules));
                    }
                }
                break;
            case R.id.rl_transition_duration:
                // The duration screen gets the current duration and this class's name as "from";
                // its "time" result is handled in onActivityResult.
                Intent durationIntent = new Intent(this, AddDurationActivity.class);
                durationIntent.putExtra("transitionDuration", time);
                durationIntent.putExtra("from", LightColorIntensityActivity.class.getName());
                startActivityForResult(durationIntent, CODE_FOR_TIME_TRANSITION);
                break;
        }
    }

    /**
     * The only rule checked: with the transition switch on, the duration text must not be empty
     * after trimming; otherwise a toast is shown and confirming is stopped.
     */
    private boolean validateData() {

        if (switchColorTransition.isChecked() && tvTransitionTime.getText().toString().trim().equalsIgnoreCase("")) {
            Toaster.makeToast(classContext, getString(R.string.duration_uses_cannot_be_empty));
            return false;
        }

        return true;
    }


    /**
     * Applies the colour of circle index 1 to 7 and updates the glow of every circle. Each preset
     * case sets selectedColor, sends it if preview is on, tints the preview at the current alpha,
     * makes only the chosen circle glow and retints the presets. If a custom colour exists, its
     * circle is then redrawn unselected.
     */
    private void setColor(int index) {


        // Normal palette: indices 1 to 6 are red, yellow, green, cyan, blue and magenta, and 7 is
        // the custom colour.
        if (!switchDisableBlueLight.isChecked()) {
            switch (index) {
                case 1:
                    selectedColor = "255,0,0";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "255,0,0", sbAlphaValue.getProgress());

                    circleCheery.setImageResource(R.drawable.small_circle_with_glow);
                    circleYellow.setImageResource(R.drawable.small_circle_without_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_without_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_without_glow);

                    appUtils.setColorForImageView(classContext, circleCheery, R.color.color_circle_cheery);
                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_green);
                    appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_sky_blue);
                    appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_blue);
                    appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_purple);


                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);

                    }
                    break;

                case 2:
                    selectedColor = "255,255,0";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "255,255,0", sbAlphaValue.getProgress());

                    circleCheery.setImageResource(R.drawable.small_circle_without_glow);
                    circleYellow.setImageResource(R.drawable.small_circle_with_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_without_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_without_glow);

                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
                    appUtils.setColorForImageView(classContext, circleCheery, R.color.color_circle_cheery);
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_green);
                    appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_sky_blue);
                    appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_blue);
                    appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_purple);


                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);

                    }
                    break;

                case 3:
                    selectedColor = "0,255,0";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "0,255,0", sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_green);

                    circleCheery.setImageResource(R.drawable.small_circle_without_glow);
                    circleYellow.setImageResource(R.drawable.small_circle_without_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_with_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_without_glow);

                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
                    appUtils.setColorForImageView(classContext, circleCheery, R.color.color_circle_cheery);
                    appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_sky_blue);
                    appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_blue);
                    appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_purple);


                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);

                    }

                    break;

                case 4:
                    selectedColor = "0,255,255";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "0,255,255", sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_sky_blue);

                    circleCheery.setImageResource(R.drawable.small_circle_without_glow);
                    circleYellow.setImageResource(R.drawable.small_circle_without_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_without_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_with_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_without_glow);

                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_green);
                    appUtils.setColorForImageView(classContext, circleCheery, R.color.color_circle_cheery);
                    appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_blue);
                    appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_purple);


                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);

                    }

                    break;


                case 5:
                    selectedColor = "0,0,255";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "0,0,255", sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_blue);

                    circleCheery.setImageResource(R.drawable.small_circle_without_glow);
                    circleYellow.setImageResource(R.drawable.small_circle_without_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_without_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_with_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_without_glow);

                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_green);
                    appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_sky_blue);
                    appUtils.setColorForImageView(classContext, circleCheery, R.color.color_circle_cheery);
                    appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_purple);


                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);

                    }

                    break;

                case 6:
                    selectedColor = "255,0,255";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "255,0,255", sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_purple);

                    circleCheery.setImageResource(R.drawable.small_circle_without_glow);
                    circleYellow.setImageResource(R.drawable.small_circle_without_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_without_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_with_glow);

                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_green);
                    appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_sky_blue);
                    appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_blue);
                    appUtils.setColorForImageView(classContext, circleCheery, R.color.color_circle_cheery);


                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);


                    }
                    break;
                // Custom colour: all six presets lose their glow and the custom circle glows and
                // tints the preview. This case reads color, so it needs a custom colour to have
                // been set first.
                case 7:
                    selectedColor = color;
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    setBackgroundOfCustomColorCircle(selectedColor);

                    setAllNonSelectedCircle();


                    break;

                default:
                    break;
            }
        } else {
            // Reduced palette with circleCheery hidden, so there is no case 1: indices 2 to 6 give
            // "255,0,0", "255,150,0", "255,255,0", "150,255,0" and "0,255,0", and 7 is the custom
            // colour. circleCheery's image is left alone here.
            switch (index) {
                case 2:                                 //Cheery with blue light disabled
                    selectedColor = "255,0,0";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "255,0,0", sbAlphaValue.getProgress());

                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_cheery);

                    circleYellow.setImageResource(R.drawable.small_circle_with_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_without_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_without_glow);


                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_orange);
                    appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_yellow);
                    appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_dark_green);
                    appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_green);


                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);

                    }
                    break;


                case 3:
                    selectedColor = "255,150,0";                 //orange with blue light disabled
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "255,150,0", sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_orange);

                    circleYellow.setImageResource(R.drawable.small_circle_without_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_with_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_without_glow);

                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_cheery);
                    appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_yellow);
                    appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_dark_green);
                    appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_green);

                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);

                    }

                    break;

                case 4:
                    selectedColor = "255,255,0";                  //sky blue with blue light disabled
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "255,255,0", sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_yellow);

                    circleYellow.setImageResource(R.drawable.small_circle_without_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_without_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_with_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_without_glow);

                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_cheery);
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_orange);
                    appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_dark_green);
                    appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_green);


                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);
                    }


                    break;

                case 5:
                    selectedColor = "150,255,0";             //blue with blue light disabled
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "150,255,0", sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_dark_green);

                    circleYellow.setImageResource(R.drawable.small_circle_without_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_without_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_with_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_without_glow);


                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_cheery);
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_orange);
                    appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_yellow);
                    appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_green);

                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);
                    }


                    break;

                case 6:
                    selectedColor = "0,255,0";               //purple green with blue light disabled
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, mainIv, "0,255,0", sbAlphaValue.getProgress());
                    appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_green);

                    circleYellow.setImageResource(R.drawable.small_circle_without_glow);
                    circleGreen.setImageResource(R.drawable.small_circle_without_glow);
                    circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circleBlue.setImageResource(R.drawable.small_circle_without_glow);
                    circlePurple.setImageResource(R.drawable.small_circle_with_glow);


                    appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_cheery);
                    appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_orange);
                    appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_yellow);
                    appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_dark_green);

                    if (isColorPreSelectedOrCustomColorChosen) {
                        setNonSelectedColorForSmallCustomCircle(color);

                    }


                    break;

                case 7:
                    selectedColor = color;
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    setAllNonSelectedCircle();
                    setBackgroundOfCustomColorCircle(selectedColor);
                    break;

                default:
                    break;


            }
        }
    }

    /**
     * This method will handle the changes done by selecting blue light disabled switch.
     */
    private void setCheckListener() {
        // Switching blue light off or on resets the selection to the first colour of the new
        // palette: red when blue light is disabled, yellow otherwise. The custom colour loses or
        // regains its blue part, and the change is sent to the device before the palette is
        // repainted.
        switchDisableBlueLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isBlueLightDisabled = true;
                    selectedColor = "255,0,0";
                    circleYellow.setImageResource(R.drawable.small_circle_with_glow);
                    circleCheery.setVisibility(View.INVISIBLE);

                    if (isColorPreSelectedOrCustomColorChosen) {
                        // Example: custom colour "40,120,200" saves "200" in blueColorValue and
                        // becomes "40,120,0"; turning the switch off again restores "40,120,200".
                        // The custom circle is redrawn unselected because the selection moved to a
                        // preset.
                        blueColorValue = color.split(",")[2].trim();
                        color = color.split(",")[0].trim() + "," + color.split(",")[1].trim() + "," + color.split(",")[2].trim().replace(color.split(",")[2].trim(),
                                "0");
                        setNonSelectedColorForSmallCustomCircle(color);
                    }


                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());

                    setColorBlueLightInVisible();
                } else {
                    isBlueLightDisabled = false;
                    selectedColor = "255,255,0";
                    circleYellow.setImageResource(R.drawable.small_circle_with_glow);
                    circleCheery.setVisibility(View.VISIBLE);
                    if (isColorPreSelectedOrCustomColorChosen) {

                        color = color.split(",")[0].trim() + "," + color.split(",")[1].trim() + "," + color.split(",")[2].trim().replace(color.split(",")[2].trim(),
                                blueColorValue);
                        setNonSelectedColorForSmallCustomCircle(color);
                    }

                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    setColorBlueLightVisible();

                }
            }
        });


        // Only changes the label icon and the visibility of the duration row; time keeps its
        // value, and whether a duration is stored is decided by setUpColorIntensityBean when the
        // user confirms.
        switchColorTransition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvColorTransitionDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_selected_triangle, 0);
                    rlTransitionDuration.setVisibility(View.VISIBLE);
                    viewRlTransitionDuration.setVisibility(View.VISIBLE);
                } else {
                    tvColorTransitionDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_triangle, 0);
                    rlTransitionDuration.setVisibility(View.GONE);
                    viewRlTransitionDuration.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Handles the picker and duration results. In every case, including a cancelled or empty
     * result, the preview colour is sent again if preview is on, because onPause may have handed
     * the device back its saved colour while the other screen was open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {

            if (requestCode == CODE_FOR_COLOR_PICKER) {
                // The picker returns "R,G,B" under EXTRA_FINAL_SELECTED_COLOR and its alpha under
                // "alpha_value", with 0 used when that extra is absent. selectedColor is set
                // before setProgress so the seek bar listener parses the new colour.
                isColorPreSelectedOrCustomColorChosen = true;
                flAddCustomColor.setVisibility(View.GONE);
                circleCustomColor.setVisibility(View.VISIBLE);
                flEditCustomColor.setVisibility(View.VISIBLE);
                color = data.getStringExtra(EXTRA_FINAL_SELECTED_COLOR);
                selectedColor = color;
                sbAlphaValue.setProgress(data.getIntExtra("alpha_value", 0));
                sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());

                setAllNonSelectedCircle();
                // setAllNonSelectedCircle only swaps drawables, so circleYellow is tinted again
                // with its colour in the active palette.
                appUtils.setColorForImageView(classContext, circleYellow, isBlueLightDisabled ? R.color.color_circle_cheery : R.color.color_circle_yellow);
                setBackgroundOfCustomColorCircle(color);
            } else if (requestCode == CODE_FOR_TIME_TRANSITION) {
                // Stores and shows the new duration; it is returned in the bean when the user
                // confirms while the transition switch is on.
                time = data.getStringExtra("time");
                tvTransitionTime.setText(time);

                if (isPreviewModeOn && mColorChangerListener != null) {
                    mColorChangerListener.onColorChangeListener(true, selectedColor + "," + sbAlphaValue.getProgress());
                }


            }

        } else {
            if (isPreviewModeOn && mColorChangerListener != null) {
                mColorChangerListener.onColorChangeListener(true, selectedColor + "," + sbAlphaValue.getProgress());
            }
        }
    }

    /**
     * Draws the custom circle selected and tints both it and the preview circle with the colour at
     * the seek bar's alpha. Only the first three parts are parsed, so an "R,G,B,alpha" string
     * would have its own alpha ignored.
     */
    private void setBackgroundOfCustomColorCircle(String colorName) {
        circleCustomColor.setImageResource(R.drawable.small_circle_with_glow);
        String[] rgba = colorName.trim().split(",");
        appUtils.setColorForCustomImageView(circleCustomColor, Color.argb(sbAlphaValue.getProgress(), Integer.parseInt(rgba[0].trim()), Integer.parseInt(rgba[1].trim()), Integer.parseInt(rgba[2].trim())));
        appUtils.setColorForCustomImageView(mainIv, Color.argb(sbAlphaValue.getProgress(), Integer.parseInt(rgba[0].trim()), Integer.parseInt(rgba[1].trim()), Integer.parseInt(rgba[2].trim())));
    }

    /**
     * Draws the custom circle without glow, tinted through a colour filter with its colour at the
     * current alpha; the selected colour and the preview circle are not changed.
     */
    private void setNonSelectedColorForSmallCustomCircle(String colorName) {
        circleCustomColor.setImageResource(R.drawable.small_circle_without_glow);
        String[] rgba = colorName.split(",");
        circleCustomColor.setColorFilter(Color.argb(sbAlphaValue.getProgress(), Integer.parseInt(rgba[0].trim()), Integer.parseInt(rgba[1].trim()), Integer.parseInt(rgba[2].trim())));
    }

    /**
     * Normal palette with yellow selected and the preview tinted yellow, matching the "255,255,0"
     * that the blue-light listener sets when blue light is turned back on.
     */
    private void setColorBlueLightVisible() {
        circleCheery.setImageResource(R.drawable.small_circle_without_glow);
        circleYellow.setImageResource(R.drawable.small_circle_with_glow);
        circleGreen.setImageResource(R.drawable.small_circle_without_glow);
        circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
        circleBlue.setImageResource(R.drawable.small_circle_without_glow);
        circlePurple.setImageResource(R.drawable.small_circle_without_glow);

        appUtils.setColorForImageView(classContext, mainIv, "255,255,0", sbAlphaValue.getProgress());
        appUtils.setColorForImageView(classContext, circleCheery, R.color.color_circle_cheery);
        appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
        appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_green);
        appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_sky_blue);
        appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_blue);
        appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_purple);
    }

    /**
     * Reduced palette with circleYellow selected and the preview tinted red, matching the
     * "255,0,0" set when blue light is disabled; circleCheery is hidden by the caller, so it is
     * not repainted.
     */
    private void setColorBlueLightInVisible() {


        circleYellow.setImageResource(R.drawable.small_circle_with_glow);
        circleGreen.setImageResource(R.drawable.small_circle_without_glow);
        circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
        circleBlue.setImageResource(R.drawable.small_circle_without_glow);
        circlePurple.setImageResource(R.drawable.small_circle_without_glow);

        appUtils.setColorForImageView(classContext, mainIv, "255,0,0", sbAlphaValue.getProgress());
        appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_cheery);
        appUtils.setColorForImageView(classContext, circleGreen, R.color.color_circle_orange);
        appUtils.setColorForImageView(classContext, circleSkyBlue, R.color.color_circle_yellow);
        appUtils.setColorForImageView(classContext, circleBlue, R.color.color_circle_dark_green);
        appUtils.setColorForImageView(classContext, circlePurple, R.color.color_circle_green);
    }


    /**
     * Single gate for live updates: nothing is sent unless preview is on and HomeActivity supplied
     * a listener. The alpha is appended, so "0,255,0" at 150 is sent as "0,255,0,150".
     */
    private void sendUpdateForColorChange(String selectedColor, int alphaValue) {
        if (isPreviewModeOn && mColorChangerListener != null) {
            mColorChangerListener.onColorChangeListener(true, selectedColor + "," + alphaValue);
        }
    }

    /**
     * Removes the glow from all six presets without changing their tints; callers then mark the
     * custom circle as selected.
     */
    private void setAllNonSelectedCircle() {
        circleCheery.setImageResource(R.drawable.small_circle_without_glow);
        circleYellow.setImageResource(R.drawable.small_circle_without_glow);
        circleGreen.setImageResource(R.drawable.small_circle_without_glow);
        circleSkyBlue.setImageResource(R.drawable.small_circle_without_glow);
        circleBlue.setImageResource(R.drawable.small_circle_without_glow);
        circlePurple.setImageResource(R.drawable.small_circle_without_glow);
    }

    /**
     * Sends the preview colour again, since onPause may have restored the device's saved colour,
     * then registers both receivers, which onPause unregisters, so each receiver is registered
     * only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (isPreviewModeOn && mColorChangerListener != null) {
            mColorChangerListener.onColorChangeListener(true, selectedColor + "," + sbAlphaValue.getProgress());
        }


        //listen for the Ooly disconnecting while this screen is in view.
        LocalBroadcastManager.getInstance(classContext).registerReceiver((mMessageReceiver),
                new IntentFilter("ooly_connection_status"));

        // broadcastReceiver was created in onCreate by
        // setBroadcastReceiverForBluetoothStateChange, so it exists by the first onResume.
        classContext.registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // Cleared here so that the next pause, unless the picker is opened again, restores the
        // device's saved state.
        isSelectingCustomColor = false;

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen hands the device back its saved colour and mode, unless the colour
        // picker is being opened. Nothing is restored if either preference or HomeActivity's
        // mode-change interface is missing.
        if (!isSelectingCustomColor && mOolyModeChangeInterface != null) {
            String oolyPowerStatus = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_POWER_LED_VALUE);
            String oolyLedColor = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_LED_COLOR_VALU_WITH_ALPHA);
            if (oolyLedColor != null && oolyPowerStatus != null) {
                // The manual-mode power value selects MANUAL_MODE; any other value selects AUTOMATIC_MODE.
                if (oolyPowerStatus.equalsIgnoreCase(GATTConstant.OOLY_VALUE_IN_MANUAL_MODE_129)) {
                    mOolyModeChangeInterface.changeOolyMode(Constant.MANUAL_MODE, oolyLedColor);
                } else {
                    mOolyModeChangeInterface.changeOolyMode(Constant.AUTOMATIC_MODE, oolyLedColor);
                }
            }
        }

        // Matches the two registrations made in onResume.
        LocalBroadcastManager.getInstance(classContext).unregisterReceiver(mMessageReceiver);
        classContext.unregisterReceiver(broadcastReceiver);

    }


    /**
     * Created with the activity, but it uses classContext and appUtils, which initVariables sets;
     * it is only registered in onResume, which runs after onCreate. Broadcasts are ignored once
     * the activity is finishing or when the intent has no extras.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent

            if ((!classContext.isFinishing()) && (intent.getExtras() != null)) {
                String broadcastType = intent.getStringExtra("broadcast_type");

                // Only a "broadcast_type" of "ooly_disconnect_broadcast" shows the not-connected
                // dialog; any other value is ignored.
                if (broadcastType.equalsIgnoreCase("ooly_disconnect_broadcast")) {
                    appUtils.showOolyNotConnectedDialog(classContext);
                }
            }
        }
    };


    /**
     * Builds the receiver for Bluetooth adapter state changes; onResume registers it and onPause
     * unregisters it.
     */
    private void setBroadcastReceiverForBluetoothStateChange() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // Any adapter state change, not only turning off, shows the not-connected dialog
                // and reports false to the listener. This happens once per activity instance, and
                // only when HomeActivity supplied the listener.
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                    if (mBluetoothConnectionChange != null) {
                        if (!hasShownDialog) {
                            appUtils.showOolyNotConnectedDialog(classContext);
                            mBluetoothConnectionChange.onBluetoothConnectionStateChange(false);
                            hasShownDialog = true;

                        }

                    }
                }
            }
        };
    }

}
