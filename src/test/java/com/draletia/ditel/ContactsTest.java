package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.tabfragmaent.A_1_VideoConnect;
import com.draletia.ditel.tabfragmaent.B_1_MessageView;
import com.draletia.ditel.tabfragmaent.D_1_AddEditNewContacts;
import com.draletia.ditel.ui.main.MainActivity;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

/** Jobs 11 and 12: the contacts tab (D_0_Contacts in MainActivity) and D_1_AddEditNewContacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestSupport {
    /**
     * International form of the number typed as 0911222333 in the tests below, so an entry typed
     * that way must match a stored contact with this number.
     */
    private static final String THIRD_NUMBER = "886911222333";
    /**
     * Set by openContactsTab(); favs is the favourites list and others holds every other contact.
     */
    private MainActivity main;
    private ListView favs, others;

    @Before
    public void noContacts() {
        // Takes the state's monitor, as every helper here does, so the change to the shared
        // contact list doesn't interleave with other access to it.
        State st = StandInServer.state();
        synchronized (st) {
            st.contacts.removeIf(c -> MY_NUMBER.equals(c.get("owner")));
        }
        // Runs after the clearing, so the signed-in user starts with no contacts of their own on
        // the server.
        signIn();
    }

    /**
     * Adds a contact in the server's own map shape, owned by MY_NUMBER, with a device id derived
     * from the id: id "9000" gives "d9000".
     */
    private static void serverContact(String id, String alias, String phone) {
        Map<String, Object> c = new HashMap<>();
        c.put("id", id);
        c.put("owner", MY_NUMBER);
        c.put("friend_alias", alias);
        c.put("friend_phone_number", phone);
        c.put("friend_device_id", "d" + id);
        synchronized (StandInServer.state()) {
            StandInServer.state().contacts.add(c);
        }
    }

    /**
     * Joins the aliases of MY_NUMBER's server contacts in list order, each followed by ';'. With
     * one alias "A" the result is "A;", and with none it is the empty string.
     */
    private static String serverAliases() {
        StringBuilder s = new StringBuilder();
        synchronized (StandInServer.state()) {
            for (Map<String, Object> c : StandInServer.state().contacts)
                if (MY_NUMBER.equals(c.get("owner"))) s.append(c.get("friend_alias")).append(';');
        }
        return s.toString();
    }

    /** A contact as an earlier sync left it in Realm. */
    private static ContactRealmObject contact(String id, String name, String phone) {
        // Only id, name and number are set, so favourite keeps its default; tests set it on the
        // object copyToRealm returns.
        ContactRealmObject c = new ContactRealmObject();
        c.setId(id);
        c.setContactName(name);
        c.setPhoneNum(phone);
        return c;
    }

    private void openContactsTab() {
        // Tab index 2 is the contacts tab, and both lists are looked up only after it is open.
        main = mainTab(2);
        favs = main.findViewById(R.id.d_contacts_listview_group);
        others = main.findViewById(R.id.d_contacts_listview_contacts_name);
    }

    /** The names the rows show, after the header row. */
    private static String names(ListView list) {
        StringBuilder s = new StringBuilder();
        // Starts at position 1 to skip the header, and builds each row with a null convertView. A
        // header plus rows "A" and "B" gives "A;B;", and a header alone gives "".
        for (int i = 1; i < list.getAdapter().getCount(); i++)
            s.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.d_customlistview_Contact)).getText()).append(';');
        return s.toString();
    }

    private void awaitNames(String fav, String other) {
        // Polls until both lists match together, so a sync that is still running can't pass
        // half-finished.
        await("lists " + fav + " / " + other, () -> names(favs).equals(fav) && names(others).equals(other));
    }

    private void tapThen(ListView list, int action) {
        // Position 1 is the first row after the header; the click opens the contact dialog that
        // action is looked up in.
        list.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    private Intent awaitStarted(Class<?> screen) {
        // Peeks first so the wait does not consume the intent, then takes it and checks which
        // screen it targets.
        await(screen.getSimpleName(), () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs D_1 from the intent the list started and hands its result back, as the system would. */
    private void addEdit(Intent started, String name, String number, boolean favourite) {
        // Built from the intent the list started, so extras such as the edited contact's "id"
        // reach D_1.
        D_1_AddEditNewContacts d1 = Robolectric.buildActivity(D_1_AddEditNewContacts.class, started).setup().get();
        ((EditText) d1.findViewById(R.id.d_1_addeditnewcontacts_contactname_edit)).setText(name);
        ((EditText) d1.findViewById(R.id.d_1_addeditnewcontacts_contactnumber_edit)).setText(number);
        ((Switch) d1.findViewById(R.id.d_1_addeditnewcontacts_addfavorite_siwtch)).setChecked(favourite);
        d1.findViewById(R.id.d_1_addeditnewcontacts_confirm_btn).performClick();
        // Without this, MainActivity would never see D_1's result, and the lists would not change.
        shadowOf(main).receiveResult(started, shadowOf(d1).getResultCode(), shadowOf(d1).getResultIntent());
    }

    @Test
    public void syncedFavouritesSearchCardAndDelete() {
        // Three server contacts, while Realm holds 9002 as a favourite and two contacts the server
        // doesn't have.
        serverContact("9000", "王大華", "886933444555");
        serverContact("9001", "陳美麗", OTHER_NUMBER);
        serverContact("9002", "林大同", THIRD_NUMBER);
        Realm realm = Realm.getDefaultInstance();
        realm.copyToRealm(contact("9002", "林大同", THIRD_NUMBER)).setFavorite(true);
        realm.copyToRealm(contact("8000", "已刪除", "886900000000"));
        realm.copyToRealm(contact("8001", "也刪除", "886900000001"));

        openContactsTab();
        // The favourite flag kept from Realm puts 9002 in the favourites list, and the other two
        // land in the other list.
        awaitNames("林大同;", "王大華;陳美麗;");
        // Three rows means the two Realm-only contacts were dropped, leaving exactly the server's
        // set.
        assertEquals(3, realm.where(ContactRealmObject.class).findAll().size());

        ((EditText) main.findViewById(R.id.search_contact_edtext)).setText("美麗");
        // The filter covers both lists, so the favourite that doesn't match disappears as well.
        awaitNames("", "陳美麗;");

        tapThen(others, R.id.cd_0_contactdialog_call_clayout);
        assertEquals(OTHER_NUMBER, awaitStarted(A_1_VideoConnect.class).getStringExtra("otherPhoneNumber"));
        // Calling also writes a call record under the contact's name.
        assertEquals("陳美麗", realm.where(CallRecordRealmObject.class).findFirst().getContactName());

        tapThen(others, R.id.cd_0_contactdialog_msg_clayout);
        String room = awaitStarted(B_1_MessageView.class).getStringExtra("chatRoomName");
        tapThen(others, R.id.cd_0_contactdialog_msg_clayout);
        // A second message tap must reopen the same room rather than create another one.
        assertEquals(room, awaitStarted(B_1_MessageView.class).getStringExtra("chatRoomName"));

        tapThen(others, R.id.cd_0_contactdialog_edit_imgbtn);
        // Edit hands D_1 the server id of the tapped contact.
        assertEquals("9001", awaitStarted(D_1_AddEditNewContacts.class).getStringExtra("id"));

        others.getOnItemLongClickListener().onItemLongClick(others, null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The search filter is still active, so with its only match deleted both lists are empty,
        // while the server keeps the other two contacts.
        awaitNames("", "");
        assertEquals("王大華;林大同;", serverAliases());
    }

    @Test
    public void addAsFavouriteThenRenameAndUnmark() {
        openContactsTab();
        Toolbar toolbar = main.findViewById(R.id.d_0_contacts_toolbar);
        // The first toolbar menu item is the add action, which starts D_1 with no contact id.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        Intent add = awaitStarted(D_1_AddEditNewContacts.class);
        // Empty name, a spaced short-form number, and marked as favourite.
        addEdit(add, "", "0911 222 333", true);
        // The list shows the number with its spaces stripped in place of the missing name, while
        // the server alias holds the international form.
        awaitNames("0911222333;", "");
        assertEquals("886911222333;", serverAliases());

        tapThen(favs, R.id.cd_0_contactdialog_edit_imgbtn);
        // Renaming and clearing the favourite switch moves the contact out of favourites and
        // renames it on the server.
        addEdit(awaitStarted(D_1_AddEditNewContacts.class), "林小同", "0911222333", false);
        awaitNames("", "林小同;");
        assertEquals("林小同;", serverAliases());
    }

    @Test
    public void foreignOwnAndDuplicateNumbersRefused() {
        Realm.getDefaultInstance().copyToRealm(contact("9001", "陳美麗", OTHER_NUMBER));
        Realm.getDefaultInstance().copyToRealm(contact("9002", "林大同", THIRD_NUMBER)).setFavorite(true);
        // Started with an empty intent, so D_1 is in add mode.
        D_1_AddEditNewContacts d1 = Robolectric.buildActivity(D_1_AddEditNewContacts.class, new Intent()).setup().get();
        // Expected in order: a foreign-format number, the user's own number, the short form of
        // OTHER_NUMBER held by a plain contact, and the short form of THIRD_NUMBER held by the
        // favourite.
        String[][] refusals = {{"+81 90 1234 5678", "電話號碼格式錯誤"}, {"0912345678", "不能輸入自己的號碼"}, {"0987654321", "此電話號碼已存在"}, {"0911222333", "此電話號碼已存在"}};
        for (String[] r : refusals) {
            ((EditText) d1.findViewById(R.id.d_1_addeditnewcontacts_contactnumber_edit)).setText(r[0]);
            d1.findViewById(R.id.d_1_addeditnewcontacts_confirm_btn).performClick();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            // A refused number must leave D_1 open for correction.
            assertFalse(d1.isFinishing());
        }
    }
}
