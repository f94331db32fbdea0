/*
 * Tests the call log tab against StandInServer and the default Realm. The server is seeded with
 * two missed calls and one contact for the signed-in number. Realm gets the matching contact and
 * two call records, one from that contact and one from an unknown number. The test checks the
 * list's order and names, and that the server's missed-call count drops to zero. It then saves the
 * unknown number through its contact card, opens the known contact's card, and deletes a record by
 * long press.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.tabfragmaent.C_0_CallRecord;
import com.draletia.ditel.tabfragmaent.D_1_AddEditNewContacts;
import com.draletia.ditel.ui.main.MainActivity;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Job 13: the call log C_0_CallRecord, MainActivity's sixth tab. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest extends AppTestSupport {

    /**
     * Records carry empty contact names, so the names asserted below must come from the contacts,
     * not from the records.
     */
    private static void record(String phone, String time) {
        CallRecordRealmObject r = new CallRecordRealmObject();
        r.setPhoneNum(phone);
        r.setContactName("");
        r.setId("");
        r.setTime(time);
        Realm.getDefaultInstance().copyToRealm(r);
    }

    private static String row(ListView list, int i, int view) {
        // Builds a fresh row view from the adapter for position i instead of reading on-screen
        // children, so it works for rows not yet laid out.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(view)).getText().toString();
    }

    @Test
    public void newestFirstUnknownSavedNamedCardDeleteAndMissedCallsCleared() {
        signIn();
        Map<String, Object> me = StandInServer.state().devices.get(MY_NUMBER);
        // The server state is shared with request-handling threads, so edits and reads lock on it.
        synchronized (StandInServer.state()) {
            me.put("missed_call_qty", 2);
            // Contacts already owned by this number are removed first, so the added one is the
            // only contact the server returns.
            StandInServer.state().contacts.removeIf(c -> MY_NUMBER.equals(c.get("owner")));
            StandInServer.state().contacts.add(new HashMap<>(Map.of("id", "9001", "owner", MY_NUMBER, "friend_alias", "陳美麗",
                    "friend_phone_number", OTHER_NUMBER, "friend_device_id", "d9001")));
        }
        Realm realm = Realm.getDefaultInstance();
        ContactRealmObject friend = new ContactRealmObject();
        friend.setId("9001");
        friend.setContactName("陳美麗");
        friend.setPhoneNum(OTHER_NUMBER);
        realm.copyToRealm(friend);
        record(OTHER_NUMBER, "2024-05-01 10:00");
        record("886911222333", "2024-05-02 09:30");

        // Index 5 is the sixth tab, the call log.
        MainActivity main = mainTab(5);
        assertEquals(C_0_CallRecord.class, main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent).getClass());
        ListView list = main.findViewById(R.id.c_0_callrecord_callrecordlv);
        // The record with the later time is from the unknown number, so it sorts first and shows
        // the unknown-number label; the earlier one, from the saved contact, is second and shows
        // the contact's alias.
        assertEquals("未知號碼", row(list, 0, R.id.c_customlistview_name));
        assertEquals("2024-05-02 09:30", row(list, 0, R.id.c_customlistview_calltime));
        assertEquals("陳美麗", row(list, 1, R.id.c_customlistview_name));
        // Opening the tab is expected to reset the server's missed-call count from 2 to 0 through
        // a request that finishes on another thread, so the test waits for it.
        await("missed calls cleared", () -> {
            synchronized (StandInServer.state()) {
                return Integer.valueOf(0).equals(me.get("missed_call_qty"));
            }
        });

        // The unknown caller's card saves the number as a new contact, which then names its record.
        list.performItemClick(null, 0, 0);
        // The edit button on the unknown number's card starts D_1_AddEditNewContacts; the test
        // builds that activity from the captured intent, because Robolectric does not start it on
        // its own.
        ShadowDialog.getLatestDialog().findViewById(R.id.cd_0_contactdialog_edit_imgbtn).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        D_1_AddEditNewContacts d1 = Robolectric.buildActivity(D_1_AddEditNewContacts.class, started).setup().get();
        ((EditText) d1.findViewById(R.id.d_1_addeditnewcontacts_contactname_edit)).setText("林大同");
        d1.findViewById(R.id.d_1_addeditnewcontacts_confirm_btn).performClick();
        // The result is handed back by hand so MainActivity's result handling runs, after which
        // the first row should show the name just entered.
        shadowOf(main).receiveResult(started, shadowOf(d1).getResultCode(), shadowOf(d1).getResultIntent());
        await("unknown caller saved", () -> "林大同".equals(row(list, 0, R.id.c_customlistview_name)));

        // Position 1 holds the known contact's record, so its card must show the contact's alias.
        list.performItemClick(null, 1, 1);
        assertEquals("陳美麗", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cd_0_contactdialog_name_txw)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Long-clicking position 0 and confirming deletes the record of the newly saved number;
        // the one left in Realm and in the list is the other number's.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, realm.where(CallRecordRealmObject.class).findAll().size());
        assertEquals(OTHER_NUMBER, realm.where(CallRecordRealmObject.class).findFirst().getPhoneNum());
        assertEquals(1, list.getCount());
        // The child count shows that the on-screen list was refreshed, not just the adapter's
        // data.
        assertEquals(1, list.getChildCount());
    }
}
