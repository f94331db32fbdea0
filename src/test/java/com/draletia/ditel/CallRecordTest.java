package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.tabfragmaent.C_0_CallRecord;

import io.realm.Realm;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Job 13: the call log C_0_CallRecord. Nothing in the app places this fragment (MainActivity's five
 * tabs are all taken), so this test-only activity hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest extends AppTestSupport {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new C_0_CallRecord()).commitNow();
        }
    }

    private static void record(String phone, String time) {
        CallRecordRealmObject r = new CallRecordRealmObject();
        r.setPhoneNum(phone);
        r.setContactName("");
        r.setId("");
        r.setTime(time);
        Realm.getDefaultInstance().copyToRealm(r);
    }

    private static String row(ListView list, int i, int view) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(view)).getText().toString();
    }

    @Test
    public void newestFirstNamedCardDeleteAndMissedCallsCleared() {
        signIn();
        Map<String, Object> me = StandInServer.state().devices.get(MY_NUMBER);
        synchronized (StandInServer.state()) {
            me.put("missed_call_qty", 2);
        }
        Realm realm = Realm.getDefaultInstance();
        ContactRealmObject friend = new ContactRealmObject();
        friend.setId("9001");
        friend.setContactName("陳美麗");
        friend.setPhoneNum(OTHER_NUMBER);
        realm.copyToRealm(friend);
        record(OTHER_NUMBER, "2024-05-01 10:00");
        record("886911222333", "2024-05-02 09:30");

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListView list = host.findViewById(R.id.c_0_callrecord_callrecordlv);
        assertEquals("未知號碼", row(list, 0, R.id.c_customlistview_name));
        assertEquals("2024-05-02 09:30", row(list, 0, R.id.c_customlistview_calltime));
        assertEquals("陳美麗", row(list, 1, R.id.c_customlistview_name));
        await("missed calls cleared", () -> {
            synchronized (StandInServer.state()) {
                return Integer.valueOf(0).equals(me.get("missed_call_qty"));
            }
        });

        list.performItemClick(null, 1, 1);
        assertEquals("陳美麗", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cd_0_contactdialog_name_txw)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, realm.where(CallRecordRealmObject.class).findAll().size());
        assertEquals(OTHER_NUMBER, realm.where(CallRecordRealmObject.class).findFirst().getPhoneNum());
        assertEquals(1, list.getChildCount());
    }
}
