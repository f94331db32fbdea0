/*
 * Hands FMService.onMessageReceived the data maps that StandInServer queued as pushes, as Firebase
 * would deliver them. It then checks the side effects: notifications, broadcasts, started
 * activities, a stored call record and preferences. Most tests first cause a server action through
 * voiceService, voiceCall or textRoom. They then take the matching payload for a number and action
 * with push and deliver it by hand. The last two tests build their payload maps directly instead.
 * The service is created fresh after sign-in for each test.
 */
package com.draletia.ditel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.service.FMService;
import com.draletia.ditel.tabfragmaent.A_1_VideoConnect;
import com.draletia.ditel.tabfragmaent.B_1_MessageView;
import com.draletia.ditel.ui.main.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 8: push data messages delivered to FMService as Firebase delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ChatTestSupport {
    /**
     * Created once per test in startService, after signIn.
     */
    private FMService service;

    @Before
    public void startService() {
        signIn();
        // Every media source reports a 1000 ms duration and no preparation delay, so any sound the
        // service plays finds media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        service = Robolectric.buildService(FMService.class).create().get();
    }

    /**
     * Returns EXTRA_TEXT of the notification posted under this id. Chat messages here use id 1 and
     * the call cancellation uses id 0.
     */
    private static String notificationText(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void chatMessageNotificationOpensItsRoom() {
        String room = textRoom(OTHER_NUMBER, MY_NUMBER);
        voiceService("POST", "messages", "message", "明天見", "room_name", room, "phone_number", OTHER_NUMBER);
        // The push is taken after the message is posted, so its data refers to that message.
        service.onMessageReceived(new RemoteMessage(push(MY_NUMBER, "send_message")));
        assertEquals("明天見", notificationText(1));
        // Besides the notification, a broadcast with action newMessage must have been sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "newMessage".equals(i.getAction())));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tapped notification's saved intent opens MainActivity, which must forward to
        // B_1_MessageView with the room in chatRoomName.
        Intent tap = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        MainActivity main = mainScreen(tap);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(B_1_MessageView.class.getName(), next.getComponent().getClassName());
        assertEquals(room, next.getStringExtra("chatRoomName"));
    }

    @Test
    public void voiceInviteRingsAndRefuseEndsTheCall() {
        String room = voiceCall(OTHER_NUMBER, MY_NUMBER);
        service.onMessageReceived(new RemoteMessage(push(MY_NUMBER, "invite")));
        Intent incoming = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(A_1_VideoConnect.class.getName(), incoming.getComponent().getClassName());
        // calling_detail joins the action, the caller and the room with colons.
        assertEquals("invite:" + OTHER_NUMBER + ":" + room, incoming.getStringExtra("calling_detail"));
        // The invite also stores a call record whose phone is the caller's number.
        assertEquals(OTHER_NUMBER, Realm.getDefaultInstance().where(CallRecordRealmObject.class).findFirst().getPhoneNum());

        // I call; the other refuses and the server pushes the refusal back
        A_1_VideoConnect call = callScreen(new Intent().putExtra("otherPhoneNumber", OTHER_NUMBER));
        // Waits until the outgoing call has its own active room, different from the incoming one.
        // The other number must also hold an invite push naming that room.
        await("the other side rings", () -> callRoom(MY_NUMBER, OTHER_NUMBER) != null && callRoom(MY_NUMBER, OTHER_NUMBER).active
                && !callRoom(MY_NUMBER, OTHER_NUMBER).name.equals(room) && push(OTHER_NUMBER, "invite") != null
                && push(OTHER_NUMBER, "invite").get("room_name").equals(callRoom(MY_NUMBER, OTHER_NUMBER).name));
        // The other side refuses on the server; the refusal push must close the call screen and
        // post notification 0.
        voiceService("POST", "rooms/" + callRoom(MY_NUMBER, OTHER_NUMBER).name + "/refuse", "phone_number", OTHER_NUMBER);
        service.onMessageReceived(new RemoteMessage(push(MY_NUMBER, "refuse")));
        await("call screen closed", call::isFinishing);
        assertEquals(OTHER_NUMBER + "已取消通話", notificationText(0));
    }

    @Test
    public void calleeStopsRingingWhenTheCallerHangsUp() {
        String room = voiceCall(OTHER_NUMBER, MY_NUMBER);
        service.onMessageReceived(new RemoteMessage(push(MY_NUMBER, "invite")));
        A_1_VideoConnect ringing = callScreen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A hang-up by the caller reaches the callee as a refuse push carrying the same room name.
        voiceService("POST", "rooms/" + room + "/hang_up", "phone_number", OTHER_NUMBER);
        Map<String, String> cancelled = push(MY_NUMBER, "refuse");
        assertEquals(room, cancelled.get("room_name"));
        service.onMessageReceived(new RemoteMessage(cancelled));
        await("the call screen closed", ringing::isFinishing);
    }

    @Test
    public void chatMessageWithVibrationOffDoesNotVibrate() {
        SharedPreferenceManager.INSTANCE.setSettingNotify(true);
        SharedPreferenceManager.INSTANCE.setSettingRing(true);
        SharedPreferenceManager.INSTANCE.setSettingLED(true);
        // Notify, ring and LED are on and only vibration is off, so a still vibrator is due to
        // that one setting.
        SharedPreferenceManager.INSTANCE.setSettingVibrate(false);
        String room = textRoom(OTHER_NUMBER, MY_NUMBER);
        voiceService("POST", "messages", "message", "晚安", "room_name", room, "phone_number", OTHER_NUMBER);
        service.onMessageReceived(new RemoteMessage(push(MY_NUMBER, "send_message")));
        assertEquals("晚安", notificationText(1));
        assertFalse(shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void groupInviteStoresItsCallRoom() {
        service.onMessageReceived(new RemoteMessage(new HashMap<>(Map.of("action", "invite", "phone_number", OTHER_NUMBER,
                "room_name", "voice_group_7", "room_type", "voice_chat", "body", "room-of-three"))));
        // A voice_chat invite stores its room_name as the group calling number and its body as the
        // room name.
        assertEquals("voice_group_7", SharedPreferenceManager.INSTANCE.getGroupCallingNumber());
        assertEquals("room-of-three", SharedPreferenceManager.INSTANCE.getRoomName());
    }

    @Test
    public void alarmShowsTheAlarmScreen() {
        Map<String, String> alarm = new HashMap<>(Map.of("action", "alarm", "phone_number", OTHER_NUMBER, "room_name", "alarm_7",
                "call_type", "alarm", "body", "前門感應器觸發"));
        // An alarm push opens the call screen with is_alarm set. The screen hides answer, shows
        // hang-up and puts the body in the number field.
        service.onMessageReceived(new RemoteMessage(alarm));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("YES", shown.getStringExtra("is_alarm"));
        A_1_VideoConnect screen = callScreen(shown);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.a_1_videoconnect_interface_answer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.a_1_videoconnect_interface_hangup).getVisibility());
        assertEquals("前門感應器觸發", ((TextView) screen.findViewById(R.id.a_1_videoconnect_number)).getText().toString());
    }
}
