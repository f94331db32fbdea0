package com.draletia.ditel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TabHost;

import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.ui.main.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Starts the stand-in server and waits for the app's asynchronous work through the main looper. */
public abstract class AppTestSupport {
    public static final String MY_NUMBER = "886912345678";
    public static final String OTHER_NUMBER = "886987654321";

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** The host device's id, as a phone has one. */
    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Lets the app's requests still under way end here, so their answers don't land in the next test. */
    @After
    public void settle() {
        await("the app's requests to end", () -> {
            boolean none = !requesting();
            shadowOf(Looper.getMainLooper()).idle();
            return none && !requesting();
        });
    }

    private static boolean requesting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement e : stack)
                if (e.getClassName().startsWith("com.loopj.") || e.getClassName().startsWith("okhttp3.RealCall$AsyncCall")
                        || e.getClassName().startsWith("android.os.AsyncTask")) return true;
        return false;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** MainActivity as started with this intent, on a host that granted the phone state it asks for. */
    static MainActivity mainScreen(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** MainActivity as the launcher starts it, showing the tab at this index. */
    static MainActivity mainTab(int index) {
        MainActivity main = mainScreen(new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The registered state: a saved number and a Digo access token. */
    public static void signIn() {
        SharedPreferenceManager.INSTANCE.setPhoneNumber(MY_NUMBER);
        SharedPreferenceManager.INSTANCE.setDigoAccessToken(StandInServer.state().token());
    }
}
