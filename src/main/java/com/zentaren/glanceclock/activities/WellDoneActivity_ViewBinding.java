/*
 * Assigns WellDoneActivity's continueButton from the given source view, or from the window's decor
 * view, and clears it in unbind.
 */
package com.zentaren.glanceclock.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentaren.glanceclock.R;

public class WellDoneActivity_ViewBinding implements Unbinder {
  private WellDoneActivity target;

  @UiThread
  public WellDoneActivity_ViewBinding(WellDoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WellDoneActivity_ViewBinding(WellDoneActivity target, View source) {
    this.target = target;

    target.continueButton = Utils.findRequiredViewAsType(source, R.id.well_done_continue_button, "field 'continueButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WellDoneActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueButton = null;
  }
}
