/*
 * Lets the user choose repeat weekdays from a seven-row list and returns the choice to the calling
 * activity. Rows start ticked when their localized day name appears in the "preSelectedDates"
 * extra. Tapping a row flips its flag. The right icon joins the ticked days' names into the
 * "selectedDays" extra with RESULT_OK, while the cross returns RESULT_CANCELED. While in the
 * foreground, the activity also listens for Bluetooth adapter state changes and reports them as a
 * lost connection.
 */
package com.ralvatia.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.adapters.RepeatActivityAdapter;
import com.ralvatia.android.interfaces.BluetoothConnectionChange;
import com.ralvatia.android.models.RepeatDaysBean;
import com.ralvatia.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepeatActivity extends BaseActivity {
    private Activity classContext;
    private AppUtils appUtils;
    private BluetoothConnectionChange mBluetoothConnectionChange;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Row labels, read by index 0 to 6, so the resource array needs at least seven entries.
     */
    private String[] days;
    private List<RepeatDaysBean> repeatDaysBeanList;
    private RepeatActivityAdapter repeatActivityAdapter;
    /**
     * selectedDays collects the result text; preSelectedDates keeps the incoming selection, or
     * stays empty when no extra was passed.
     */
    private String selectedDays, preSelectedDates;
    /**
     * Maps indices 0 to 6 to day names, Sunday first, for matching against preSelectedDates.
     */
    private HashMap<Integer, String> dates;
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
    @BindView(R.id.lv_days)
    ListView lvDays;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate, so the status bar background is drawn by
        // the app from the first frame.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat);
        // Binding must come before setUpToolbar and the list setup, since both touch bound views;
        // initVariables must also run before the list is built.
        ButterKnife.bind(this);
        initVariables();
        setBroadcastReceiverForBluetoothStateChange();
        setUpToolbar();
        setUpBeanForRecyclerView();
    }

    @SuppressLint("UseSparseArrays")
    private void initVariables() {
        classContext = RepeatActivity.this;
        appUtils = AppUtils.getInstance(classContext);
        dates = new HashMap<>();
        repeatDaysBeanList = new ArrayList<>();
        days = getResources().getStringArray(R.array.repeat_days);
        selectedDays = "";
        preSelectedDates = "";
        // Taken from HomeActivity and possibly null; the receiver checks for that before using it.
        mBluetoothConnectionChange = HomeActivity.getBluetoothStateChangeListener();

        if (getIntent().getStringExtra("preSelectedDates") != null)
            preSelectedDates = getIntent().getStringExtra("preSelectedDates");

        dates.put(0, getString(R.string.sunday));
        dates.put(1, getString(R.string.monday));
        dates.put(2, getString(R.string.tuesday));
        dates.put(3, getString(R.string.wednesday));
        dates.put(4, getString(R.string.thursday));
        dates.put(5, getString(R.string.friday));
        dates.put(6, getString(R.string.saturday));
    }

    private void setUpToolbar() {
        tvTitleActionBar.setText(R.string.repeat);
        ivRight.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.GONE);
        ivCross.setVisibility(View.VISIBLE);
    }

    private void setUpBeanForRecyclerView() {
        for (int i = 0; i < 7; i++) {
            RepeatDaysBean repeatDaysBean = new RepeatDaysBean();
            // Substring match against the joined names; for example, "Monday, Friday" ticks rows 1
            // and 5. A blank extra skips matching entirely.
            if (!preSelectedDates.trim().equalsIgnoreCase("") && preSelectedDates.contains(dates.get(i)))
                repeatDaysBean.setSelected(true);
            else repeatDaysBean.setSelected(false);
            repeatDaysBean.setText(days[i]);
            repeatDaysBeanList.add(repeatDaysBean);
        }
        repeatActivityAdapter = new RepeatActivityAdapter(classContext, repeatDaysBeanList);
        lvDays.setAdapter(repeatActivityAdapter);
        lvDays.setOnItemClickListener(
                (adapterView, view, i, lm) -> {
                    if (repeatDaysBeanList.get(i).isSelected())
                        repeatDaysBeanList.get(i).setSelected(false);
                    else repeatDaysBeanList.get(i).setSelected(true);
                    repeatActivityAdapter.notifyDataSetChanged();
                });
    }

    @OnClick({R.id.iv_right, R.id.iv_cross})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_right:
                // With rows 1 and 5 ticked, this builds ", 1, 5". Removing the first comma leaves
                // " 1, 5", each digit then becomes its day name, and trim gives "Monday, Friday".
                for (int i = 0; i < 7; i++)
                    if (repeatDaysBeanList.get(i).isSelected())
                        selectedDays += ", " + i;
                // With no rows ticked the string stays empty, and an empty "selectedDays" is still
                // returned with RESULT_OK.
                if (!selectedDays.trim().equalsIgnoreCase(""))
                    selectedDays = selectedDays.replaceFirst(",", "");
                selectedDays = selectedDays
                        .replace("0", getString(R.string.sunday))
                        .replace("1", getString(R.string.monday))
                        .replace("2", getString(R.string.tuesday))
                        .replace("3", getString(R.string.wednesday))
                        .replace("4", getString(R.string.thursday))
                        .replace("5", getString(R.string.friday))
                        .replace("6", getString(R.string.saturday));
                Intent intent = new Intent();
                intent.putExtra("selectedDays", selectedDays.trim());
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.iv_cross:
                // The cancel path returns no intent, so the caller receives no selection.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    private void setBroadcastReceiverForBluetoothStateChange() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // Any adapter state change, whether on or off, shows the not-connected dialog and
                // reports false to the home listener.
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    if (mBluetoothConnectionChange != null) {
                        appUtils.showOolyNotConnectedDialog(classContext);
                        mBluetoothConnectionChange.onBluetoothConnectionStateChange(false);
                    }
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registration in onResume, so the receiver is active only
        // while the activity is in the foreground; an unpaired unregister would throw
        // IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(broadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
}
