/*
 * Looks up each view that SplashScreenActivity marks with @BindView in a root view and assigns it
 * to the matching field. unbind clears those fields again.
 */
package com.zentaren.glanceclock.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentaren.glanceclock.R;

public class SplashScreenActivity_ViewBinding implements Unbinder {
    private SplashScreenActivity target;

    @UiThread
    public SplashScreenActivity_ViewBinding(SplashScreenActivity target) {
        // Uses the window's decor view as the root, so the whole activity hierarchy is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
        // another type.
        target.buttonConnect = Utils.findRequiredViewAsType(source, R.id.button_continue, "field 'buttonConnect'", Button.class);
        target.textWelcome = Utils.findRequiredViewAsType(source, R.id.welcome_text, "field 'textWelcome'", TextView.class);
        target.textConnect = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'textConnect'", TextView.class);
        target.logo = Utils.findRequiredViewAsType(source, R.id.logo_layout, "field 'logo'", RelativeLayout.class);
        target.logo1 = Utils.findRequiredViewAsType(source, R.id.logoG, "field 'logo1'", ImageView.class);
        target.logo2 = Utils.findRequiredViewAsType(source, R.id.lance, "field 'logo2'", ImageView.class);
        target.defaultLogo = Utils.findRequiredViewAsType(source, R.id.defaultLogo, "field 'defaultLogo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashScreenActivity target = this.target;
        // The target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, which makes the double-unbind
        // check hold even if clearing a field fails.
        this.target = null;

        target.buttonConnect = null;
        target.textWelcome = null;
        target.textConnect = null;
        target.logo = null;
        target.logo1 = null;
        target.logo2 = null;
        target.defaultLogo = null;
    }
}
