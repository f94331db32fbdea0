/*
 * Drives the call screen A_1_VideoConnect through an outgoing call, an answered and a refused
 * incoming call, a missed call, and a group call followed by a one-to-one call. Each test signs
 * in, lets ChatTestSupport's helpers act as the other device, starts the screen with callScreen,
 * and then waits with await for StandInServer's room state or the GlobalValue singleton to reach
 * the next step. GlobalValue and SharedPreferenceManager are process-wide singletons, so the tests
 * read their values before a click and compare against those readings instead of assuming fixed
 * defaults.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.draletia.ditel.conf.GlobalValue;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.tabfragmaent.A_1_VideoConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import standin.State;

/** Job 10: the call screen (A_1_VideoConnect), with DialingFunction and the OpenTok stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallScreenTest extends ChatTestSupport {

    /**
     * Reads the room's per-phone call state while holding the server state object's monitor, the
     * same lock callRoom and push take, so the read cannot interleave with the server updating the
     * map. Returns null if that phone has no entry yet.
     */
    private static String state(State.Room room, String phone) {
        synchronized (StandInServer.state()) {
            return room.states.get(phone);
        }
    }

    /** The extras FMService puts for an incoming call. */
    private static Intent incoming(String room) {
        // The calling_detail extra is built as "invite:" + caller + ":" + room, so the screen
        // learns both who rings and which voice room to join from one string.
        return new Intent().putExtra("calling_detail", "invite:" + OTHER_NUMBER + ":" + room).putExtra("is_alarm", "NO").putExtra("text_content", "來電");
    }

    @Test
    public void outgoingCallConnectsTogglesAndHangsUp() {
        signIn();
        A_1_VideoConnect call = callScreen(new Intent().putExtra("otherPhoneNumber", OTHER_NUMBER));  // as A_0_Call starts it
        // callRoom can still be null before the create request lands, so the null check must come
        // first; the state check then confirms the invite reached the callee.
        await("the other side rings", () -> callRoom(MY_NUMBER, OTHER_NUMBER) != null && "ringing".equals(state(callRoom(MY_NUMBER, OTHER_NUMBER), OTHER_NUMBER)));
        State.Room room = callRoom(MY_NUMBER, OTHER_NUMBER);
        // The toggles below act on a live publisher, so clicking them before isPublisherCreate
        // turns true would test nothing.
        await("publishing", () -> GlobalValue.getInstance().isPublisherCreate());

        GlobalValue g = GlobalValue.getInstance();
        // Each toggle is compared with its own earlier value, because GlobalValue may carry flags
        // left over from an earlier test.
        boolean audioOff = g.isAudioOff(), speakerOn = g.isSpeakerOn(), videoOn = g.isVideoOn();
        call.findViewById(R.id.a_1_videoconnect_mic).performClick();
        call.findViewById(R.id.a_1_videoconnect_speaker).performClick();
        assertEquals(!audioOff, g.isAudioOff());
        assertEquals(!speakerOn, g.isSpeakerOn());
        call.findViewById(R.id.a_1_videoconnect_video).performClick();
        assertEquals(!videoOn, g.isVideoOn());
        // The preview follows the video flag: VISIBLE while video is on and INVISIBLE when it is
        // off, not GONE.
        assertEquals(g.isVideoOn() ? View.VISIBLE : View.INVISIBLE, call.findViewById(R.id.a_1_videoconnect_publisherView).getVisibility());

        // Both preferences are set to non-empty values first, so the empty strings asserted after
        // hang-up show that hanging up cleared them.
        SharedPreferenceManager.INSTANCE.setRoomName("text_1");
        SharedPreferenceManager.INSTANCE.setGroupCallingNumber(room.name);
        // Hanging up first asks for confirmation, and only the dialog's positive button ends the
        // call.
        call.findViewById(R.id.a_1_videoconnect_hangup).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("call screen closed", call::isFinishing);
        // The server's room turning inactive shows that the screen told the service the call
        // ended, not merely that the activity closed.
        assertFalse(room.active);
        assertEquals("", SharedPreferenceManager.INSTANCE.getRoomName());
        assertEquals("", SharedPreferenceManager.INSTANCE.getGroupCallingNumber());
    }

    /**
     * A voice room created by the other device plus the invite extras put the screen into its
     * ringing layout with an answer button.
     */
    @Test
    public void incomingCallIsAnsweredOrRefused() {
        signIn();
        String answered = voiceCall(OTHER_NUMBER, MY_NUMBER);
        A_1_VideoConnect call = callScreen(incoming(answered));
        View answer = call.findViewById(R.id.a_1_videoconnect_interface_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        answer.performClick();
        // Both conditions are needed: the server must record MY_NUMBER as answered, and the local
        // publisher must exist.
        await("answered and publishing", () -> "answered".equals(state(callRoom(OTHER_NUMBER, MY_NUMBER), MY_NUMBER))
                && GlobalValue.getInstance().isPublisherCreate());
        assertNotEquals(View.VISIBLE, answer.getVisibility());

        // A second room from the same caller, so callRoom, which keeps the last match it iterates
        // over, now returns this refused room.
        String refused = voiceCall(OTHER_NUMBER, MY_NUMBER);
        A_1_VideoConnect second = callScreen(incoming(refused));
        second.findViewById(R.id.a_1_videoconnect_interface_hangup).performClick();
        await("call screen closed", second::isFinishing);
        // Refusing from the ringing layout closes the room on the server as well as finishing the
        // screen.
        assertFalse(callRoom(OTHER_NUMBER, MY_NUMBER).active);
        // The caller's newest refuse push must name the refused room, not the earlier answered
        // one.
        assertEquals(refused, push(OTHER_NUMBER, "refuse").get("room_name"));
    }

    /**
     * A pause followed by a resume while the call is still ringing must raise the missed-call
     * count by exactly one, not once per lifecycle step.
     */
    @Test
    public void ringingScreenPausedAndResumedCountsOneMissedCall() {
        signIn();
        int missed = SharedPreferenceManager.INSTANCE.getMissedCallAmount();
        A_1_VideoConnect call = callScreen(incoming(voiceCall(OTHER_NUMBER, MY_NUMBER)));
        // Instrumentation drives onPause and onResume directly, with no other activity covering
        // the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(call);
        assertEquals(missed + 1, SharedPreferenceManager.INSTANCE.getMissedCallAmount());
    }

    @Test
    public void oneToOneCallAfterAGroupCall() {
        signIn();
        // A comma-separated list of numbers opens the group layout, which is why the hang-up
        // button used below has an a_2_groupcall id.
        A_1_VideoConnect group = callScreen(new Intent().putExtra("otherPhoneNumber", OTHER_NUMBER + ",886911222333"));
        await("the group call publishes", () -> GlobalValue.getInstance().isPublisherCreate());
        group.findViewById(R.id.a_2_groupcall_hang_up_img).performClick();
        // The publisher flag lives in the GlobalValue singleton, so the group call must reset it
        // before the next call's publishing can be observed.
        await("the group call ends", () -> group.isFinishing() && !GlobalValue.getInstance().isPublisherCreate());

        callScreen(new Intent().putExtra("otherPhoneNumber", OTHER_NUMBER));
        await("the one-to-one call publishes", () -> GlobalValue.getInstance().isPublisherCreate());
    }
}
