/*
 * Lets the user pick one duration from a list of strings and returns the choice to the calling
 * screen. The list comes from a string array chosen by the "from" extra, and the
 * "transitionDuration" extra marks the matching row as already selected. The check button returns
 * the current timeDuration under "time" with RESULT_OK, and the cross returns RESULT_CANCELED.
 * While the screen is in the foreground, a Bluetooth state receiver shows a not-connected dialog
 * and tells the home screen's listener that the connection is lost.
 */
package com.ralvatia.android.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.adapters.TimeDurationAdapter;
import com.ralvatia.android.fragments.SettingFragment;
import com.ralvatia.android.interfaces.BluetoothConnectionChange;
import com.ralvatia.android.models.RepeatDaysBean;
import com.ralvatia.android.utils.AppUtils;

import java.util.ArrayList;

/**
 * Screen for selecting a time duration from a list
 */

public class AddDurationActivity extends BaseActivity {

    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.tv_title_action_bar) TextView tvTitleActionBar;
    @BindView(R.id.iv_add) ImageView ivAdd;
    @BindView(R.id.iv_right) ImageView ivRight;
    @BindView(R.id.iv_ooly) ImageView ivOoly;
    @BindView(R.id.iv_edit_pro) ImageView ivEditPro;
    @BindView(R.id.iv_cross) ImageView ivCross;
    @BindView(R.id.rv_time_selector) RecyclerView rvTimeSelector;
    private ArrayList<RepeatDaysBean> timeBeanList;
    private Activity classContext;
    private BluetoothConnectionChange mBluetoothConnectionChange;
    private AppUtils appUtils;
    /**
     * Set once the dialog has been shown and never cleared, so the dialog appears at most once per
     * activity instance.
     */
    private boolean hasShownDialog;
    private BroadcastReceiver broadcastReceiver;
    private String[] timeArray;
    private String timeDuration = "";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS needs
        // API 21, which is the reason for the RequiresApi annotation.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_add_duration);
        // Binding must come before initVariables, which sets the title text on a bound view.
        ButterKnife.bind(this);

        // initVariables fills timeArray and timeDuration is read before setUpRecyclerView, because
        // the list is built from both.
        initVariables();
        setBroadcastReceiverForBluetoothStateChange();
        if (getIntent().getExtras() != null && getIntent().getStringExtra("transitionDuration") != null) {
            timeDuration = getIntent().getStringExtra("transitionDuration");
        }
        setUpToolbar();
        setUpRecyclerView();

    }

    private void initVariables() {
        classContext = AddDurationActivity.this;
        appUtils = AppUtils.getInstance(classContext);
        // timeArray and the title are set only when "from" matches one of the three caller class
        // names. The match ignores case.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("from") != null) {
            String from = getIntent().getStringExtra("from");
            if (from.equalsIgnoreCase(LightColorIntensityActivity.class.getName())) {
                timeArray = getResources().getStringArray(R.array.light_intensity_transition_durations);
                tvTitleActionBar.setText(R.string.add_transition_duration);
            } else if (from.equalsIgnoreCase(LanternModeActivity.class.getName())) {
                timeArray = getResources().getStringArray(R.array.lantern_mode_durations);
                tvTitleActionBar.setText(R.string.add_duration);
            } else if (from.equalsIgnoreCase(SettingFragment.class.getName())) {
                timeArray = getResources().getStringArray(R.array.ooly_setting_time);
                tvTitleActionBar.setText(R.string.ooly_setting_time);
            }

        }
        timeBeanList = new ArrayList<>();
        // The listener comes from a static getter on HomeActivity and may be null. The receiver
        // checks for null before using it.
        mBluetoothConnectionChange = HomeActivity.getBluetoothStateChangeListener();
    }

    private void setUpToolbar() {
        ivRight.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);
    }

    public void setUpRecyclerView() {
        for (String aTimeArray : timeArray) {
            RepeatDaysBean timeDurationBean = new RepeatDaysBean();
            timeDurationBean.setText(aTimeArray);
            // Only the array item is trimmed. For example, the item " 5 sec " matches a
            // timeDuration of "5 SEC", but not " 5 sec". An empty timeDuration selects no row, and
            // duplicate items that match are all selected.
            if (!timeDuration.equalsIgnoreCase("") && timeDurationBean.getText().trim().equalsIgnoreCase(timeDuration)) {
                timeDurationBean.setSelected(true);
            } else {
                timeDurationBean.setSelected(false);
            }
            timeBeanList.add(timeDurationBean);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTimeSelector.setLayoutManager(linearLayoutManager);
        TimeDurationAdapter timeDurationAdapter = new TimeDurationAdapter(classContext, timeBeanList);
        rvTimeSelector.setAdapter(timeDurationAdapter);
    }

    /**
     * Both buttons close the screen. Only the check button returns data.
     */
    @OnClick({R.id.iv_right, R.id.iv_cross})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                Intent intent = new Intent();
                // Returns the last value given to setTimeDuration, else the incoming
                // transitionDuration. This may be an empty string.
                intent.putExtra("time", timeDuration);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_cross:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Stores the chosen duration string.
     */
    public void setTimeDuration(String duration) {
        timeDuration = duration;
    }

    /**
     * Only the receiver object is built here. It is registered in onResume.
     */
    private void setBroadcastReceiverForBluetoothStateChange() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // Turning Bluetooth on and turning it off both send this action, so either change
                // counts as a disconnect.
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // When the listener is null, neither the dialog nor the callback happens, and
                    // hasShownDialog stays false.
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
        // This unregister pairs with the register in onResume, so the receiver is active only
        // between resume and pause and is always registered before it is removed.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }


}
