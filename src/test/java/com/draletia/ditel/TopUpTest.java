/*
 * Tests topping up points from F_2_ConsumerStore. The amount is typed and pay pressed, and the
 * intent it starts for a result is used to build F_3_WebView. That page loads the card HTML from
 * the server and is followed to its closeWindow link, and its result is handed back to
 * F_2_ConsumerStore. StandInServer.paymentApproves decides whether the card is paid. The checks
 * cover the toast, whether F_2_ConsumerStore finishes, the last payment in the state, the member's
 * points and the transaction record.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.draletia.ditel.api.DigoAPI;
import com.draletia.ditel.tabfragmaent.F_2_ConsumerStore;
import com.draletia.ditel.tabfragmaent.F_3_WebView;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;
import standin.State;

/** Job 23: topping up points: the amount, the card page from the server, and how that page ends. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest extends AppTestSupport {
    /**
     * The state object is shared with the server side, so its lists are read while holding its
     * lock.
     */
    private final State st = StandInServer.state();
    private F_2_ConsumerStore store;

    @Before
    public void open() {
        signIn();
        store = Robolectric.buildActivity(F_2_ConsumerStore.class).setup().get();
    }

    @After
    public void unpaid() {
        // Setting approval back to false after every test keeps a test that approves from leaving
        // that approval to the next one.
        StandInServer.paymentApproves = () -> false;
    }

    private void pay(String amount) {
        ((EditText) store.findViewById(R.id.f_2_consumer_store_amount_edit)).setText(amount);
        store.findViewById(R.id.f_2_consumer_store_pay_btn).performClick();
    }

    /** Pays through F_3_WebView: the page is fetched, then ends on its closeWindow URL as it would in a browser. */
    private String topUp(String amount) {
        pay(amount);
        // The intent is taken together with its request, so it can be answered with receiveResult
        // below.
        Intent card = shadowOf(store).getNextStartedActivityForResult().intent;
        F_3_WebView page = Robolectric.buildActivity(F_3_WebView.class, card).setup().get();
        WebView web = page.findViewById(R.id.f_3_webview);
        // The page's HTML arrives asynchronously, so the test waits until loadDataWithBaseURL has
        // been called.
        await("card page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        // The base URL must be the payment URL, so relative links in the HTML resolve against it.
        assertEquals(DigoAPI.INSTANCE.getPaymentURL(), loaded.baseUrl);
        assertTrue(loaded.data.contains("NT$ " + amount));
        // The first href containing closeWindow is the link the page ends on.
        Matcher end = Pattern.compile("href=\"([^\"]*closeWindow[^\"]*)\"").matcher(loaded.data);
        assertTrue(end.find());
        // Calling onPageFinished with that link acts as if the browser had reached it, and
        // F_3_WebView must then finish.
        shadowOf(web).getWebViewClient().onPageFinished(web, end.group(1));
        assertTrue(page.isFinishing());
        // Robolectric does not deliver the result on its own; receiveResult passes F_3_WebView's
        // code and intent back, and the toast read next comes from that.
        shadowOf(store).receiveResult(card, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return ShadowToast.getTextOfLatestToast();
    }

    private String lastPayment() {
        synchronized (st) {
            // Takes the newest payment; if none has been recorded, get(-1) throws. An approved 500
            // reads "<member> 500 paid".
            Map<String, Object> p = st.payments.get(st.payments.size() - 1);
            return p.get("member") + " " + p.get("amount") + " " + p.get("status");
        }
    }

    @Test
    public void approvedCardAddsThePoints() {
        StandInServer.paymentApproves = () -> true;
        int before = st.points(MY_NUMBER);
        // "儲值成功" is the success toast, and an approved top-up must also close F_2_ConsumerStore.
        assertEquals("儲值成功", topUp("500"));
        assertTrue(store.isFinishing());
        assertEquals(MY_NUMBER + " 500 paid", lastPayment());
        // Points grow by exactly the amount paid: 500 NT$ gives 500 points.
        assertEquals(before + 500, st.points(MY_NUMBER));
        synchronized (st) {
            List<Map<String, Object>> records = st.trans;
            assertEquals("member_payment 500", records.get(0).get("type") + " " + records.get(0).get("gain_points"));
        }
    }

    @Test
    public void noAmountRefusedAndUnpaidCardFails() {
        // An empty amount is refused with a toast and no activity is started.
        pay("");
        assertEquals("請輸入儲值金額", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(store).getNextStartedActivity());

        int before = st.points(MY_NUMBER);
        // Approval is false here, so the card page ends in the failure toast. F_2_ConsumerStore
        // stays open, the payment is stored as failed and the points do not change.
        assertEquals("儲值失敗", topUp("300"));
        assertFalse(store.isFinishing());
        assertEquals(MY_NUMBER + " 300 failed", lastPayment());
        assertEquals(before, st.points(MY_NUMBER));
    }
}
