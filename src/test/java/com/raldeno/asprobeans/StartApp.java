/*
 * Walks the app from the launcher. It prints each screen's class name and text, then advances the
 * main looper in 100 ms steps, at most 100 times, until the application records a started
 * activity. It builds that activity next, and stops at the first screen that starts nothing within
 * those ten seconds.
 */
package com.raldeno.asprobeans;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.raldeno.asprobeans.activity.ABSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: boots the launcher and prints each screen it reaches with its visible text. */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(ABSplashActivity.class).setup().get();
        while (screen != null) {
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + text(screen));
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The recorded Intent is passed in so the next screen receives its extras.
            screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
