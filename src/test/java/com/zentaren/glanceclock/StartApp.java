package com.zentaren.glanceclock;

import android.app.Activity;
import android.content.Intent;

import com.zentaren.glanceclock.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start example (README): the host's part and no more. Under Robolectric it brings up the web
 * API stand-in (the clock stand-in answers through robolectric.properties), starts the app's own
 * launcher activity, lets it run past its delay, writes what shows to target/start.png and prints
 * the name of the screen in front. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Web API stand-in at " + Host.API.baseUrl());
        Intent launch = Host.context().getPackageManager().getLaunchIntentForPackage(Host.context().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        Host.idle(3000);
        Activity front = Host.front();
        File png = Host.screenshot(front, new File("target/start.png"));
        System.out.println("Screen in front: " + front.getClass().getSimpleName() + " (" + png + ")");
    }
}
