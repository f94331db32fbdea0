/*
 * Robolectric run of the app's launch path that prints the resulting screen instead of asserting
 * anything. It builds SplashScreen and advances the main looper by 1600 ms of simulated time. It
 * then builds whichever activity SplashScreen started, with that same intent. Finally it prints
 * the texts of that activity's view tree.
 */
package com.draletia.ditel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: launches SplashScreen, follows it and prints the opened screen's texts. */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advancing the looper clock runs work that SplashScreen posted with a delay of up to 1600
        // ms; if it started nothing by then, the test reports that and stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("SplashScreen stays open");
            return;
        }
        // The target class is resolved from the intent's component name, so whichever activity
        // SplashScreen chose can be built.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views and their whole subtrees are skipped; an EditText prints its text in
        // brackets followed by its hint, and other TextViews print only when not empty.
        if (!view.isShown()) return;
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getText() + "] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
