/*
 * Attaches each view field of the schedule row holder to its child view in an inflated row, and
 * nulls the fields again on unbind. Each lookup is required, so a row layout lacking any of these
 * ids, or holding a view of another type, fails as soon as the binding is built.
 */
package com.ralvatia.android.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;

public class SchedulesAdapter$SchedulesViewHolder_ViewBinding implements Unbinder {
  private SchedulesAdapter.SchedulesViewHolder target;

  @UiThread
  public SchedulesAdapter$SchedulesViewHolder_ViewBinding(SchedulesAdapter.SchedulesViewHolder target,
      View source) {
    this.target = target;

    // The quoted string names the field in the failure message when its id cannot be found or
    // cast.
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", CustomTextView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", CustomTextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", CustomTextView.class);
    target.tvTransitionTime = Utils.findRequiredViewAsType(source, R.id.tv_transition_time, "field 'tvTransitionTime'", CustomTextView.class);
    target.bottomWrapper = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'bottomWrapper'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", CustomTextView.class);
    target.triangle = Utils.findRequiredViewAsType(source, R.id.triangle, "field 'triangle'", ImageView.class);
    // The three icon fields are checked as ImageView, since the adapter swaps their drawables and
    // tint on every bind.
    target.ivScheduleBattery = Utils.findRequiredViewAsType(source, R.id.iv_schedule_battery, "field 'ivScheduleBattery'", ImageView.class);
    target.ivScheduleStop = Utils.findRequiredViewAsType(source, R.id.iv_schedule_stop, "field 'ivScheduleStop'", ImageView.class);
    target.ivOolyColor = Utils.findRequiredViewAsType(source, R.id.iv_ooly_color, "field 'ivOolyColor'", ImageView.class);
    target.relParent = Utils.findRequiredViewAsType(source, R.id.rel_parent, "field 'relParent'", RelativeLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    // The swipe layout is bound here as a holder field. The adapter also finds it by id on its own
    // when the row is created, so it can register its swipe listener.
    target.slRowSchedules = Utils.findRequiredViewAsType(source, R.id.sl_row_schedules, "field 'slRowSchedules'", SwipeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SchedulesAdapter.SchedulesViewHolder target = this.target;
    // A cleared binding has no target, so calling unbind twice throws rather than nulling fields
    // that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled only after target has been cleared, so the holder no longer keeps the
    // row's views.
    target.tvLabel = null;
    target.tvCopy = null;
    target.tvDelete = null;
    target.tvTransitionTime = null;
    target.bottomWrapper = null;
    target.tvTime = null;
    target.triangle = null;
    target.ivScheduleBattery = null;
    target.ivScheduleStop = null;
    target.ivOolyColor = null;
    target.relParent = null;
    target.llContainer = null;
    target.slRowSchedules = null;
  }
}
