/*
 * Attaches each view field of the paired-device row holder to its child view in an inflated row,
 * and clears those fields again on unbind. The constructor must run before the holder's fields are
 * read, and unbind may be called only once per binding.
 */
package com.ralvatia.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;

public class ConnectedPairedDevicesAdapter$BlueToothDeviceList_ViewBinding implements Unbinder {
  private ConnectedPairedDevicesAdapter.BlueToothDeviceList target;

  @UiThread
  public ConnectedPairedDevicesAdapter$BlueToothDeviceList_ViewBinding(
      ConnectedPairedDevicesAdapter.BlueToothDeviceList target, View source) {
    this.target = target;

    // The quoted text names the field in the error that is raised when the id is missing from the
    // row or the view has another type.
    target.tvRename = Utils.findRequiredViewAsType(source, R.id.tv_rename, "field 'tvRename'", CustomTextView.class);
    target.tvDisconnect = Utils.findRequiredViewAsType(source, R.id.tv_disconnect, "field 'tvDisconnect'", CustomTextView.class);
    target.bottomWrapper = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'bottomWrapper'", LinearLayout.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", CustomTextView.class);
    target.tvDeviceStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'tvDeviceStatus'", CustomTextView.class);
    target.slRowSchedules = Utils.findRequiredViewAsType(source, R.id.sl_row_schedules, "field 'slRowSchedules'", SwipeLayout.class);
    target.rlPairedDeviceBean = Utils.findRequiredViewAsType(source, R.id.rl_paired_device_bean, "field 'rlPairedDeviceBean'", RelativeLayout.class);
    // This field is a plain View, so the lookup checks only that the id exists and does not check
    // its type.
    target.viewSeperator = Utils.findRequiredView(source, R.id.view_seperator, "field 'viewSeperator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectedPairedDevicesAdapter.BlueToothDeviceList target = this.target;
    // Clearing target before nulling the fields means a second unbind throws instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRename = null;
    target.tvDisconnect = null;
    target.bottomWrapper = null;
    target.tvDeviceName = null;
    target.tvDeviceStatus = null;
    target.slRowSchedules = null;
    target.rlPairedDeviceBean = null;
    target.viewSeperator = null;
  }
}
