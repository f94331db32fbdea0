package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.tabfragmaent.A_1_VideoConnect;
import com.draletia.ditel.tabfragmaent.B_1_MessageView;
import com.draletia.ditel.ui.main.MainActivity;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Job 9: the dial tab, tab 3 of MainActivity (A_0_Call). */
@RunWith(RobolectricTestRunner.class)
public class DialTest extends ChatTestSupport {

    private MainActivity openDialTab() {
        signIn();
        MainActivity main = mainTab(3);
        // The tab's views can appear later than the tab switch, so the test waits for the number
        // field before using it.
        await("dial tab shown", () -> main.findViewById(R.id.a_0_call_inputroomnumber_edit) != null);
        return main;
    }

    @Test
    public void emptyOrOwnNumberIsRefused() {
        MainActivity main = openDialTab();
        // With the field empty, both the audio and the text buttons show the same prompt.
        main.findViewById(R.id.a_0_call_audiocall_btn).performClick();
        assertEquals("請輸入電話號碼", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.a_0_call_textmessage_btn).performClick();
        assertEquals("請輸入電話號碼", ShadowToast.getTextOfLatestToast());

        // The own number is read from the tab's label, so its format comes from the app itself.
        String own = ((TextView) main.findViewById(R.id.a_0_call_roomnumber_txw)).getText().toString();
        ((EditText) main.findViewById(R.id.a_0_call_inputroomnumber_edit)).setText(own);
        main.findViewById(R.id.a_0_call_textmessage_btn).performClick();
        assertEquals("不能輸入自己的號碼", ShadowToast.getTextOfLatestToast());
        // Checks that none of the three refused taps started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void audioAndVideoStartTheCallAndTextOpensTheRoom() {
        MainActivity main = openDialTab();
        ContactRealmObject saved = new ContactRealmObject();
        saved.setId("9002");
        saved.setContactName("歐拉");
        saved.setPhoneNum(OTHER_NUMBER);
        // A saved contact with OTHER_NUMBER in long form, whose name the call log should pick up.
        Realm.getDefaultInstance().copyToRealm(saved);
        ((EditText) main.findViewById(R.id.a_0_call_inputroomnumber_edit)).setText("0987654321");
        // The audio and the video buttons both lead to A_1_VideoConnect, so two call records are
        // expected.
        for (int button : new int[]{R.id.a_0_call_audiocall_btn, R.id.a_0_call_videocall_btn}) {
            main.findViewById(button).performClick();
            Intent call = shadowOf(main).getNextStartedActivity();
            assertEquals(A_1_VideoConnect.class.getName(), call.getComponent().getClassName());
            assertEquals(OTHER_NUMBER, call.getStringExtra("otherPhoneNumber"));
        }
        // The short form typed here is logged in the contacts' long form, under the saved contact's name.
        assertEquals(2, Realm.getDefaultInstance().where(CallRecordRealmObject.class).equalTo("phoneNum", OTHER_NUMBER)
                .equalTo("contactName", "歐拉").findAll().size());

        main.findViewById(R.id.a_0_call_textmessage_btn).performClick();
        // Opening the room waits on a server round trip, so the test polls without consuming the
        // intent.
        await("room opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(B_1_MessageView.class.getName(), open.getComponent().getClassName());
        String room = open.getStringExtra("chatRoomName");
        synchronized (StandInServer.state()) {
            // Read under the state's monitor; both numbers must be members of the room the server
            // made.
            assertTrue(StandInServer.state().rooms.get(room).members.containsAll(java.util.List.of(MY_NUMBER, OTHER_NUMBER)));
        }
        // The room also has to be written into the chat store, under its own name.
        await("room in the chat database", () -> room.equals(StandInServer.state().fbGet("UsersChat/" + room + "/RoomName")));
    }
}
