/*
 * Fills the @BindView fields of StartPairingActivity by finding each view id under a source view
 * and casting it to the field's type, and sets them back to null in unbind. The one-argument
 * constructor uses the window's decor view as the source.
 */
package com.zentaren.glanceclock.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentaren.glanceclock.R;

public class StartPairingActivity_ViewBinding implements Unbinder {
  private StartPairingActivity target;

  @UiThread
  public StartPairingActivity_ViewBinding(StartPairingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartPairingActivity_ViewBinding(StartPairingActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error message.
    target.clockOutline = Utils.findRequiredViewAsType(source, R.id.clock_outline_image, "field 'clockOutline'", ImageView.class);
    target.handImage = Utils.findRequiredViewAsType(source, R.id.hand_image, "field 'handImage'", ImageView.class);
    target.startByPairing = Utils.findRequiredViewAsType(source, R.id.start_by_pairing, "field 'startByPairing'", TextView.class);
    target.pairingTip = Utils.findRequiredViewAsType(source, R.id.tip_for_pair, "field 'pairingTip'", TextView.class);
    target.textReadyToPair = Utils.findRequiredViewAsType(source, R.id.ready_to_pair, "field 'textReadyToPair'", TextView.class);
    target.connectTip = Utils.findRequiredViewAsType(source, R.id.connect_tip, "field 'connectTip'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.button_continue2, "field 'continueButton'", Button.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.button_back, "field 'backButton'", ImageButton.class);
    // Bound as a plain View; StartPairingActivity casts it to RelativeLayout before adding or
    // removing circles.
    target.circleArea = Utils.findRequiredView(source, R.id.circles_area, "field 'circleArea'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StartPairingActivity target = this.target;
    // A second unbind throws, because target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clockOutline = null;
    target.handImage = null;
    target.startByPairing = null;
    target.pairingTip = null;
    target.textReadyToPair = null;
    target.connectTip = null;
    target.continueButton = null;
    target.backButton = null;
    target.circleArea = null;
  }
}
