/*
 * Lets the user pick a light color by touching a color-wheel image and set its intensity with a
 * seek bar, then returns both to the calling screen. The choice is held twice: selectedColor as a
 * packed color int and chosenColor as an "r,g,b" string. While preview mode is on and HomeActivity
 * reports a connection, each change is pushed at once as "r,g,b,alpha" through the listener taken
 * from HomeActivity. The isBlueLightDisabled extra picks both the starting color and which picker
 * image is drawn. Two receivers, registered in onResume and removed in onPause, react to ooly
 * disconnect broadcasts and Bluetooth adapter state changes.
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
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.interfaces.BluetoothConnectionChange;
import com.ralvatia.android.interfaces.ColorChangerListener;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.ColorFinder;
import com.ralvatia.android.utils.Toaster;

/**
 * Enables user to select any color.
 */
public class ColorPickerActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title_action_bar)
    TextView tvTitleActionBar;
    @BindView(R.id.iv_edit_pro)
    ImageView ivEditPro;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_color_picker)
    ImageView ivColorPicker;
    @BindView(R.id.iv_selected_color)
    ImageView ivSelectedColor;
    @BindView(R.id.sb_alpha_value)
    SeekBar sbAlphaValue;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    private Activity classContext;
    private AppUtils appUtils;
    private ColorChangerListener mColorChangerListener;
    private BluetoothConnectionChange mBluetoothConnectionChange;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Set after the first Bluetooth state change, so later changes during this activity's life
     * neither show the dialog again nor notify the listener again.
     */
    private boolean hasShownDialog;
    /**
     * Packed color int of the current choice, kept in step with chosenColor and read by the
     * confirm button.
     */
    private int selectedColor;
    /**
     * The same color written as "r,g,b", e.g. "255,0,0"; it is null until onCreate sets a default,
     * and the seek bar listener checks for that.
     */
    private String chosenColor;
    /**
     * From the preview_mode_status extra; when false, colors are only shown locally and never sent
     * through the listener.
     */
    private boolean previewModeStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);
        // Binding must come first because every later step here reads the bound views.
        ButterKnife.bind(this);
        initVariables();
        setBroadcastReceiverForBluetoothStateChange();
        setUpToolbar();
        // Runs before chosenColor gets its default, so if setProgress(255) inside it fires the
        // listener, the null check on chosenColor keeps it from sending a preview.
        setPropertyOfSeekBar();
        Intent intent = getIntent();

        boolean isBlueColorDisabled;
        if (intent.getBooleanExtra("isBlueLightDisabled", false)) {
            isBlueColorDisabled = true;
        } else {
            isBlueColorDisabled = false;
        }

        if (intent.getBooleanExtra("preview_mode_status", false)) {
            previewModeStatus = true;
        } else {
            previewModeStatus = false;
        }

        // The red default matches the picker image without blue that onWindowFocusChanged chooses
        // for the same extra; otherwise white is the default.
        if (isBlueColorDisabled) {
            appUtils.setColorForImageView(classContext, ivSelectedColor, R.color.color_circle_cheery);
            chosenColor = "255,0,0";
            selectedColor=Color.rgb(255,0,0);
        } else {
            appUtils.setColorForImageView(classContext, ivSelectedColor, R.color.color_white);
            chosenColor = "255,255,255";
            selectedColor=Color.rgb(255,255,255);
        }

        // Sends the starting color once, one second after creation, at the seek bar's current
        // intensity, e.g. "255,255,255,255" for the white default at full intensity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (previewModeStatus & HomeActivity.isOolyConnected) {
                    if (mColorChangerListener != null) {
                        mColorChangerListener.onColorChangeListener(true, chosenColor + "," + sbAlphaValue.getProgress());
                    }
                }
            }
        }, 1000);

        findSelectedColor();

    }

    /**
     * Initialise the variables
     */
    private void initVariables() {
        classContext = this;
        appUtils = AppUtils.getInstance(classContext);
        mColorChangerListener = HomeActivity.getColorInterfaceReference();
        mBluetoothConnectionChange = HomeActivity.getBluetoothStateChangeListener();


    }

    /**
     * Sets up views of toolbar
     */
    private void setUpToolbar() {
        tvTitleActionBar.setText(R.string.light_color_and_intensity);
        ivRight.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bitmap is scaled to the image view's width and height, which are 0 until the view
        // has been laid out, so it is built on focus gain rather than in onCreate; it is rebuilt
        // on each later focus gain too.
        if (hasFocus) {
            Intent intent = getIntent();
            boolean isBlueColorDisabled;
            if (intent.getBooleanExtra("isBlueLightDisabled", false)) {
                isBlueColorDisabled = true;
            } else {
                isBlueColorDisabled = false;
            }
            if (isBlueColorDisabled) {

                ivColorPicker.setImageBitmap(AppUtils.getBitmapFromDrawable(ContextCompat.getDrawable(classContext, R.drawable.colorpicker_withoutblue), ivColorPicker.getWidth(), ivColorPicker.getHeight()));
            } else {
                ivColorPicker.setImageBitmap(AppUtils.getBitmapFromDrawable(ContextCompat.getDrawable(classContext, R.drawable.colorpicker_withblue), ivColorPicker.getWidth(), ivColorPicker.getHeight()));
            }

        }
    }

    /**
     * Find the selected color in color picker image view
     */
    private void findSelectedColor() {
        new ColorFinder(ivColorPicker, new ColorFinder.ColorSelectionListener() {
            @Override
            public void onColorSelected(@ColorInt int color) {
                Log.d("color=", String.valueOf(color));
                // A reported color of 0 is ignored, so selectedColor and chosenColor keep their
                // previous values.
                if (color != 0) {
                    appUtils.setColorForCustomImageView(ivSelectedColor, color);
                    selectedColor = color;
                    // E.g. a touch on pure red gives "255,0,0"; the alpha part of the color int is
                    // dropped, since intensity comes from the seek bar instead.
                    chosenColor = String.valueOf(Color.red(selectedColor)) + "," + String.valueOf(Color.green(selectedColor)) + "," + String.valueOf(Color.blue(selectedColor));
                    if (previewModeStatus & HomeActivity.isOolyConnected) {
                        if (mColorChangerListener != null) {
                            mColorChangerListener.onColorChangeListener(true, chosenColor + "," + sbAlphaValue.getProgress());
                        }
                    }

                }
            }
        });
    }

    /**
     * Sets property of scekbar.
     */
    private void setPropertyOfSeekBar() {
        sbAlphaValue.getProgressDrawable().setColorFilter(
                ContextCompat.getColor(classContext, R.color.color_seek_bar), android.graphics.PorterDuff.Mode.MULTIPLY);
        sbAlphaValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 255 onto view alpha 0.0 to 1.0, e.g. 128 gives about 0.5, so
                // the preview circle fades with the intensity.
                ivSelectedColor.setAlpha((float) progress / 255);
                if (chosenColor != null) {
                    // Only every fifth step is sent, to limit messages while dragging; 255 is a
                    // multiple of 5, so both ends, 0 and 255, still reach the listener.
                    if (progress % 5 == 0) {
                        if (previewModeStatus & HomeActivity.isOolyConnected) {
                            if (mColorChangerListener != null) {
                                mColorChangerListener.onColorChangeListener(true, chosenColor + "," + progress);
                            }
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Starts at full intensity, so the first preview and the default alpha_value are both 255.
        sbAlphaValue.setProgress(255);
    }

    /*
       * handles clickable views
       * */
    @OnClick({R.id.iv_cross, R.id.iv_right})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_cross:
                // Cancelling returns no data, so the caller keeps its previous color.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_right:
                if (HomeActivity.isOolyConnected) {
                    if (selectedColor != 0) {
                        // The result holds the color as "r,g,b" and the intensity separately as 0
                        // to 255 under alpha_value, e.g. "255,0,0" with 255.
                        String chosenColorForDisplay = String.valueOf(Color.red(selectedColor)) + "," + String.valueOf(Color.green(selectedColor)) + "," + String.valueOf(Color.blue(selectedColor));

                        Intent intent = new Intent();
                        intent.putExtra("final_selected_color", chosenColorForDisplay);
                        intent.putExtra("alpha_value", sbAlphaValue.getProgress());
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        Toaster.makeToast(classContext, getString(R.string.pls_select_a_color_for_your_ooly));
                    }

                } else {
                    Toaster.makeToast(classContext, getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules));

                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both receivers listen only while this screen is in the foreground; each register here is
        // paired with an unregister in onPause.
        LocalBroadcastManager.getInstance(classContext).registerReceiver(mMessageReceiver, new IntentFilter("ooly_connection_status"));
        registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(classContext).unregisterReceiver(mMessageReceiver);
        unregisterReceiver(broadcastReceiver);

    }

    /**
     * private broadcast receiver for ooly connection status
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No dialog is shown once the activity is finishing, since it is about to close.
            if (!classContext.isFinishing()) {
                if (intent.getExtras() != null && intent.getStringExtra("broadcast_type").
                        equalsIgnoreCase("ooly_disconnect_broadcast")) {
                    appUtils.showOolyNotConnectedDialog(classContext);
                }
            }

        }
    };

    /**
     * Register broadcast receiver to monitor bluetooth state change
     */
    private void setBroadcastReceiverForBluetoothStateChange() {
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // Any adapter state change, turning on as well as off, is treated as a lost
                // connection: the dialog is shown and the listener is told false.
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
