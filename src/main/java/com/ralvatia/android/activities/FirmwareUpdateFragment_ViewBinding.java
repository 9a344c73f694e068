/*
 * Binds the fragment's four views from the inflated layout, routes install-button taps to its
 * onClick, and clears all of it again in unbind.
 */
package com.ralvatia.android.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;

public class FirmwareUpdateFragment_ViewBinding implements Unbinder {
  private FirmwareUpdateFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View installNowView;

  @UiThread
  public FirmwareUpdateFragment_ViewBinding(final FirmwareUpdateFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type.
    target.tvNewFirmwareNumber = Utils.findRequiredViewAsType(source, R.id.tv_new_firmware_number, "field 'tvNewFirmwareNumber'", TextView.class);
    target.tvNewFirmwareInfo = Utils.findRequiredViewAsType(source, R.id.tv_new_firmware_info, "field 'tvNewFirmwareInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_install_now, "field 'tvInstallNow' and method 'onClick'");
    target.tvInstallNow = Utils.castView(view, R.id.tv_install_now, "field 'tvInstallNow'", CustomTextView.class);
    installNowView = view;
    // Drops repeat taps in quick succession, so a double tap does not queue two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fragmentFirmwareUpdate = Utils.findRequiredViewAsType(source, R.id.fragment_firmware_update, "field 'fragmentFirmwareUpdate'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareUpdateFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNewFirmwareNumber = null;
    target.tvNewFirmwareInfo = null;
    target.tvInstallNow = null;
    target.fragmentFirmwareUpdate = null;

    installNowView.setOnClickListener(null);
    installNowView = null;
  }
}
