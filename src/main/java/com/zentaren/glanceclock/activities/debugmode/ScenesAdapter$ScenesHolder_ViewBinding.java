/*
 * Copies the three views of a scene item into a ScenesHolder's fields by resource id, and nulls
 * them again on unbind. Each required lookup names the field it fills, and that name appears in
 * the error raised when the id is missing from the source view.
 */
package com.zentaren.glanceclock.activities.debugmode;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentaren.glanceclock.R;

public class ScenesAdapter$ScenesHolder_ViewBinding implements Unbinder {
  private ScenesAdapter.ScenesHolder target;

  @UiThread
  public ScenesAdapter$ScenesHolder_ViewBinding(ScenesAdapter.ScenesHolder target, View source) {
    this.target = target;

    target.view = Utils.findRequiredView(source, R.id.scene_preview, "field 'view'");
    target.sceneText = Utils.findRequiredViewAsType(source, R.id.scene_text, "field 'sceneText'", TextView.class);
    target.sceneCard = Utils.findRequiredViewAsType(source, R.id.card_of_scene, "field 'sceneCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScenesAdapter.ScenesHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the check above and throws
    // instead of running again.
    this.target = null;

    target.view = null;
    target.sceneText = null;
    target.sceneCard = null;
  }
}
