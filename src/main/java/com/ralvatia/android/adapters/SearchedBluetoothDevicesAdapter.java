/*
 * Lists Bluetooth devices found by a search, one row per device, showing its name and its address
 * with the colons removed. Tapping a row sends code 5 and the row's position to
 * BleConnectedDeviceListener. The list is read by reference, so the caller's list decides the
 * rows.
 */
package com.ralvatia.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.BleConnectedDeviceListener;
import com.ralvatia.android.models.BluetoothDevicesCustomBean;

import java.util.List;

public class SearchedBluetoothDevicesAdapter extends RecyclerView.Adapter<SearchedBluetoothDevicesAdapter.MyViewHolder> {

    private List<BluetoothDevicesCustomBean> searchedDevicesList;
    private LayoutInflater layoutInflater;
    private BleConnectedDeviceListener bleConnectedDeviceListener;
    /**
     * This code is sent with every row tap.
     */
    private int ACTION_CONNECT_DEVICE = 5;

    /**
     * The context is used only to get the inflater and is not stored.
     */
    public SearchedBluetoothDevicesAdapter(List<BluetoothDevicesCustomBean> bluetoothDevicesList, Context context, BleConnectedDeviceListener bleConnectedDeviceListener) {
        this.searchedDevicesList = bluetoothDevicesList;
        this.bleConnectedDeviceListener = bleConnectedDeviceListener;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.row_searched_ooly_device, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The name is trimmed and the address follows on a second line without colons. For
        // example, "Lamp " and "AA:BB:CC:DD:EE:FF" show as "Lamp" over "AABBCCDDEEFF".
        String nameAddress = searchedDevicesList.get(position).getBluetoothDeviceName().trim() + "\n" + searchedDevicesList.get(position).getBluetoothDevice().getAddress().replace(":", "");
        holder.tvDeviceName.setText(nameAddress);
        holder.llRowSearchedOoly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the row was bound.
                bleConnectedDeviceListener.getSelectedItemPosition(ACTION_CONNECT_DEVICE, holder.getAdapterPosition());//ACTION CONNECT DEVICE
            }
        });
        // The separator is hidden only on the last row, because a single item at position 0 also
        // meets the second test. With 3 items, rows 0 and 1 show it and row 2 hides it.
        if ((position == 0 && searchedDevicesList.size() == 1) || (position == searchedDevicesList.size() - 1)) {
            holder.viewSeperator.setVisibility(View.GONE);
        } else {
            holder.viewSeperator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return searchedDevicesList.size();
    }

    @OnClick({R.id.tv_device_name})
    public void onViewClicked() {
    }

    /**
     * ButterKnife fills its fields in the constructor, before any bind reads them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_device_name)
        CustomTextView tvDeviceName;
        @BindView(R.id.tv_device_status)
        CustomTextView tvDeviceStatus;
        @BindView(R.id.ll_row_searched_ooly)
        LinearLayout llRowSearchedOoly;
        @BindView(R.id.view_seperator)
        View viewSeperator;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
