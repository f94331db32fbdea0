package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.state;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draletia.ditel.api.TextRoom;
import com.draletia.ditel.coupon.DigoCouponPOJO;
import com.draletia.ditel.realmobject.ChatRoomRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.realmobject.MessageRealmObject;
import com.draletia.ditel.tabfragmaent.G_1_1_BottleLetter_Select_Designation;
import com.draletia.ditel.tabfragmaent.G_2_BottleLetter_gift;
import com.draletia.ditel.tabfragmaent.G_3_BottleLetter_MessageView;

import io.realm.Realm;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 25: the designated gift, G_1_1 (contact) -> G_2 (coupons or points) -> G_3 (transfer, gift letter in the chat room). */
@RunWith(RobolectricTestRunner.class)
public class DesignatedGiftTest extends AppTestSupport {
    /**
     * Snapshot of every member's balance taken in contact(), put back in restore() because the
     * tests change balances.
     */
    private final Map<String, Integer> points = new HashMap<>();
    /**
     * The coupon a test added, removed again in restore(); tests that add none leave it null.
     */
    private Map<String, Object> coupon;

    @Before
    public void contact() {
        signIn();
        // Copied under the state's monitor, as every other access to the shared server state here
        // is done.
        synchronized (state()) { state().members.forEach((p, m) -> points.put(p, (Integer) m.get("points"))); }
        ContactRealmObject c = new ContactRealmObject();
        c.setContactName("陳美麗");
        c.setPhoneNum(OTHER_NUMBER);
        // The contact has no id, only a name and OTHER_NUMBER, which is enough for G_1_1 to list
        // it.
        Realm.getDefaultInstance().copyToRealm(c);
    }

    @After
    public void restore() {
        // settle() runs first, and balances and coupons are reset only after it returns.
        settle();
        points.forEach(state()::setPoints);
        // Removes the single tracked coupon by identity and every coupon whose code starts with
        // "MORE".
        synchronized (state()) { state().coupons.remove(coupon); state().coupons.removeIf(c -> ((String) c.get("code")).startsWith("MORE")); }
    }

    /** An unused coupon of MY_NUMBER on the server, first in its list (so its row is on screen). */
    static Map<String, Object> coupon(String code) {
        // Map.of is immutable, so it is copied into a HashMap. This lets a test remove
        // "expires_at" and lets the assertion on "owner" read a change the server makes to this
        // same map. Expiry is nine days ahead, in the "yyyy-MM-dd HH:mm:ss" form.
        Map<String, Object> c = new HashMap<>(Map.of("owner", MY_NUMBER, "code", code, "description", "禮物券：80", "is_used", "0",
                "expires_at", LocalDateTime.now().plusDays(9).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        // Inserted at index 0, so the coupon added last comes first.
        synchronized (state()) { state().coupons.add(0, c); }
        return c;
    }

    /** The row the list shows for a coupon code, once the server's list has arrived. */
    static View couponRow(ListView list, String code) {
        // Maps an adapter position to a child view by subtracting the first visible position: item
        // 12 with position 5 first on screen is child 7. The result is null when the code is
        // absent, when no adapter has arrived yet, or when the row is scrolled off screen.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (code.equals(((DigoCouponPOJO) list.getAdapter().getItem(i)).getCode())) return list.getChildAt(i - list.getFirstVisiblePosition());
        return null;
    }

    /** The text chat with OTHER_NUMBER, made by the app's own call, holding a message as after a chat. */
    private String chatRoom(Activity a) {
        TextRoom.createTextRoomFromAPI(a, OTHER_NUMBER, false);
        Realm realm = Realm.getDefaultInstance();
        // Waits for the app to store the room in Realm, keyed by the other member's number.
        await("chat room", () -> realm.where(ChatRoomRealmObject.class).equalTo("memberPhoneNumber", OTHER_NUMBER).findFirst() != null);
        ChatRoomRealmObject room = realm.where(ChatRoomRealmObject.class).equalTo("memberPhoneNumber", OTHER_NUMBER).findFirst();
        room.getMessageList().add(new MessageRealmObject());
        // The room name is the key under UsersChat in the server's chat store.
        return room.getRoomName();
    }

    private G_3_BottleLetter_MessageView send(G_2_BottleLetter_gift gift, String text) {
        // The send menu item starts G_3, which is then built from that started intent.
        shadowOf(gift).clickMenuItem(R.id.g_2_send_item);
        G_3_BottleLetter_MessageView letter = Robolectric.buildActivity(G_3_BottleLetter_MessageView.class, shadowOf(gift).getNextStartedActivity()).setup().get();
        ((EditText) letter.findViewById(R.id.g_3_messageview_msgedit)).setText(text);
        letter.findViewById(R.id.g_3_messageview_sendimg).performClick();
        return letter;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> letters(String room) {
        Object m = state().fbGet("UsersChat/" + room + "/Messages");
        // An absent path yields an empty map, so size() is 0 before the first letter.
        return m == null ? new HashMap<>() : (Map<String, Map<String, Object>>) m;
    }

    @Test
    public void couponGoesToTheContactWithALetterInTheirChat() {
        coupon = coupon("GIFT80");
        G_1_1_BottleLetter_Select_Designation select = Robolectric.buildActivity(G_1_1_BottleLetter_Select_Designation.class).setup().get();
        // The room exists before the flow starts, so the letters have somewhere to go.
        String room = chatRoom(select);
        // With no contact ticked, proceeding only shows a toast and starts nothing.
        shadowOf(select).clickMenuItem(0);
        assertEquals("請選擇您要贈送的對象", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        ListView contacts = select.findViewById(R.id.d_contacts_listview_contacts_name);
        // Child 1 is the first row after the header, the OTHER_NUMBER contact stored in setup.
        contacts.getChildAt(1).findViewById(R.id.g_1_1_custom_item_check_box).performClick();
        shadowOf(select).clickMenuItem(0);
        Intent toGift = shadowOf(select).getNextStartedActivity();

        G_2_BottleLetter_gift gift = Robolectric.buildActivity(G_2_BottleLetter_gift.class, toGift).setup().get();
        ListView coupons = gift.findViewById(R.id.g_2_bottle_letter_rcview);
        await("coupons", () -> couponRow(coupons, "GIFT80") != null);
        couponRow(coupons, "GIFT80").findViewById(R.id.voucher_spinner_item_check_box).performClick();
        // Counted just before sending, so the wait below measures only this gift.
        int before = letters(room).size();
        G_3_BottleLetter_MessageView letter = send(gift, "生日快樂");

        // Three new entries: the typed text, a sent notice, and an entry whose fileName is gift,
        // as checked below.
        await("gift letter in the chat room", () -> letters(room).size() == before + 3);
        // The server changed the owner in the same map coupon() returned.
        assertEquals(OTHER_NUMBER, coupon.get("owner"));
        String texts = letters(room).toString();
        assertTrue(texts, texts.contains("生日快樂") && texts.contains("禮物已送出") && texts.contains("fileName=gift"));
        assertEquals(4, ((ListView) letter.findViewById(R.id.g_3_messageview_listview)).getAdapter().getCount());

        // Reopening G_2 with the same intent must no longer offer the given coupon.
        G_2_BottleLetter_gift again = Robolectric.buildActivity(G_2_BottleLetter_gift.class, toGift).setup().get();
        ListView after = again.findViewById(R.id.g_2_bottle_letter_rcview);
        await("coupons again", () -> after.getAdapter() != null);
        assertNull(couponRow(after, "GIFT80"));
    }

    @Test
    public void pointsOverTheBalanceRefusedThenMovedToTheContact() {
        state().setPoints(MY_NUMBER, 1200);
        Intent toGift = new Intent().putExtra("number", OTHER_NUMBER).putExtra("mode", "designation");
        G_2_BottleLetter_gift gift = Robolectric.buildActivity(G_2_BottleLetter_gift.class, toGift).setup().get();
        String room = chatRoom(gift);
        int theirs = state().points(OTHER_NUMBER);
        TextView balance = gift.findViewById(R.id.custom_edittext_item_left_count);
        // The balance is shown with a thousands separator, so 1200 reads "1,200".
        await("balance", () -> "1,200".equals(balance.getText().toString()));
        EditText amount = gift.findViewById(R.id.custom_edittext_item_edit);
        // First an amount too large for an int, then 1201, one above the balance. The later
        // assertNull also shows that neither attempt started G_3.
        amount.setText("99999999999");
        shadowOf(gift).clickMenuItem(R.id.g_2_send_item);
        amount.setText("1201");
        shadowOf(gift).clickMenuItem(R.id.g_2_send_item);
        assertEquals("剩餘點數不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gift).getNextStartedActivity());

        amount.setText("300");
        int before = letters(room).size();
        // Send is disabled as soon as it is tapped, while the transfer is still in progress.
        assertFalse(send(gift, "請你喝咖啡").findViewById(R.id.g_3_messageview_sendimg).isEnabled());
        await("gift letter", () -> letters(room).size() == before + 3);
        // 1200 minus 300 leaves 900, and the receiver gains the same 300.
        assertEquals(900, state().points(MY_NUMBER));
        assertEquals(theirs + 300, state().points(OTHER_NUMBER));

        G_2_BottleLetter_gift again = Robolectric.buildActivity(G_2_BottleLetter_gift.class, toGift).setup().get();
        TextView shown = again.findViewById(R.id.custom_edittext_item_left_count);
        // A balance below 1000 has no separator.
        await("new balance", () -> "900".equals(shown.getText().toString()));
    }

    /** A transfer the server refuses puts no gift letter in the chat, and send can be tapped again. */
    @Test
    public void refusedTransferSendsNoLetter() {
        state().setPoints(MY_NUMBER, 0);
        // Starts G_3 directly with a point gift of 300, while the sender has 0 points.
        Intent i = new Intent().putExtra("type", "point").putExtra("mode", "designation").putExtra("number", OTHER_NUMBER).putExtra("count", "300");
        G_3_BottleLetter_MessageView letter = Robolectric.buildActivity(G_3_BottleLetter_MessageView.class, i).setup().get();
        View sendImg = letter.findViewById(R.id.g_3_messageview_sendimg);
        sendImg.performClick();
        // Disabled straight after the tap, and enabled again only once the refusal arrives.
        assertFalse(sendImg.isEnabled());
        await("refusal", sendImg::isEnabled);
        // No list was ever filled, so no letter was shown either.
        assertNull(((ListView) letter.findViewById(R.id.g_3_messageview_listview)).getAdapter());
    }

    /** A nameless contact's row shows, and a box reused by the filter shows its new contact unchosen. */
    @Test
    public void filteredRowShowsItsOwnContactsBox() {
        // Together with the contact from setup, three contacts are listed, one of them without a
        // name.
        for (String[] c : new String[][] {{null, "886922222222"}, {"王小明", "886911111111"}}) {
            ContactRealmObject o = new ContactRealmObject();
            o.setContactName(c[0]);
            o.setPhoneNum(c[1]);
            Realm.getDefaultInstance().copyToRealm(o);
        }
        G_1_1_BottleLetter_Select_Designation select = Robolectric.buildActivity(G_1_1_BottleLetter_Select_Designation.class).setup().get();
        ListView contacts = select.findViewById(R.id.d_contacts_listview_contacts_name);
        // Ticks the first row after the header before the filter changes what that row shows.
        contacts.getChildAt(1).findViewById(R.id.g_1_1_custom_item_check_box).performClick();
        ((EditText) select.findViewById(R.id.g_search_contact_edtext)).setText("王");
        // Filtering by that character leaves only the named contact 王小明 in the first row, reusing
        // the same row view.
        await("filtered", () -> "王小明".equals(((TextView) contacts.getChildAt(1).findViewById(R.id.g_1_1_custom_item_contact_name)).getText().toString()));
        CheckBox box = contacts.getChildAt(1).findViewById(R.id.g_1_1_custom_item_check_box);
        assertFalse(box.isChecked());
        box.performClick();
        shadowOf(select).clickMenuItem(0);
        // The extra carries only the number of the contact ticked after filtering.
        assertEquals("886911111111", shadowOf(select).getNextStartedActivity().getStringExtra("number"));
    }

    /** A coupon without an expiry is offered, and after scrolling no reused row shows the checked coupon's box. */
    @Test
    public void scrolledRowsShowTheirOwnCouponsBoxes() {
        coupon = coupon("FIRST");
        // Twelve coupons without an expiry, each inserted at index 0, so MORE11 ends up first and
        // FIRST last.
        for (int i = 0; i < 12; i++) coupon("MORE" + i).remove("expires_at");
        G_2_BottleLetter_gift gift = Robolectric.buildActivity(G_2_BottleLetter_gift.class, new Intent().putExtra("mode", "designation")).setup().get();
        ListView coupons = gift.findViewById(R.id.g_2_bottle_letter_rcview);
        await("coupons", () -> couponRow(coupons, "MORE11") != null);
        couponRow(coupons, "MORE11").findViewById(R.id.voucher_spinner_item_check_box).performClick();
        // Scrolls twelve row heights so the ticked row leaves the screen and its view is recycled.
        for (int i = 0; i < 12; i++) coupons.scrollListBy(coupons.getChildAt(0).getHeight());
        assertNull(couponRow(coupons, "MORE11"));
        // No visible box may be ticked, which means a recycled row never keeps the earlier tick.
        for (int i = 0; i < coupons.getChildCount(); i++)
            assertFalse(((CheckBox) coupons.getChildAt(i).findViewById(R.id.voucher_spinner_item_check_box)).isChecked());
    }
}
