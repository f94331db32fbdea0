/*
 * Sends points or coupons to a chosen member or to a random recipient, then shows a preset
 * four-message conversation and writes three messages into the recipient's Firebase chat room
 * before closing. onCreate calls initialView, which reads preferences and intent extras and wires
 * the send button. A tap dispatches on type and mode to one of four DigoAPI transfers. An accepted
 * transfer calls createFakeBottleLetter with the recipient's phone key; it fills messageList,
 * shows it and calls sendMessageToMember, which chains text, image and "gift sent" writes through
 * success listeners and then starts a three-second timer that finishes every registered activity.
 * A refused or failed transfer goes to transferFailed.
 */
package com.draletia.ditel.tabfragmaent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draletia.ditel.R;
import com.draletia.ditel.adapter.B_1_MessageViewAdapter;
import com.draletia.ditel.api.DigoAPI;
import com.draletia.ditel.api.TextRoom;
import com.draletia.ditel.conf.BottleValue;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.photo.PhotoFunction;
import com.draletia.ditel.realmobject.ChatRoomRealmObject;
import com.draletia.ditel.realmobject.MessageRealmObject;
import com.draletia.ditel.realmobject.RoomMemberRealmObject;
import com.draletia.ditel.util.ActivityManager;
import com.draletia.ditel.util.DateUtil;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Unit;

import org.json.JSONException;

/**
 * 用於顯示拋出瓶中信動畫
 */
public class G_3_BottleLetter_MessageView extends AppCompatActivity {
    /**
     * Log tag used by the transfer callbacks and the Firebase listener.
     */
    public static final String TAG = G_3_BottleLetter_MessageView.class.getCanonicalName();
    private Toolbar mToolbar;
    private TextView mToolbarTxw;
    //聊天室MSG ListView
    private ListView msgDialogView;
    //使用者資訊
    private String myPhoneNumber = "";
    //FCM token，作為訊息發送者 ID
    private String uuid;
    private String countryCode = "886";
    /**
     * Set only in "designation" mode; the member transfers send to it and pass it on as the
     * room-matching key.
     */
    private String memberPhoneNumber;
    //Point 個數
    private String point;
    //Coupon 序號
    private String[] couponList;
    /**
     * Read from the intent as "random" or "designation"; any value other than "random" takes the
     * member path when sending.
     */
    private String mode;
    /**
     * Read from the intent as "coupon" or "point"; it selects which transfer the send button
     * starts.
     */
    private String type;
    //List View Adapter
    private B_1_MessageViewAdapter adapter;
    //MSG Room Object
    private ChatRoomRealmObject chatRoomObject;
    /**
     * Rebuilt in sendMessageToMember from detached copies of every stored room that has at least
     * one message.
     */
    private List<ChatRoomRealmObject> chatRoomObjects;
    /**
     * Created empty by initRoomObject and filled by createFakeBottleLetter; the adapter and the
     * chat room object hold this same list.
     */
    private RealmList<MessageRealmObject> messageList;
    /**
     * Points at UsersChat/<room name> once sendMessageToMember has found the room; the success
     * listeners write through it.
     */
    private DatabaseReference mDatabase;

    private Context context;

    /**
     * Opened in sendMessageToMember and used for its room queries.
     */
    private Realm myRealm;

    //message Input Editbox
    private EditText textMessageEdit;
    private ImageView sendMessageImg, audioMessageImg;

    /**
     * Null until startTimer runs, which is why cancelTimer checks it.
     */
    private CountDownTimer cTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g_3_bottle_letter_message_view);
        // Registration lets onBackPressed's finishAll close this screen together with the rest of
        // the stack.
        ActivityManager.INSTANCE.addActivity(this);
        initialView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from calling onBackPressed after the activity is gone.
        cancelTimer();
    }

    /**
     * Order matters: views are looked up and the extras read before initListener, because the
     * click handler uses the button, the edit box, type and mode.
     */
    private void initialView() {
        context = getApplicationContext();
        //取得 FCM token
        uuid = SharedPreferenceManager.INSTANCE.getFcmToken();
        mToolbar = findViewById(R.id.g_3_messageview_toolbar);
        mToolbarTxw = findViewById(R.id.g_3_messageview_toolbar_txw);
        msgDialogView = findViewById(R.id.g_3_messageview_listview);
        textMessageEdit = findViewById(R.id.g_3_messageview_msgedit);
        sendMessageImg = findViewById(R.id.g_3_messageview_sendimg);
        audioMessageImg = findViewById(R.id.g_3_audiomsg_record);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The shared PhotoFunction instance is bound to this activity so that permission results
        // forwarded below reach it; images are sized 150 by 200.
        PhotoFunction.getInstance().setActivity(this);
        PhotoFunction.getInstance().setContext(this);
        PhotoFunction.getInstance().setImgWidthHeight(150, 200);

        // myPhoneNumber stays empty if no number was saved; it becomes SenderName in the Firebase
        // messages.
        if (SharedPreferenceManager.INSTANCE.phoneNumberIsSet()) {
            myPhoneNumber = SharedPreferenceManager.INSTANCE.getPhoneNumber();
        }
        Log.i("myPhoneNumber", "initialView: " + myPhoneNumber);

        initRoomObject();
        getIntentExtra();
        initListener();
    }

    private void initRoomObject() {
        messageList = new RealmList<>();
    }

    private void initListener() {
        sendMessageImg.setOnClickListener(v -> {
            // Disabled at the tap so a second tap before the response starts no second transfer;
            // a refused or failed transfer enables it again.
            sendMessageImg.setEnabled(false);

            // A type other than "coupon" or "point" starts no transfer, and the button stays
            // disabled.
            switch (type) {
                case "coupon":
                    if (mode.equals("random"))
                        transferPromocodesToRandom();
                    else
                        transferPromocodesToMember();
                    break;
                case "point":
                    if (mode.equals("random"))
                        transferPointsToRandom();
                    else
                        transferPointsToMember();
                    break;
            }
        });
        // The up arrow goes through onBackPressed, so it also finishes every registered activity.
        mToolbar.setNavigationOnClickListener((view) -> G_3_BottleLetter_MessageView.this.onBackPressed());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the request code and grant results are forwarded; the permission names are dropped.
        PhotoFunction.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    private void getIntentExtra() {
        // Extras must be present with non-null "type" and "mode", because a Java switch on a null
        // String throws NullPointerException.
        Bundle extras = getIntent().getExtras();

        type = extras.getString("type");
        mode = extras.getString("mode");

        switch (mode) {
            case "random":
                break;
            case "designation":
                memberPhoneNumber = extras.getString("number");
                break;
        }

        switch (type) {
            case "coupon":
                // Ends with couponList holding the "couponList" extra array itself; the array
                // sized from its length is replaced on the next line.
                String[] array = extras.getStringArray("couponList");
                couponList = new String[array.length];
                couponList = extras.getStringArray("couponList");
                break;
            case "point":
                // The count stays a string and goes to the point transfers unchanged.
                point = extras.getString("count");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes every activity held by ActivityManager, not only this one; the toolbar and the
        // timer also end here.
        ActivityManager.INSTANCE.finishAll();
    }


    /**
     * Runs from a transfer callback with the recipient's phone key. It appends four messages: the
     * typed text, a gift image, "禮物已送出", and a reply from sender "0", then wraps them in a room
     * with a single placeholder member. The room is also stored in BottleValue, and the UI and
     * Firebase work are posted to the main thread.
     */
    private void createFakeBottleLetter(String token) {

        MessageRealmObject messageObject = new MessageRealmObject();
        messageObject.setDate(DateUtil.genUnixTime());
        messageObject.setSenderID(uuid);
        messageObject.setSenderName(SharedPreferenceManager.INSTANCE.getPhoneNumber());
        messageObject.setText(textMessageEdit.getText().toString());
        messageList.add(messageObject);

        MessageRealmObject messageGiftObject = new MessageRealmObject();
        messageGiftObject.setDate(DateUtil.genUnixTime());
        messageGiftObject.setSenderID(uuid);
        messageGiftObject.setSenderName(SharedPreferenceManager.INSTANCE.getPhoneNumber());
        messageGiftObject.setMimeType("image");
        messageGiftObject.setUrl("https://img.lovepik.com/element/40137/6348.png_860.png");
        messageList.add(messageGiftObject);

        MessageRealmObject messageShipGiftObject = new MessageRealmObject();
        messageShipGiftObject.setDate(DateUtil.genUnixTime());
        messageShipGiftObject.setSenderID(uuid);
        messageShipGiftObject.setSenderName(SharedPreferenceManager.INSTANCE.getPhoneNumber());
        messageShipGiftObject.setText("禮物已送出");
        messageList.add(messageShipGiftObject);

        MessageRealmObject fakeMessageObject = new MessageRealmObject();
        fakeMessageObject.setDate(DateUtil.genUnixTime());
        fakeMessageObject.setSenderID("0");
        fakeMessageObject.setSenderName("瓶中信");
        fakeMessageObject.setText("瓶中信漂流中...");
        messageList.add(fakeMessageObject);

        RoomMemberRealmObject member = new RoomMemberRealmObject();
        member.setNickName("拋出瓶中信");
        member.setPhoneNum("0900000000");
        member.setImageURL("");

        RealmList<RoomMemberRealmObject> memberList = new RealmList<>();
        memberList.add(member);

        chatRoomObject = new ChatRoomRealmObject();
        chatRoomObject.setRoomName("拋出瓶中信");
        // Index 3 is the fourth appended message only while the list started empty, which holds
        // because send is disabled after the first accepted transfer.
        chatRoomObject.setLastDate(messageList.get(3).getDate());
        chatRoomObject.setMessageList(messageList);
        chatRoomObject.setRoomDisplayName("拋出瓶中信");
        chatRoomObject.setMemberPhoneNumber("0900000000");
        chatRoomObject.setMemberList(memberList);

        BottleValue.getInstance().setChatRoomObject(chatRoomObject);

        adapter = new B_1_MessageViewAdapter(this.getApplicationContext(), chatRoomObject, messageList);
        // sendMessageToMember runs inside this block on the UI thread because it shows a
        // ProgressDialog and reads the edit box.
        runOnUiThread(() -> {
            msgDialogView.setAdapter(adapter);
            msgDialogView.setSelection(msgDialogView.getCount());
            // The send button stays disabled so a second tap cannot append another four messages
            // to the same messageList.
            sendMessageImg.setEnabled(false);
            textMessageEdit.setEnabled(false);
            sendMessageToMember(token);
        });
    }

    /**
     * 傳送訊息
     */
    private void sendMessageToMember(String token) {
        // The dialog is dismissed only by the last write's success listener, so it stays up if any
        // earlier write does not succeed.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "讀取中....", true);
        myRealm = Realm.getDefaultInstance();
        RealmResults<ChatRoomRealmObject> chatRoomRealmResults = myRealm.where(ChatRoomRealmObject.class).findAll();

        myRealm.beginTransaction();
        // sort returns a newly sorted result and leaves the stored data unchanged; the list is
        // ordered newest lastDate first.
        List<ChatRoomRealmObject> list = chatRoomRealmResults.sort("lastDate", Sort.DESCENDING);
        myRealm.commitTransaction();

        chatRoomObjects = new ArrayList<>();

        for (ChatRoomRealmObject chatRoomRealmObject : list) {
            // Rooms without messages are skipped; the rest are copied out of Realm so the list no
            // longer changes with the database.
            if (!chatRoomRealmObject.getMessageList().isEmpty())
                chatRoomObjects.add(myRealm.copyFromRealm(chatRoomRealmObject));
        }

        String memberToken = "";

        // Every match overwrites memberToken, so with the newest-first order the room chosen is
        // the oldest one whose member number equals token.
        for (ChatRoomRealmObject chatRoomObject : chatRoomObjects) {
            if (chatRoomObject.getMemberPhoneNumber().equals(token)) { //token 即為memberPhoneNumber
                memberToken = chatRoomObject.getRoomName();
            }
        }

        // When no room matched, one is requested through TextRoom and the query is repeated; this
        // second pass matches on the live results in list2, not on the copies.
        if (memberToken.isEmpty()) {

            TextRoom.createTextRoomFromAPI(this, token, false);

            RealmResults<ChatRoomRealmObject> chatRoomRealmResults2 = myRealm.where(ChatRoomRealmObject.class).findAll();

            myRealm.beginTransaction();
            List<ChatRoomRealmObject> list2 = chatRoomRealmResults2.sort("lastDate", Sort.DESCENDING);
            myRealm.commitTransaction();

            chatRoomObjects = new ArrayList<>();

            for (ChatRoomRealmObject chatRoomRealmObject : list2) {
                if (!chatRoomRealmObject.getMessageList().isEmpty())
                    chatRoomObjects.add(myRealm.copyFromRealm(chatRoomRealmObject));
            }

            for (ChatRoomRealmObject chatRoomObject : list2) {
                if (chatRoomObject.getMemberPhoneNumber().equals(token)) { //token 即為memberPhoneNumber
                    memberToken = chatRoomObject.getRoomName();
                }
            }
        }
        // The room name found above selects the Firebase node; all three writes below go under it.
        mDatabase = FirebaseDatabase.getInstance().getReference("UsersChat/" + memberToken);
        if (mDatabase != null) {
            // The listener only logs changes and ignores cancellation.
            mDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Log.i(TAG, "onDataChange: hihihi");
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // Holds the sender fields shared by all three messages; each message clones it so that
            // Date and Text set on one message never reach another.
            HashMap map = new HashMap<String, Object>();
            map.put("SenderID", uuid);
            map.put("SenderName", myPhoneNumber);

            // Firebase success listeners run on the main thread by default, so this one-second
            // sleep blocks the UI and puts at least a second between consecutive writes.
            Consumer<Void> delay = (v) -> {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };

            String roomName = memberToken;

            // Third and last step: writes "禮物已送出", updates LastDate, clears the input, dismisses
            // the dialog and starts the closing timer.
            OnSuccessListener onSuccessListener3 = aVoid -> {
                delay.accept(null);

                HashMap giftSentMessage = (HashMap) map.clone();
                giftSentMessage.put("Date", DateUtil.genUnixTime());
                giftSentMessage.put("Text", "禮物已送出");
                // push() only generates a unique key here; the message itself is written under
                // Messages/<key> of the room.
                String messageRoomKey = mDatabase.child(roomName).child("Messages").push().getKey();
                mDatabase.child("Messages").child(messageRoomKey).setValue(giftSentMessage);
                mDatabase.child("LastDate").setValue(DateUtil.genUnixTime());
                textMessageEdit.setText("");

                progressDialog.dismiss();
                startTimer();
            };

            // Second step: writes the gift image message and chains the third step on its success.
            OnSuccessListener onSuccessListener2 = aVoid -> {
                delay.accept(null);

                HashMap imageMessage = (HashMap) map.clone();
                imageMessage.put("Date", DateUtil.genUnixTime());
                imageMessage.put("url", "https://img.lovepik.com/element/40137/6348.png_860.png");
                imageMessage.put("fileName", "gift");
                imageMessage.put("mimeType", "image/jpeg");
                String messageRoomKey = mDatabase.child(roomName).child("Messages").push().getKey();
                mDatabase.child("Messages").child(messageRoomKey).setValue(imageMessage).addOnSuccessListener(onSuccessListener3);
            };

            // First step: the trimmed typed text, with the image step chained on its success.
            HashMap textMessage = (HashMap) map.clone();
            textMessage.put("Date", DateUtil.genUnixTime());
            textMessage.put("Text", textMessageEdit.getText().toString().trim());
            String messageRoomKey = mDatabase.child(memberToken).child("Messages").push().getKey();
            mDatabase.child("Messages").child(messageRoomKey).setValue(textMessage).addOnSuccessListener(onSuccessListener2);
        }
    }

    private void transferPointsToMember() {
        // The Kotlin-style callbacks must return Unit, so they return null or the result of
        // transferFailed.
        DigoAPI.INSTANCE.transferPointsToMember(memberPhoneNumber, point)
                .onResponse((message, response) -> {
                    Log.d(TAG, message);
                    // The fake letter is built only when the transfer succeeded. The member's phone
                    // number serves as the key that rooms are matched on.
                    if (!response.isSuccessful()) return transferFailed(message);
                    createFakeBottleLetter(memberPhoneNumber);
                    return null;
                })
                .onFailure(this::transferFailed)
                .run();
    }

    private void transferPointsToRandom() {
        DigoAPI.INSTANCE.transferPointsToRandom(point)
                .onResponseJSONObject((jsonObject, response) -> {
                    if (!response.isSuccessful()) return transferFailed(jsonObject);
                    try {
                        // The recipient key is the calling code plus the phone number without its
                        // first character, for example "886" and "0911222333" give "886911222333".
                        // An empty phone throws at substring, and a missing JSON field is only
                        // logged; in both cases no letter is built and send stays disabled.
                        String countryCallingCode = jsonObject.getString("country_calling_code");
                        String phone = jsonObject.getString("phone");
                        String token = countryCallingCode + phone.substring(1);
                        createFakeBottleLetter(token);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    return null;
                })
                .onFailure(this::transferFailed)
                .run();
    }

    private void transferPromocodesToMember() {
        // Same flow as transferPointsToMember, sending the coupon serials instead of a point
        // count.
        DigoAPI.INSTANCE.transferPromocodesToMember(memberPhoneNumber, couponList)
                .onResponse((message, response) -> {
                    Log.d(TAG, message);
                    if (!response.isSuccessful()) return transferFailed(message);
                    createFakeBottleLetter(memberPhoneNumber);
                    return null;
                })
                .onFailure(this::transferFailed)
                .run();
    }

    private void transferPromocodesToRandom() {
        // Same key derivation and error handling as transferPointsToRandom, sending the coupon
        // serials.
        DigoAPI.INSTANCE.transferPromocodesToRandom(couponList)
                .onResponseJSONObject((jsonObject, response) -> {
                    if (!response.isSuccessful()) return transferFailed(jsonObject);
                    try {
                        String countryCallingCode = jsonObject.getString("country_calling_code");
                        String phone = jsonObject.getString("phone");
                        String token = countryCallingCode + phone.substring(1);
                        createFakeBottleLetter(token);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    return null;
                })
                .onFailure(this::transferFailed)
                .run();
    }

    /**
     * A transfer the server refused or that never reached it sends no letter; send can be tapped
     * again.
     */
    private Unit transferFailed(Object ignored) {
        // The callback may run off the main thread, so the button is re-enabled through
        // runOnUiThread. The argument is whatever the response or failure callback supplied, and
        // null stands in for the Unit result.
        runOnUiThread(() -> sendMessageImg.setEnabled(true));
        return null;
    }

    void startTimer() {
        // Three seconds with one-second ticks; the ticks do nothing, and only onFinish acts,
        // closing the screens through onBackPressed.
        cTimer = new CountDownTimer(3000L, 1000L) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                G_3_BottleLetter_MessageView.this.onBackPressed();
            }
        };
        cTimer.start();
    }

    void cancelTimer() {
        // Does nothing before startTimer has created a timer.
        if (cTimer != null)
            cTimer.cancel();
    }
}
