/*
 * Tests the membership-number and referrer screens and the version screen. Each is reached by
 * tapping a row on MainActivity's My Data tab and then launching the intent that the tap recorded.
 * The two input screens look up their saved value when they open, and open() returns only once no
 * loading ProgressDialog is still showing. Each submission is checked in three places: the toasts,
 * SharedPreferenceManager, and the server's device record, which device() reads.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.tabfragmaent.E_0_10_Member;
import com.draletia.ditel.tabfragmaent.E_0_11_Recommender;
import com.draletia.ditel.tabfragmaent.E_8_ShowVersion;
import com.draletia.ditel.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

/** Job 24: membership number and referral (lookup and submit), and the version screen; opened from the My Data tab. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest extends AppTestSupport {
    /**
     * The server state the screens talk to. device() reads it under its lock.
     */
    private final State st = StandInServer.state();

    /** Starts the screen and waits until its lookup has answered (the loading dialog closes). */
    private static <T extends Activity> T open(Class<T> screen) {
        // A plain intent with no extras, used to reopen a screen and see what its lookup loads.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        // getShownDialogs also lists dialogs shown earlier, so the check is that none of its
        // ProgressDialogs is still showing. A screen that never showed one passes at once.
        await("lookup answered", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return a;
    }

    /** Taps the view on MainActivity's My Data tab and returns the intent it starts, which must be for the screen. */
    private static Intent tap(int view, Class<?> screen) {
        // Tab 4 is My Data, the same index MainShellTest checks against E_0_MyData.
        MainActivity main = mainTab(4);
        main.findViewById(view).performClick();
        // The intent is only recorded, not launched; the caller builds the screen from it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void awaitToast(String text) {
        // Toasts from local validation are asserted directly. This wait is for toasts that arrive
        // only after a server reply.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String device(String phone, String key) {
        // The value is cast to String, so a key that is missing gives null.
        synchronized (st) { return (String) st.devices.get(phone).get(key); }
    }

    @Test
    public void membershipNumberCheckedSubmittedAndLookedUp() {
        signIn();
        E_0_10_Member screen = open(E_0_10_Member.class, tap(R.id.e_0_mydata_member_clayout, E_0_10_Member.class));
        EditText number = screen.findViewById(R.id.e_0_10_membernumber_edit);
        View confirm = screen.findViewById(R.id.btn_e_0_10_confirm), status = screen.findViewById(R.id.e_0_10_member_status_txw);
        assertEquals(View.VISIBLE, confirm.getVisibility());

        // Input is refused before any request when it is empty or not eight letters and digits.
        // "AB12CD3" has seven characters and fails; "AB12CD34" has eight and passes.
        confirm.performClick();
        assertEquals(string(R.string.e_0_10_dealer_no_membernumber), ShadowToast.getTextOfLatestToast());
        number.setText("AB12CD3");
        confirm.performClick();
        assertEquals(string(R.string.e_0_10_dealer_input_onlyenglishandnumber_in8digits), ShadowToast.getTextOfLatestToast());

        number.setText("AB12CD34");
        confirm.performClick();
        // The status view turning VISIBLE marks the server's reply. Only after that are the
        // button, the "ok" toast and both stored copies checked.
        await("number registered", () -> status.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        assertEquals("AB12CD34", SharedPreferenceManager.INSTANCE.getMemberNumberTiwe());
        assertEquals("AB12CD34", device(MY_NUMBER, "membership"));

        // Reopening shows the number loaded by the lookup, and confirm stays hidden so the number
        // cannot be submitted again.
        E_0_10_Member again = open(E_0_10_Member.class);
        assertEquals("AB12CD34", ((EditText) again.findViewById(R.id.e_0_10_membernumber_edit)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.btn_e_0_10_confirm).getVisibility());
    }

    @Test
    public void referralCheckedSubmittedLookedUpAndDownlineRefused() {
        signIn();
        E_0_11_Recommender screen = open(E_0_11_Recommender.class, tap(R.id.e_0_mydata_recommender_clayout, E_0_11_Recommender.class));
        EditText code = screen.findViewById(R.id.e_0_11_ptext_input);
        View confirm = screen.findViewById(R.id.btn_e_0_11_confirm), status = screen.findViewById(R.id.e_0_11_recommender_status_txw);

        confirm.performClick();
        assertEquals(string(R.string.e_0_11_recommender_no_recommendernumber), ShadowToast.getTextOfLatestToast());

        // Submitting "0987654321" must set MY_NUMBER's referral on the server to OTHER_NUMBER.
        code.setText("0987654321");
        confirm.performClick();
        await("referrer registered", () -> status.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        assertEquals("0987654321", SharedPreferenceManager.INSTANCE.getRecommenderNumberTiwe());
        assertEquals(OTHER_NUMBER, device(MY_NUMBER, "referral"));

        E_0_11_Recommender again = open(E_0_11_Recommender.class);
        assertEquals("0987654321", ((EditText) again.findViewById(R.id.e_0_11_ptext_input)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.btn_e_0_11_confirm).getVisibility());

        // The referrer cannot name its own downline in turn.
        SharedPreferenceManager.INSTANCE.setPhoneNumber(OTHER_NUMBER);
        // With OTHER_NUMBER saved as the phone, the screen acts for the referrer's account. Naming
        // a number whose referrer is this account is refused with a server toast.
        E_0_11_Recommender other = open(E_0_11_Recommender.class);
        ((EditText) other.findViewById(R.id.e_0_11_ptext_input)).setText("0912345678");
        other.findViewById(R.id.btn_e_0_11_confirm).performClick();
        awaitToast(string(R.string.error_the_number_is_reference));
        // An empty string, not null, is the server record's unset referral.
        assertEquals("", device(OTHER_NUMBER, "referral"));
    }

    @Test
    public void versionScreenShowsTheVersion() {
        signIn();
        // Built straight from the tapped intent, with no lookup wait. "1.4.2" is the version
        // string the screen must show, and MainShellTest uses the same value as the store version
        // that needs no update.
        E_8_ShowVersion screen = Robolectric.buildActivity(E_8_ShowVersion.class, tap(R.id.e_0_mydata_tiwe_copyright_version_txw, E_8_ShowVersion.class)).setup().get();
        assertEquals("1.4.2", ((TextView) screen.findViewById(R.id.e_8_showversion_version_txw)).getText().toString());
        assertEquals(string(R.string.e_8_shwoversion_toolbar_title), ((Toolbar) screen.findViewById(R.id.e_8_showversion_toolbar)).getTitle());
    }
}
