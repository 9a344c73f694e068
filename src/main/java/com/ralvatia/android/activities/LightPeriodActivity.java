/*
 * Edits one light period schedule for the currently selected device and returns it to the caller
 * as an activity result rather than saving it here. onCreate binds the views, builds the Bluetooth
 * receiver, sets up the toolbar and switch listeners, and then pre-fills the fields from a
 * passed-in schedule. The colour, lantern mode and repeat-day rows each open a child activity, and
 * onActivityResult stores what comes back in colorIntensityBean, lanternModeBean and
 * selectedDates. On confirm, validateFields checks the form and createScheduleBean turns the
 * fields and beans into a Result. validateSchedule then rejects a schedule whose start time and
 * days clash with another stored schedule for the same device. Two receivers are registered only
 * between onResume and onPause, and both can show the device-not-connected dialog.
 */
package com.ralvatia.android.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomEditText;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.database.AppContentProvider;
import com.ralvatia.android.interfaces.BluetoothConnectionChange;
import com.ralvatia.android.models.ColorIntensityBean;
import com.ralvatia.android.models.LanternModeBean;
import com.ralvatia.android.models.getSchedules.Result;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.GATTConstant;
import com.ralvatia.android.utils.Toaster;

import java.util.Calendar;

public class LightPeriodActivity extends BaseActivity {

    private final String LOG_TAG = "light_period_activity";
    @BindView(R.id.iv_edit_pro)
    ImageView ivEditPro;
    @BindView(R.id.iv_ooly)
    ImageView ivOoly;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.rl_start_time)
    RelativeLayout rlStartTime;
    @BindView(R.id.iv_lantern)
    ImageView ivLantern;
    @BindView(R.id.rl_lantern_mode)
    RelativeLayout rlLanternMode;
    @BindView(R.id.switch_notification)
    SwitchCompat switchNotification;
    @BindView(R.id.tv_notification_setting)
    CustomTextView tvNotificationSetting;

    @BindView(R.id.iv_color_intensity)
    ImageView ivColorIntensity;
    @BindView(R.id.rl_color_n_intensity)
    RelativeLayout rlColorNIntensity;
    @BindView(R.id.et_schedule_label)
    CustomEditText etScheduleLabel;

    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_cross)
    ImageView ivCross;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title_action_bar)
    TextView tvTitleActionBar;

    @BindView(R.id.notification)
    CustomTextView notification;
    @BindView(R.id.tv_start_time)
    CustomTextView tvStartTime;
    @BindView(R.id.ll_label)
    RelativeLayout llLabel;
    @BindView(R.id.tv_color_n_intensity)
    CustomTextView tvColorNIntensity;
    @BindView(R.id.rl_repeat)
    LinearLayout rlRepeat;
    @BindView(R.id.tv_repeat)
    CustomTextView tvRepeat;
    @BindView(R.id.iv_next_lantern)
    ImageView ivNextLantern;
    @BindView(R.id.tv_lantern_mode)
    CustomTextView tvLanternMode;
    @BindView(R.id.tv_repeated_days)
    CustomTextView tvRepeatedDays;

    @BindView(R.id.switch_light_on)
    SwitchCompat switchLightOn;
    @BindView(R.id.switch_manual_switch_off)
    SwitchCompat switchManualSwitchOff;
    @BindView(R.id.ll_light_period_Activity)
    LinearLayout llLightPeriodActivity;
    @BindView(R.id.tv_manual_switch_off)
    CustomTextView tvManualSwitchOff;
    /**
     * True only when the caller is the schedule fragment and passes isEdit. It chooses the update
     * action and keeps the existing schedule id, so validateSchedule skips the schedule's own row.
     */
    private boolean isEdit;
    /**
     * Device slot for the schedule. It is taken from the stored schedule on edit, otherwise from
     * the index_to_write extra (1100 when that extra is absent), and is written into the Result
     * and the result intent.
     */
    private int index;
    private LanternModeBean lanternModeBean;
    private AppUtils appUtils;
    /**
     * colorIntensityBean holds the main light colour and is null while a colour still has to be
     * picked with the light on. lanternColorIntensityBean holds only the lantern colour and
     * blue-light flag, read from a stored schedule.
     */
    private ColorIntensityBean colorIntensityBean, lanternColorIntensityBean;
    private String lanternMode;
    /**
     * The three request codes (1004, 1005 and 1006) are how onActivityResult tells which child
     * activity a result came from, so they must stay distinct.
     */
    private int REQ_CODE_FOR_COLOR_AND_INTENSITY = 1004;
    /**
     * Day names joined by commas, as RepeatActivity returns them and as stored in repeat_day. An
     * empty string means no day is chosen, which validateFields rejects.
     */
    private String selectedDates;
    private Result scheduleBean;
    private Activity classContext;
    private String paramColor;
    @BindView(R.id.tv_application_info)
    CustomTextView tvApplicationInfo;
    private BluetoothConnectionChange mBluetoothConnectionChange;
    private int CODE_FOR_LANTERN_MODE = 1006;
    private int REQ_CODE_FOR_REPEAT_ACTIVITY = 1005;
    /**
     * Reacts only to local broadcasts on the device connection action whose broadcast_type is the
     * disconnect type, and only while the activity is not finishing. In that case it shows the
     * not-connected dialog over this screen.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!LightPeriodActivity.this.classContext.isFinishing()) {
                if (intent.getExtras() != null) {
                    String broadcastType = intent.getStringExtra("broadcast_type");
                    if (broadcastType.equalsIgnoreCase("ooly_disconnect_broadcast")) {
                        appUtils.showOolyNotConnectedDialog(classContext);
                    }
                }
            }
        }
    };
    /**
     * Assigned in setBroadcastReceiverForBluetoothStateChange during onCreate, which must run
     * before onResume registers it.
     */
    private BroadcastReceiver bluetoothBroadcastReceiver;
    /**
     * Set after the first Bluetooth state change, so this activity instance shows the dialog and
     * notifies the listener at most once.
     */
    private boolean hasShownDialog;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are changed before super.onCreate and setContentView, so the status bar
        // background is drawn by this window from the first layout.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_period);
        // Binding has to come before initVariables and the later setup calls, because each of them
        // touches bound views.
        ButterKnife.bind(this);
        initVariables();
        // The switch listeners are attached before getData, so when getData sets the switches from
        // a stored schedule those listeners can fire.
        setBroadcastReceiverForBluetoothStateChange();
        setUpToolbar();
        setListenerForSwitch();
        getData();
        Log.d(LOG_TAG, "oncreate2 called");
    }

    private void getData() {
        // Only the from extra decides what is loaded. From the home screen only the slot index is
        // read, while from the schedule fragment the stored schedule fills the form. Any other or
        // missing value leaves the form empty.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getStringExtra("from") != null) {
            String from = getIntent().getStringExtra("from");
            switch (from) {
                case "home_activity":
                    index = getIntent().getIntExtra("index_to_write", 1100);
                    break;
                case "schedule_fragment":
                    scheduleBean = (Result) getIntent().getSerializableExtra("scheduleList");
                    isEdit = getIntent().getBooleanExtra("isEdit", false);
                    // An edit reuses the slot stored in the schedule. A new schedule started from
                    // the fragment with a template uses the slot passed by the caller.
                    if (isEdit)
                        index = scheduleBean.getOolyIndex();
                    else
                        index = getIntent().getIntExtra("index_to_write", 1100);

                    setValuesInFields();
                    setUpLanternModeBean();
                    // The light bean is built after setValuesInFields on purpose. Setting
                    // switchLightOn there can fire its listener, which nulls or blackens
                    // colorIntensityBean, and building afterwards restores the stored colour.
                    setUpLightColorIntensityBean(true);
                    break;
            }
        }
    }

    /**
     * With the light on, the bean is copied from scheduleBean, so it needs a non-null
     * scheduleBean. With the light off it becomes opaque black ("0,0,0,255") with blue light and
     * transition disabled.
     */
    private void setUpLightColorIntensityBean(boolean isLightOnChecked) {
        if (isLightOnChecked) {
            colorIntensityBean = new ColorIntensityBean();
            colorIntensityBean.setColor(scheduleBean.getColor());
            colorIntensityBean.setIsBlueColorEnabled(scheduleBean.getScheduleBlueLightStatus());
            colorIntensityBean.setIsColorTransitionEnabled(scheduleBean.getScheduleTransitionStatus());
            // The transition duration is copied only when transition status is 1. Otherwise the
            // bean keeps its default duration.
            if (scheduleBean.getScheduleTransitionStatus() == 1) {
                colorIntensityBean.setColorTransition(scheduleBean.getScheduleTransitionDuration());
            }
        } else {
            colorIntensityBean = new ColorIntensityBean();
            colorIntensityBean.setColor("0,0,0,255");
            colorIntensityBean.setIsBlueColorEnabled(0);
            colorIntensityBean.setIsColorTransitionEnabled(0);
        }
    }

    /**
     * Mirrors the stored lantern settings into a LanternModeBean, so LanternModeActivity opens
     * pre-filled and createScheduleBean can read them back unchanged if the user does not visit
     * that screen.
     */
    private void setUpLanternModeBean() {
        lanternModeBean = new LanternModeBean();
        lanternModeBean.setLanternShakeModeStatus(scheduleBean.getLanternModeStatus());
        lanternModeBean.setLanternModeStatus(scheduleBean.getLanternModeStatus());
        createLanternColorIntensityBean();
        lanternModeBean.setColorIntensityBean(lanternColorIntensityBean);
        lanternModeBean.setLanternModeColor(scheduleBean.getLanternModeColor());
        lanternModeBean.setMaximumUses(scheduleBean.getLanternModeMaxUses());
        lanternModeBean.setLanternModeDuration(scheduleBean.getLanternModeDuration());
        // This later call replaces the shake status written at the top of the method, so the shake
        // flag ends up from the stored shake-mode column.
        lanternModeBean.setLanternShakeModeStatus(scheduleBean.getLanternShakeModeStatus());
    }

    private void createLanternColorIntensityBean() {
        lanternColorIntensityBean = new ColorIntensityBean();
        lanternColorIntensityBean.setColor(scheduleBean.getLanternModeColor());
        lanternColorIntensityBean.setIsBlueColorEnabled(scheduleBean.getLanternModeBlueLightStatus());
    }

    private void initVariables() {
        classContext = this;
        appUtils = AppUtils.getInstance(classContext);
        lanternMode = "";
        tvRepeatedDays.setSelected(true);
    }

    private void setUpToolbar() {
        tvTitleActionBar.setText(R.string.light_period_setting);
        ivRight.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);
        // selectedDates starts as an empty string, not null, because the repeat click,
        // validateFields and setTextForRepeatedDays call trim, equals or contains on it before any
        // days are chosen.
        selectedDates = "";
        // The listener may be null. The Bluetooth receiver checks for that before notifying it.
        mBluetoothConnectionChange = HomeActivity.getBluetoothStateChangeListener();
    }

    @OnClick({R.id.iv_cross, R.id.iv_right, R.id.ll_light_period_Activity, R.id.rl_color_n_intensity, R.id.rl_lantern_mode, R.id.rl_repeat, R.id.rl_start_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_cross:
                setResult(Activity.RESULT_CANCELED);
                finish();
                // falls through to hide the keyboard
            case R.id.ll_light_period_Activity:
                AppUtils.hideKeyBoard(classContext);
                break;
            case R.id.iv_right:
                // Saving needs a connected device. Otherwise a toast is shown and the activity
                // stays open.
                if (HomeActivity.isOolyConnected) {
                    if (validateFields()) {
                        // A new schedule gets a time-based id and ACTION_ADD_SCHEDULE whether or not
                        // scheduleBean was passed in. An edit keeps the stored id and uses
                        // ACTION_UPDATE_SCHEDULE. Every result carries schedule_bean, index_to_write
                        // and action.
                        if (!isEdit) {
                            if (scheduleBean == null) {
                                Intent intentSchedule = new Intent();
                                Result resultBean = createScheduleBean(System.currentTimeMillis());
                                if (validateSchedule(resultBean.getStartTime(), resultBean.getRepeatDay(), resultBean.getScheduleId())) {
                                    intentSchedule.putExtra("schedule_bean", resultBean);
                                    intentSchedule.putExtra("index_to_write", index);
                                    intentSchedule.putExtra("action", GATTConstant.ACTION_ADD_SCHEDULE);
                                    setResult(Activity.RESULT_OK, intentSchedule);
                                    finish();
                                } else {
                                    Toaster.makeToast(classContext, classContext.getString(R.string.schedule_already_exist_for_same_time));
                                }
                            } else {
                                Intent intentSchedule = new Intent();
                                Result resultBean = createScheduleBean(System.currentTimeMillis());
                                if (validateSchedule(resultBean.getStartTime(), resultBean.getRepeatDay(), resultBean.getScheduleId())) {
                                    intentSchedule.putExtra("schedule_bean", resultBean);
                                    intentSchedule.putExtra("index_to_write", index);
                                    intentSchedule.putExtra("action", GATTConstant.ACTION_ADD_SCHEDULE);
                                    setResult(Activity.RESULT_OK, intentSchedule);
                                    finish();
                                } else {
                                    Toaster.makeToast(classContext, classContext.getString(R.string.schedule_already_exist_for_same_time));
                                }
                            }
                        } else {
                            Intent intentSchedule = new Intent();
                            // Keeping the stored id means validateSchedule ignores the stored row
                            // for this schedule, so an edit can keep its own time and days.
                            Result resultBean = createScheduleBean(scheduleBean.getScheduleId());
                            if (validateSchedule(resultBean.getStartTime(), resultBean.getRepeatDay(), resultBean.getScheduleId())) {
                                intentSchedule.putExtra("schedule_bean", resultBean);
                                intentSchedule.putExtra("index_to_write", index);
                                intentSchedule.putExtra("action", GATTConstant.ACTION_UPDATE_SCHEDULE);
                                setResult(Activity.RESULT_OK, intentSchedule);
                                finish();
                            } else {
                                Toaster.makeToast(classContext, classContext.getString(R.string.schedule_already_exist_for_same_time));
                            }
                        }
                    }
                } else {
                    Toaster.makeToast(classContext, getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules));
                }
                break;
            case R.id.rl_color_n_intensity:
                if (HomeActivity.isOolyConnected) {
                    // A colour can be picked only while the light switch is on. When the switch is
                    // off the bean is already fixed to black.
                    if (switchLightOn.isChecked()) {
                        Intent intentPickColor = new Intent(this, LightColorIntensityActivity.class);
                        intentPickColor.putExtra("from", LOG_TAG);
                        // Passing the current bean lets the colour screen open with the colour
                        // already chosen. When it is null, the screen gets no preset.
                        if (colorIntensityBean != null) {
                            intentPickColor.putExtra("colorIntensityBean", colorIntensityBean);
                        }
                        startActivityForResult(intentPickColor, REQ_CODE_FOR_COLOR_AND_INTENSITY);
                        break;
                    } else {
                        Toaster.makeToast(classContext, getString(R.string.pls_turn_on_to_select_color));
                    }
                } else {
                    Toaster.makeToast(classContext, getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules));
                }
                break;
            case R.id.rl_lantern_mode:
                if (HomeActivity.isOolyConnected) {
                    Intent lanternIntent = new Intent(this, LanternModeActivity.class);
                    // Passing the current lantern settings lets LanternModeActivity start from
                    // them. Without a bean, that screen gets no preset.
                    if (lanternModeBean != null)
                        lanternIntent.putExtra("lanternModeBean", lanternModeBean);
                    startActivityForResult(lanternIntent, CODE_FOR_LANTERN_MODE);
                } else {
                    Toaster.makeToast(classContext, getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules));
                }
                break;
            case R.id.rl_repeat:
                Intent intent = new Intent(this, RepeatActivity.class);
                // Only a non-blank selection is passed, so RepeatActivity opens with no days
                // ticked when none are chosen.
                if (!selectedDates.trim().equalsIgnoreCase(""))
                    intent.putExtra("preSelectedDates", selectedDates.trim());
                startActivityForResult(intent, REQ_CODE_FOR_REPEAT_ACTIVITY);
                break;
            case R.id.rl_start_time:
                // Empty start-time text passes the 100/100 sentinel, so the picker opens at the
                // current time.
                if (tvStartTime.getText().toString().trim().equalsIgnoreCase(""))
                    showTimePickerDialog(100, 100);
                else {
                    String time24Hours = AppUtils.convertAmPmTo24HoursFormat(tvStartTime.getText().toString());
                    // The displayed AM/PM text is converted back to 24-hour form and split on
                    // colons. For example, a result of 19:30:00 opens the picker at hour 19 and
                    // minute 30.
                    showTimePickerDialog(Integer.parseInt(time24Hours.split(":")[0].trim()), Integer.parseInt(time24Hours.split(":")[1].trim()));
                }
                break;
        }
    }

    private void setListenerForSwitch() {
        switchManualSwitchOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the stop icon beside the label changes. The switch's own checked state is
                // what createScheduleBean reads.
                if (b)
                    tvManualSwitchOff.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_selected_stop, 0);
                else
                    tvManualSwitchOff.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_stop, 0);
            }
        });

        switchLightOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the light off makes the swatch opaque black and replaces
                // colorIntensityBean with the black, effects-off bean, so saving needs no colour
                // pick.
                if (!b) {
                    setColorIntensity(ivColorIntensity, "0,0,0,255");
                    setUpLightColorIntensityBean(false);
                } else {
                    // Turning the light on clears the bean, so validateFields requires a fresh
                    // colour pick before saving.
                    colorIntensityBean = null;
                }
            }
        });
    }

    private void showTimePickerDialog(int hr, int min) {
        int hour;
        int minute;
        Calendar mCurrentTime = Calendar.getInstance();
        // 100 marks "no preset time", so the current time is shown instead
        if (hr == 100 || min == 100) {
            hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
            minute = mCurrentTime.get(Calendar.MINUTE);
        } else {
            hour = hr;
            minute = min;
        }
        TimePickerDialog timePickerDialog;
        // The last argument false opens the picker in 12-hour mode, to match the AM/PM text shown
        // in tvStartTime.
        timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // The time is built without zero padding. For example, 7 and 5 give "7:5:00"
                // before conversion to AM/PM, and the placeholder icon is then removed.
                tvStartTime.setText(AppUtils.convert24HoursFormatToAmPm(selectedHour + ":" + selectedMinute + ":" + "00"));
                tvStartTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }

    /**
     * Copies the form into a new Result. scheduleId is the current time for a new schedule or the
     * stored id on edit, and the switches become 1 or 0.
     */
    private Result createScheduleBean(long scheduleId) {
        Result result = new Result();
        result.setOolyId(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_ID));
        result.setScheduleId(scheduleId);
        result.setOolyIndex(index);
        result.setLightStatus(switchLightOn.isChecked() ? 1 : 0);
        result.setLabel(etScheduleLabel.getText().toString());
        result.setStartTime(AppUtils.convertAmPmTo24HoursFormat(tvStartTime.getText().toString()));
        // colorIntensityBean must be non-null here. validateFields ensures this when the light
        // switch is on, and turning the switch off assigns the black bean.
        result.setColor(colorIntensityBean.getColor());
        result.setLightIntensityDisableBlue(colorIntensityBean.getIsBlueColorEnabled());
        result.setLightIntensityColorTransition(colorIntensityBean.getIsColorTransitionEnabled());
        // The transition duration is written only when transition is enabled (1), stored as a
        // string.
        if (colorIntensityBean.getIsColorTransitionEnabled() == 1)
            result.setLightIntensityTransitionDuration(String.valueOf(colorIntensityBean.getColorTransition()));
        result.setRepeatDay(selectedDates);
        // When no lantern settings were loaded or picked, the inactive lantern defaults from
        // AppUtils are stored in the field, so later saves reuse them.
        if (lanternModeBean == null) {
            lanternModeBean = appUtils.makeLanternModeBeanForDeActiveLanternMode();
            result.setLanternModeStatus(lanternModeBean.getLanternModeStatus());
            result.setLanternModeDisableBlue(lanternModeBean.getColorIntensityBean().getIsBlueColorEnabled());
            result.setLanternModeColor(lanternModeBean.getColorIntensityBean().getColor());
            result.setMaxUses(lanternModeBean.getMaximumUses());
            result.setLanternModeDuration(lanternModeBean.getLanternModeDuration());
            result.setShakeMode(lanternModeBean.getLanternShakeModeStatus());
        } else {
            result.setLanternModeStatus(lanternModeBean.getLanternModeStatus());
            result.setLanternModeDisableBlue(lanternModeBean.getColorIntensityBean().getIsBlueColorEnabled());
            result.setLanternModeColor(lanternModeBean.getColorIntensityBean().getColor());
            result.setMaxUses(lanternModeBean.getMaximumUses());
            result.setLanternModeDuration(lanternModeBean.getLanternModeDuration());
            result.setShakeMode(lanternModeBean.getLanternShakeModeStatus());
        }
        // The manual switch-off and notification switches map to 1 when checked and 0 otherwise.
        result.setManualSwitch(switchManualSwitchOff.isChecked() ? 1 : 0);
        result.setNotification(switchNotification.isChecked() ? 1 : 0);
        return result;
    }

    /**
     * Checks run in a fixed order and only the first failure shows a toast. The order is start
     * time, label length, colour with light on, then repeat days. It returns true only when all
     * four pass.
     */
    public boolean validateFields() {
        boolean isValid = false;

        if (tvStartTime.getText().toString().equals("")) {
            Toaster.makeToast(this, getString(R.string.please_select_start_time));
        } else if (!etScheduleLabel.getText().toString().equals("") && etScheduleLabel.getText().toString().trim().length() > 13) {
            Toaster.makeToast(this, getString(R.string.label_maximum_length_is_13_character_long));
        } else if (switchLightOn.isChecked() && colorIntensityBean == null) {
            Toaster.makeToast(this, getString(R.string.pls_select_a_color_for_your_ooly));
        } else if (selectedDates.equals("")) {
            Toaster.makeToast(this, getString(R.string.light_period_must_be_repeated));
        } else {
            isValid = true;
        }


        return isValid;
    }

    /**
     * Fills the form from scheduleBean, so it needs a non-null scheduleBean whose colour is a
     * comma-separated RGBA string. It also sets selectedDates and lanternMode for later use.
     */
    private void setValuesInFields() {

        paramColor = scheduleBean.getColor().trim();
        selectedDates = scheduleBean.getRepeatDay();
        String label = scheduleBean.getLabel();
        lanternMode = String.valueOf(scheduleBean.getLanternModeStatus());
        String startTime = scheduleBean.getStartTime();
        setColorIntensity(ivColorIntensity, paramColor);
        // The start time is shown only when editing. A schedule passed as a template leaves the
        // time empty, so the user must pick one.
        if (isEdit && startTime != null && startTime.trim().length() > 0) {
            tvStartTime.setText(AppUtils.convert24HoursFormatToAmPm(startTime));
            tvStartTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (label != null) {
            etScheduleLabel.setText(label);
            etScheduleLabel.setSelection(label.length());
        }
        setTextForRepeatedDays();
        tvRepeatedDays.setVisibility(View.VISIBLE);
        tvRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Setting the light switch here can trigger its change listener, which is why getData
        // rebuilds the light bean afterwards.
        if (scheduleBean.getLightStatus() == 1) {
            switchLightOn.setChecked(true);
        } else {
            switchLightOn.setChecked(false);
        }

        if (scheduleBean.getManualSwitchStatus() == 1) {
            switchManualSwitchOff.setChecked(true);
            tvManualSwitchOff.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_selected_stop, 0);
        } else {
            switchManualSwitchOff.setChecked(false);
            tvManualSwitchOff.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_stop, 0);
        }

        if (scheduleBean.getNotification() == 1) {
            switchNotification.setChecked(true);
        } else {
            switchNotification.setChecked(false);
        }

        // lanternMode holds the lantern status as a string, so "1" means active and shows the
        // selected battery icon plus a swatch of the lantern colour.
        if (lanternMode != null && lanternMode.equalsIgnoreCase("1")) {
            tvLanternMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_selected_battery, 0);
            setColorIntensity(ivLantern, scheduleBean.getLanternModeColor());
        } else {
            tvLanternMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_battery, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are used only when they are RESULT_OK with data. A cancelled child screen leaves
        // the current selections unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getExtras() != null && requestCode == REQ_CODE_FOR_REPEAT_ACTIVITY) {
                selectedDates = data.getStringExtra("selectedDays");
                // An empty selection hides the days text and puts the arrow back on the Repeat
                // row. Because selectedDates is then empty, validateFields will block saving.
                if (!selectedDates.equalsIgnoreCase("")) {
                    tvRepeatedDays.setVisibility(View.VISIBLE);
                    tvRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    setTextForRepeatedDays();
                    tvRepeat.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    tvRepeatedDays.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_settings_main_screen_next_arrow, 0);
                } else {
                    tvRepeatedDays.setVisibility(View.GONE);
                    tvRepeat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_settings_main_screen_next_arrow, 0);
                    tvRepeatedDays.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    tvRepeat.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_settings_main_screen_next_arrow, 0);
                }
            } else if (requestCode == REQ_CODE_FOR_COLOR_AND_INTENSITY) {
                // The returned bean replaces the current one even when it is null. In that case
                // the swatch keeps its last colour.
                colorIntensityBean = (ColorIntensityBean) data.getSerializableExtra("colorIntensityBean");
                if (colorIntensityBean != null) {
                    paramColor = colorIntensityBean.getColor();
                    setColorIntensity(ivColorIntensity, paramColor);
                }
            } else if (requestCode == CODE_FOR_LANTERN_MODE) {
                lanternModeBean = (LanternModeBean) data.getSerializableExtra("lanternModeBean");
                // Only an active lantern mode (status 1) shows the selected icon. A null or
                // inactive bean resets the icon and hides the lantern swatch.
                if (lanternModeBean != null && lanternModeBean.getLanternModeStatus() == 1) {
                    tvLanternMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_selected_battery, 0);
                    // The lantern swatch is drawn only when a colour string was returned, because
                    // setColorIntensity needs four comma-separated parts.
                    if (!lanternModeBean.getColorIntensityBean().getColor().equalsIgnoreCase("")) {
                        ivLantern.setVisibility(View.VISIBLE);
                        setColorIntensity(ivLantern, lanternModeBean.getColorIntensityBean().getColor());
                    }
                } else {
                    tvLanternMode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_schedule_battery, 0);
                    ivLantern.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps the selection to a summary by substring checks on the localized day names. All seven
     * give everyday, Monday to Friday without the weekend gives weekdays, and only Saturday and
     * Sunday give weekend.
     */
    private void setTextForRepeatedDays() {
        if (selectedDates.contains(getString(R.string.monday))
                && selectedDates.contains(getString(R.string.tuesday))
                && selectedDates.contains(getString(R.string.wednesday))
                && selectedDates.contains(getString(R.string.thursday))
                && selectedDates.contains(getString(R.string.friday))
                && selectedDates.contains(getString(R.string.saturday))
                && selectedDates.contains(getString(R.string.sunday))) {
            tvRepeatedDays.setText(R.string.everyday);
        } else if (selectedDates.contains(getString(R.string.monday))
                && selectedDates.contains(getString(R.string.tuesday))
                && selectedDates.contains(getString(R.string.wednesday))
                && selectedDates.contains(getString(R.string.thursday))
                && selectedDates.contains(getString(R.string.friday))
                && !selectedDates.contains(getString(R.string.saturday))
                && !selectedDates.contains(getString(R.string.sunday))) {
            tvRepeatedDays.setText(R.string.Weekdays);
        } else if (!selectedDates.contains(getString(R.string.monday))
                && !selectedDates.contains(getString(R.string.tuesday))
                && !selectedDates.contains(getString(R.string.wednesday))
                && !selectedDates.contains(getString(R.string.thursday))
                && !selectedDates.contains(getString(R.string.friday))
                && selectedDates.contains(getString(R.string.saturday))
                && selectedDates.contains(getString(R.string.sunday))) {
            tvRepeatedDays.setText(R.string.Weekend);
        } else {
            // Any other mix, such as Monday and Saturday, is shown as the raw comma-separated
            // string.
            tvRepeatedDays.setText(selectedDates);
        }
    }

    /**
     * The colour string is in red,green,blue,alpha order, while Color.argb takes alpha first. For
     * example, "0,0,0,255" becomes Color.argb(255, 0, 0, 0), opaque black.
     */
    private void setColorIntensity(ImageView imageView, String color) {
        imageView.setVisibility(View.VISIBLE);
        String[] argb = color.split(",");
        appUtils.setColorForCustomImageView(imageView, Color.argb(Integer.parseInt(argb[3].trim()),
                Integer.parseInt(argb[0].trim()), Integer.parseInt(argb[1].trim()), Integer.parseInt(argb[2].trim())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume");
        // Both receivers are active only while the activity is in the foreground, paired with the
        // unregistration in onPause.
        LocalBroadcastManager.getInstance(classContext).registerReceiver(mMessageReceiver, new IntentFilter("ooly_connection_status"));
        registerReceiver(bluetoothBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "onPause");
        // Unregistration mirrors onResume exactly, so each receiver is registered at most once per
        // resume.
        LocalBroadcastManager.getInstance(classContext).unregisterReceiver(mMessageReceiver);
        unregisterReceiver(bluetoothBroadcastReceiver);
    }

    private void setBroadcastReceiverForBluetoothStateChange() {
        bluetoothBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // Any adapter state change counts, not only turning Bluetooth off. The dialog and
                // the listener callback with false run only when a listener exists and the dialog
                // has not yet been shown.
                if (action != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && mBluetoothConnectionChange != null && !hasShownDialog) {
                    appUtils.showOolyNotConnectedDialog(LightPeriodActivity.this);
                    mBluetoothConnectionChange.onBluetoothConnectionStateChange(false);
                    hasShownDialog = true;
                }
            }
        };
    }

    /**
     * Returns false when another stored schedule for the same device has the same start time and
     * shares at least one repeat day. Returns true when there are no stored rows or no clash.
     */
    private boolean validateSchedule(String startTime, String days, Long scheduleId) {
        String oolyId = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_ID);
        boolean isValid = true;
        String where = "ooly_id=?";
        String[] whereArgs = new String[]{String.valueOf(oolyId)};
        Cursor cursor = classContext.getContentResolver().query(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, null, where, whereArgs, null);
        // Rows are filtered by the saved device id, so schedules for other devices never conflict.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String repeatDays = cursor.getString(cursor.getColumnIndex("repeat_day"));
                String[] repeatDaysArray = repeatDays.trim().split(",");
                // The start times are compared after trimming and ignoring case, so the stored
                // 24-hour form must match what createScheduleBean produced. A row with the same
                // schedule id is skipped, so an edit is not checked against itself.
                if (cursor.getString(cursor.getColumnIndex("start_time")).trim().equalsIgnoreCase(startTime)
                        && !cursor.getString(cursor.getColumnIndex("schedule_id")).equalsIgnoreCase(String.valueOf(scheduleId))) {
                    // Each stored day, without the space that follows the comma, is matched by
                    // substring against days. For example, a stored "A, B" clashes with days "B" on
                    // "B".
                    for (String repeatDay : repeatDaysArray) {
                        if (days.contains(repeatDay.trim())) {
                            isValid = false;
                            break;
                        }
                    }
                }
            }
        } else {
            isValid = true;
        }
        // The cursor is closed whether or not a clash was found.
        if (cursor != null) {
            cursor.close();
        }
        return isValid;
    }

}
