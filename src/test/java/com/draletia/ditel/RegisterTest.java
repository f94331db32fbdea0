/*
 * Opens RegisterActivity fresh for each test and exercises number entry and SMS code checking
 * against StandInServer. The first test checks two refusals that keep the code panel hidden. The
 * second sends a code, tries a wrong one, then the right one. It then checks the saved number and
 * that MainActivity was started. Toasts from local checks are read at once; those that follow a
 * server call are awaited.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 2: registration, as SplashScreen opens RegisterActivity when no number is saved. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {
    /**
     * The stored form of the input "0933 123 456": spaces removed and the leading 0 replaced by
     * 886.
     */
    private static final String NEW_NUMBER = "886933123456";
    private RegisterActivity activity;

    @Before
    public void open() {
        // A fresh activity for each test, built before anything is typed.
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void awaitToast(String text) {
        // Polls until the newest toast has exactly this text.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyAndForeignNumbersRefused() {
        activity.findViewById(R.id.register_verification).performClick();
        assertEquals("請輸入手機號碼", ShadowToast.getTextOfLatestToast());
        type(R.id.register_self_number, "+8613812345678");
        activity.findViewById(R.id.register_verification).performClick();
        assertEquals("不正確的手機號碼", ShadowToast.getTextOfLatestToast());
        // Refused numbers never open the verification code panel.
        assertEquals(View.GONE, activity.findViewById(R.id.login_input_verifyCode_clayout).getVisibility());
    }

    @Test
    public void codeSentCheckedAndNumberSaved() {
        // Old codes for the number are dropped, so lastCode sees only the one this test sends.
        StandInServer.state().codes.remove(NEW_NUMBER);
        type(R.id.register_self_number, "0933 123 456");
        activity.findViewById(R.id.register_verification).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_input_verifyCode_clayout).getVisibility());
        await("the SMS code", () -> StandInServer.state().lastCode(NEW_NUMBER) != null);
        awaitToast("驗證碼已送出");
        String code = StandInServer.state().lastCode(NEW_NUMBER);

        // The wrong code differs only in its first digit: a leading 9 becomes 0, any other becomes
        // 9. For example 4821 becomes 9821.
        type(R.id.login_input_verification_edit, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        activity.findViewById(R.id.login_btn_Login).performClick();
        awaitToast("驗證碼錯誤");
        // A failed check leaves no phone number saved.
        assertEquals("", SharedPreferenceManager.INSTANCE.getPhoneNumber());

        type(R.id.login_input_verification_edit, code);
        activity.findViewById(R.id.login_btn_Login).performClick();
        // Waits for both a started activity and this one finishing before reading the intent.
        await("MainActivity", () -> shadowOf(activity).peekNextStartedActivity() != null && activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(NEW_NUMBER, SharedPreferenceManager.INSTANCE.getPhoneNumber());
    }
}
