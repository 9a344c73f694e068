/*
 * Connects the settings screen's layout to a SettingFragment. The constructor looks up each
 * required child of the source view by resource id, casts it where the field needs a specific
 * type, and stores it directly into the fragment's fields. Eighteen of those views get a click
 * listener that forwards to the fragment's single onViewClicked handler, and the same eighteen are
 * also kept in this object's own fields so the listeners can be removed later. unbind reverses all
 * of this, so the expected order is one construction followed by one unbind.
 */
package com.ralvatia.android.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;

/**
 * Implements Butter Knife's Unbinder, so the owning fragment can hold this object as an Unbinder
 * and call unbind when its view is torn down, without knowing the concrete binding type.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call. unbind uses the null value as its
   * "already cleared" marker, so this field must not be reset anywhere else.
   */
  private SettingFragment target;

  /**
   * Each of these eighteen fields holds the raw View that received a click listener in the
   * constructor. They exist only so unbind can detach those listeners after the fragment's own
   * fields have already been nulled.
   */
  private View tvSignInNotificationView;
  private View tvSignUpNotificationView;
  private View tvFirmwareView;
  private View tvFirmwareNumberView;
  private View tvSignInView;
  private View tvSignUpView;
  private View tvAboutView;
  private View tvPrivacyPolicyView;
  private View tvTermsOfUseView;
  private View rlAppInfoDropdownView;
  private View tvOolyQuickGuideView;
  private View tvOolySupportView;
  private View rlFbLikeView;
  private View llOolySettingTimeView;
  private View rlOolyNotificationSettingView;
  private View rlOolyInfoAndSettingView;
  private View rlOolyApplicationInfoView;
  private View rlOolySupportView;

  /**
   * Must run on the UI thread because it calls setOnClickListener on live views. source is
   * expected to be the inflated root that contains every id listed below. If any id is absent, or
   * its view has a different class than the one requested, the Butter Knife helper throws, using
   * the quoted description text to name the field.
   */
  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call performs both the lookup and the cast in one step. It
    // writes straight into a fragment field, so this binding object keeps no reference of its own
    // to views that are not clickable.
    target.tvNotificationSetting = Utils.findRequiredViewAsType(source, R.id.tv_notification_setting, "field 'tvNotificationSetting'", CustomTextView.class);
    target.tvBatteryStatus = Utils.findRequiredViewAsType(source, R.id.tv_battery_status, "field 'tvBatteryStatus'", CustomTextView.class);
    target.switchBatteryStatus = Utils.findRequiredViewAsType(source, R.id.switch_battery_status, "field 'switchBatteryStatus'", SwitchCompat.class);
    // This field is typed as a plain View, so findRequiredView is used on its own and no cast is
    // performed.
    target.viewBLow = Utils.findRequiredView(source, R.id.view_b_low, "field 'viewBLow'");
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", CustomTextView.class);
    target.switchFirmwareUpdate = Utils.findRequiredViewAsType(source, R.id.switch_firmware_update, "field 'switchFirmwareUpdate'", SwitchCompat.class);
    target.viewUpdate = Utils.findRequiredView(source, R.id.view_update, "field 'viewUpdate'");
    target.appUp = Utils.findRequiredViewAsType(source, R.id.app_up, "field 'appUp'", CustomTextView.class);
    target.switchAppUpdate = Utils.findRequiredViewAsType(source, R.id.switch_app_update, "field 'switchAppUpdate'", SwitchCompat.class);
    target.viewAppUpdate = Utils.findRequiredView(source, R.id.view_app_update, "field 'viewAppUpdate'");
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", CustomTextView.class);
    target.switchLightPeriodStart = Utils.findRequiredViewAsType(source, R.id.switch_light_period_start, "field 'switchLightPeriodStart'", SwitchCompat.class);
    target.rlNotificationDropdown = Utils.findRequiredViewAsType(source, R.id.rl_notification_dropdown, "field 'rlNotificationDropdown'", LinearLayout.class);
    // Views that need a field and a click handler are found first into the reused local view. The
    // description text names both the field and onViewClicked, so an error message points at both
    // bindings.
    View view = Utils.findRequiredView(source, R.id.tv_sign_in_notification, "field 'tvSignInNotification' and method 'onViewClicked'");
    // castView checks the already-found view against CustomTextView and returns the same instance.
    // The fragment field and the kept tvSignInNotificationView therefore refer to one object.
    target.tvSignInNotification = Utils.castView(view, R.id.tv_sign_in_notification, "field 'tvSignInNotification'", CustomTextView.class);
    // Kept here rather than read back from target later, because unbind nulls target's fields
    // before it removes listeners.
    tvSignInNotificationView = view;
    // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself on the
    // main thread. A fast double tap therefore reaches onViewClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view in this binding routes to this same method, passing the clicked
        // view. The fragment must tell the views apart itself, presumably by their ids.
        target.onViewClicked(p0);
      }
    });
    // Follows the same find, cast, store, listen sequence as the previous view. The local variable
    // view is simply overwritten, because the real reference now lives in
    // tvSignUpNotificationView.
    view = Utils.findRequiredView(source, R.id.tv_sign_up_notification, "field 'tvSignUpNotification' and method 'onViewClicked'");
    target.tvSignUpNotification = Utils.castView(view, R.id.tv_sign_up_notification, "field 'tvSignUpNotification'", CustomTextView.class);
    tvSignUpNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llLoginSignupNotification = Utils.findRequiredViewAsType(source, R.id.ll_login_signup_notification, "field 'llLoginSignupNotification'", LinearLayout.class);
    target.tvOolyInfo = Utils.findRequiredViewAsType(source, R.id.tv_ooly_info, "field 'tvOolyInfo'", CustomTextView.class);
    target.viewInfo = Utils.findRequiredView(source, R.id.view_info, "field 'viewInfo'");
    target.tvCharging = Utils.findRequiredViewAsType(source, R.id.tv_charging, "field 'tvCharging'", CustomTextView.class);
    target.tvChargingStatus = Utils.findRequiredViewAsType(source, R.id.tv_charging_status, "field 'tvChargingStatus'", CustomTextView.class);
    target.viewCharging = Utils.findRequiredView(source, R.id.view_charging, "field 'viewCharging'");
    target.battery = Utils.findRequiredViewAsType(source, R.id.battery, "field 'battery'", CustomTextView.class);
    target.tvBatteryLevelStatus = Utils.findRequiredViewAsType(source, R.id.tv_battery_level_status, "field 'tvBatteryLevelStatus'", CustomTextView.class);
    target.viewBattery = Utils.findRequiredView(source, R.id.view_battery, "field 'viewBattery'");
    target.tvSerialNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_serial_number_title, "field 'tvSerialNumberTitle'", CustomTextView.class);
    target.tvSerialNumber = Utils.findRequiredViewAsType(source, R.id.tv_serial_number, "field 'tvSerialNumber'", CustomTextView.class);
    target.viewFirmware = Utils.findRequiredView(source, R.id.view_firmware, "field 'viewFirmware'");
    // tvFirmware and tvFirmwareNumber both get listeners, so a tap on either the label or the
    // number reaches onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_firmware, "field 'tvFirmware' and method 'onViewClicked'");
    target.tvFirmware = Utils.castView(view, R.id.tv_firmware, "field 'tvFirmware'", CustomTextView.class);
    tvFirmwareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_firmware_number, "field 'tvFirmwareNumber' and method 'onViewClicked'");
    target.tvFirmwareNumber = Utils.castView(view, R.id.tv_firmware_number, "field 'tvFirmwareNumber'", CustomTextView.class);
    tvFirmwareNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Containers such as this LinearLayout are bound without a listener. Only the views given a
    // DebouncingOnClickListener in this constructor react to taps through this binding.
    target.llFirmware = Utils.findRequiredViewAsType(source, R.id.ll_firmware, "field 'llFirmware'", LinearLayout.class);
    target.rlOolyInfoDropdown = Utils.findRequiredViewAsType(source, R.id.rl_ooly_info_dropdown, "field 'rlOolyInfoDropdown'", LinearLayout.class);
    // This sign-in and sign-up pair is a separate set from the notification pair above, with
    // different ids. Both pairs forward to the same onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_sign_in, "field 'tvSignIn' and method 'onViewClicked'");
    target.tvSignIn = Utils.castView(view, R.id.tv_sign_in, "field 'tvSignIn'", CustomTextView.class);
    tvSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_up, "field 'tvSignUp' and method 'onViewClicked'");
    target.tvSignUp = Utils.castView(view, R.id.tv_sign_up, "field 'tvSignUp'", CustomTextView.class);
    tvSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound for the fragment to use. No listener is attached here, so a click on the container
    // itself is not forwarded.
    target.llLoginSignup = Utils.findRequiredViewAsType(source, R.id.ll_login_signup, "field 'llLoginSignup'", LinearLayout.class);
    target.llInvisible = Utils.findRequiredViewAsType(source, R.id.ll_invisible, "field 'llInvisible'", LinearLayout.class);
    target.tvApplicationInfo = Utils.findRequiredViewAsType(source, R.id.tv_application_info, "field 'tvApplicationInfo'", CustomTextView.class);
    // Resolved with the id view_3 and typed as a plain View, so no class check applies beyond its
    // presence.
    target.view3 = Utils.findRequiredView(source, R.id.view_3, "field 'view3'");
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", CustomTextView.class);
    target.rlAppInfoVersion = Utils.findRequiredViewAsType(source, R.id.rl_app_info_version, "field 'rlAppInfoVersion'", LinearLayout.class);
    target.viewVersion = Utils.findRequiredView(source, R.id.view_version, "field 'viewVersion'");
    // About, privacy policy and terms of use are each clickable text views. The divider views
    // between them (viewAbout, viewPolicy) are bound without listeners.
    view = Utils.findRequiredView(source, R.id.tv_about, "field 'tvAbout' and method 'onViewClicked'");
    target.tvAbout = Utils.castView(view, R.id.tv_about, "field 'tvAbout'", CustomTextView.class);
    tvAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The divider is a plain View that is only required to exist. Removing it from the layout
    // would make this constructor throw.
    target.viewAbout = Utils.findRequiredView(source, R.id.view_about, "field 'viewAbout'");
    view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy' and method 'onViewClicked'");
    target.tvPrivacyPolicy = Utils.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", CustomTextView.class);
    tvPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewPolicy = Utils.findRequiredView(source, R.id.view_policy, "field 'viewPolicy'");
    view = Utils.findRequiredView(source, R.id.tv_terms_of_use, "field 'tvTermsOfUse' and method 'onViewClicked'");
    target.tvTermsOfUse = Utils.castView(view, R.id.tv_terms_of_use, "field 'tvTermsOfUse'", CustomTextView.class);
    tvTermsOfUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Here the listener is attached to a whole LinearLayout rather than a text view. Taps anywhere
    // inside it that are not consumed by a child reach onViewClicked with this layout as the
    // argument.
    view = Utils.findRequiredView(source, R.id.rl_app_info_dropdown, "field 'rlAppInfoDropdown' and method 'onViewClicked'");
    target.rlAppInfoDropdown = Utils.castView(view, R.id.rl_app_info_dropdown, "field 'rlAppInfoDropdown'", LinearLayout.class);
    rlAppInfoDropdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The support section binds its header, its divider and the dropdown container without
    // listeners. Its two entries follow, each with a listener.
    target.tvSupport = Utils.findRequiredViewAsType(source, R.id.tv_support, "field 'tvSupport'", CustomTextView.class);
    target.viewSSupport = Utils.findRequiredView(source, R.id.view_s_support, "field 'viewSSupport'");
    view = Utils.findRequiredView(source, R.id.tv_ooly_quick_guide, "field 'tvOolyQuickGuide' and method 'onViewClicked'");
    target.tvOolyQuickGuide = Utils.castView(view, R.id.tv_ooly_quick_guide, "field 'tvOolyQuickGuide'", CustomTextView.class);
    tvOolyQuickGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewGuide = Utils.findRequiredView(source, R.id.view_guide, "field 'viewGuide'");
    view = Utils.findRequiredView(source, R.id.tv_ooly_support, "field 'tvOolySupport' and method 'onViewClicked'");
    target.tvOolySupport = Utils.castView(view, R.id.tv_ooly_support, "field 'tvOolySupport'", CustomTextView.class);
    tvOolySupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlSupportDropdown = Utils.findRequiredViewAsType(source, R.id.rl_support_dropdown, "field 'rlSupportDropdown'", LinearLayout.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", CustomTextView.class);
    // rlFbLike is cast to RelativeLayout, unlike the LinearLayout dropdowns above. Changing its
    // tag in the layout to another class would make castView throw.
    view = Utils.findRequiredView(source, R.id.rl_fb_like, "field 'rlFbLike' and method 'onViewClicked'");
    target.rlFbLike = Utils.castView(view, R.id.rl_fb_like, "field 'rlFbLike'", RelativeLayout.class);
    rlFbLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The ScrollView, the indicators and the time and USB status texts are bound for display only,
    // so nothing is forwarded when they are tapped.
    target.svFragmentSetting = Utils.findRequiredViewAsType(source, R.id.sv_fragment_setting, "field 'svFragmentSetting'", ScrollView.class);
    target.tvFirmwareUpdateAvailableIndicator = Utils.findRequiredViewAsType(source, R.id.tv_firmware_update_available_indicator, "field 'tvFirmwareUpdateAvailableIndicator'", CustomTextView.class);
    target.tvApplicationUpdateAvailableIndicator = Utils.findRequiredViewAsType(source, R.id.tv_application_update_available_indicator, "field 'tvApplicationUpdateAvailableIndicator'", CustomTextView.class);
    target.tvUsbPortConnected = Utils.findRequiredViewAsType(source, R.id.tv_usb_port_connected, "field 'tvUsbPortConnected'", CustomTextView.class);
    target.tvUsbPortConnectedStatus = Utils.findRequiredViewAsType(source, R.id.tv_usb_port_connected_status, "field 'tvUsbPortConnectedStatus'", CustomTextView.class);
    target.tvCurrentOolyTime = Utils.findRequiredViewAsType(source, R.id.tv_current_ooly_time, "field 'tvCurrentOolyTime'", CustomTextView.class);
    target.tvOolySettingTime = Utils.findRequiredViewAsType(source, R.id.tv_ooly_setting_time, "field 'tvOolySettingTime'", CustomTextView.class);
    // The row holding the settable time is clickable as a whole LinearLayout. tvOolySettingTime
    // inside it has no listener of its own.
    view = Utils.findRequiredView(source, R.id.ll_ooly_setting_time, "field 'llOolySettingTime' and method 'onViewClicked'");
    target.llOolySettingTime = Utils.castView(view, R.id.ll_ooly_setting_time, "field 'llOolySettingTime'", LinearLayout.class);
    llOolySettingTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up with the id ll_notification_setting and checked against LinearLayout, whatever the
    // field name suggests.
    target.flNotificationSetting = Utils.findRequiredViewAsType(source, R.id.ll_notification_setting, "field 'flNotificationSetting'", LinearLayout.class);
    // The ProgressBar and its FrameLayout wrapper are required views even when hidden. They must
    // be present in the layout for binding to succeed.
    target.pbSearching = Utils.findRequiredViewAsType(source, R.id.pb_searching, "field 'pbSearching'", ProgressBar.class);
    target.flProgress = Utils.findRequiredViewAsType(source, R.id.fl_progress, "field 'flProgress'", FrameLayout.class);
    target.llCurrentOolyTime = Utils.findRequiredViewAsType(source, R.id.ll_current_ooly_time, "field 'llCurrentOolyTime'", LinearLayout.class);
    target.llFirmwareUpdate = Utils.findRequiredViewAsType(source, R.id.ll_firmware_update, "field 'llFirmwareUpdate'", LinearLayout.class);
    target.llLightPeriodStart = Utils.findRequiredViewAsType(source, R.id.ll_light_period_start, "field 'llLightPeriodStart'", LinearLayout.class);
    target.ivOolyNotificationSettingArrow = Utils.findRequiredViewAsType(source, R.id.iv_ooly_notification_setting_arrow, "field 'ivOolyNotificationSettingArrow'", ImageView.class);
    // Each of the four section headers from here down is a clickable RelativeLayout paired with an
    // ImageView arrow bound just before it. The arrows themselves have no listener.
    view = Utils.findRequiredView(source, R.id.rl_ooly_notification_setting, "field 'rlOolyNotificationSetting' and method 'onViewClicked'");
    target.rlOolyNotificationSetting = Utils.castView(view, R.id.rl_ooly_notification_setting, "field 'rlOolyNotificationSetting'", RelativeLayout.class);
    rlOolyNotificationSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The arrow is found with its own id inside the layout. It is bound separately from the header
    // so the fragment can change the arrow without looking it up.
    target.ivOolyInfoAndSettingArrow = Utils.findRequiredViewAsType(source, R.id.iv_ooly_info_and_setting_arrow, "field 'ivOolyInfoAndSettingArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_ooly_info_and_setting, "field 'rlOolyInfoAndSetting' and method 'onViewClicked'");
    target.rlOolyInfoAndSetting = Utils.castView(view, R.id.rl_ooly_info_and_setting, "field 'rlOolyInfoAndSetting'", RelativeLayout.class);
    rlOolyInfoAndSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Uses the id iv_application_infos_arrow for the field ivOolyApplicationInfosArrow.
    target.ivOolyApplicationInfosArrow = Utils.findRequiredViewAsType(source, R.id.iv_application_infos_arrow, "field 'ivOolyApplicationInfosArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_ooly_application_info, "field 'rlOolyApplicationInfo' and method 'onViewClicked'");
    target.rlOolyApplicationInfo = Utils.castView(view, R.id.rl_ooly_application_info, "field 'rlOolyApplicationInfo'", RelativeLayout.class);
    rlOolyApplicationInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the last section arrow. Its header below is the last of the eighteen views given a
    // listener.
    target.ivOolySupportArrow = Utils.findRequiredViewAsType(source, R.id.iv_support_arrow, "field 'ivOolySupportArrow'", ImageView.class);
    // After this block the constructor returns, leaving every kept *View field non-null. unbind
    // relies on that, since it dereferences each of them without a null check.
    view = Utils.findRequiredView(source, R.id.rl_ooly_support, "field 'rlOolySupport' and method 'onViewClicked'");
    target.rlOolySupport = Utils.castView(view, R.id.rl_ooly_support, "field 'rlOolySupport'", RelativeLayout.class);
    rlOolySupportView = view;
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
    // Copied to a local first so the instance field can be cleared before the fragment's fields
    // are nulled.
    SettingFragment target = this.target;
    // A second call finds target already null and fails here, before touching any field. For
    // example, calling unbind twice throws on the second call with "Bindings already cleared."
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first is what makes a later call take the throwing branch above.
    this.target = null;

    // Nulls each fragment field the constructor assigned, in the same order. After this the
    // fragment no longer references the old view tree, and any access to these fields in the
    // fragment will throw a NullPointerException.
    target.tvNotificationSetting = null;
    target.tvBatteryStatus = null;
    target.switchBatteryStatus = null;
    target.viewBLow = null;
    target.notification = null;
    target.switchFirmwareUpdate = null;
    target.viewUpdate = null;
    target.appUp = null;
    target.switchAppUpdate = null;
    target.viewAppUpdate = null;
    target.tvState = null;
    target.switchLightPeriodStart = null;
    target.rlNotificationDropdown = null;
    // Nulling the fragment field does not detach the listener on the view, which may still hold
    // the anonymous listener and, through it, the fragment. The listener removal at the end of
    // this method handles that.
    target.tvSignInNotification = null;
    target.tvSignUpNotification = null;
    target.llLoginSignupNotification = null;
    target.tvOolyInfo = null;
    target.viewInfo = null;
    target.tvCharging = null;
    target.tvChargingStatus = null;
    target.viewCharging = null;
    target.battery = null;
    target.tvBatteryLevelStatus = null;
    target.viewBattery = null;
    target.tvSerialNumberTitle = null;
    target.tvSerialNumber = null;
    target.viewFirmware = null;
    target.tvFirmware = null;
    target.tvFirmwareNumber = null;
    target.llFirmware = null;
    target.rlOolyInfoDropdown = null;
    target.tvSignIn = null;
    target.tvSignUp = null;
    target.llLoginSignup = null;
    target.llInvisible = null;
    target.tvApplicationInfo = null;
    target.view3 = null;
    target.tvVersion = null;
    target.rlAppInfoVersion = null;
    target.viewVersion = null;
    target.tvAbout = null;
    target.viewAbout = null;
    target.tvPrivacyPolicy = null;
    target.viewPolicy = null;
    target.tvTermsOfUse = null;
    target.rlAppInfoDropdown = null;
    target.tvSupport = null;
    target.viewSSupport = null;
    target.tvOolyQuickGuide = null;
    target.viewGuide = null;
    target.tvOolySupport = null;
    target.rlSupportDropdown = null;
    target.tvLogin = null;
    target.rlFbLike = null;
    target.svFragmentSetting = null;
    target.tvFirmwareUpdateAvailableIndicator = null;
    target.tvApplicationUpdateAvailableIndicator = null;
    target.tvUsbPortConnected = null;
    target.tvUsbPortConnectedStatus = null;
    target.tvCurrentOolyTime = null;
    target.tvOolySettingTime = null;
    target.llOolySettingTime = null;
    target.flNotificationSetting = null;
    target.pbSearching = null;
    target.flProgress = null;
    target.llCurrentOolyTime = null;
    target.llFirmwareUpdate = null;
    target.llLightPeriodStart = null;
    target.ivOolyNotificationSettingArrow = null;
    target.rlOolyNotificationSetting = null;
    target.ivOolyInfoAndSettingArrow = null;
    target.rlOolyInfoAndSetting = null;
    target.ivOolyApplicationInfosArrow = null;
    target.rlOolyApplicationInfo = null;
    target.ivOolySupportArrow = null;
    target.rlOolySupport = null;

    // Each kept view has its listener removed before the reference is dropped, which also releases
    // the fragment captured by the anonymous listener class. If a new clickable binding is added
    // to the constructor, it needs a matching pair of lines here.
    tvSignInNotificationView.setOnClickListener(null);
    tvSignInNotificationView = null;
    tvSignUpNotificationView.setOnClickListener(null);
    tvSignUpNotificationView = null;
    tvFirmwareView.setOnClickListener(null);
    tvFirmwareView = null;
    tvFirmwareNumberView.setOnClickListener(null);
    tvFirmwareNumberView = null;
    tvSignInView.setOnClickListener(null);
    tvSignInView = null;
    tvSignUpView.setOnClickListener(null);
    tvSignUpView = null;
    tvAboutView.setOnClickListener(null);
    tvAboutView = null;
    tvPrivacyPolicyView.setOnClickListener(null);
    tvPrivacyPolicyView = null;
    tvTermsOfUseView.setOnClickListener(null);
    tvTermsOfUseView = null;
    rlAppInfoDropdownView.setOnClickListener(null);
    rlAppInfoDropdownView = null;
    tvOolyQuickGuideView.setOnClickListener(null);
    tvOolyQuickGuideView = null;
    tvOolySupportView.setOnClickListener(null);
    tvOolySupportView = null;
    rlFbLikeView.setOnClickListener(null);
    rlFbLikeView = null;
    llOolySettingTimeView.setOnClickListener(null);
    llOolySettingTimeView = null;
    rlOolyNotificationSettingView.setOnClickListener(null);
    rlOolyNotificationSettingView = null;
    rlOolyInfoAndSettingView.setOnClickListener(null);
    rlOolyInfoAndSettingView = null;
    rlOolyApplicationInfoView.setOnClickListener(null);
    rlOolyApplicationInfoView = null;
    // This is the last of the eighteen listener removals. Once it runs, this binding references
    // neither the fragment nor any view, so it cannot be reused.
    rlOolySupportView.setOnClickListener(null);
    rlOolySupportView = null;
  }
}
