/*
 * Copies views from a root view into fields of LightPeriodActivity and routes clicks on seven of
 * them to the activity's single onViewClicked method. The constructor does all lookups and
 * listener wiring at once. unbind undoes both: it nulls the activity's fields, then detaches each
 * listener through a view reference this class kept. The instance is meant to be created once
 * after the layout is inflated and unbound once; a second unbind throws.
 */
package com.ralvatia.android.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomEditText;
import com.ralvatia.android.customviews.CustomTextView;

public class LightPeriodActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null and uses that to detect a repeated
   * call.
   */
  private LightPeriodActivity target;

  /**
   * Each of these seven saved views holds a listener that refers to the activity, so unbind can
   * still reach the view after the activity's own field has been nulled.
   */
  private View viewIvRight;

  private View viewIvCross;

  private View viewRlStartTime;

  private View viewRlColorNIntensity;

  private View viewRlRepeat;

  private View viewRlLanternMode;

  private View viewLlLightPeriodActivity;

  @UiThread
  public LightPeriodActivity_ViewBinding(LightPeriodActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // window; the content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LightPeriodActivity_ViewBinding(final LightPeriodActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent or the view is not of the given class; the
    // quoted text only names the field in that error message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivOoly = Utils.findRequiredViewAsType(source, R.id.iv_ooly, "field 'ivOoly'", ImageView.class);
    target.tvTitleActionBar = Utils.findRequiredViewAsType(source, R.id.tv_title_action_bar, "field 'tvTitleActionBar'", TextView.class);
    target.ivEditPro = Utils.findRequiredViewAsType(source, R.id.iv_edit_pro, "field 'ivEditPro'", ImageView.class);
    // Clickable views take three steps: find the view once, cast it into the activity's field, and
    // keep it for unbind. The local variable is reused for each clickable view that follows.
    View view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    viewIvRight = view;
    // Butter Knife's debouncing listener swallows rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners forward to the same method, which must tell the source apart by view
        // id.
        target.onViewClicked(p0);
      }
    });
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_cross, "field 'ivCross' and method 'onViewClicked'");
    target.ivCross = Utils.castView(view, R.id.iv_cross, "field 'ivCross'", ImageView.class);
    viewIvCross = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvNotificationSetting = Utils.findRequiredViewAsType(source, R.id.tv_notification_setting, "field 'tvNotificationSetting'", CustomTextView.class);
    target.switchLightOn = Utils.findRequiredViewAsType(source, R.id.switch_light_on, "field 'switchLightOn'", SwitchCompat.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_start_time, "field 'rlStartTime' and method 'onViewClicked'");
    target.rlStartTime = Utils.castView(view, R.id.rl_start_time, "field 'rlStartTime'", RelativeLayout.class);
    viewRlStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvApplicationInfo = Utils.findRequiredViewAsType(source, R.id.tv_application_info, "field 'tvApplicationInfo'", CustomTextView.class);
    target.etScheduleLabel = Utils.findRequiredViewAsType(source, R.id.et_schedule_label, "field 'etScheduleLabel'", CustomEditText.class);
    target.llLabel = Utils.findRequiredViewAsType(source, R.id.ll_label, "field 'llLabel'", RelativeLayout.class);
    target.tvColorNIntensity = Utils.findRequiredViewAsType(source, R.id.tv_color_n_intensity, "field 'tvColorNIntensity'", CustomTextView.class);
    target.ivColorIntensity = Utils.findRequiredViewAsType(source, R.id.iv_color_intensity, "field 'ivColorIntensity'", ImageView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_color_n_intensity, "field 'rlColorNIntensity' and method 'onViewClicked'");
    target.rlColorNIntensity = Utils.castView(view, R.id.rl_color_n_intensity, "field 'rlColorNIntensity'", RelativeLayout.class);
    viewRlColorNIntensity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRepeat = Utils.findRequiredViewAsType(source, R.id.tv_repeat, "field 'tvRepeat'", CustomTextView.class);
    target.tvRepeatedDays = Utils.findRequiredViewAsType(source, R.id.tv_repeated_days, "field 'tvRepeatedDays'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_repeat, "field 'rlRepeat' and method 'onViewClicked'");
    target.rlRepeat = Utils.castView(view, R.id.rl_repeat, "field 'rlRepeat'", LinearLayout.class);
    viewRlRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLanternMode = Utils.findRequiredViewAsType(source, R.id.tv_lantern_mode, "field 'tvLanternMode'", CustomTextView.class);
    target.ivLantern = Utils.findRequiredViewAsType(source, R.id.iv_lantern, "field 'ivLantern'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_lantern_mode, "field 'rlLanternMode' and method 'onViewClicked'");
    target.rlLanternMode = Utils.castView(view, R.id.rl_lantern_mode, "field 'rlLanternMode'", RelativeLayout.class);
    viewRlLanternMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvManualSwitchOff = Utils.findRequiredViewAsType(source, R.id.tv_manual_switch_off, "field 'tvManualSwitchOff'", CustomTextView.class);
    target.switchManualSwitchOff = Utils.findRequiredViewAsType(source, R.id.switch_manual_switch_off, "field 'switchManualSwitchOff'", SwitchCompat.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", CustomTextView.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
    target.ivNextLantern = Utils.findRequiredViewAsType(source, R.id.iv_next_lantern, "field 'ivNextLantern'", ImageView.class);
    // The root container is clickable as well, so a tap on its background also reaches
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_light_period_Activity, "field 'llLightPeriodActivity' and method 'onViewClicked'");
    target.llLightPeriodActivity = Utils.castView(view, R.id.ll_light_period_Activity, "field 'llLightPeriodActivity'", LinearLayout.class);
    viewLlLightPeriodActivity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field, so the rest of the method can still
    // reset the activity's views.
    LightPeriodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views, so later use of these fields after unbind sees
    // null.
    target.ivBack = null;
    target.ivOoly = null;
    target.tvTitleActionBar = null;
    target.ivEditPro = null;
    target.ivRight = null;
    target.ivAdd = null;
    target.ivCross = null;
    target.tvNotificationSetting = null;
    target.switchLightOn = null;
    target.tvStartTime = null;
    target.rlStartTime = null;
    target.tvApplicationInfo = null;
    target.etScheduleLabel = null;
    target.llLabel = null;
    target.tvColorNIntensity = null;
    target.ivColorIntensity = null;
    target.ivArrow = null;
    target.rlColorNIntensity = null;
    target.tvRepeat = null;
    target.tvRepeatedDays = null;
    target.rlRepeat = null;
    target.tvLanternMode = null;
    target.ivLantern = null;
    target.rlLanternMode = null;
    target.tvManualSwitchOff = null;
    target.switchManualSwitchOff = null;
    target.notification = null;
    target.switchNotification = null;
    target.ivNextLantern = null;
    target.llLightPeriodActivity = null;

    // Listeners are removed through the saved views because the activity's fields are already
    // null; clearing them also releases the anonymous listeners that capture the activity.
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;
    viewIvCross.setOnClickListener(null);
    viewIvCross = null;
    viewRlStartTime.setOnClickListener(null);
    viewRlStartTime = null;
    viewRlColorNIntensity.setOnClickListener(null);
    viewRlColorNIntensity = null;
    viewRlRepeat.setOnClickListener(null);
    viewRlRepeat = null;
    viewRlLanternMode.setOnClickListener(null);
    viewRlLanternMode = null;
    viewLlLightPeriodActivity.setOnClickListener(null);
    viewLlLightPeriodActivity = null;
  }
}
