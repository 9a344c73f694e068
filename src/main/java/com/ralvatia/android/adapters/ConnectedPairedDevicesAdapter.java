/*
 * Shows a list of Bluetooth devices in a RecyclerView, one swipeable row per device, with its name
 * and whether it is connected. onBindViewHolder fills each row from the list entry at the holder's
 * adapter position. It turns swiping on or off by connection state, so the rename and disconnect
 * buttons can only be reached on connected rows. Taps on those buttons and on the row body go to
 * BleConnectedDeviceListener as an action code plus the row's position.
 */
package com.ralvatia.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.ralvatia.android.R;
import com.ralvatia.android.constants.Constant;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.BleConnectedDeviceListener;
import com.ralvatia.android.models.BluetoothDevicesCustomBean;

import java.util.List;

public class ConnectedPairedDevicesAdapter extends RecyclerView.Adapter<ConnectedPairedDevicesAdapter.BlueToothDeviceList> {

    /**
     * Kept as the reference passed in, so its size and order set the rows; the caller changes rows
     * by changing this list.
     */
    private List<BluetoothDevicesCustomBean> bluetoothDevicesList;
    private Context context;
    private LayoutInflater layoutInflater;
    private BleConnectedDeviceListener bleConnectedDeviceListener;

    public ConnectedPairedDevicesAdapter(List<BluetoothDevicesCustomBean> bluetoothDevicesList, Context context, BleConnectedDeviceListener bleConnectedDeviceListener) {
        this.bluetoothDevicesList = bluetoothDevicesList;
        this.context = context;
        // Built once from the context and reused for every row this adapter inflates.
        this.layoutInflater = LayoutInflater.from(context);
        this.bleConnectedDeviceListener = bleConnectedDeviceListener;
    }

    @Override
    public BlueToothDeviceList onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching to RecyclerView; parent only supplies the layout params.
        return new BlueToothDeviceList(layoutInflater.inflate(R.layout.row_connected_paired_ooly_device, parent, false));
    }

    @Override
    public void onBindViewHolder(BlueToothDeviceList holder, final int pos) {
        // Reads the holder's current adapter position rather than the pos argument; both index the
        // same list.
        int position = holder.getAdapterPosition();
        holder.tvDeviceName.setText(bluetoothDevicesList.get(position).getBluetoothDeviceName());
        // State 0 counts as not connected, and any other value counts as connected.
        if (bluetoothDevicesList.get(position).getState() == 0) {
            holder.tvDeviceStatus.setText(context.getString(R.string.not_connected));
            holder.tvDeviceStatus.setTextColor(ContextCompat.getColor(context,R.color.color_grey_666666));
            holder.slRowSchedules.setLeftSwipeEnabled(false);
            holder.slRowSchedules.setRightSwipeEnabled(false);
        } else {
            holder.tvDeviceStatus.setText(context.getString(R.string.connected));
            holder.tvDeviceStatus.setTextColor(ContextCompat.getColor(context,R.color.color_btn_login));
            // All four swipe directions are set again here because holders are recycled, and a row
            // last bound as not connected arrives with left and right swipe off.
            holder.slRowSchedules.setLeftSwipeEnabled(true);
            holder.slRowSchedules.setRightSwipeEnabled(true);
            holder.slRowSchedules.setBottomSwipeEnabled(true);
            holder.slRowSchedules.setTopSwipeEnabled(true);
        }
        // Codes sent to the listener are ACTION_RENAME (3) for rename, ACTION_DISCONNECT (4) for
        // disconnect and ACTION_SHOW_SCHEDULES (10) for the device settings. Each click reads the
        // holder's position when it fires, so a row that moved after binding reports its current
        // index.
        holder.tvRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bleConnectedDeviceListener.getSelectedItemPosition(Constant.ACTION_RENAME, holder.getAdapterPosition());//ACTION RENAME
            }
        });
        holder.tvDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bleConnectedDeviceListener.getSelectedItemPosition(Constant.ACTION_DISCONNECT, holder.getAdapterPosition());//ACTION DISCONNECT DEVICE
            }
        });
        holder.rlPairedDeviceBean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bleConnectedDeviceListener.getSelectedItemPosition(Constant.ACTION_SHOW_SCHEDULES, holder.getAdapterPosition());//ACTION ON PAIRED DEVICES BLE SETTINGS LISTENER
            }
        });
        // The separator is hidden on the first and last rows. With 3 items, rows 0 and 2 hide it
        // and row 1 shows it; with a single item, row 0 is both first and last.
        if (position == 0 || position == bluetoothDevicesList.size() - 1) {
            holder.viewSeperator.setVisibility(View.GONE);
        } else {
            holder.viewSeperator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return bluetoothDevicesList.size();
    }

    class BlueToothDeviceList extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_rename)
        CustomTextView tvRename;
        @BindView(R.id.tv_disconnect)
        CustomTextView tvDisconnect;
        @BindView(R.id.bottom_wrapper)
        LinearLayout bottomWrapper;
        @BindView(R.id.tv_device_name)
        CustomTextView tvDeviceName;
        @BindView(R.id.tv_device_status)
        CustomTextView tvDeviceStatus;
        @BindView(R.id.sl_row_schedules)
        SwipeLayout slRowSchedules;
        @BindView(R.id.rl_paired_device_bean)
        RelativeLayout rlPairedDeviceBean;
        @BindView(R.id.view_seperator)
        View viewSeperator;

        BlueToothDeviceList(View itemView) {
            super(itemView);
            // Binding must happen here, before onBindViewHolder touches any field.
            ButterKnife.bind(this, itemView);
        }
    }
}
