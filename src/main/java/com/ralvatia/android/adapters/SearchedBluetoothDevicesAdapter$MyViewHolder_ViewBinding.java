/*
 * Attaches the fields of the searched-device row holder to views in an inflated row, and clears
 * them again on unbind. Every lookup is required, so the binding fails at once if the row layout
 * lacks one of the ids.
 */
package com.ralvatia.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;

public class SearchedBluetoothDevicesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SearchedBluetoothDevicesAdapter.MyViewHolder target;

  @UiThread
  public SearchedBluetoothDevicesAdapter$MyViewHolder_ViewBinding(
      SearchedBluetoothDevicesAdapter.MyViewHolder target, View source) {
    this.target = target;

    // The quoted text names the field in the failure message when the view is missing or has
    // another type.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", CustomTextView.class);
    target.tvDeviceStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'tvDeviceStatus'", CustomTextView.class);
    target.llRowSearchedOoly = Utils.findRequiredViewAsType(source, R.id.ll_row_searched_ooly, "field 'llRowSearchedOoly'", LinearLayout.class);
    // This field is a plain View, so only the id's presence is checked and its type is not.
    target.viewSeperator = Utils.findRequiredView(source, R.id.view_seperator, "field 'viewSeperator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchedBluetoothDevicesAdapter.MyViewHolder target = this.target;
    // With target already null, a repeated unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.tvDeviceStatus = null;
    target.llRowSearchedOoly = null;
    target.viewSeperator = null;
  }
}
