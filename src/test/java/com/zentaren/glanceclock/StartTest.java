package com.zentaren.glanceclock;

import android.view.View;

import com.zentaren.glanceclock.activities.SplashScreenActivity;
import com.zentaren.glanceclock.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOffersContinueAfterItsDelay() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View button = splash.findViewById(R.id.button_continue);
        assertEquals(View.INVISIBLE, button.getVisibility());
        Host.idle(3000);
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}
