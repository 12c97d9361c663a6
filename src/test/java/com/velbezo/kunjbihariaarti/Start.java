package com.velbezo.kunjbihariaarti;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app (README: the start command): launches the manifest's launcher
 * activity under Robolectric, lets it hand over, and prints the screen then in front.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Activity front = launch(launcher());
        while (front.isFinishing() && shadowOf(front).peekNextStartedActivity() != null) {
            front = launch(shadowOf(front).getNextStartedActivity());
        }
        System.out.println("Screen: " + front.getClass().getSimpleName() + " \"" + front.getTitle() + "\"");
        print(front.getWindow().getDecorView());
    }

    /** The intent that the device's launcher sends: the manifest's MAIN/LAUNCHER activity. */
    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velbezo.kunjbihariaarti");
    }

    /** Starts the activity the intent names and waits up to 5 s for it to hand over or settle. */
    static Activity launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText()
                    + "\"" + (view.isClickable() ? (view.isEnabled() ? " enabled" : " disabled") : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
