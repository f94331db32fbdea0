/*
 * Builds MainActivity with Robolectric against the server state from StandInServer.state() and
 * checks several behaviours: the tab contents, the device record and login token, the blacklist
 * and notice dialogs, the back-key confirmation, the connectivity banner, the store-version prompt
 * and the hand-off from job to service. Each launch goes through open(), which writes the phone
 * number and UDID to SharedPreferenceManager before setup() runs the lifecycle. Tests that change
 * server fields put the seeded values back in finally blocks. Dialogs are read through shown(),
 * which returns the latest dialog only while it is still showing.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.draletia.ditel.dialog.CAlertDialog;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.service.CheckInternetService;
import com.draletia.ditel.service.FcmBroadcastJobScheduler;
import com.draletia.ditel.tabfragmaent.C_0_CallRecord;
import com.draletia.ditel.ui.main.A_0_Call;
import com.draletia.ditel.ui.main.B_0_Textdialog;
import com.draletia.ditel.ui.main.D_0_Contacts;
import com.draletia.ditel.ui.main.E_0_MyData;
import com.draletia.ditel.ui.main.F_0_HomePage;
import com.draletia.ditel.ui.main.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.State;
import standin.StandInServer;

/** Jobs 3, 4 and 30: MainActivity (opened as SplashScreen and RegisterActivity open it), AppUpdater, the services. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends AppTestSupport {
    /**
     * Saved as the UDID before every launch; tabsDeviceAvatarAndDigoLogin waits for this exact
     * value to reach the server's device record.
     */
    private static final String UDID = "a1b2c3d4e5f60718";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The permission and preferences are set before setup(), because setup() runs create, start
     * and resume at once. The returned controller lets a test pause and stop one activity before
     * it opens the next.
     */
    private ActivityController<MainActivity> open(String number) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SharedPreferenceManager.INSTANCE.setPhoneNumber(number);
        SharedPreferenceManager.INSTANCE.setUdid(UDID);
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    /**
     * Idling the main looper after the click runs the work the button posted, so that checks on
     * isFinishing or on started activities see its effect.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getLatestDialog stays set after its dialog is dismissed, so the isShowing check turns a
     * dismissed dialog into null. The second launch in servedNoticeShownOnceAndConfirmOpensItsLink
     * depends on this.
     */
    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void tabsDeviceAvatarAndDigoLogin() {
        State st = StandInServer.state();
        Map<String, Object> device = st.devices.get(MY_NUMBER);
        // Kept so the finally block can restore the seeded avatar URL.
        Object avatar = device.get("avatar_url");
        String mine = "https://messaging.example/uploads/seed/2.png";
        // Clearing udid means the later "device saved" wait can only pass if this launch wrote it.
        // Writes happen under the state's lock, the same lock the reads below take.
        synchronized (st) {
            device.put("udid", "");
            device.put("avatar_url", mine);
        }
        try {
            MainActivity activity = open(MY_NUMBER).get();
            TabWidget tabs = activity.findViewById(android.R.id.tabs);
            // The expected classes follow tab order. Index 4 is E_0_MyData, which is the tab the
            // other tests open with index 4.
            assertEquals(6, tabs.getTabCount());
            Class<?>[] expected = {F_0_HomePage.class, B_0_Textdialog.class, D_0_Contacts.class, A_0_Call.class, E_0_MyData.class, C_0_CallRecord.class};
            for (int i = 0; i < 6; i++) {
                tabs.getChildTabViewAt(i).performClick();
                // Idling lets the tab switch commit its fragment before findFragmentById asks
                // which fragment fills tabcontent.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(expected[i], activity.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getClass());
            }
            await("device saved", () -> { synchronized (st) { return UDID.equals(device.get("udid")); } });
            assertEquals("Android", device.get("device_type"));
            await("avatar", () -> mine.equals(SharedPreferenceManager.INSTANCE.getProfileImage()));
            // The access token the app saved must be one of the tokens the server has issued.
            await("Digo token", () -> st.tokens.contains(SharedPreferenceManager.INSTANCE.getDigoAccessToken()));
        } finally {
            // Only the avatar is restored, so the device's udid keeps the value this test
            // registered.
            synchronized (st) {
                device.put("avatar_url", avatar);
            }
        }
    }

    @Test
    public void blockedNumberGetsDialogThatEndsApp() {
        String blocked = "886955000222";
        // The number is marked as blocked on the server before launch, so the activity sees the
        // block during its startup checks.
        StandInServer.state().block(blocked);
        SharedPreferenceManager.INSTANCE.setBigNotifyID("4"); // the served notice was seen before
        MainActivity activity = open(blocked).get();
        // The notice and the blacklist warning are both CAlertDialog, so the title is compared
        // next to tell them apart.
        await("blacklist dialog", () -> shown() instanceof CAlertDialog);
        Dialog dialog = shown();
        assertEquals(app.getString(R.string.calertdialog_blacklist_title), ((TextView) dialog.findViewById(R.id.calertdialog_title_txw)).getText().toString());
        dialog.findViewById(R.id.calertdialog_confirm_btn).performClick();
        // Confirming the blacklist dialog must finish MainActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void servedNoticeShownOnceAndConfirmOpensItsLink() {
        // No notice ID has been stored yet, so the served notice counts as new. It is the same
        // notice ID 4 that other tests store with setBigNotifyID.
        ActivityController<MainActivity> first = open(MY_NUMBER);
        await("notice", () -> shown() instanceof CAlertDialog);
        Dialog notice = shown();
        assertEquals("系統維護通知：本週日凌晨 2 點至 4 點", ((TextView) notice.findViewById(R.id.calertdialog_message_txw)).getText().toString());
        notice.findViewById(R.id.calertdialog_confirm_btn).performClick();
        assertFalse(notice.isShowing());
        assertEquals("https://messaging.example/pages/infos/4", shadowOf(first.get()).getNextStartedActivity().getDataString());
        first.pause().stop();

        // Confirming the notice recorded it as seen, so after pending work settles this second
        // launch must show no dialog at all.
        open(MY_NUMBER);
        settle();
        assertNull(shown());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = open(MY_NUMBER).get();
        // onKeyDown is called directly with a back key-down event. The press does not finish the
        // activity; it only opens a confirmation AlertDialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) shown();
        assertEquals(app.getString(R.string.app_leave), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the activity. The second back press then builds a new dialog,
        // whose positive button finishes it.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click((AlertDialog) shown(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noInternetBannerFollowsCheckInternetService() {
        MainActivity activity = open(MY_NUMBER).get();
        // MainActivity starts CheckInternetService during setup. The recorded intent is reused to
        // build that service, so the service runs with the same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckInternetService.class.getName(), started.getComponent().getClassName());
        // Only create() is called. Each five-second idle of the main looper is expected to cover
        // at least one connectivity check by the service.
        Robolectric.buildService(CheckInternetService.class, started).create();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the original network can be restored after the test simulates having no
        // connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        View banner = activity.findViewById(R.id.main_nointernet_clayout);

        // A null active network stands for no connection, which must make the banner VISIBLE;
        // restoring the network must hide it again.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void stoppedCheckInternetServiceBroadcastsNoMore() {
        // The service is created and destroyed at once. If any broadcast is sent during the ten
        // seconds of looper time that follow, the test fails, even one left over from create.
        Robolectric.buildService(CheckInternetService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void updateDialogOnlyForNewerStoreVersion() {
        SharedPreferenceManager.INSTANCE.setBigNotifyID("4"); // the served notice was seen before
        ActivityController<MainActivity> same = open(MY_NUMBER);
        // appUpdater is a private AsyncTask field read by reflection. Its FINISHED status marks
        // the moment the store-version check is done.
        AsyncTask<?, ?, ?> updater = ReflectionHelpers.getField(same.get(), "appUpdater");
        await("version check", () -> updater.getStatus() == AsyncTask.Status.FINISHED);
        // Idling runs anything the finished check posted to the main thread before the no-dialog
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown());
        same.pause().stop();

        // Worked cases: store 1.4.2 against installed 1.4.2 gives no dialog; the non-numeric
        // phrase "Varies with device" gives no dialog; 1.5.0 is newer and must prompt. The finally
        // block puts 1.4.2 back.
        StandInServer.state().playVersion = "Varies with device";
        try {
            ActivityController<MainActivity> phrase = open(MY_NUMBER);
            AsyncTask<?, ?, ?> check = ReflectionHelpers.getField(phrase.get(), "appUpdater");
            await("phrase check", () -> check.getStatus() == AsyncTask.Status.FINISHED);
            assertNull(shown());
            phrase.pause().stop();

            StandInServer.state().playVersion = "1.5.0";
            MainActivity older = open(MY_NUMBER).get();
            await("update dialog", () -> shown() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) shown();
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1.5.0"));
            // The positive button must open the store page for the app's package id and finish the
            // activity.
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=com.draletia.ditel", shadowOf(older).getNextStartedActivity().getDataString());
            assertTrue(older.isFinishing());
        } finally {
            StandInServer.state().playVersion = "1.4.2";
        }
    }

    @Test
    public void enqueuedIntentStartsAsService() {
        Intent work = new Intent(app, CheckInternetService.class);
        // enqueueWork schedules a JobScheduler job, and the first pending job must name
        // FcmBroadcastJobScheduler as its service.
        FcmBroadcastJobScheduler.enqueueWork(app, work);
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(FcmBroadcastJobScheduler.class.getName(), jobs.get(0).getService().getClassName());
        // The job runs: the service handles the dequeued work.
        FcmBroadcastJobScheduler service = Robolectric.buildService(FcmBroadcastJobScheduler.class).create().get();
        // onHandleWork is called by reflection with the same intent. The service must then start
        // that intent's component as a service, which here is CheckInternetService.
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ClassParameter.from(Intent.class, work));
        assertEquals(work.getComponent(), shadowOf(app).getNextStartedService().getComponent());
    }
}
