/*
 * Checks where SplashScreen leads on launch. Without a saved number it opens RegisterActivity,
 * with a UDID available. After signIn it opens MainActivity. Without a network it starts nothing
 * and shows the reconnect toast.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the app start, from MyApplication and the launcher activity SplashScreen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    private Intent launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The same 1600 ms advance as AppStart; a null result means SplashScreen started no
        // activity in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutSavedNumberRegisterOpens() {
        Intent next = launch();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // Checks that SharedPreferenceManager yields a non-empty UDID once the launch has run.
        assertEquals(false, SharedPreferenceManager.INSTANCE.getUdid().isEmpty());
    }

    @Test
    public void withSavedNumberMainOpens() {
        signIn();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkToastAndSplashStays() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the app see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(launch());
        assertEquals(app.getString(R.string.error_internet_reconnect), ShadowToast.getTextOfLatestToast());
    }
}
