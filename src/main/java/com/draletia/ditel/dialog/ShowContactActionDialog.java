/*
 * Shows a contact card with close, edit, voice call, video call and message actions. onCreate
 * binds the views, opens the default Realm into myRealm, and runs initialData, which looks up the
 * contact by id. The lookup fills the number, photo and name, and the constructor's number is used
 * when no contact is found. Each action runs and then dismisses the dialog. Calls store a call
 * record before starting A_1_VideoConnect. Messaging opens the chat room matched by phone number,
 * or asks TextRoom to create one.
 */
package com.draletia.ditel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draletia.ditel.R;
import com.draletia.ditel.api.TextRoom;
import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ChatRoomRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.tabfragmaent.A_1_VideoConnect;
import com.draletia.ditel.tabfragmaent.B_1_MessageView;
import com.draletia.ditel.util.DateUtil;
import com.draletia.ditel.util.MyPhoneNumberUtil;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;

public class ShowContactActionDialog extends Dialog implements View.OnClickListener  {
    private ImageButton closeBtn,editBtn;
    private CircleImageView profileImg;
    private TextView profileTxw,contactNameTxw;
    private ConstraintLayout callCLayout,msgCLayout,videoCallCLayout;
    private static final String TAG = ShowContactActionDialog.class.getSimpleName();
    private DatabaseReference mDatabase;
    /**
     * An empty id means the number is not a saved contact, and onClick uses this to pick the
     * editContactData overload. initialData may replace contactNumber with the stored number.
     */
    private String contactNumber = "",id ="",imageURL,contactName;
    private final IOnDialogClickListener listener;
    private Realm myRealm;
    private Context context;


    /**
     * The single-argument form edits a saved contact by id. The two-argument form receives a null
     * id plus the phone number when no id exists.
     */
    public interface IOnDialogClickListener {
        void editContactData(String id);
        void editContactData(String id, String phoneNumber);
    }

    public ShowContactActionDialog(@NonNull Context context,String id,String contactNumber,IOnDialogClickListener listener) {
        super(context);
        this.context = context;
        this.id = id;
        this.contactNumber = contactNumber;
        this.listener = listener;


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cd_0_contact_action_dialog);

        closeBtn = findViewById(R.id.cd_0_contactdialog_close_btn);
        profileImg  = findViewById(R.id.cd_0_contactdialog_profile_img);
        profileTxw = findViewById(R.id.d_0_contactdialog_profile_txw);
        editBtn = findViewById(R.id.cd_0_contactdialog_edit_imgbtn);
        contactNameTxw = findViewById(R.id.cd_0_contactdialog_name_txw);

        msgCLayout = findViewById(R.id.cd_0_contactdialog_msg_clayout);
        callCLayout = findViewById(R.id.cd_0_contactdialog_call_clayout);
        videoCallCLayout = findViewById(R.id.cd_0_contactdialog_videocall_clayout);

        closeBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        msgCLayout.setOnClickListener(this);
        callCLayout.setOnClickListener(this);
        videoCallCLayout.setOnClickListener(this);

        // This instance is shared by initialData and checkMessageData, which both query it on the
        // calling thread.
        myRealm = Realm.getDefaultInstance();
        initialData();
    }
    private void initialData () {

        mDatabase = FirebaseDatabase.getInstance().getReference("UsersChat");
        // findFirst returns null when no contact has this id, including an empty id. In that case
        // imageURL and contactName stay null and contactNumber keeps its constructor value.
        ContactRealmObject userContactInfo  = myRealm.where(ContactRealmObject.class).equalTo("id",id).findFirst();
        if (userContactInfo!=null) {
           contactNumber = userContactInfo.getPhoneNum();
           imageURL = userContactInfo.getImageURL();
           contactName = userContactInfo.getContactName();
            // When the stored name equals the number, the contact has no real name, so the number
            // is shown in short form instead.
            if (contactName.equals(contactNumber)) {
                contactName = MyPhoneNumberUtil.INSTANCE.formatToShortType(contactName);
            }
        }
        String firstCharStr = "";
        if (imageURL != null) {
            //圖片網址含s3者載入圖片,否則顯示名稱首字
            if (imageURL.contains("s3")) {
                //判斷字串是否要貼上協定
                if (!imageURL.contains("http")) {
                    imageURL = "https:" + imageURL;
                }
                Glide.with(getContext())
                        .load(imageURL)
                        .into(profileImg);

            } else {
                profileImg.setImageResource(R.color.DarkThemeColor);
                if (contactName == null) {
                    // Takes the first character as the initial. This requires a non-empty number
                    // when the contact has no name, because substring(0, 1) on "" throws.
                    firstCharStr = contactNumber.substring(0, 1);
                } else {
                    firstCharStr = contactName.substring(0, 1);
                }
            }

        } else {
            if (contactName == null) {
                firstCharStr = contactNumber.substring(0, 1);
            } else {
                firstCharStr = contactName.substring(0, 1);
            }
        }
        // On the Glide path firstCharStr stays "", so no initial appears over the photo.
        profileTxw.setText(firstCharStr);
       if (contactName!=null) {
           contactNameTxw.setText(contactName);
       } else {
           contactNameTxw.setText(contactNumber);
       }


    }




    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.cd_0_contactdialog_close_btn :
                dismiss();
                break;
            case R.id.cd_0_contactdialog_edit_imgbtn:
                // A non-empty id means a saved contact, which is edited by id. Otherwise the
                // listener gets a null id and the number so a new contact can be made.
                if (!"".equals(id)) {
                    listener.editContactData(id);
                } else {
                    listener.editContactData(null,contactNumber);
                }

                dismiss();
                break;
            case R.id.cd_0_contactdialog_call_clayout:
                // false starts a voice call and true a video call. The dialog closes once the call
                // screen has been requested.
                call(false);
                dismiss();
                break;
            case R.id.cd_0_contactdialog_msg_clayout:
                sendMsg();
                dismiss();
                break;
            case R.id.cd_0_contactdialog_videocall_clayout :
                call(true);
                dismiss();
                break;

                default:
                    break;
        }
    }
    /**
     * setCallRecord runs before the intent is sent, so the record is stored as soon as the call
     * screen is requested. Both the number and the video flag travel as extras to
     * A_1_VideoConnect.
     */
    private void call(boolean openVideo) {
        //記錄打電話事件
        setCallRecord();
        //開啟通話頁面
        Intent intent = new Intent();
        intent.putExtra("otherPhoneNumber",contactNumber);
        intent.putExtra("openVideo",openVideo);
        intent.setClass(getContext(), A_1_VideoConnect.class);
        context.startActivity(intent);
    }
    private void setCallRecord() {
        // Uses its own Realm instance, closed at the end of this method and separate from myRealm.
        // The local contactName and id shadow the fields, so the fields are not changed.
        Realm myRealm = Realm.getDefaultInstance();
        String contactName = "", id = "";
        String friendDeviceId = "";
        // Matches by phone number, not id. If no contact matches, the record is saved with an
        // empty name, id and device id.
        ContactRealmObject contactRealmObject = myRealm.where(ContactRealmObject.class).equalTo("phoneNum", contactNumber).findFirst();
        if (contactRealmObject != null) {
            contactName = contactRealmObject.getContactName();
            id = contactRealmObject.getId();
            friendDeviceId = contactRealmObject.getFriendDeviceId();
        }
        CallRecordRealmObject callRecordRealmObject = new CallRecordRealmObject();

        callRecordRealmObject.setPhoneNum(contactNumber);
        callRecordRealmObject.setContactName(contactName);
        callRecordRealmObject.setId(id);
        callRecordRealmObject.setTime(DateUtil.formatCurrentDateToString());
        callRecordRealmObject.setFriendDeviceId(friendDeviceId);

        // Realm writes must happen inside a transaction. copyToRealm inserts a new object, so each
        // call adds one history entry.
        myRealm.beginTransaction();
        myRealm.copyToRealm(callRecordRealmObject);
        myRealm.commitTransaction();
        myRealm.close();
    }
    private void sendMsg() {
        checkMessageData();
    }
    private void checkMessageData() {
        // The first chat room whose member number equals contactNumber is reused.
        ChatRoomRealmObject chatRoomRealmObject = myRealm.where(ChatRoomRealmObject.class).equalTo("memberPhoneNumber",contactNumber).findFirst();
        if (chatRoomRealmObject!=null) {
            String roomName = chatRoomRealmObject.getRoomName();
            openExistTextRoom(roomName);
        } else {
            //無聊天資料,透過API建立聊天室
            TextRoom.createTextRoomFromAPI(context,contactNumber,true);

        }

    }
    private void openExistTextRoom(String roomName) {
        Intent intent = new Intent();
        intent.putExtra("chatRoomName",roomName);
        intent.setClass(getContext(), B_1_MessageView.class);
        context.startActivity(intent);
    }
}
