/*
 * Turns Firebase data pushes into incoming-call screens, call-refused and chat notifications, and
 * webhook alarm alerts, and stores each refreshed push token. onMessageReceived hands any data
 * payload to sendNotification. That method reads the action, phone_number, room_name, room_type,
 * call_type and body keys, then picks a handler by whether a secure lock is configured and by a
 * fixed order of checks. Many handlers first call checkUserSetting, which writes the soundUri and
 * vibratelong fields that the notification builders read afterwards, so that call has to come
 * first. User choices are read from SharedPreferenceManager, and in-app state from GlobalValue and
 * AppForegroundStateManager.
 */
package com.draletia.ditel.service;

import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.draletia.ditel.R;
import com.draletia.ditel.conf.AppForegroundStateManager;
import com.draletia.ditel.conf.GlobalValue;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ChatRoomRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.tabfragmaent.A_1_VideoConnect;
import com.draletia.ditel.ui.main.MainActivity;
import com.draletia.ditel.util.DateUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Subclass of FirebaseMessagingService, so the messaging library calls onNewToken and
 * onMessageReceived; the two sound and vibration fields are per-instance state passed from
 * checkUserSetting to the send methods.
 */
public class FMService extends FirebaseMessagingService {
    private static final String TAG = FMService.class.getSimpleName();

    /**
     * Type codes for checkUserSetting. NOTIFICATION_TEXTMESSAGE (2) is also reused as the notify
     * ID of the alarm and latest notifications, so a newer one of those replaces an older one on
     * screen.
     */
    private final static int NOTIFICATION_INCOMINGCALL = 1;
    private final static int NOTIFICATION_TEXTMESSAGE = 2;
    private final static int NOTIFICATION_REFUSECALL = 3;
    private final static int NOTIFICATION_LATEST_NOTIFICATION = 5;
    /**
     * ALARM_ON selects the call ringtone and long pattern; ALARM_OFF selects the chat sound and
     * short pattern, used when the alarm is shown as a plain notification.
     */
    private final static int NOTIFICATION_WEBHOOK_ALARM_ON = 40;
    private final static int NOTIFICATION_WEBHOOK_ALARM_OFF = 41;

    /**
     * Holds the last value chosen by checkUserSetting; null when the user turned vibration off, or
     * when no checkUserSetting call has run yet on this instance.
     */
    private long[] vibratelong;
    private Uri soundUri;

    /**
     * Android vibration patterns alternate off and on durations in milliseconds, starting with a
     * delay. This one repeats 500 off / 1000 on six times, 9 seconds in total; textchatVibrate is
     * 100 off, 500 on, 200 off, 750 on, 250 off, 1.8 seconds.
     */
    private long[] voicechatVibrate = {500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000, 500, 1000};
    private long[] textchatVibrate = {100, 500, 200, 750, 250};

    /**
     * Only the fact of a refresh is logged, not the token; the stored value overwrites any earlier
     * token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        super.onNewToken(token);

        SharedPreferenceManager.INSTANCE.setFcmToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived");
        super.onMessageReceived(remoteMessage);

        // A message with only a notification payload and no data shows nothing from this code; its
        // body is only logged below.
        if (remoteMessage.getData().size() > 0) {
            sendNotification(remoteMessage);
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            Log.d(TAG, "Notification: " + notification.getBody());
        }
    }


    private void sendNotification(RemoteMessage remoteMessage) {
        // Ensures the notify, ring, vibrate and LED flags exist before any handler reads them.
        checkUserSettingInitial();

        String appName = getString(R.string.app_name);

        Map<String, String> data = remoteMessage.getData();
        // title, body and textContent all read the same "body" key. Handlers use this one value as
        // the alarm text, the chat text, or the call content whose "-" decides between single and
        // group call.
        String title = data.get("body");
        String body = data.get("body");
        String action = data.get("action");
        String phoneNumber = data.get("phone_number");
        String roomName = data.get("room_name");
        String roomType = data.get("room_type");
        String callType = data.get("call_type");
        String textContent = data.get("body");

        // Builds "key: value" lines for a debug log, in the order the map's key set gives.
        ArrayList<String> dataLines = new ArrayList<>();
        for (String key : data.keySet()) {
            String value = data.get(key);
            dataLines.add(key + ": " + value);
        }
        Log.d(TAG, "data =>\n" + TextUtils.join("\n", dataLines));

        // If any of these three keys is absent, the message is dropped with no notification and no
        // call record. room_type and call_type may be null; the later equals calls are made on
        // literals, so null simply fails to match.
        if (action == null || phoneNumber == null || roomName == null) {
            return;
        }

        // Example: action "invite", phone "123", room "abc" gives "invite:123:abc". If any part is
        // empty, the value stays "". Call screens receive it as calling_detail.
        String intentAction = "";
        if (!(action.isEmpty() || phoneNumber.isEmpty() || roomName.isEmpty())) {
            intentAction = action + ":" + phoneNumber + ":" + roomName;
        }

        //画面のロック有無
        boolean lockscreenhas;
        // isKeyguardSecure reports whether a PIN, pattern or password lock is configured, so the
        // "screen off" branch is taken on such devices whether or not the screen is showing the
        // lock right now.
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardSecure()) {
            //ロックされている
            lockscreenhas = true;
        } else {
            //ロックされていない
            lockscreenhas = false;
        }

        // Order of checks: call_type "alarm", then action "refuse", then room_type "voice_chat",
        // then action "send_message". Any other combination is ignored. A refuse inside a
        // voice_chat room therefore goes to the refuse handler.
        if (lockscreenhas) { //画面ロックしている場合
            if ("alarm".equals(callType)) {
                // Argument order differs between the OFF and ON variants (calling detail and
                // number are swapped here and at the incoming-call calls), so check each parameter
                // list before editing.
                screenOFFGetWebhookAlarm(appName, title, textContent, intentAction, phoneNumber);
            } else if ("refuse".equals(action)) {
                screenOFFGetRefuseCall(appName, phoneNumber);
            } else if ("voice_chat".equals(roomType)) {
                screenOFFGetIncomingCall(action, roomName, phoneNumber, textContent, intentAction);
            } else if ("send_message".equals(action)) {
                screenOFFGetTextNotification(appName, body, roomName, phoneNumber);
            }
        } else { //画面ロックしていない場合
            if ("alarm".equals(callType)) {
                screenONGetWebhookAlarm(appName, title, textContent, phoneNumber, intentAction);
            } else if ("refuse".equals(action)) {
                screenONGetRefuseCall(appName, phoneNumber);
            } else if ("voice_chat".equals(roomType)) {
                screenONGetIncomingCall(action, textContent, phoneNumber, intentAction, roomName);
            } else if ("send_message".equals(action)) {
                screenONGetTextNotification(appName, body, roomName, phoneNumber);
            }
        }
    }

    /**
     * Locked-device webhook alarm: the alarm shows the call screen with is_alarm "YES", or a plain
     * notification when the alarm setting is off.
     */
    private void screenOFFGetWebhookAlarm(String appName, String title, String body, String calling_detail, String callNumber) {
        Log.d(TAG, "screenOFFGetWebhookAlarm");
        // True when the webhook alarm preference was never stored or is stored as true, so alarms
        // default to on.
        boolean settingNotify = !SharedPreferenceManager.INSTANCE.settingWebhookAlarmIsSet() || SharedPreferenceManager.INSTANCE.getSettingWebhookAlarm();
        if (settingNotify) { //検出設定あり

            checkUserSetting(NOTIFICATION_WEBHOOK_ALARM_ON);

            // A body containing "-" opens no screen here. Only the sound fields are updated.
            if (body == null || !body.contains("-")) {
                //単一通話着信通知
                //ここの着信処理は　A_1_VideoConnect　について
                showIncomingCallCustomUI(calling_detail, callNumber, "YES", body);
            }
        } else {
            // With the alarm setting off, the chat sound and short pattern are picked before the
            // fallback notification is built.
            checkUserSetting(NOTIFICATION_WEBHOOK_ALARM_OFF);

            sendWebhookAlarmTextNotification(appName, title);
        }
    }

    /**
     * Unlocked-device webhook alarm. With the alarm setting on, it opens the call screen directly.
     * With it off, it falls back to a sound in the text dialog or to a notification, depending on
     * foreground state and which chat is open.
     */
    private void screenONGetWebhookAlarm(String appName, String title, String body, String callNumber, String calling_detail) {
        Log.d(TAG, "screenONGetWebhookAlarm");
        boolean settingNotify = !SharedPreferenceManager.INSTANCE.settingWebhookAlarmIsSet() || SharedPreferenceManager.INSTANCE.getSettingWebhookAlarm();
        if (settingNotify) { //検出設定あり

            checkUserSetting(NOTIFICATION_WEBHOOK_ALARM_ON);

            if (body == null || !body.contains("-")) {
                //単一通話着信通知
                //ここの着信処理は　A_1_VideoConnect　について
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service
                // context.
                intent.setClass(getApplication(), A_1_VideoConnect.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("calling_detail", calling_detail);
                intent.putExtra("is_alarm", "YES");
                intent.putExtra("text_content", body);
                // Stores calling_detail in preferences as well, as showIncomingCallCustomUI does.
                SharedPreferenceManager.INSTANCE.setCallingDetail(calling_detail);
                startActivity(intent);
            }
        } else if (AppForegroundStateManager.getInstance().isAppInForeground()) {
            // 検出通知 && Appが表示中
            if (SharedPreferenceManager.INSTANCE.getSettingNotify()) { //通知設定あり

                //テキストチャットルームにいるかすかを判断
                if (GlobalValue.getInstance().isInTextDialogFragment()) {
                    // While the text dialog is open, no notification is posted; the chat sound is
                    // played and a short buzz is given instead.
                    checkUserSetting(NOTIFICATION_WEBHOOK_ALARM_OFF);

                    /* ringtone play */
                    if (soundUri != null) {
                        try {
                            // A new MediaPlayer is created per play and prepared synchronously. An
                            // IOException is only printed, and the vibration below still runs.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(getApplicationContext(), soundUri);
                            mediaPlayer.prepare();
                            mediaPlayer.start();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    /* vibrator */
                    Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
                    // A fixed 500 ms buzz, not the pattern chosen by checkUserSetting.
                    vibrator.vibrate(500);


                } else if (!GlobalValue.getInstance().getNowInChatNumber().equals(callNumber)) {
                    //テキストチャットリストにいる or いない

                    checkUserSetting(NOTIFICATION_WEBHOOK_ALARM_OFF);

                    // Reached in the foreground when the notify setting is on and the open chat
                    // number differs from callNumber.
                    sendWebhookAlarmTextNotification(appName, title);

                }
            }
        } else if (!GlobalValue.getInstance().getNowInChatNumber().equals(callNumber)) { //テキストチャットリストにいる or いない
            // Background case: only the open chat number is compared, and the general notify
            // setting is not read here.
            checkUserSetting(NOTIFICATION_WEBHOOK_ALARM_OFF);
            sendWebhookAlarmTextNotification(appName, title);
        }
    }

    /**
     * Handles only the "invite" action; other voice_chat actions do nothing.
     */
    private void screenOFFGetIncomingCall(String action, String roomName, String callNumber, String textContent, String calling_detail) {
        Log.d(TAG, "screenOFFGetIncomingCall");
        if ("invite".equals(action)) {

            checkUserSetting(NOTIFICATION_INCOMINGCALL);

            // Every invite adds a call record before the single or group decision, including group
            // invites.
            setCallRecord(callNumber);

            if (textContent == null || !textContent.contains("-")) {
                //単一通話着信通知
                //ここの着信処理は　A_1_VideoConnect　について
                showIncomingCallCustomUI(calling_detail, callNumber, "NO", textContent);
            } else {
                //グループ会議着信通知
                SharedPreferenceManager.INSTANCE.setRoomName(textContent);
                // Group call: textContent is saved as the room name and room_name as the group
                // calling number, and no screen is opened.
                SharedPreferenceManager.INSTANCE.setGroupCallingNumber(roomName);
            }
        }
    }

    /**
     * The "-" test on textContent matches the one in the screenOFF variant. groupCallingNumber
     * is the push's room_name.
     */
    private void screenONGetIncomingCall(String action, String textContent, String callNumber, String calling_detail, String groupCallingNumber) {
        Log.d(TAG, "screenONGetIncomingCall");

        // Unlike the locked variant, checkUserSetting is not called, so soundUri and vibratelong
        // keep whatever the previous message set.
        if ("invite".equals(action)) {
            setCallRecord(callNumber);
            if (textContent == null || !textContent.contains("-")) {
                // Built inline rather than through showIncomingCallCustomUI, so this intent
                // carries no "roomName" extra.
                Intent intent = new Intent();
                intent.setClass(getApplication(), A_1_VideoConnect.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("calling_detail", calling_detail);
                intent.putExtra("is_alarm", "NO");
                intent.putExtra("text_content", textContent);
                SharedPreferenceManager.INSTANCE.setCallingDetail(calling_detail);
                startActivity(intent);
            } else {
                SharedPreferenceManager.INSTANCE.setRoomName(textContent);
                SharedPreferenceManager.INSTANCE.setGroupCallingNumber(groupCallingNumber);
            }
        }
    }


    /**
     * Locked-device refusal: clears group-call state, posts the refusal notice, broadcasts and
     * stops vibration.
     */
    private void screenOFFGetRefuseCall(String appName, String callNumber) {
        Log.d(TAG, "screenOFFGetRefuseCall");
        // Empty strings clear any group room name and number saved by a group invite.
        SharedPreferenceManager.INSTANCE.setRoomName("");
        SharedPreferenceManager.INSTANCE.setGroupCallingNumber("");

        checkUserSetting(NOTIFICATION_REFUSECALL);

        sendRefuseNotification(appName, callNumber);

        // Any receiver registered for the action string "refuse" is told of the refusal.
        sendBroadcast(new Intent("refuse"));

        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        // cancel stops a vibration still running for this app, such as the 9-second call pattern.
        vibrator.cancel();
    }

    /**
     * No checkUserSetting call here, so the refusal notification uses the sound left by the
     * previous message. It is posted in the background, or in the foreground only when the notify
     * setting is on.
     */
    private void screenONGetRefuseCall(String appName, String callNumber) {
        Log.d(TAG, "screenONGetRefuseCall");
        SharedPreferenceManager.INSTANCE.setRoomName("");
        SharedPreferenceManager.INSTANCE.setGroupCallingNumber("");

        sendBroadcast(new Intent("refuse"));

        if (AppForegroundStateManager.getInstance().isAppInForeground()) {
            if (SharedPreferenceManager.INSTANCE.getSettingNotify()) { //通知設定あり
                sendRefuseNotification(appName, callNumber);
            }
        } else {
            sendRefuseNotification(appName, callNumber);
        }
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    /**
     * On a locked device, chat messages are always posted, with no check of the notify setting or
     * the open chat.
     */
    private void screenOFFGetTextNotification(String appName, String title, String roomName, String callNumber) {
        Log.d(TAG, "screenOFFGetTextNotification");
        checkUserSetting(NOTIFICATION_TEXTMESSAGE);
        sendTextNotification(appName, title, roomName, callNumber);
    }

    private void screenONGetTextNotification(String appName, String title, String roomName, String callNumber) {
        Log.d(TAG, "screenONGetTextNotification");
        Log.d(TAG, "    GlobalValue.getInstance().nowInChatNumber: " + GlobalValue.getInstance().nowInChatNumber);
        Log.d(TAG, "    AppForegroundStateManager.getInstance().isAppInForeground(): " + AppForegroundStateManager.getInstance().isAppInForeground());
        Log.d(TAG, "    SharedPreferenceManager.INSTANCE.getSettingNotify(): " + SharedPreferenceManager.INSTANCE.getSettingNotify());
        Log.d(TAG, "    GlobalValue.getInstance().isInTextDialogFragment(): " + GlobalValue.getInstance().isInTextDialogFragment());

        // This Realm instance serves only the debug count below and is closed right after.
        Realm realm = Realm.getDefaultInstance();
        Log.d(TAG, "    Realm: " + realm.where(ChatRoomRealmObject.class).findAll().where()
                .equalTo("roomName", roomName).findAll().size()
        );
        realm.close();

        // Posts only when the notify setting is on and the user is not in the chat with this
        // number.
        if (SharedPreferenceManager.INSTANCE.getSettingNotify() // 通知設定あり
                && !GlobalValue.getInstance().getNowInChatNumber().equals(callNumber)) { // テキストチャットの状態
            //テキストチャットリストにいる or いない
            checkUserSetting(NOTIFICATION_TEXTMESSAGE);

            // Uses notification ID 1, so each new chat message replaces the previous chat
            // notification.
            sendTextNotification(appName, title, roomName, callNumber);

            if (soundUri != null) {
                try {
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(getApplicationContext(), soundUri);
                    mediaPlayer.prepare();
                    mediaPlayer.start();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
            // The vibrate preference only gates a fixed 500 ms buzz here; the pattern itself goes
            // to the notification through setVibrate.
            if (vibratelong != null) vibrator.vibrate(500);
            Log.d(TAG, "screenONGetTextNotification: Vib");

            // When no ChatRoomRealmObject has this roomName (for example the first message of a
            // new room, count 0), a "newMessage" broadcast is sent; rooms already stored send
            // none.
            Realm localRealm = Realm.getDefaultInstance();
            if (localRealm.where(ChatRoomRealmObject.class).findAll().where().equalTo("roomName", roomName).findAll().size() == 0)
                sendBroadcast(new Intent("newMessage"));
            localRealm.close();
        }
    }

    /**
     * Maps a type code to a raw-resource sound URI and a vibration pattern, then applies the
     * user's ring and vibrate settings. Example: NOTIFICATION_REFUSECALL with ring on and vibrate
     * off gives the textchat_call URI and a null pattern. A code with no case leaves both null.
     */
    private void checkUserSetting(int type) {
        Uri sound = null;
        long[] vibratePattern = null;
        switch (type) {
            case NOTIFICATION_INCOMINGCALL:
            case NOTIFICATION_WEBHOOK_ALARM_ON:
                sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.incoming_callring);
                vibratePattern = voicechatVibrate;
                break;
            case NOTIFICATION_TEXTMESSAGE:
            case NOTIFICATION_LATEST_NOTIFICATION:
                sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.textchat_call);
                vibratePattern = textchatVibrate;
                break;
            case NOTIFICATION_REFUSECALL:
                sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.textchat_call);
                vibratePattern = textchatVibrate;
                break;
            case NOTIFICATION_WEBHOOK_ALARM_OFF:
                sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.textchat_call);
                vibratePattern = textchatVibrate;
                break;
        }
        if (!SharedPreferenceManager.INSTANCE.getSettingRing()) { // 発音なり
            sound = null;
        }
        if (!SharedPreferenceManager.INSTANCE.getSettingVibrate()) { // 振動なり
            vibratePattern = null;
        }
        // Overwrites both fields on every call, so the send methods use whatever the most recent
        // caller chose.
        soundUri = sound;
        this.vibratelong = vibratePattern;
    }

    /**
     * Opens the call screen from the application context. callNumber travels under the "roomName"
     * extra.
     */
    private void showIncomingCallCustomUI(String calling_detail, String callNumber, String isAlarm, String textContent) {

        Intent showIncomingCallCustomUIIntent = new Intent();

        showIncomingCallCustomUIIntent.setClass(getApplicationContext(), A_1_VideoConnect.class);

        showIncomingCallCustomUIIntent.putExtra("calling_detail", calling_detail);
        showIncomingCallCustomUIIntent.putExtra("roomName", callNumber);
        showIncomingCallCustomUIIntent.putExtra("is_alarm", isAlarm);
        showIncomingCallCustomUIIntent.putExtra("text_content", textContent);
        showIncomingCallCustomUIIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Also saves calling_detail in preferences next to the intent extra.
        SharedPreferenceManager.INSTANCE.setCallingDetail(calling_detail);
        getApplicationContext().startActivity(showIncomingCallCustomUIIntent);
    }


    /**
     * The text is the number followed by the canceled-call string. There is no content intent and
     * no vibration; auto-cancel removes it when tapped.
     */
    private void sendRefuseNotification(String appName, String messageBody) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName)
                .setContentText(messageBody + getString(R.string.fcm_canceled_call))
                .setAutoCancel(Boolean.TRUE)
                .setSound(soundUri)
                .setCategory("call")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.btn_hang_off));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8, a notification needs a channel. Re-creating the same channel ID updates
        // its name and description but keeps the importance set when it was first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = getApplicationContext().getString(R.string.default_notification_channel_name);
            String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);

            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            // The channel description is overwritten with the latest message text on each call.
            mChannel.setDescription(messageBody + getString(R.string.fcm_canceled_call));
// Register the channel with the system; you can't change the importance
// or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder.setChannelId(channelId);
        }

        // ID 0, so a newer refusal replaces an older one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void sendTextNotification(String appName, String title, String chatRoomName, String phoneNumber) {
        Log.i(TAG, "sendTextNotification: " + appName + "; " + title + "; " + chatRoomName + "; " + phoneNumber);
        Intent intent = new Intent();

        intent.setClass(getApplication(), MainActivity.class);
        intent.putExtra("chatRoomName", chatRoomName);
        intent.putExtra("contactName", phoneNumber);
        intent.putExtra("MemberPhoneNumbers", phoneNumber);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity; the extras carry the room name,
        // and the sender's number as both contact and member.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_CANCEL_CURRENT cancels the earlier PendingIntent with request code 0, so only the
        // newest notification's extras open the chat.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // PRIORITY_MAX and setVibrate take effect before Android 8. From Android 8 on, the
        // channel's default importance governs.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName)
                .setContentText(title)
                .setAutoCancel(Boolean.TRUE)
                .setVibrate(vibratelong)
                .setSound(soundUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory("msg")
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = getApplicationContext().getString(R.string.default_notification_channel_name);
            String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);

            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(title);
// Register the channel with the system; you can't change the importance
// or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder.setChannelId(channelId);
        }
        notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Webhook alarm fallback: tapping opens an empty Intent, and auto-cancel is off, so the
     * notification stays after a tap.
     */
    private void sendWebhookAlarmTextNotification(String appName, String title) {
        Log.i(TAG, "sendTextNotification: " + appName + "; " + title);

        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, new Intent(), 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName)
                .setContentText(title)
                .setAutoCancel(Boolean.FALSE)
                .setVibrate(vibratelong)
                .setSound(soundUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory("msg")
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = getApplicationContext().getString(R.string.default_notification_channel_name);
            String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);

            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(title);
// Register the channel with the system; you can't change the importance
// or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder.setChannelId(channelId);
        }

        // Shares ID 2 with sendLatestNotification, so each replaces the other.
        notificationManager.notify(NOTIFICATION_TEXTMESSAGE /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Builds the same notification as the alarm fallback, under the same ID 2.
     */
    private void sendLatestNotification(String appName, String title) {
        Log.i(TAG, "sendLatestNotification: " + appName + "; " + title);

        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, new Intent(), 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(appName)
                .setContentText(title)
                .setAutoCancel(Boolean.FALSE)
                .setVibrate(vibratelong)
                .setSound(soundUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory("msg")
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            CharSequence name = getApplicationContext().getString(R.string.default_notification_channel_name);
            String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);

            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(title);
// Register the channel with the system; you can't change the importance
// or other notification behaviors after this
            notificationManager.createNotificationChannel(mChannel);
            notificationBuilder.setChannelId(channelId);
        }

        notificationManager.notify(NOTIFICATION_TEXTMESSAGE /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Logs one incoming call. The contact fields are filled from the first ContactRealmObject
     * whose phoneNum matches, or left empty when none match. Each call adds a new row; repeated
     * calls are not merged.
     */
    private void setCallRecord(String callNumber) {
        Realm realm = Realm.getDefaultInstance();
        String contactName = "";
        String contactId = "";
        String friendDeviceId = "";

        // findFirst returns null when no contact matches, which keeps the empty defaults.
        ContactRealmObject contactRealmObject = realm.where(ContactRealmObject.class).equalTo("phoneNum", callNumber).findFirst();
        if (contactRealmObject != null) {
            contactName = contactRealmObject.getContactName();
            contactId = contactRealmObject.getId();
            friendDeviceId = contactRealmObject.getFriendDeviceId();
        }

        CallRecordRealmObject callRecordRealmObject = new CallRecordRealmObject();
        callRecordRealmObject.setPhoneNum(callNumber);
        callRecordRealmObject.setContactName(contactName);
        callRecordRealmObject.setId(contactId);
        callRecordRealmObject.setFriendDeviceId(friendDeviceId);
        // Time is stored as the string DateUtil produces for the current moment.
        callRecordRealmObject.setTime(DateUtil.formatCurrentDateToString());
        // Realm writes need an open transaction; copyToRealm stores a managed copy of the
        // unmanaged object built above.
        realm.beginTransaction();
        realm.copyToRealm(callRecordRealmObject);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * If any one of the four flags was never stored, all four are set to true. Example: notify
     * stored false and LED missing makes notify true again.
     */
    private void checkUserSettingInitial() {
        boolean isForceInitialize = false;

        if (!SharedPreferenceManager.INSTANCE.settingNotifyIsSet() //Set Notify by default
                || !SharedPreferenceManager.INSTANCE.settingRingIsSet() //Set Sound by default
                || !SharedPreferenceManager.INSTANCE.settingVibrateIsSet() //Set Vibrate by default
                || !SharedPreferenceManager.INSTANCE.settingLEDIsSet()) { //Set LED by default

            isForceInitialize = true;
        }

        if (isForceInitialize) {
            SharedPreferenceManager.INSTANCE.setSettingNotify(true);
            SharedPreferenceManager.INSTANCE.setSettingRing(true);
            SharedPreferenceManager.INSTANCE.setSettingVibrate(true);
            SharedPreferenceManager.INSTANCE.setSettingLED(true);
        }
    }
}
