/*
 * Shows one chat room and sends text, media, document and voice messages into it. The room name
 * comes from the "chatRoomName" intent extra; getIntentExtra loads the stored room from Realm,
 * attaches a Firebase value listener on that room, and each snapshot is merged into Realm by
 * updateData before createContentView rebuilds the list adapter. A text message is written as a
 * map under the room's "Messages" node together with "LastDate", then DitelAPI is asked to send a
 * notification. Files are read into memory (30 MB limit), uploaded through DitelAPI, and only a
 * returned "file_url" becomes a Firebase message. The getTime task polls the record button once a
 * second while the screen is resumed, and the call menu logs a call record before starting
 * A_1_VideoConnect.
 */
package com.draletia.ditel.tabfragmaent;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.adapter.B_1_MessageViewAdapter;
import com.draletia.ditel.api.DitelAPI;
import com.draletia.ditel.api.TextRoom;
import com.draletia.ditel.conf.AppForegroundStateManager;
import com.draletia.ditel.conf.GlobalValue;
import com.draletia.ditel.contactdata.ContactFunction;
import com.draletia.ditel.contactdata.IB1MessageViewCallBack;
import com.draletia.ditel.dialog.OnThePhoneDialog;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.phonenumberdata.PhoneNumberDataFormat;
import com.draletia.ditel.photo.IPhotoFunctionCallback;
import com.draletia.ditel.photo.PhotoFunction;
import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ChatRoomRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.realmobject.MessageRealmObject;
import com.draletia.ditel.recordutilis.IAudioRecordButton;
import com.draletia.ditel.recordutilis.MediaManager;
import com.draletia.ditel.recordutilis.PermissionHelper;
import com.draletia.ditel.recordutilis.Record;
import com.draletia.ditel.util.DateUtil;
import com.draletia.ditel.util.ShortcutBadgerUtil;
import com.draletia.ditel.util.ToastUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class B_1_MessageView extends AppCompatActivity implements IB1MessageViewCallBack, IPhotoFunctionCallback {
    public static final String TAG = B_1_MessageView.class.getName();

    /**
     * The JPEG, MP4 video and MP4 audio types are the mimeType values written for camera photos,
     * recorded videos and voice recordings. Picked documents pass through the type the picker
     * reports instead.
     */
    private static final String MIME_TYPE_IMAGE_JPEG = "image/jpeg";
    private static final String MIME_TYPE_VIDEO_MP4 = "video/mp4";
    private static final String MIME_TYPE_AUDIO_MP4 = "audio/mp4";
    /**
     * Upload limit in bytes: 30 * 1024 * 1024 = 31,457,280. fileOverSize compares with a strict
     * greater-than, so a file of exactly this size is still accepted.
     */
    private static final long FILE_MAX_SIZE = 30 * 1024 * 1024L;

    /**
     * Unmanaged copy of the Realm room, so reading it does not depend on an open transaction or a
     * live Realm object. It is replaced on each resume and each rebuild of the list.
     */
    private ChatRoomRealmObject chatRoomObject;
    /**
     * Read from the stored FCM token and written as "SenderID" in every outgoing message and in
     * the placeholder audio message.
     */
    String uuid;
    B_1_MessageViewAdapter adapter;
    /**
     * Message list of the unmanaged room copy, so adding to it changes only what the adapter shows
     * and nothing in Realm.
     */
    RealmList<MessageRealmObject> messageList;
    ListView msgDialogView;
    private Toolbar mToolbar;
    private TextView mToolbarTxw;
    private EditText textMessageEdit;
    private ImageView sendMessageImg;
    private ImageView audioMessageImg;
    private ConstraintLayout recordLayout;
    IAudioRecordButton mEmTvBtn;
    private TextView timingTxw;
    private ImageView rightSoundImg;
    private ImageView leftSoundImg;
    private TextView recordStatusTxw;
    private ImageView uploadBtn;
    private ConstraintLayout uploadLayout;
    private ConstraintLayout takePhotoBtn;
    private ImageView takePhotoImg;
    private ConstraintLayout takeVideoBtn;
    private ConstraintLayout uploadPDFBtn;
    private ConstraintLayout openAlbumBtn;
    private ImageView openAlbumImg;
    private ConstraintLayout callMenuLayout;
    private ConstraintLayout voiceCallCLayout;
    private ConstraintLayout videoCallCLayout;

    /**
     * Reference to "UsersChat/<chatRoomName>". Every send path checks it for null first, so
     * nothing is sent before getIntentExtra has run.
     */
    private DatabaseReference mDatabase;
    /**
     * Kept so the same listener can be detached before a new one is attached and again in
     * onDestroy.
     */
    private ValueEventListener roomListener;
    private String chatRoomName = "";
    private String contactName = "";
    private String textMessage = "";
    /**
     * Written as "SenderName". It is assigned only when the stored phone number is non-empty;
     * otherwise it stays null.
     */
    private String myPhoneNumber;
    private String otherPeopleNumber = "";
    /**
     * Holds the room's member phone string. A comma in it marks a group room in
     * checkRoomNumberVideo. It is also matched whole against contact "phoneNum" values.
     */
    private String memberPhoneNumbers = "";
    private Context context;
    private Realm myRealm;
    /**
     * Both animations live for the whole activity, so the same drawables receive every frame added
     * by setRecordLayoutAnimation.
     */
    private AnimationDrawable animationLeft = new AnimationDrawable();
    private AnimationDrawable animationRight = new AnimationDrawable();
    private PermissionHelper mHelper;
    private Menu mMenu;

    /**
     * Created by upload and dismissed from its callbacks. It is also handed to the failure toast
     * in sendTextNotification.
     */
    private ProgressDialog progressDialog;


    /**
     * Decides in onPrepareOptionsMenu whether the add-contact item is hidden. It is recomputed in
     * getIntentExtra and checkExistContcatName.
     */
    private Boolean isContact = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_1_messageview);
        // The Realm instance is opened before initialView, because getIntentExtra queries it
        // during initialView.
        myRealm = Realm.getDefaultInstance();

        // Registers this activity with the ContactFunction singleton so that contact results come
        // back through refreshRoomDisplayName. onResume registers it again after another screen
        // may have taken it over.
        ContactFunction.getInstance().setmActivity(this);
        ContactFunction.getInstance().setmContext(this);
        ContactFunction.getInstance().setB1Listener(this);

        // Photo and video results arrive through setImgView and setVideoView once this listener is
        // set.
        PhotoFunction.getInstance().setListener(this);

        initialView();
    }

    /**
     * Binds the views, sets up the toolbar and PhotoFunction, and loads the room through
     * getIntentExtra. Only after that does it attach the input, click and recording listeners, so
     * their handlers find the room fields already filled.
     */
    private void initialView() {
        context = getApplicationContext();
        // The application context is stored here and later used to start the call screen and to
        // update the launcher badge.
        uuid = SharedPreferenceManager.INSTANCE.getFcmToken();

        mToolbar = findViewById(R.id.b_1_messageview_toolbar);
        mToolbarTxw = findViewById(R.id.b_1_messageview_toolbar_txw);

        msgDialogView = findViewById(R.id.b_1_messageview_listview);
        textMessageEdit = findViewById(R.id.b_1_messageview_msgedit);
        sendMessageImg = findViewById(R.id.b_1_messageview_sendimg);
        audioMessageImg = findViewById(R.id.b_1_audiomsg_record);
        recordLayout = findViewById(R.id.b_1_recordview_colayout);
        mEmTvBtn = findViewById(R.id.mEmTvBtn);
        timingTxw = findViewById(R.id.b_1_timing_txv);
        rightSoundImg = findViewById(R.id.b_1_record_right_img);
        leftSoundImg = findViewById(R.id.b_1_record_left_img);
        recordStatusTxw = findViewById(R.id.b_1_record_status_textView);
        uploadBtn = findViewById(R.id.b_1_messageview_upload_btn);
        uploadLayout = findViewById(R.id.b_1_uploadview_colayout);
        takePhotoBtn = findViewById(R.id.b_1_uploadpic_btn);
        takePhotoImg = findViewById(R.id.b_1_messageview_camera_btn);
        takeVideoBtn = findViewById(R.id.b_1_uploadvideo_btn);
        uploadPDFBtn = findViewById(R.id.b_1_uploadPDF_btn);
        openAlbumBtn = findViewById(R.id.b_1_openalbum_btn);
        openAlbumImg = findViewById(R.id.b_1_messageview_album_btn);
        callMenuLayout = findViewById(R.id.b_1_call_menu_colayout);
        voiceCallCLayout = findViewById(R.id.b_1_call_menu_voice_colayout);
        videoCallCLayout = findViewById(R.id.b_1_call_menu_video_colayout);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        PhotoFunction.getInstance().setActivity(B_1_MessageView.this);
        PhotoFunction.getInstance().setContext(this);
        // The 150 by 200 size is handed to PhotoFunction as the image width and height.
        PhotoFunction.getInstance().setImgWidthHeight(150, 200);
        if (!SharedPreferenceManager.INSTANCE.getPhoneNumber().isEmpty()) {
            myPhoneNumber = SharedPreferenceManager.INSTANCE.getPhoneNumber();
        }
        Log.i("myPhoneNumber", "initialView: " + myPhoneNumber);
        getIntentExtra();

        // Swaps the microphone and send icons as the text changes, so exactly one of them is
        // visible.
        textMessageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On empty text the microphone shows. On any text the send icon shows and the
                // recording panel is closed, so typing and recording do not overlap.
                if (textMessageEdit.getText().toString().isEmpty()) {
                    audioMessageImg.setVisibility(View.VISIBLE);
                    sendMessageImg.setVisibility(View.INVISIBLE);
                } else {
                    audioMessageImg.setVisibility(View.INVISIBLE);
                    sendMessageImg.setVisibility(View.VISIBLE);
                    recordLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The click handlers are set before initListener, which starts the permission request for
        // recording.
        setClickHandler();
        initListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.b_1_messageview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is kept so hideAddContactIconIfContactExist can run this method again after the
        // contact state changes.
        mMenu = menu;
        MenuItem item = menu.findItem(R.id.add_contact_item);
        // This only hides the add-contact item; it is never set visible here.
        if (isContact) {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs on the main thread's looper because it is created while the activity is built. The
     * getTime task therefore updates views directly.
     */
    Handler handler = new Handler();
    Runnable getTime = new Runnable() {
        @Override
        public void run() {
            // Reads the record button's current count and splits it by 60 into two zero-padded
            // fields. For example, 75 gives "01:15".
            int curentTime = mEmTvBtn.getCurentTime();
            timingTxw.setText(String.format(Locale.getDefault(), "%02d:%02d", curentTime / 60, curentTime % 60));
            // A non-zero count means recording is under way, so the sound animations start and the
            // active microphone image is shown. At zero, the idle image, the prepare text and the
            // still sound frames are restored.
            if (curentTime != 0) {
                setRecordLayoutAnimation();
                recordStatusTxw.setText(getString(R.string.b_1_record_status_start));
                mEmTvBtn.setBackgroundDrawable(getResources().getDrawable(R.mipmap.mic_rec));
            } else {
                recordStatusTxw.setText(getString(R.string.b_1_record_status_prepare));
                mEmTvBtn.setBackgroundDrawable(getResources().getDrawable(R.mipmap.mic_normal));
                leftSoundImg.setImageResource(R.mipmap.animation_leftsound);
                rightSoundImg.setImageResource(R.mipmap.animation_rightsound);
            }

            // The task posts itself again every second until onPause removes it; onResume posts it
            // again.
            handler.postDelayed(getTime, 1000);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.add_contact_item:
                addNewContactData();
                break;
            case R.id.call_other_people_item:
                // A non-empty group calling number whose stored room name equals this room means a
                // group call is already running here. The dialog then offers to join it instead of
                // opening the call menu.
                String groupCallingNumber = SharedPreferenceManager.INSTANCE.getGroupCallingNumber();
                String roomName = SharedPreferenceManager.INSTANCE.getRoomName();
                Log.i(TAG, "getIntentExtra: " + groupCallingNumber + "room_name " + roomName + "chatroomname " + chatRoomName);

                if (!groupCallingNumber.isEmpty() && chatRoomName.equals(roomName)) {
                    new OnThePhoneDialog(this, getString(R.string.b_1_group_on_the_phone), "", () -> {
                        // The call screen is started from the application with
                        // FLAG_ACTIVITY_NEW_TASK, and it receives the group calling number and the
                        // other members' numbers under the dialog extras.
                        Intent intent = new Intent();
                        intent.setClass(B_1_MessageView.this.getApplication(), A_1_VideoConnect.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("dialog_voice_room_name", groupCallingNumber);
                        intent.putExtra("dialog_other_phone_numbers", otherPeopleNumber);
                        startActivity(intent);
                    }).show();
                } else {
                    // Otherwise the toolbar item just toggles the voice and video call menu.
                    if (callMenuLayout.getVisibility() == View.VISIBLE) {
                        callMenuLayout.setVisibility(View.GONE);
                    } else {
                        callMenuLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);  //將動作傳遞到 Parent View
    }

    /**
     * Opens the add/edit contact screen with the room's member numbers prefilled. The result uses
     * request code 5555, which onActivityResult passes on to ContactFunction and PhotoFunction.
     */
    private void addNewContactData() {
        Intent intent = new Intent();
        intent.setClass(this, D_1_AddEditNewContacts.class);
        intent.putExtra("phoneNumber", memberPhoneNumbers);
        startActivityForResult(intent, 5555);
    }

    /**
     * Called when a recording finishes. It uploads the recorded file under its own file name as
     * audio/mp4.
     */
    final void uploadAudioMessage(String filePath) {
        Log.d(TAG, "uploadAudioMessage:\n    filepath: " + filePath);
        File audioFile = new File(filePath);
        String fileNameString = audioFile.getName();
        upload(filePath, fileNameString, MIME_TYPE_AUDIO_MP4);
    }

    /**
     * Runs after a successful upload and writes a file message into the room. It has a URL, file
     * name and MIME type in place of "Text", which is how updateData tells the two kinds of
     * message apart. It does nothing while mDatabase is null.
     */
    private void sendFileMassageToFirebase(String fileUrl, String fileNameString, String mimeType) {
        if (mDatabase != null) {
            HashMap<String, String> value = new HashMap<>();
            value.put("SenderID", uuid);
            value.put("SenderName", myPhoneNumber);
            value.put("Date", DateUtil.genUnixTime());
            value.put("url", fileUrl);
            value.put("fileName", fileNameString);
            value.put("mimeType", mimeType);
            // push() is used here only to generate a unique key. The value is then written under
            // "Messages" of the room reference itself, next to the room's "LastDate".
            String key = mDatabase.child(chatRoomName).child("Messages").push().getKey();
            if (key == null) return;
            mDatabase.child("Messages").child(key).setValue(value);
            // "LastDate" is refreshed on each send, with a new timestamp taken separately from the
            // message's "Date".
            mDatabase.child("LastDate").setValue(DateUtil.genUnixTime());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to both helpers. The recording helper handles the audio request,
        // and PhotoFunction handles its camera and video requests.
        mHelper.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        PhotoFunction.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this screen as visible to the foreground-state manager. onStop reports it hidden
        // again before calling super.
        AppForegroundStateManager.getInstance().onActivityVisible(this);
    }

    @Override
    protected void onStop() {
        AppForegroundStateManager.getInstance().onActivityNotVisible(this);
        super.onStop();
    }

    /**
     * Starts a voice call (openVideo false) or a video call (true). In a group room, marked by a
     * comma in memberPhoneNumbers, it first posts the "on the phone" text as a normal message and
     * sends a notification so the other members learn of the call.
     */
    private void checkRoomNumberVideo(boolean openVideo) {
        if (mDatabase != null) {
            if (memberPhoneNumbers.contains(",")) {
                textMessage = getString(R.string.b_1_group_on_the_phone);
                HashMap<String, String> value = new HashMap<>();
                value.put("SenderID", uuid);
                value.put("SenderName", myPhoneNumber);
                value.put("Date", DateUtil.genUnixTime());
                value.put("Text", textMessage.trim());
                String key = mDatabase.child(chatRoomName).child("Messages").push().getKey();
                if (key != null) {
                    mDatabase.child("Messages").child(key).setValue(value);
                    mDatabase.child("LastDate").setValue(DateUtil.genUnixTime());
                }
                // Clears the input box even though the text sent came from a resource string, so
                // any draft the user was typing is lost.
                textMessageEdit.setText("");

                sendTextNotification();
            }
        }

        // The call record is written for both single and group rooms, and always before the call
        // screen starts.
        setCallRecord();
        Log.i("TestMemberNumbers", "checkRoomNumberVideo: " + memberPhoneNumbers);
        Intent intent = new Intent();
        intent.setClass(context, A_1_VideoConnect.class);
        intent.putExtra("otherPhoneNumber", memberPhoneNumbers);
        intent.putExtra("chatRoomName", chatRoomName);
        intent.putExtra("openVideo", openVideo);
        startActivity(intent);
    }

    /**
     * Stores one CallRecordRealmObject for the current members, timed now. Contact name, id and
     * device id are filled only when a contact's "phoneNum" equals the whole member string, so
     * group rooms get empty strings.
     */
    private void setCallRecord() {
        // Uses its own default Realm instance, separate from myRealm, for the query and the write
        // transaction.
        Realm mycallRecordRealm = Realm.getDefaultInstance();
        String contactName = "";
        String id = "";
        String friendDeviceId = "";
        ContactRealmObject contactRealmObject = mycallRecordRealm.where(ContactRealmObject.class).equalTo("phoneNum", memberPhoneNumbers).findFirst();
        if (contactRealmObject != null) {
            contactName = contactRealmObject.getContactName();
            id = contactRealmObject.getId();
            friendDeviceId = contactRealmObject.getFriendDeviceId();
        }
        CallRecordRealmObject callRecord = new CallRecordRealmObject();
        callRecord.setPhoneNum(memberPhoneNumbers);
        callRecord.setContactName(contactName);
        callRecord.setId(id);
        callRecord.setFriendDeviceId(friendDeviceId);
        callRecord.setTime(DateUtil.formatCurrentDateToString());
        mycallRecordRealm.beginTransaction();
        mycallRecordRealm.copyToRealm(callRecord);
        mycallRecordRealm.commitTransaction();
    }

    /**
     * Asks the server to notify the room about textMessage. Text sends and group call notices both
     * use this.
     */
    private void sendTextNotification() {
        DitelAPI.INSTANCE.sendTextNotification(chatRoomName, textMessage)
                .onResponse((result, response) -> {
                    Log.d(TAG, result);
                    return null;
                })
                .onFailure(e -> {
                    // On failure the room is reloaded through getIntentExtra, which also
                    // re-attaches the Firebase listener, before the network-error toast is shown
                    // from the background thread.
                    try {
                        getIntentExtra();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    ToastUtil.INSTANCE.backgroundThreadShortToast(getApplicationContext(), getString(R.string.error_internet), progressDialog);
                    return null;
                })
                .run();
    }

    /**
     * Reloads the room each time the screen comes back, because chatRoomName and member numbers
     * can change while the screen is away, for example when a contact is added.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh default Realm instance replaces the field before the room is queried.
        myRealm = Realm.getDefaultInstance();
        ChatRoomRealmObject chatRoom = getChatRoomRealmObjectFromIntent();

        String groupCallingNumber = SharedPreferenceManager.INSTANCE.getGroupCallingNumber();
        String roomName = SharedPreferenceManager.INSTANCE.getRoomName();
        Log.d(TAG, "getIntentExtra: " + groupCallingNumber + "room_name " + roomName + "chatroomname " + chatRoomName);

        // Same running-group-call check as the call menu item, but here the join dialog appears on
        // its own whenever the screen resumes.
        if (!groupCallingNumber.isEmpty() && chatRoomName.equals(roomName)) {
            new OnThePhoneDialog(this, getString(R.string.b_1_group_on_the_phone), "", () -> {
                Intent intent = new Intent();
                intent.setClass(B_1_MessageView.this.getApplication(), A_1_VideoConnect.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("dialog_voice_room_name", groupCallingNumber);
                intent.putExtra("dialog_other_phone_numbers", otherPeopleNumber);
                startActivity(intent);
            }).show();
        }
        if (chatRoom != null) {
            this.chatRoomObject = myRealm.copyFromRealm(chatRoom);
        }
        if (this.chatRoomObject != null) {
            otherPeopleNumber = chatRoomObject.getMemberPhoneNumber();
        }
        // Publishes the open chat's number globally; onPause clears it back to "".
        GlobalValue.getInstance().setNowInChatNumber(otherPeopleNumber);
        Log.d(TAG, "onResume: " + chatRoomName);
        Log.d(TAG, "onResume: " + otherPeopleNumber);
        ContactFunction.getInstance().setmActivity(this);
        ContactFunction.getInstance().setmContext(this);
        // The timer is restarted only when recording permission is already granted. Removing
        // pending callbacks first keeps a single getTime chain even if an earlier one is still
        // scheduled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            handler.removeCallbacks(getTime);
            handler.postDelayed(getTime, 1000);
        }

        // Resets this room's unread count on the server and applies the returned result to the
        // launcher badge.
        DitelAPI.INSTANCE.clearUnreadMessageCount(chatRoomName)
                .onResponseJSONObject((result, response) -> {
                    ShortcutBadgerUtil.INSTANCE.applyCount(B_1_MessageView.this.context, result);
                    return null;
                })
                .run();

    }

    /**
     * Refreshes chatRoomName from the intent as a side effect; a missing extra gives "". Callers
     * rely on the field being set even when no stored room matches and null is returned.
     */
    @Nullable
    private ChatRoomRealmObject getChatRoomRealmObjectFromIntent() {
        chatRoomName = getIntent().hasExtra("chatRoomName") ? getIntent().getStringExtra("chatRoomName") : "";
        return myRealm.where(ChatRoomRealmObject.class).equalTo("roomName", chatRoomName).findFirst();
    }

    /**
     * Loads the room's messages, title and member numbers from Realm, works out whether the
     * members are a saved contact, builds the list and attaches the Firebase listener. It runs
     * from initialView and again after a failed notification or upload.
     */
    private void getIntentExtra() {
        ChatRoomRealmObject chatRoom = getChatRoomRealmObjectFromIntent();
        if (chatRoom != null) {
            chatRoomObject = myRealm.copyFromRealm(chatRoom);
            messageList = chatRoomObject.getMessageList();
            contactName = chatRoomObject.getRoomDisplayName();
            otherPeopleNumber = chatRoomObject.getMemberPhoneNumber();
            memberPhoneNumbers = chatRoomObject.getMemberPhoneNumber();
            Log.d(TAG, "contactName: " + contactName + "\notherPeopleNumber: " + otherPeopleNumber + "\nmemberPhoneNumbers: " + memberPhoneNumbers);
        }

        // Matches contacts whose "phoneNum" equals the whole member string; group strings with
        // commas generally find none.
        RealmResults<ContactRealmObject> contactRealmObjects = myRealm
                .where(ContactRealmObject.class)
                .equalTo("phoneNum", memberPhoneNumbers).findAll();

        for (ContactRealmObject contact : myRealm.copyFromRealm(contactRealmObjects)) {
            Log.d(TAG, "contact.getPhoneNum(): " + contact.getPhoneNum());
            if (contact.getPhoneNum().equals(memberPhoneNumbers)) {
                isContact = true;
                break;
            }
        }
        // Applies the contact flag to the menu, if one is already built, before
        // checkExistContcatName recomputes the flag from all contacts.
        hideAddContactIconIfContactExist();

        GlobalValue.getInstance().setNowInChatNumber(otherPeopleNumber);
        checkExistContcatName();
        createContentView();
        // The toolbar shows contactName, which by now may have been replaced by a saved contact's
        // name.
        mToolbarTxw.setText(PhoneNumberDataFormat.checkOutputNumber(contactName));
        // The reference points at "UsersChat/<chatRoomName>". The listener of an earlier call is
        // removed first, so one listener stays attached.
        if (mDatabase != null) mDatabase.removeEventListener(roomListener);
        mDatabase = FirebaseDatabase.getInstance().getReference("UsersChat/" + chatRoomName);
        // The listener fires once with the current data and again on every change. Each snapshot
        // is merged into Realm and the list is rebuilt.
        roomListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d(TAG, "onDataChange: hihihi");
                getUpdataDataFromDB(dataSnapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * mMenu is null until the system first prepares the menu. In that case nothing happens here
     * and the system's own onPrepareOptionsMenu call applies the flag later.
     */
    private void hideAddContactIconIfContactExist() {
        if (isContact) {
            if (mMenu != null) {
                onPrepareOptionsMenu(mMenu);
            }
        }
    }

    /**
     * Scans all stored contacts with a fresh default Realm instance. If several contacts match,
     * the last one supplies contactName.
     */
    private void checkExistContcatName() {
        Realm contacts = Realm.getDefaultInstance();
        RealmResults<ContactRealmObject> contactRealmObjects = contacts.where(ContactRealmObject.class).findAll();
        // Reset first, so the flag is true only when a contact's "phoneNum" exactly equals
        // memberPhoneNumbers.
        isContact = false;
        for (int i = 0; i < contactRealmObjects.size(); i++) {
            ContactRealmObject contactRealmObject = contactRealmObjects.get(i);
            if (contactRealmObject == null) {
                Log.d(TAG, "contactData[" + i + "] = null");
            } else {
                Log.d(TAG, "contactData[" + i + "] = " + contactRealmObject.getPhoneNum());
                if (memberPhoneNumbers.equals(contactRealmObject.getPhoneNum())) {
                    isContact = true;
                    contactName = contactRealmObject.getContactName();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the open-chat number and stopping the timer reverses what onResume set up.
        // MediaManager.release runs on each pause.
        GlobalValue.getInstance().setNowInChatNumber("");
        MediaManager.release();
        if (handler != null) {
            handler.removeCallbacks(getTime);
        }
    }


    @Override
    protected void onDestroy() {
        // Detaches the room listener so later snapshots no longer reach this activity.
        if (mDatabase != null) mDatabase.removeEventListener(roomListener);
        super.onDestroy();
    }

    /**
     * Merges one room snapshot into the stored room, in a separate Realm write transaction for
     * each change.
     */
    private void updateData(DataSnapshot dataSnapshot) {
        // All four room fields must be present, otherwise the snapshot is ignored as a whole,
        // including its messages.
        if (!dataSnapshot.hasChild("LastDate")) return;
        if (!dataSnapshot.hasChild("NickRoomName")) return;
        if (!dataSnapshot.hasChild("RoomName")) return;
        if (!dataSnapshot.hasChild("Members")) return;

        ChatRoomRealmObject myChatRoom = myRealm
                .where(ChatRoomRealmObject.class)
                .equalTo("roomName", chatRoomName).findFirst();
        // When the room is not stored yet, TextRoom fetches it by name and this snapshot is
        // skipped; a later snapshot is merged once the room exists.
        if (myChatRoom == null) {
            TextRoom.getRoomNameFromAPI(chatRoomName, this, true);
            return;
        }

        // The room's "LastDate" is stored as text, whatever type the snapshot holds.
        Object objLastDate = dataSnapshot.child("LastDate").getValue();
        if (objLastDate != null) {
            myRealm.beginTransaction();
            myChatRoom.setLastDate(objLastDate.toString());
            myRealm.commitTransaction();
        }

        if (!dataSnapshot.hasChild("Messages")) return;

        // Messages are matched to stored ones by their "Date" text, so two messages with the same
        // "Date" share one local message and the later one overwrites it.
        for (DataSnapshot item : dataSnapshot.child("Messages").getChildren()) {
            Object objDate = item.child("Date").getValue();
            if (objDate == null) continue;
            String dateS = objDate.toString();
            RealmList<MessageRealmObject> msgList = myChatRoom.getMessageList();
            MessageRealmObject myMsg;
            // The lookup runs against the managed room list, so it sees messages added earlier in
            // this same loop.
            myMsg = msgList.where()
                    .equalTo("date", dateS)
                    .findFirst();

            // A local message is created only for items carrying "Text" or "mimeType". The object
            // is re-queried after insertion to get the managed instance, because the plain object
            // it was created from is not updated.
            if (item.hasChild("Text") || item.hasChild("mimeType")) {
                if (myMsg == null) {
                    myMsg = new MessageRealmObject();
                    myMsg.setDate(dateS);
                    myRealm.beginTransaction();
                    myRealm.copyToRealm(myMsg);
                    msgList.add(myMsg);
                    myRealm.commitTransaction();
                    myMsg = msgList.where()
                            .equalTo("date", dateS)
                            .findFirst();
                }
            }
            // Items matching no stored message and carrying neither field end here, as do items
            // missing a sender.
            if (myMsg == null) continue;
            Object objSenderID = item.child("SenderID").getValue();
            Object objSenderName = item.child("SenderName").getValue();

            if (objSenderID == null || objSenderName == null) continue;

            String senderID = objSenderID.toString();
            String senderName = objSenderName.toString();

            // "Text" is checked first, so an item holding both "Text" and "mimeType" is stored as
            // a text message.
            if (item.hasChild("Text")) {
                Object objText = item.child("Text").getValue();
                if (objText == null) continue;
                myRealm.beginTransaction();
                myMsg.setSenderID(senderID);
                myMsg.setSenderName(senderName);
                myMsg.setText(objText.toString());
                myRealm.commitTransaction();
            } else if (item.hasChild("mimeType")) {
                // A file message needs all three of "mimeType", "fileName" and "url"; otherwise
                // the item is skipped and its local record stays as it was.
                Object objMimeType = item.child("mimeType").getValue();
                Object objFileName = item.child("fileName").getValue();
                Object objUrl = item.child("url").getValue();
                if (objMimeType == null || objFileName == null || objUrl == null) continue;
                String urlS = objUrl.toString();
                if(!urlS.startsWith("https://")){
                    urlS = "https:" + urlS;
                }
                myRealm.beginTransaction();
                myMsg.setUrl(urlS);
                myMsg.setDate(dateS);
                myMsg.setFileName(objFileName.toString());
                myMsg.setSenderID(senderID);
                myMsg.setSenderName(senderName);
                myMsg.setMimeType(objMimeType.toString());
                myRealm.commitTransaction();
            }
        }
    }

    /**
     * Called from the Firebase listener, so each change is written to Realm before the list is
     * rebuilt from it.
     */
    private void getUpdataDataFromDB(DataSnapshot dataSnapshot) {
        updateData(dataSnapshot);
        createContentView();
    }

    /**
     * Rebuilds the adapter from the stored room and refreshes the copied room fields, the title
     * and the contact flag. With no stored room, the previous adapter, possibly null, is set
     * again.
     */
    private void createContentView() {
        ChatRoomRealmObject myChatRoom = myRealm.where(ChatRoomRealmObject.class).equalTo("roomName", chatRoomName).findFirst();
        if (myChatRoom != null) {
            // Sender names are corrected in Realm before the copy is taken, so the copy already
            // has the corrected names.
            fixErrorSenderNames(myChatRoom);
            chatRoomObject = myRealm.copyFromRealm(myChatRoom);
            messageList = chatRoomObject.getMessageList();
            contactName = chatRoomObject.getRoomDisplayName();
            otherPeopleNumber = chatRoomObject.getMemberPhoneNumber();
            memberPhoneNumbers = chatRoomObject.getMemberPhoneNumber();
            GlobalValue.getInstance().setNowInChatNumber(otherPeopleNumber);
            checkExistContcatName();
            mToolbarTxw.setText(PhoneNumberDataFormat.checkOutputNumber(contactName));
            // The adapter receives the managed room together with the unmanaged message copy,
            // which is also the list the recording placeholder is added to.
            adapter = new B_1_MessageViewAdapter(this.getApplicationContext(), myChatRoom, messageList);
        }

        msgDialogView.setAdapter(adapter);
        // Scrolls to the last row. On an empty list this passes -1.
        msgDialogView.setSelection(msgDialogView.getCount() - 1);
    }

    private void fixErrorSenderNames(ChatRoomRealmObject myChatRoom) {
        // fix sender's name error: drop a doubled "886" prefix
        RealmList<MessageRealmObject> messageList = myChatRoom.getMessageList();

        for (int i = 0; i < messageList.size(); i++) {
            MessageRealmObject message = messageList.get(i);
            if (message == null) continue;
            String senderName = message.getSenderName();
            if (senderName == null) continue;
            // Only names of exactly 15 characters starting with the doubled prefix change, and the
            // first three characters are removed. For example, "886886912345678" becomes
            // "886912345678".
            if (senderName.startsWith("886886") && senderName.length() == 15) {
                String target = senderName.substring(3);
                myRealm.beginTransaction();
                message.setSenderName(target);
                myRealm.commitTransaction();
            }
        }
    }


    /**
     * Wires every button on the screen. This includes sending text, the upload and record panels,
     * camera, album and document pickers, voice and video calls, and the toolbar back arrow.
     */
    private void setClickHandler() {
        sendMessageImg.setOnClickListener(v -> {
            // Sending is ignored until the Firebase reference exists.
            if (mDatabase != null) {

                textMessage = textMessageEdit.getText().toString().trim();
                // Whitespace-only input trims to empty and produces the "please enter content"
                // toast instead of a message.
                if (textMessage.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.b_1_please_enter_content), Toast.LENGTH_SHORT).show();
                } else {
                    String key = mDatabase.child(chatRoomName).child("Messages").push().getKey();
                    if (key == null) return;
                    HashMap<String, String> value = new HashMap<>();
                    value.put("SenderID", uuid);
                    value.put("SenderName", myPhoneNumber);
                    value.put("Date", DateUtil.genUnixTime());
                    value.put("Text", textMessage.trim());
                    mDatabase.child("Messages").child(key).setValue(value);
                    mDatabase.child("LastDate").setValue(DateUtil.genUnixTime());
                    // The input is cleared after the write is issued and before the notification
                    // request, so the watcher switches back to the microphone icon.
                    textMessageEdit.setText("");

                    sendTextNotification();
                }
            }
        });

        // Tapping the input closes both the record and the upload panels so the keyboard has the
        // space.
        textMessageEdit.setOnClickListener(v -> {
            recordLayout.setVisibility(View.GONE);
            uploadLayout.setVisibility(View.GONE);
        });

        uploadBtn.setOnClickListener(v -> {
            hideSoftInputFromWindow();
            recordLayout.setVisibility(View.GONE);
            // The upload button toggles its panel and always closes the record panel and the
            // keyboard.
            uploadLayout.setVisibility(uploadLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });

        // chose file to upload from photo grallary

        View.OnClickListener chooseImageOrVideoFromMediaStore = (view -> {
            // Album and camera each share one listener between the small icon and the panel
            // button. PhotoFunction handles permissions and reports back through setImgView or
            // setVideoView.
            PhotoFunction.getInstance().chooseImageOrVideoDialog();
        });

        View.OnClickListener openCameraListener = (view -> {
            PhotoFunction.getInstance().getPermission(PhotoFunction.REQUEST_CAMERA);
        });

        openAlbumImg.setOnClickListener((chooseImageOrVideoFromMediaStore));
        takePhotoImg.setOnClickListener(openCameraListener);

        openAlbumBtn.setOnClickListener((chooseImageOrVideoFromMediaStore));
        takePhotoBtn.setOnClickListener(openCameraListener);

        // The video button goes through the same permission path as the camera, using the video
        // request code.
        takeVideoBtn.setOnClickListener(v -> {
            PhotoFunction.getInstance().getPermission(PhotoFunction.REQUEST_VIDEO);
        });

        // open File Picker to upload a document (zip, rar, doc, pdf)
        uploadPDFBtn.setOnClickListener(v -> {
            Intent intent = new Intent(B_1_MessageView.this, NormalFilePickActivity.class);
            // The picker is limited to one file with the zip, rar, doc or pdf suffix, and its
            // result returns under request code 1024.
            intent.putExtra("MaxNumber", 1);
            String[] fileFilter = new String[]{"zip", "rar", "doc", "pdf"};
            intent.putExtra("Suffix", fileFilter);
            startActivityForResult(intent, 1024);
        });

        // record audio for send

        audioMessageImg.setOnClickListener(v -> {
            // Opening the record panel hides the keyboard and the upload panel, so only one bottom
            // panel is shown at a time.
            hideSoftInputFromWindow();
            recordLayout.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.GONE);
        });

        // Both call buttons close the call menu first; the flag passed decides whether the call
        // opens with video.
        voiceCallCLayout.setOnClickListener(v -> {
            callMenuLayout.setVisibility(View.GONE);
            checkRoomNumberVideo(false);
        });

        videoCallCLayout.setOnClickListener(v -> {
            callMenuLayout.setVisibility(View.GONE);
            checkRoomNumberVideo(true);
        });

        // The toolbar back arrow finishes the activity.
        mToolbar.setNavigationOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Hides the keyboard from whichever view has focus; with no focused view nothing happens.
     */
    private void hideSoftInputFromWindow() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            if (getCurrentFocus() != null) {
                IBinder windowToken = getCurrentFocus().getWindowToken();
                if (inputMethodManager != null) {

                    inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (NullPointerException e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Recording stays disabled on the button until both the audio and storage permissions are
     * granted.
     */
    private void initListener() {
        mEmTvBtn.setHasRecordPromission(false);
        mHelper = new PermissionHelper(this);

        // On grant, the timer starts and a finish listener is installed on the record button. On
        // denial, recording stays off and a toast explains why.
        mHelper.requestPermissions(getString(R.string.b_1_error_permission_denied), new PermissionHelper.IPermissionListener() {
            @Override
            public void doAfterGrand(String... permission) {
                //获取到录音权限
                handler.postDelayed(getTime, 1000);
                mEmTvBtn.setHasRecordPromission(true);
                //		添加录音完成监听
                mEmTvBtn.setAudioFinishRecorderListener((seconds, filePath) -> {
                    Record recordModel = new Record();
                    // The recorded length is cast to int and raised to at least 1, so a recording
                    // reported as 0 is kept as 1.
                    recordModel.setSecond((int) seconds > 0 ? (int) seconds : 1);
                    recordModel.setPath(filePath);
                    recordModel.setPlayed(false);
                    // The upload starts before the placeholder is added. The placeholder is only a
                    // local loading row, and the real message arrives later through the Firebase
                    // listener.
                    uploadAudioMessage(filePath);

                    // The placeholder has a sender but no date, and it lives only in the copied
                    // list, so it is not stored in Realm.
                    MessageRealmObject msg = new MessageRealmObject();
                    msg.setSenderID(uuid);
                    msg.setSenderName(myPhoneNumber);
                    msg.setLoading(true);
                    messageList.add(msg);
                    adapter.notifyDataSetChanged();
                    msgDialogView.setSelection(msgDialogView.getCount() - 1);
                });
            }

            @Override
            public void doAfterDenied(String... permission) {
                //没有获取到录音权限
                mEmTvBtn.setHasRecordPromission(false);
                Toast.makeText(getApplicationContext(), getString(R.string.b_1_error_permission_denied), Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Request code 1024 is the document picker. Every other code is passed to both ContactFunction
     * and PhotoFunction, which pick out their own requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "requestCode: " + requestCode + ", resultCode: " + resultCode);
        if (requestCode == 1024) {
            // A cancelled pick returns before the result data is read.
            if (resultCode != RESULT_OK) return;

            ArrayList<NormalFile> fileList = data.getParcelableArrayListExtra("ResultPickFILE");
            startUploadFile(fileList);
        } else {
            ContactFunction.getInstance().onActivityResult(requestCode, resultCode, data);
            PhotoFunction.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Callback from ContactFunction after a contact changes. It recomputes the contact name and
     * flag, then updates the title and the menu.
     */
    @Override
    public void refreshRoomDisplayName() {
        checkExistContcatName();
        mToolbarTxw.setText(PhoneNumberDataFormat.checkOutputNumber(contactName));
        hideAddContactIconIfContactExist();
    }

    /**
     * Photo results are announced to the media scanner and uploaded as JPEG under a name made from
     * the phone number and the current Unix time plus ".jpeg".
     */
    @Override
    public void setImgView(Bitmap imgPath, String filePath) {
        Log.d(TAG, "setImgView: ");
        broadcastIntent(filePath);
        upload(filePath, myPhoneNumber + "_" + DateUtil.genUnixTime() + ".jpeg", MIME_TYPE_IMAGE_JPEG);
    }

    /**
     * Video results follow the same path as photos but use the MP4 type and the ".mp4" extension.
     */
    @Override
    public void setVideoView(String videoPath) {
        Log.d(TAG, "setVideoView: " + videoPath);
        broadcastIntent(videoPath);
        upload(videoPath, myPhoneNumber + "_" + DateUtil.genUnixTime() + ".mp4", MIME_TYPE_VIDEO_MP4);
    }

    /**
     * Sends a media-scanner broadcast for the file so it appears in media listings.
     */
    private void broadcastIntent(String filePath) {
        File file = new File(filePath);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Only the first picked file is uploaded. Its extension comes from the reported MIME type, and
     * any type other than the four listed is dropped without a message.
     */
    private void startUploadFile(ArrayList<NormalFile> fileList) {
        if (fileList.size() == 0) return;
        NormalFile file = fileList.get(0);
        Log.d(TAG, "upload file");

        String fileNameSubfix;
        switch (file.getMimeType()) {
            case "application/zip":
                fileNameSubfix = ".zip";
                break;
            case "application/rar":
                fileNameSubfix = ".rar";
                break;
            case "application/doc":
                fileNameSubfix = ".doc";
                break;
            case "application/pdf":
                fileNameSubfix = ".pdf";
                break;
            default:
                return;
        }
        // The suffix is appended to the picker's name for the file. For example, "report" with
        // "application/pdf" becomes "report.pdf".
        String fileNameString = file.getName() + fileNameSubfix;

        upload(file.getPath(), fileNameString, file.getMimeType());
    }

    /**
     * Reads the whole file, shows a progress dialog and posts the bytes to the server for this
     * room. Only a response carrying a non-empty "file_url" leads to a Firebase message.
     */
    private void upload(String fileSrcFullPathString, String fileNameString, String mimeType) {
        byte[] fileBinaryData = getFileBinary(fileSrcFullPathString);
        // A null result means getFileBinary has already shown the reason, so there is nothing more
        // to report.
        if (fileBinaryData == null) return;

        Log.d(TAG, "upload\n    fileNameString: " + fileNameString + "\n    mimeType: " + mimeType);
        progressDialog = ProgressDialog.show(B_1_MessageView.this, "", getString(R.string.b_1_uploading), true);

        DitelAPI.INSTANCE.uploadFile(chatRoomName, fileNameString, fileBinaryData, mimeType)
                .onResponseJSONObject((result, response) -> {
                    // optString returns "" when "file_url" is missing, which is handled the same
                    // as an empty URL.
                    String fileUrl = result.optString("file_url");
                    if (fileUrl.isEmpty()) {
                        runOnUiThread(() -> showAlertDialog(getString(R.string.b_1_send_failed)));
                    } else {
                        // upload to firebase
                        sendFileMassageToFirebase(fileUrl, fileNameString, mimeType);
                    }
                    // The dialog is dismissed on the UI thread whether or not a URL came back.
                    runOnUiThread(() -> progressDialog.dismiss());
                    return null;
                })
                .onResponse((result, response) -> {
                    // The plain onResponse callback is treated as a failed send.
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        showAlertDialog(getString(R.string.b_1_send_failed));
                    });
                    return null;
                })
                .onFailure(e -> {
                    // A network failure reloads the room through getIntentExtra before the error
                    // dialog is shown.
                    try {
                        getIntentExtra();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        showAlertDialog(getString(R.string.b_1_send_failed));
                    });
                    return null;
                })
                .run();
    }

    /**
     * Returns the file's bytes, or null after showing an alert when the file is too large or
     * cannot be opened or fully read.
     */
    @Nullable
    private byte[] getFileBinary(String fileSrcFullPathString) {
        byte[] data = null;
        File file = new File(fileSrcFullPathString);
        // The size check runs before anything is read, and the alert adds the actual size in
        // bytes.
        if (fileOverSize(file)) {
            showAlertDialog(getString(R.string.b_1_file_cannot_over_30MB) + '\n' + file.length());
            return null;
        }

        ContentResolver cr = this.getContentResolver();
        InputStream inputStream = null;
        try {
            // The file is opened through the ContentResolver with a file URI. A
            // FileNotFoundException is logged and handled as a null stream.
            inputStream = cr.openInputStream(Uri.fromFile(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (inputStream == null) {
            showAlertDialog("無法開啟檔案");
            return null;
        }

        // The cast to int is safe for sizes up to the 30 MB limit checked above.
        data = new byte[(int) file.length()];
        int readResult = -1;
        try {
            readResult = inputStream.read(data, 0, data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A single read must fill the whole buffer. A short read or end of stream is reported as
        // unreadable, and the stream is closed only on success.
        if (readResult == -1 || readResult != data.length) {
            showAlertDialog("無法讀取檔案");
            return null;
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Builds two looping animations of four frames, 200 ms each, so one cycle lasts 800 ms. Each
     * animation starts only if it is not already running.
     */
    private void setRecordLayoutAnimation() {
        animationLeft.addFrame(getResources().getDrawable(R.mipmap.animation_leftsound), 200);
        animationLeft.addFrame(getResources().getDrawable(R.mipmap.animation_leftsound01), 200);
        animationLeft.addFrame(getResources().getDrawable(R.mipmap.animation_leftsound02), 200);
        animationLeft.addFrame(getResources().getDrawable(R.mipmap.animation_leftsound03), 200);
        animationLeft.setOneShot(false);//是否只運行一次
        leftSoundImg.setImageDrawable(animationLeft);

        animationRight.addFrame(getResources().getDrawable(R.mipmap.animation_rightsound), 200);
        animationRight.addFrame(getResources().getDrawable(R.mipmap.animation_rightsound01), 200);
        animationRight.addFrame(getResources().getDrawable(R.mipmap.animation_rightsound02), 200);
        animationRight.addFrame(getResources().getDrawable(R.mipmap.animation_rightsound03), 200);
        animationRight.setOneShot(false);//是否只運行一次
        rightSoundImg.setImageDrawable(animationRight);

        if (!animationRight.isRunning()) {
            animationRight.start();
        }

        if (!animationLeft.isRunning()) {
            animationLeft.start();
        }
    }

    /**
     * Shows a message with one close button. Upload callbacks reach it through runOnUiThread.
     */
    private void showAlertDialog(String errorMsg) {
        new AlertDialog.Builder(this)
                .setMessage(errorMsg)
                .setPositiveButton(getString(R.string.b_1_close), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * For example, 31,457,281 bytes is over the limit, while 31,457,280 bytes is not.
     */
    private boolean fileOverSize(File file) {
        // limit of all mime type is 30MB
        long fileSize = file.length();
        Log.d(TAG, "file size: " + fileSize);
        return fileSize > FILE_MAX_SIZE;
    }
}
