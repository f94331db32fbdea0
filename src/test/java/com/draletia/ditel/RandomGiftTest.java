/*
 * Walks the random-gift flow across four activities, each built from the intent the previous one
 * started. It then checks StandInServer's points and coupons. Every member's points are saved
 * before each test. After each test settle() runs, the points are written back and the coupon the
 * test created is removed. drift() covers the shared tail: message screen, send screen, bottle
 * dialog confirm, done panel. Points sent must leave the sender and add the same total across all
 * other members, since the receiver is random. A sent coupon must change owner.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.state;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.tabfragmaent.G_1_2_1_Bottle_Letter_Random_Introduction;
import com.draletia.ditel.tabfragmaent.G_1_2_2_Bottle_Letter_Select_Random;
import com.draletia.ditel.tabfragmaent.G_1_2_3_Message;
import com.draletia.ditel.tabfragmaent.G_1_2_4_Send;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 26: the random gift, G_1_2_1 -> G_1_2_2 (gift) -> G_1_2_3 (message) -> G_1_2_4 (bottle dialog, transfer). */
@RunWith(RobolectricTestRunner.class)
public class RandomGiftTest extends AppTestSupport {
    /**
     * Points per member number, filled in keep and written back in restore.
     */
    private final Map<String, Integer> points = new HashMap<>();
    /**
     * Set only by the coupon tests so that restore can take the coupon out of the shared list.
     */
    private Map<String, Object> coupon;

    @Before
    public void keep() {
        signIn();
        // The snapshot is read while holding the state's monitor.
        synchronized (state()) { state().members.forEach((p, m) -> points.put(p, (Integer) m.get("points"))); }
    }

    @After
    public void restore() {
        settle();
        // Writes each saved balance back through setPoints, undoing the balances the tests set.
        points.forEach(state()::setPoints);
        synchronized (state()) { state().coupons.remove(coupon); }
    }

    /**
     * Takes the next activity started by from, checks its class, and builds it with that same
     * intent so the extras carry over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> to) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(to, i).setup().get();
    }

    /**
     * Sums the points of every member except the signed-in number; the sum is compared because the
     * receiver is random.
     */
    private static int othersPoints() {
        synchronized (state()) {
            return state().members.entrySet().stream().filter(e -> !e.getKey().equals(MY_NUMBER)).mapToInt(e -> (Integer) e.getValue().get("points")).sum();
        }
    }

    /** From the message screen through the bottle dialog to its done panel, then done. */
    private void drift(G_1_2_3_Message message, String expected) {
        ((EditText) message.findViewById(R.id.g_1_2_3_message_edit)).setText("祝你好運");
        message.findViewById(R.id.g_1_2_3_next_btn).performClick();
        G_1_2_4_Send send = next(message, G_1_2_4_Send.class);
        send.findViewById(R.id.g_1_2_4_img).performClick();
        Dialog bottle = ShadowDialog.getLatestDialog();
        String asked = ((TextView) bottle.findViewById(R.id.g_0_bdpd_checkInfo_content_txw)).getText().toString();
        // The confirm question must name what is sent, either the amount with its unit or the
        // coupon label.
        assertTrue(asked, asked.contains(expected));
        bottle.findViewById(R.id.g_0_bdpd_checkInfo_confirm_btn).performClick();
        View done = bottle.findViewById(R.id.g_0_bdp_done_clayout);
        // Polled, because the done panel appears only once the transfer has been answered.
        await("done panel", () -> done.getVisibility() == View.VISIBLE);
        bottle.findViewById(R.id.g_0_bdpd_done_confirm_btn).performClick();
        // Finishing sets the go-to-message-tab flag and closes both the send and message screens.
        assertTrue(SharedPreferenceManager.INSTANCE.getGotoMessageTab());
        assertTrue(send.isFinishing() && message.isFinishing());
    }

    @Test
    public void pointsDriftToARandomMember() {
        // Starts from a known balance of 1500.
        state().setPoints(MY_NUMBER, 1500);
        int others = othersPoints();
        G_1_2_1_Bottle_Letter_Random_Introduction intro = Robolectric.buildActivity(G_1_2_1_Bottle_Letter_Random_Introduction.class).setup().get();
        intro.findViewById(R.id.g_1_2_1_confirm_btn).performClick();
        G_1_2_2_Bottle_Letter_Select_Random select = next(intro, G_1_2_2_Bottle_Letter_Select_Random.class);
        View pointArea = select.findViewById(R.id.include);
        TextView balance = pointArea.findViewById(R.id.g_1_2_2_current_point_txw);
        await("balance", () -> "1500".equals(balance.getText().toString()));
        pointArea.findViewById(R.id.g_1_2_2_main_clayout).performClick();
        EditText amount = pointArea.findViewById(R.id.g_1_2_2_point_edit);
        // This value is beyond the int range. Only the later attempt is asserted: 1501, one more
        // than the balance, must give the recheck toast and start nothing.
        amount.setText("99999999999");
        select.findViewById(R.id.g_1_2_2_next_btn).performClick();
        amount.setText("1501");
        select.findViewById(R.id.g_1_2_2_next_btn).performClick();
        assertEquals("請再次檢查數量", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        amount.setText("1000");
        select.findViewById(R.id.g_1_2_2_next_btn).performClick();
        G_1_2_3_Message message = next(select, G_1_2_3_Message.class);
        // The message screen shows the amount with a thousands separator: 1000 becomes "1,000".
        assertEquals("1,000", ((TextView) message.findViewById(R.id.g_1_2_3_point_txw)).getText().toString());

        drift(message, "1,000點");
        // 1500 − 1000 leaves 500, and the other members together gain exactly 1000.
        assertEquals(500, state().points(MY_NUMBER));
        assertEquals(others + 1000, othersPoints());
        // The whole chain back to the intro screen is finished.
        assertTrue(select.isFinishing() && intro.isFinishing());
    }

    @Test
    public void couponDriftsToARandomMember() {
        coupon = DesignatedGiftTest.coupon("DRIFT80");
        // The mode extra "random" opens the select screen straight on its coupon list.
        Intent start = new Intent().putExtra("mode", "random");
        G_1_2_2_Bottle_Letter_Select_Random select = Robolectric.buildActivity(G_1_2_2_Bottle_Letter_Select_Random.class, start).setup().get();
        ListView coupons = select.findViewById(R.id.g_1_2_2_coupon_rcview);
        await("coupons", () -> DesignatedGiftTest.couponRow(coupons, "DRIFT80") != null);
        select.findViewById(R.id.g_1_2_2_next_btn).performClick();
        // Pressing next before any coupon is chosen starts nothing.
        assertNull(shadowOf(select).getNextStartedActivity());
        DesignatedGiftTest.couponRow(coupons, "DRIFT80").performClick();
        // Clicking a row must check its radio button before next is accepted.
        await("coupon chosen", () -> ((RadioButton) DesignatedGiftTest.couponRow(coupons, "DRIFT80").findViewById(R.id.g_1_2_2_gift_item_radio_btn)).isChecked());
        select.findViewById(R.id.g_1_2_2_next_btn).performClick();
        G_1_2_3_Message message = next(select, G_1_2_3_Message.class);
        assertEquals("禮物券", ((TextView) message.findViewById(R.id.g_1_2_2_gift_item_coupon_txw)).getText().toString());

        drift(message, "禮物券");
        // The server changes the coupon map in place, so its owner is read after drift without
        // fetching it again.
        assertNotEquals(MY_NUMBER, coupon.get("owner"));
    }

    @Test
    public void couponWithoutAnExpiryIsOffered() {
        coupon = DesignatedGiftTest.coupon("NODATE");
        // A coupon with no expires_at field must still appear in the list.
        coupon.remove("expires_at");
        G_1_2_2_Bottle_Letter_Select_Random select = Robolectric.buildActivity(G_1_2_2_Bottle_Letter_Select_Random.class).setup().get();
        ListView coupons = select.findViewById(R.id.g_1_2_2_coupon_rcview);
        await("coupons", () -> DesignatedGiftTest.couponRow(coupons, "NODATE") != null);
    }

    /** The title-less coupon dialog opens, and a refused transfer of points or coupon goes back to the question, not to done. */
    @Test
    public void refusedTransferIsNotShownAsSent() {
        // With a zero balance, the 1,000-point send is refused.
        state().setPoints(MY_NUMBER, 0);
        for (Intent i : new Intent[] {new Intent().putExtra("type", "coupon").putExtra("code", "NONE"), new Intent().putExtra("type", "point").putExtra("point", "1,000")}) {
            Robolectric.buildActivity(G_1_2_4_Send.class, i).setup().get().findViewById(R.id.g_1_2_4_img).performClick();
            Dialog bottle = ShadowDialog.getLatestDialog();
            bottle.findViewById(R.id.g_0_bdpd_checkInfo_confirm_btn).performClick();
            // A refused send shows the question panel again; the done panel must stay GONE.
            await("refusal", () -> bottle.findViewById(R.id.g_0_bdp_checkinfo_clayout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, bottle.findViewById(R.id.g_0_bdp_done_clayout).getVisibility());
        }
    }
}
