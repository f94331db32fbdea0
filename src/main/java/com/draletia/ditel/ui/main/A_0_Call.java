/*
 * Dialing screen that shows the user's own short number over a ripple animation and takes another
 * number from an edit box. The two call buttons normalise the input with
 * PhoneNumberDataFormat.checkInputNumber, save a call record in Realm and start A_1_VideoConnect
 * with the number as the "otherPhoneNumber" extra. The message button asks TextRoom to create a
 * text room. On creation the fragment stores its id in SharedPreferenceManager, pre-fills the edit
 * box from MainActivity, and registers a MainActivity refresh callback that rewrites the
 * own-number label.
 */
package com.draletia.ditel.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.api.TextRoom;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.phonenumberdata.PhoneNumberDataFormat;
import com.draletia.ditel.realmobject.CallRecordRealmObject;
import com.draletia.ditel.realmobject.ContactRealmObject;
import com.draletia.ditel.tabfragmaent.A_1_VideoConnect;
import com.draletia.ditel.util.DateUtil;
import com.draletia.ditel.util.MyPhoneNumberUtil;
import com.skyfishjy.library.RippleBackground;

import io.realm.Realm;

public class A_0_Call extends Fragment {
    public static final String TAG = A_0_Call.class.getCanonicalName();
    private Context context;
    private View view;
    private Realm myRealm;
    private TextView ownRoomNumber;
    private EditText otherPhoneNumberEdit;
    private RelativeLayout audioConect;
    private RelativeLayout videoConnect;
    private RelativeLayout sendMessage;
    private RippleBackground rippleBackground;
    private String myPhoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // container only supplies layout parameters.
        view = inflater.inflate(R.layout.a_0_call, container, false);
        initialView();
        return view;
    }

    private void initialView(){
        context = getContext();
        // setCallRecord reads and writes through this default Realm instance, so it must be opened
        // here before any click can reach it.
        myRealm = Realm.getDefaultInstance();
        ownRoomNumber = view.findViewById(R.id.a_0_call_roomnumber_txw);
        otherPhoneNumberEdit = view.findViewById(R.id.a_0_call_inputroomnumber_edit);
        audioConect = view.findViewById(R.id.a_0_call_audiocall_btn);
        videoConnect = view.findViewById(R.id.a_0_call_videocall_btn);
        sendMessage = view.findViewById(R.id.a_0_call_textmessage_btn);
        rippleBackground = view.findViewById(R.id.a_0_call_lgbg);

        rippleBackground.startRippleAnimation();
        ownRoomNumber.setText(MyPhoneNumberUtil.INSTANCE.getSavedPhoneNumberShort());


        audioConect.setOnClickListener(view -> checkRoomNumberVideo());
        videoConnect.setOnClickListener(view -> checkRoomNumberVideo());
        sendMessage.setOnClickListener(view -> checkRoomNumberTextMessage());
        // saveCurrentFragmentID needs the fragment to be attached, since it reads getId().
        saveCurrentFragmentID();

        // The casts assume the host activity is MainActivity. The box is pre-filled only when the
        // value is not the empty string.
        if(!"".equals(((MainActivity) getActivity()).getDitelNumberFromDiwork())) {
            otherPhoneNumberEdit.setText(((MainActivity) getActivity()).getDitelNumberFromDiwork());
        }

        ((MainActivity) getActivity()).setIFragmentRefreshListener(() -> ownRoomNumber.setText(MyPhoneNumberUtil.INSTANCE.getSavedPhoneNumberShort()));
    }

    private void saveCurrentFragmentID(){
        Log.i(TAG, "saveCurrentFragmentID: "+getId());
        // The id is stored as text, for example 2131230800 becomes "2131230800".
        SharedPreferenceManager.INSTANCE.setA0CallFragmentID( Integer.toString(getId()));
    }


    /**
     * Empty input only shows a toast. The record is written before the activity starts. The record
     * and the intent carry the number returned by checkInputNumber.
     */
    private void checkRoomNumberVideo(){
        // The empty test uses the raw text, so input that is only spaces gets past it to
        // checkInputNumber.
        if("".equals(otherPhoneNumberEdit.getText().toString())){
            Toast.makeText(getContext(), getString(R.string.a_0_enter_the_number), Toast.LENGTH_SHORT).show();
        }else{
            String otherPhoneNumber = PhoneNumberDataFormat.checkInputNumber(otherPhoneNumberEdit.getText().toString());
            // setCallRecord reads the edit box again and normalises it itself instead of taking
            // otherPhoneNumber as an argument.
            setCallRecord();
            Intent intent = new Intent();
            intent.putExtra("otherPhoneNumber", otherPhoneNumber);
            intent.setClass(getContext(), A_1_VideoConnect.class);
            startActivity(intent);
        }
    }

    private void checkRoomNumberTextMessage(){
        String otherPhoneNumber = otherPhoneNumberEdit.getText().toString();
        if(otherPhoneNumber.isEmpty()){
            Toast.makeText(getContext(), getString(R.string.a_0_enter_the_number), Toast.LENGTH_SHORT).show();
        }else{
            String formattedNumber = PhoneNumberDataFormat.checkInputNumber(otherPhoneNumber);

            // The comparison uses the raw input, not formattedNumber, against the label text. The
            // error toast appears only when the typed text exactly matches the displayed short
            // number.
            if(otherPhoneNumber.equals(ownRoomNumber.getText().toString())){
                Toast.makeText(getContext(), getString(R.string.a_0_error_must_other_number), Toast.LENGTH_SHORT).show();
            }else{
                TextRoom.createTextRoomFromAPI(context,formattedNumber,true);
            }
        }
    }

    /**
     * The contact lookup matches the checkInputNumber form of the input against phoneNum. With no
     * match, name, id and device id stay empty strings. Every dial adds a new record; repeated numbers are not merged.
     */
    private void setCallRecord(){
        String name = "";
        String contactId = "";
        String friendDeviceId = "";
        String phoneNumber = PhoneNumberDataFormat.checkInputNumber(otherPhoneNumberEdit.getText().toString());

        // findFirst returns null when no contact has this phoneNum, and the defaults then stay in
        // place.
        ContactRealmObject contactRealmObject = myRealm.where(ContactRealmObject.class).equalTo("phoneNum", phoneNumber).findFirst();
        if(contactRealmObject != null){
            name = contactRealmObject.getContactName();
            contactId = contactRealmObject.getId();
            friendDeviceId = contactRealmObject.getFriendDeviceId();
        }


        CallRecordRealmObject callRecordRealmObject = new CallRecordRealmObject();
        callRecordRealmObject.setPhoneNum(phoneNumber);
        callRecordRealmObject.setContactName(name);
        callRecordRealmObject.setId(contactId);
        callRecordRealmObject.setFriendDeviceId(friendDeviceId);
        callRecordRealmObject.setTime(DateUtil.formatCurrentDateToString());

        // Realm only allows writes inside a transaction, so copyToRealm must sit between begin and
        // commit.
        myRealm.beginTransaction();
        myRealm.copyToRealm(callRecordRealmObject);
        myRealm.commitTransaction();
    }
}
