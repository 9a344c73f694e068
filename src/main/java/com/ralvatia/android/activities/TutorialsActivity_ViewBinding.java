/*
 * Connects TutorialsActivity's three annotated fields to views found under a source view, and
 * sends clicks on the skip label to onViewClicked. The constructor assigns the fields and the
 * listener. unbind clears them once and refuses a second call.
 */
package com.ralvatia.android.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;

import me.relex.circleindicator.CircleIndicator;

public class TutorialsActivity_ViewBinding implements Unbinder {
  private TutorialsActivity target;

  /**
   * Holds the skip view so that unbind can still detach its listener after the activity's field
   * has been nulled.
   */
  private View view2131296728;

  @UiThread
  public TutorialsActivity_ViewBinding(TutorialsActivity target) {
    // Searches the whole window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TutorialsActivity_ViewBinding(final TutorialsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not the requested type. The quoted text only names
    // the field in that error.
    target.vpTutorial = Utils.findRequiredViewAsType(source, R.id.pager, "field 'vpTutorial'", ViewPager.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.page_indicator_view, "field 'pageIndicatorView'", CircleIndicator.class);
    // One lookup serves both the tvSkip field and the click handler, so the same view is cast and
    // then given the listener.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", CustomTextView.class);
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TutorialsActivity target = this.target;
    // target is nulled right after this check, which makes a second unbind throw instead of
    // clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpTutorial = null;
    target.pageIndicatorView = null;
    target.tvSkip = null;

    view2131296728.setOnClickListener(null);
    view2131296728 = null;
  }
}
