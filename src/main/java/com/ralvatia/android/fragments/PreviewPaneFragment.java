/*
 * Previews and sets a light's color, alpha and mode, sending each change to the connected device
 * through HomeActivity and the shared ColorChangerListener. The state lives in fields.
 * selectedColor is the "r,g,b" triple now in effect, color is the stored or picker-chosen custom
 * triple, and the two switches plus the seek bar hold light on/off, the reduced palette and the
 * alpha. onCreateView binds the views, seeds defaults and restores the saved mode and color from
 * SharedPreference. Only after that does it attach the switch listeners. Palette taps, switch
 * toggles, seek bar moves and picker results all rewrite selectedColor and call
 * sendUpdateForColorChange for a live preview. sendDataToHomeActivity commits and saves, and
 * onPause puts the saved state back on the device unless a commit was made.
 */
package com.ralvatia.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralvatia.android.R;
import com.ralvatia.android.activities.ColorPickerActivity;
import com.ralvatia.android.activities.HomeActivity;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.ColorChangerListener;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.GATTConstant;
import com.ralvatia.android.utils.Toaster;

public class PreviewPaneFragment extends Fragment{

    /**
     * Taken from a static reference on HomeActivity in initVariables and receiving live preview
     * strings such as "255,255,0,200". It may be null, so each use checks it first.
     */
    private ColorChangerListener mColorChangerListener;
    /**
     * The host activity, cast to HomeActivity in several methods, so this fragment only works when
     * HomeActivity hosts it.
     */
    private Activity classContext;
    /**
     * Custom or restored triple "r,g,b", set by getData, by the picker result and by the
     * blue-light switch. It is null until one of those runs, and it is read when
     * isColorPreSelectedOrCustomColorChosen is true or when index 7 is chosen.
     */
    private String color;
    /**
     * Holds the blue component taken out of color when the blue-light switch turns on, so it can
     * be written back when the switch turns off. It starts as "255".
     */
    private String blueColorValue;
    /**
     * The first flag becomes true once color holds a parsable triple; it gates redrawing the
     * custom circle and rewriting its blue part. manualModeStatus is toggled by frame_iv and
     * decides whether an update sends a color or switches the device to automatic mode.
     */
    private boolean isColorPreSelectedOrCustomColorChosen, manualModeStatus;
    private AppUtils appUtils;
    /**
     * isBlueLightDisabled follows switchDisableBlueLight and is passed to the picker.
     * writingFinalDataToOoly is set by sendDataToHomeActivity and read by onPause.
     */
    private boolean isBlueLightDisabled, writingFinalDataToOoly;
    /**
     * The "r,g,b" triple being previewed and sent. Every reader splits it on commas and parses
     * three integers, so it must always hold three numeric parts. It starts as yellow,
     * "255,255,0".
     */
    String selectedColor;

    /**
     * binder of butter knife
     */
    private Unbinder unbinder;

    /**
     * Request code passed to startActivityForResult for the picker and matched again in
     * onActivityResult.
     */
    public final static int CODE_FOR_COLOR_PICKER = 100;
    /**
     * The six palette circles keep their IDs, but the reduced palette recolors them. circleYellow
     * then shows cheery, circleGreen orange, circleSkyBlue yellow, circleBlue dark green and
     * circlePurple green, and circleCheery is hidden. setColor indexes refer to these positions,
     * not to the colors in the names.
     */
    @BindView(R.id.main_iv)
    ImageView mainIv;
    @BindView(R.id.circle_cheery)
    ImageView circleCheery;
    @BindView(R.id.circle_yellow)
    ImageView circleYellow;
    @BindView(R.id.circle_green)
    ImageView circleGreen;
    @BindView(R.id.circle_sky_blue)
    ImageView circleSkyBlue;
    @BindView(R.id.circle_blue)
    ImageView circleBlue;
    @BindView(R.id.circle_purple)
    ImageView circlePurple;
    /**
     * Visible until a custom color exists. onActivityResult and the default case of
     * setPreselectedColor then hide it and show circleCustomColor and flEditCustomColor.
     */
    @BindView(R.id.fl_add_custom_color)
    FrameLayout flAddCustomColor;
    @BindView(R.id.fl_edit_custom_color)
    FrameLayout flEditCustomColor;
    @BindView(R.id.circle_custom_color)
    ImageView circleCustomColor;
    /**
     * Checked means the reduced palette, whose triples in setColor all have a zero blue part.
     */
    @BindView(R.id.switch_disable_blue_light)
    SwitchCompat switchDisableBlueLight;
    @BindView(R.id.switch_light_on)
    SwitchCompat switchLightOn;
    /**
     * Its progress is used directly as the alpha in every Color.argb call and in every string sent
     * to the device.
     */
    @BindView(R.id.sb_alpha_value)
    SeekBar sbAlphaValue;
    @BindView(R.id.tv_preview_on_off)
    CustomTextView tvPreviewOnOff;

    /**
     * The order of the calls below matters: views are bound, fields are seeded and the seek bar
     * listener is attached, then the saved state is restored, and only then are the switch
     * listeners attached.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_preview_pane, container, false);

        // Binding must come first, since every later step touches bound views. The unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // Sets classContext and appUtils, which the steps after it rely on.
        initVariables();
        ((HomeActivity)classContext).setUpToolbarAndUI(HomeActivity.SCREEN_PREVIEW_PANE);
        // Attached before getData, so a restored progress that differs from the current one runs
        // onProgressChanged. That repaints the main circle and, on a multiple of 5, sends the
        // value.
        setPropertyOfSeekBar();
        // Draws the full palette as the default. getData may then switch to the reduced one.
        setColorBlueLightVisible();
        getData();
        // If the switch listeners were attached earlier, the setChecked calls in getData would run
        // onCheckedChanged. That would overwrite selectedColor with "255,0,0" or "255,255,0",
        // force the progress to 0 or 255, and send those values during restore.
        setCheckListener();
        return view;
    }

    /**
     * Sets defaults that hold when no saved state exists: yellow is selected and glowing, and the
     * main circle is tinted yellow at the seek bar's current progress.
     */
    private void initVariables() {
        classContext = getActivity();
        appUtils = AppUtils.getInstance(classContext);
        selectedColor = "255,255,0";
        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
        circleYellow.setImageResource(R.drawable.small_circle_with_glow);
        appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
        blueColorValue = "255";
        // May be null. sendUpdateForColorChange and onActivityResult check it before use.
        mColorChangerListener = HomeActivity.getColorInterfaceReference();
    }

    /**
     * Restores the screen from the two saved strings: the mode value and a color string of the
     * form "r,g,b,alpha". For example, manual mode with "255,0,0,200" has a blue part of "0", so
     * the switch is set to the reduced palette, selectedColor becomes "255,0,0", the progress
     * becomes 200 and setPreselectedColor highlights position 2.
     */
    private void getData() {
        String oolyPowerStatus = SharedPreference.getString(classContext,
                SharedPreference.PREF_KEY.OOLY_POWER_LED_VALUE);
        String oolyLedColor = SharedPreference.getString(classContext,
                SharedPreference.PREF_KEY.OOLY_LED_COLOR_VALU_WITH_ALPHA);

        boolean isBlueComponentPresent = false;
        // A zero blue part selects the reduced palette below. Reading index 2 needs at least three
        // comma-separated parts; a null string leaves the flag false.
        if(oolyLedColor!=null&&!oolyLedColor.split(",")[2].trim().equalsIgnoreCase("0"))
        {
            isBlueComponentPresent = true;
        }
        if(oolyLedColor!=null&&oolyPowerStatus!=null) {
            // Only manual mode restores a color. In automatic mode the light switch has not been
            // restored and is still unchecked here, so the main circle is simply painted black.
            if (oolyPowerStatus.equalsIgnoreCase(GATTConstant.OOLY_VALUE_IN_MANUAL_MODE_129)) {
                color = oolyLedColor;
                tvPreviewOnOff.setText(getString(R.string.manual_mode_on));
                manualModeStatus = true;
                mainIv.setImageResource(R.drawable.big_circle);

                // Both strings count as light off. sendDataToHomeActivity saves "0,0,0,255" when
                // the light switch is off.
                if(oolyLedColor.equalsIgnoreCase("0, 0, 0, 0") || oolyLedColor.equalsIgnoreCase("0,0,0,255")){
                    switchLightOn.setChecked(false);
                    sbAlphaValue.setProgress(0);
                    setBigCircleColorBlack();
                }
                else {
                    switchLightOn.setChecked(true);

                    if (!oolyLedColor.equalsIgnoreCase("")) {
                        isColorPreSelectedOrCustomColorChosen = true;
                        circleYellow.setImageResource(R.drawable.small_circle_without_glow);
                        // These setChecked calls run before setCheckListener, so they only set the
                        // switch position and palette; isBlueLightDisabled is set here to match.
                        // Neither blueColorValue nor selectedColor changes here.
                        if (!isBlueComponentPresent) {
                            switchDisableBlueLight.setChecked(true);
                            isBlueLightDisabled = true;
                            circleCheery.setVisibility(View.INVISIBLE);
                            setColorBlueLightInVisible();
                            appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_cheery);
                        } else {
                            switchDisableBlueLight.setChecked(false);
                            circleCheery.setVisibility(View.VISIBLE);
                            setColorBlueLightVisible();
                            appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
                        }

                        // The alpha is the fourth part. The triple is rebuilt from the first three
                        // trimmed parts so it matches the spaceless labels in setPreselectedColor;
                        // for example, "0, 255, 0, 128" gives "0,255,0" and an alpha of 128.
                        int alpha = Integer.parseInt(oolyLedColor.split(",")[3].trim());
                        color = oolyLedColor.split(",")[0].trim()+","+oolyLedColor.split(",")[1].trim()
                                +","+oolyLedColor.split(",")[2].trim();
                        selectedColor = color;
                        // selectedColor is assigned just before this, so the seek listener fired
                        // by this change previews and sends the restored color.
                        sbAlphaValue.setProgress(alpha);
                        setPreselectedColor(selectedColor, alpha);
                    }
                }
            } else if (oolyPowerStatus.equalsIgnoreCase(GATTConstant.OOLY_VALUE_IN_AUTOMATIC_MODE_1)) {
                if(!switchLightOn.isChecked())
                    setBigCircleColorBlack();
            }
        }
    }

    /**
     * Maps a restored triple to the palette position where it appears in the palette now in force.
     * Because setColor calls sendUpdateForColorChange, restoring a preset also sends it, or shows
     * the not-connected toast.
     */
    private void setPreselectedColor(String selectedColor, int alpha) {
        sbAlphaValue.setProgress(alpha);

        switch (selectedColor) {
            // Red is position 1 in the full palette and position 2 in the reduced one. Yellow is 2
            // or 4, and green is 3 or 6.
            case "255,0,0":
                if(!switchDisableBlueLight.isChecked()) {
                    setColor(1);
                }
                else {
                    setColor(2);
                }

                break;

            case "255,255,0":
                if(!switchDisableBlueLight.isChecked()) {
                    setColor(2);
                }
                else {
                    setColor(4);
                }
                break;

            case "0,255,0":
                if(!switchDisableBlueLight.isChecked()) {
                    setColor(3);
                }
                else {
                    setColor(6);
                }
                break;

            // These labels need no switch test, because getData already set the switch from the
            // blue part. Triples with a nonzero blue part (0,255,255; 0,0,255; 255,0,255) reach
            // setColor with the switch off and land on sky blue, blue or purple. Triples with zero
            // blue (255,150,0; 150,255,0) arrive with it on and land on orange or dark green.
            case "255,150,0":
                setColor(3);
                break;

            case "0,255,255":
                setColor(4);
                break;

            case "0,0,255":
                setColor(5);
                break;

            case "150,255,0":
                setColor(5);
                break;

            case "255,0,255":
                setColor(6);
                break;

            // Any other triple is treated as a custom color. No palette circle glows, the add
            // frame gives way to the custom and edit views, and the custom circle and main circle
            // are tinted with the triple at the given alpha.
            default:
                setAllNonSelectedCircle();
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
     * Tints the seek bar track. The listener uses each progress value as the main circle's alpha,
     * but sends to the device only on multiples of 5; a drag from 200 to 207 sends once, at 205.
     */
    private void setPropertyOfSeekBar() {
        sbAlphaValue.getProgressDrawable()
                .setColorFilter(ContextCompat.getColor(classContext, R.color.color_seek_bar), PorterDuff.Mode.MULTIPLY);
        sbAlphaValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Also runs for progress changes made in code, such as setProgress in getData,
            // onActivityResult and the light switch listener, not only for drags.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // selectedColor must split into at least three integer parts here, including a
                // triple returned by the picker.
                String[] rgb = selectedColor.split(",");
                int r = Integer.parseInt(rgb[0].trim());
                int g = Integer.parseInt(rgb[1].trim());
                int b = Integer.parseInt(rgb[2].trim());
                mainIv.setColorFilter(Color.argb(progress, r, g, b));

                // 0 is a multiple of 5. When the light switch turns off, setProgress(0) therefore
                // sends, and because the switch is already unchecked by then, the sent value is
                // "0,0,0,255".
                if(progress%5==0){
                    sendUpdateForColorChange(selectedColor, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /* method to send seek bar and color value to host activity to update Ooly*/
    private void sendUpdateForColorChange(String selectedColor, int alpha){
        // Without a connection, a toast is shown on every call, including from onResume and on
        // every fifth seek step. When connected in automatic mode, the color is ignored and the
        // device is put in automatic mode. In manual mode with the light on, the listener gets
        // "r,g,b,alpha", for example "255,255,0,200"; with the light off it gets a fixed
        // "0,0,0,255". Nothing is saved here.
        if(HomeActivity.isOolyConnected) {
            if(manualModeStatus) {
                if (switchLightOn.isChecked()) {
                    if (selectedColor != null && mColorChangerListener != null)
                        mColorChangerListener.onColorChangeListener(true, selectedColor + "," + alpha);
                }
                else if(!switchLightOn.isChecked()){
                    if (mColorChangerListener != null)
                        mColorChangerListener.onColorChangeListener(true, "0,0,0,255");
                }
            }
            else {
                ((HomeActivity) classContext).makeOolyInAutomaticMode();
            }
        }
        else{
            Toaster.makeToast(classContext, getString(R.string.no_ooly_connected));
        }
    }

    /**
     * Attached last in onCreateView, so these listeners react only to toggles made after restore.
     */
    private void setCheckListener(){
        //Monitor changes in checkbox i.e blue light switch for off and on
        switchDisableBlueLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning on the reduced palette resets the selection to red, which is position 2,
                // and glows circleYellow, which now shows cheery. Position 1 is hidden.
                if(isChecked) {
                    isBlueLightDisabled = true;
                    selectedColor = "255,0,0";
                    circleYellow.setImageResource(R.drawable.small_circle_with_glow);

                    circleCheery.setVisibility(View.INVISIBLE);

                    if (isColorPreSelectedOrCustomColorChosen) {
                        // The custom color's blue part is kept and then replaced by "0". For
                        // example, "120,200,90" stores "90" in blueColorValue and becomes
                        // "120,200,0".
                        blueColorValue = color.split(",")[2].trim();
                        color = color.split(",")[0].trim()+","+color.split(",")[1].trim()
                                +","+color.split(",")[2].trim().replace(color.split(",")[2].trim(), "0");
                        // The custom circle is redrawn without glow in its new color, since the
                        // selection has moved to a palette circle.
                        setNonSelectedColorForSmallCustomCircle(color);
                    }

                    // The progress is kept, so the reset red is sent at the current alpha. The
                    // repaint that follows tints the main circle red.
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());

                    setColorBlueLightInVisible();
                }
                else{
                    // Turning the reduced palette off resets the selection to yellow and shows
                    // circleCheery again.
                    isBlueLightDisabled = false;
                    selectedColor = "255,255,0";
                    circleYellow.setImageResource(R.drawable.small_circle_with_glow);
                    circleCheery.setVisibility(View.VISIBLE);

                    if(isColorPreSelectedOrCustomColorChosen) {
                        // Writes the blue part back from blueColorValue, which starts as "255".
                        // For example, "120,200,0" with a stored "90" becomes "120,200,90".
                        color = color.split(",")[0].trim()+","+color.split(",")[1].trim()
                                +","+color.split(",")[2].trim().replace(color.split(",")[2].trim(), blueColorValue);
                        setNonSelectedColorForSmallCustomCircle(color);
                    }

                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());

                    setColorBlueLightVisible();
                }
            }
        });

        //Monitor changes in checkbox i.e Light switch for off and on
        switchLightOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the light off paints the main circle black, zeroes the alpha and
                // disables the seek bar. setProgress(0) runs the seek listener, which with the
                // switch already unchecked sends "0,0,0,255".
                if(!isChecked) {
                    setBigCircleColorBlack();
                    sbAlphaValue.setProgress(0);
                    sbAlphaValue.setEnabled(false);
                }
                else {
                    // Turning the light on sets the alpha to full at 255 and re-enables the seek
                    // bar. The main circle is then tinted with selectedColor, whose parts are
                    // parsed here without trimming.
                    String[] colors = selectedColor.split(",");
                    int colorRed = Integer.parseInt(colors[0]);
                    int colorGreen = Integer.parseInt(colors[1]);
                    int colorBlue = Integer.parseInt(colors[2]);
                    sbAlphaValue.setProgress(255);
                    sbAlphaValue.setEnabled(true);
                    mainIv.setColorFilter(Color.argb(sbAlphaValue.getProgress(), colorRed, colorGreen, colorBlue));
                }
                // Sends the final state once more after the progress change above, so the device
                // ends on the switch's new position.
                sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
            }
        });
    }

    /**
     * Draws the custom circle without glow, tinted with the given triple at the current progress
     * as alpha. Only the first three parts are read.
     */
    private void setNonSelectedColorForSmallCustomCircle(String colorValue){
        circleCustomColor.setImageResource(R.drawable.small_circle_without_glow);
        String[] rgba = colorValue.split(",");
        circleCustomColor.setColorFilter(Color.argb(sbAlphaValue.getProgress(),
                Integer.parseInt(rgba[0].trim()), Integer.parseInt(rgba[1].trim()), Integer.parseInt(rgba[2].trim())));
    }

    /**
     * An opaque black tint, used for the light-off state in getData and the light switch listener.
     */
    private void setBigCircleColorBlack() {
        mainIv.setColorFilter(Color.argb(255, 0, 0, 0));
    }

    /**
     * Full palette with yellow glowing, and the main circle tinted yellow at the current progress.
     * This matches the "255,255,0" the blue-light switch sets when turned off. circleCheery's
     * visibility is left to the callers.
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
     * Reduced palette: positions 2 to 6 are recolored cheery, orange, yellow, dark green and
     * green, position 2 glows, and the main circle is tinted red. circleCheery is not touched
     * here; callers hide it.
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
     * Removes the glow from all six palette circles without changing their tints. It is used
     * whenever the custom color is the selection.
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
     * Positions 1 to 6 and the custom circle map to setColor indexes 1 to 7. The add and edit
     * circles open the picker, and frame_iv toggles manual mode. Other bound IDs have no case
     * here, so clicking them does nothing in this method.
     */
    @OnClick({R.id.circle_add_custom_color, R.id.circle_cheery, R.id.circle_yellow, R.id.circle_green,
            R.id.circle_sky_blue, R.id.circle_blue, R.id.circle_purple, R.id.circle_custom_color,
            R.id.circle_edit_custom_color, R.id.frame_iv, R.id.rl_blue_light, R.id.rl_light_on,
            R.id.tv_transition_time})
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
            case R.id.circle_edit_custom_color:
                // The picker gets the current mode and blue-light state as extras. Its result
                // comes back to onActivityResult under CODE_FOR_COLOR_PICKER.
                Intent intent = new Intent(classContext, ColorPickerActivity.class);
                intent.putExtra("preview_mode_status", manualModeStatus);
                if (isBlueLightDisabled) {
                    intent.putExtra("isBlueLightDisabled", true);
                } else {
                    intent.putExtra("isBlueLightDisabled", false);
                }
                startActivityForResult(intent, CODE_FOR_COLOR_PICKER);
                break;

            // Flips manual mode, swaps the big circle drawable and label, and sends at once.
            // Entering manual mode sends the current color; leaving it puts the device in
            // automatic mode.
            case R.id.frame_iv:
                if(!manualModeStatus){
                    manualModeStatus = true;
                    tvPreviewOnOff.setText(getString(R.string.manual_mode_on));
                    mainIv.setImageResource(R.drawable.big_circle);
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                }
                else {
                    manualModeStatus = false;
                    tvPreviewOnOff.setText(getString(R.string.manual_mode_off));
                    mainIv.setImageResource(R.drawable.big_circle_1);
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                }
                break;
        }
    }

    /**
     * high-lighting the color selected
     */
    private void setColor(int colorIndex) {
        // Two index tables, chosen by the blue-light switch. Each case sets selectedColor, sends
        // it, repaints the main circle only when the light is on, glows the chosen position,
        // retints the rest, and redraws an existing custom circle without glow. An index with no
        // case, such as 1 in the reduced table, changes nothing.
        if(!switchDisableBlueLight.isChecked()) {
            switch (colorIndex) {

                case 1:
                    selectedColor = "255,0,0";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }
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
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }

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
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }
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
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }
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
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }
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
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }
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

                // Selects the custom triple held in color at the current alpha, and removes the
                // glow from every palette circle.
                case 7:
                    selectedColor = color;
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    setBackgroundOfCustomColorCircle(selectedColor);
                    setAllNonSelectedCircle();
                    break;
            }
        }
        else{
            // In the reduced table, tapping circleSkyBlue (index 4) selects "255,255,0" and
            // circlePurple (index 6) selects "0,255,0". There is no index 1, because circleCheery
            // is hidden in this palette.
            switch (colorIndex) {
                case 2:
                    selectedColor = "255,0,0";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }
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
                    selectedColor = "255,150,0";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }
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
                    selectedColor = "255,255,0";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }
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
                    selectedColor = "150,255,0";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }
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
                    selectedColor = "0,255,0";
                    sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                    if(switchLightOn.isChecked()) {
                        appUtils.setColorForImageView(classContext, mainIv, selectedColor, sbAlphaValue.getProgress());
                    }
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
            }
        }
    }

    /**
     * Glows the custom circle and tints both it and the main circle with Color.argb(progress, r,
     * g, b). For example, "120,200,90" at progress 200 gives argb(200, 120, 200, 90). It does not
     * check the light switch.
     */
    private void setBackgroundOfCustomColorCircle(String colorValue){
        circleCustomColor.setImageResource(R.drawable.small_circle_with_glow);

        String[] rgba = colorValue.trim().split(",");
        appUtils.setColorForCustomImageView(circleCustomColor,
                Color.argb(sbAlphaValue.getProgress(), Integer.parseInt(rgba[0].trim()),
                        Integer.parseInt(rgba[1].trim()), Integer.parseInt(rgba[2].trim())));
        appUtils.setColorForCustomImageView(mainIv,
                Color.argb(sbAlphaValue.getProgress(), Integer.parseInt(rgba[0].trim()),
                        Integer.parseInt(rgba[1].trim()), Integer.parseInt(rgba[2].trim())));
    }

    /*method to update ooly*/
    public void sendDataToHomeActivity(){
        // Set before writing to a connected Ooly, so that the onPause triggered by onBackPressed
        // below does not restore the old state over this one.
        if(HomeActivity.isOolyConnected) {
            writingFinalDataToOoly = true;
            // Writes to the device and saves the same pair that getData later reads back. For
            // example, manual mode with the light on, red and progress 200 writes "255,0,0,200"
            // and saves it with the manual-mode value. Automatic mode still saves the current
            // color string next to the automatic-mode value.
            if (manualModeStatus) {
                if (switchLightOn.isChecked()) {
                    ((HomeActivity) classContext).makeOolyInManualModeAndWriteColor(selectedColor + "," + sbAlphaValue.getProgress());
                    saveValuesInPreferences(GATTConstant.OOLY_VALUE_IN_MANUAL_MODE_129, selectedColor + "," + sbAlphaValue.getProgress());
                }
                else {
                    ((HomeActivity) classContext).makeOolyInManualModeAndWriteColor("0,0,0,255");
                    saveValuesInPreferences(GATTConstant.OOLY_VALUE_IN_MANUAL_MODE_129, "0,0,0,255");
                }
            }
            else {
                ((HomeActivity) classContext).makeOolyInAutomaticMode();
                saveValuesInPreferences(GATTConstant.OOLY_VALUE_IN_AUTOMATIC_MODE_1, selectedColor + "," + sbAlphaValue.getProgress());
            }
            // The screen is left only after a write. Without a connection, the user stays on the
            // screen and sees a toast.
            classContext.onBackPressed();
        }
        else{
            Toaster.makeToast(classContext, getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules));
        }
    }

    /*method to save values in shared preferences*/
    private void saveValuesInPreferences(String oolyPowerValue, String color) {
        // Both keys are written together, because getData and onPause act only when both are
        // non-null.
        SharedPreference.putString(classContext,
                SharedPreference.PREF_KEY.OOLY_POWER_LED_VALUE,
                oolyPowerValue);
        SharedPreference.putString(classContext,
                SharedPreference.PREF_KEY.OOLY_LED_COLOR_VALU_WITH_ALPHA,
                color);
    }

    /**
     * A result of RESULT_OK with data for the picker request installs the returned triple as both
     * color and selectedColor. The add frame gives way to the custom and edit views, and the
     * returned alpha sets the progress, with 0 when the extra is absent. RESULT_OK with another
     * request code does nothing. Any other result in manual mode sends the current "r,g,b,alpha"
     * to the listener again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == CODE_FOR_COLOR_PICKER) {
                isColorPreSelectedOrCustomColorChosen = true;
                flAddCustomColor.setVisibility(View.GONE);
                circleCustomColor.setVisibility(View.VISIBLE);
                flEditCustomColor.setVisibility(View.VISIBLE);
                color = data.getStringExtra("final_selected_color");
                selectedColor = color;
                // selectedColor is assigned before this line, so the seek listener fired by the
                // new progress previews and may send the picked color rather than the old one.
                sbAlphaValue.setProgress(data.getIntExtra("alpha_value", 0));

                // Sends even when the progress did not change, so the picked color always reaches
                // the device.
                sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
                setAllNonSelectedCircle();
                appUtils.setColorForImageView(classContext, circleYellow, R.color.color_circle_yellow);
                setBackgroundOfCustomColorCircle(color);
            }
        }
        else if(manualModeStatus){
            if (mColorChangerListener != null) {
                mColorChangerListener.onColorChangeListener(true, selectedColor + "," + sbAlphaValue.getProgress());
            }
        }
    }

    /**
     * Sends the current state each time the fragment resumes. Without a connection, this shows the
     * not-connected toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendUpdateForColorChange(selectedColor, sbAlphaValue.getProgress());
    }

    @Override
    public void onPause() {
        super.onPause();

        //If the user leaves without saving, restore the last saved state on Ooly
        if(!writingFinalDataToOoly) {
            String oolyPowerStatus = SharedPreference.getString(classContext,
                    SharedPreference.PREF_KEY.OOLY_POWER_LED_VALUE);
            String oolyLedColor = SharedPreference.getString(classContext,
                    SharedPreference.PREF_KEY.OOLY_LED_COLOR_VALU_WITH_ALPHA);

            // Acts only when both saved keys exist. Manual mode writes the saved color string as
            // stored; any other saved mode value puts the device in automatic mode.
            if (oolyLedColor != null && oolyPowerStatus != null) {
                if (oolyPowerStatus.equalsIgnoreCase(GATTConstant.OOLY_VALUE_IN_MANUAL_MODE_129))
                    ((HomeActivity) classContext).makeOolyInManualModeAndWriteColor(oolyLedColor);
                else
                    ((HomeActivity) classContext).makeOolyInAutomaticMode();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Views are released after this, so nothing may touch the bound fields once the view is
        // destroyed.
        super.onDestroyView();
        unbinder.unbind();
    }

    /*method to show ooly not connected dialog*/
    public void onOolyDisconnect(){
        // Uses AppUtils to show the not-connected dialog on the host activity.
        appUtils.showOolyNotConnectedDialog(classContext);
    }
}
