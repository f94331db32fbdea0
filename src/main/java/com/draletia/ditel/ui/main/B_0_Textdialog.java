/*
 * Chat list screen that shows the rooms stored in Realm, newest lastDate first, and leaves out
 * rooms with no messages. When BottleValue holds a room, that room is placed at the top. For each
 * stored room a Firebase listener on "UsersChat/<roomName>" passes every snapshot to updateData,
 * which merges it into Realm, and then checkData rebuilds the list from Realm. Listeners are kept
 * in roomListeners and removed when the view is destroyed and before every re-registration,
 * including the one triggered by MainActivity's refresh callback. Tapping a row opens
 * B_1_MessageView with that room's name.
 */
package com.draletia.ditel.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.draletia.ditel.R;
import com.draletia.ditel.adapter.B_0_TextDialogAdapter;
import com.draletia.ditel.api.TextRoom;
import com.draletia.ditel.conf.BottleValue;
import com.draletia.ditel.conf.GlobalValue;
import com.draletia.ditel.realmobject.ChatRoomRealmObject;
import com.draletia.ditel.realmobject.MessageRealmObject;
import com.draletia.ditel.tabfragmaent.B_1_MessageView;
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
import java.util.Map;

public class B_0_Textdialog extends Fragment {
    public static final String TAG = B_0_Textdialog.class.getCanonicalName();
    private Context context;
    private View view;
    private ListView listView;
    private Realm myRealm;

    private List<ChatRoomRealmObject> chatRoomObjects;
    /**
     * Maps each listener to the reference it was added on, because removeEventListener must be
     * called on that same reference.
     */
    private final Map<ValueEventListener, DatabaseReference> roomListeners = new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.b_0_textdialog, container, false);
        initialView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removal comes first so that no snapshot can call checkData and set an adapter on the
        // list view of a destroyed view.
        removeFirebaseDataChangeListeners();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        GlobalValue.getInstance().setInTextDialogFragment(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is true only between onResume and onPause. The list is then rebuilt from
        // whatever Realm holds at this moment.
        GlobalValue.getInstance().setInTextDialogFragment(true);
        TextRoom.getRoomNameFromAPI(null,context,true);
        checkData();
    }

    private void initialView(){
        context = getContext();
        myRealm = Realm.getDefaultInstance();
        Toolbar toolbar = view.findViewById(R.id.b_0_textdialog_toolbar);
        listView = view.findViewById(R.id.b_textdialog_listview1);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The toolbar becomes the action bar with an empty title.
        toolbar.setTitle("");

        setFirebaseDataChangeListener();

        ((MainActivity) getActivity()).setIFragmentRefreshListener(this::setFirebaseDataChangeListener);

        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Index i matches chatRoomObjects because createContentView gives that same list to
            // the adapter. The bottle room is at index 0 when it is present.
            final ChatRoomRealmObject info = chatRoomObjects.get(i);
            String chatRoomName = info.getRoomName();
            // the message-in-a-bottle entry has no message view
            if(!chatRoomName.equals("拋出瓶中信")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                Log.i(TAG, "GetList onClick: " + info.toString());
                Log.i(TAG, "GetList onClick: " + chatRoomName);
                bundle.putString("chatRoomName", chatRoomName);
                intent.putExtras(bundle);
                intent.setClass(getContext(), B_1_MessageView.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Only rooms already stored in Realm are watched. addValueEventListener fires once with the
     * current data and again on every change; the listeners of an earlier call are removed first.
     */
    private void setFirebaseDataChangeListener() {
        removeFirebaseDataChangeListeners();
        RealmResults<ChatRoomRealmObject> chatRoomRealmObjects = myRealm.where(ChatRoomRealmObject.class).findAll();

        for (ChatRoomRealmObject chatRoomRealmObject : chatRoomRealmObjects) {
            DatabaseReference roomReference = FirebaseDatabase.getInstance().getReference("UsersChat/" + chatRoomRealmObject.getRoomName());
            // addValueEventListener returns the listener it was given, so that listener becomes
            // the map key.
            roomListeners.put(roomReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The room name comes from the Realm object captured by this loop pass, so
                    // each listener updates only its own room.
                    getUpdateDataFromDB(dataSnapshot, chatRoomRealmObject.getRoomName());
                }


                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            }), roomReference);
        }
    }

    private void removeFirebaseDataChangeListeners() {
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : roomListeners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        // The map is cleared so the next registration starts from an empty set of listeners.
        roomListeners.clear();
    }


    private void checkData(){
        RealmResults<ChatRoomRealmObject> chatRoomRealmObjectRealmResults = myRealm.where(ChatRoomRealmObject.class).findAll();
        RealmResults<ChatRoomRealmObject> chatRoomRealmObjects = null;
        myRealm.beginTransaction();
        // sort returns a new result set ordered by descending lastDate and leaves the unsorted set
        // unchanged.
        chatRoomRealmObjects = chatRoomRealmObjectRealmResults.sort("lastDate", Sort.DESCENDING);
        myRealm.commitTransaction();

        chatRoomObjects = new ArrayList<>();

        for(ChatRoomRealmObject chatRoomRealmObject: chatRoomRealmObjects){
            if(!chatRoomRealmObject.getMessageList().isEmpty()){
                // copyFromRealm gives detached copies, so the adapter's list does not change when
                // Realm objects are updated later.
                chatRoomObjects.add(myRealm.copyFromRealm(chatRoomRealmObject));
            }
        }
        ChatRoomRealmObject chatRoomRealmObject = BottleValue.getInstance().getChatRoomObject();
        if(chatRoomRealmObject != null)
        {
            // The bottle room is inserted above the sorted rooms, whatever its lastDate.
            chatRoomObjects.add(0,chatRoomRealmObject);
        }
        createContentView();
    }

    private void createContentView(){
        // A new adapter is made on every call, so the whole list is redrawn from chatRoomObjects.
        listView.setAdapter(new B_0_TextDialogAdapter(context, chatRoomObjects));
    }

    /**
     * A snapshot missing any of the four children writes nothing. A room not already in Realm is
     * never created. lastDate is written before the Messages check, so a snapshot with no messages
     * still updates the room's date.
     */
    private void updateData(DataSnapshot dataSnapshot, String roomName) {
        if (!dataSnapshot.hasChild("LastDate")) {
            return;
        }
        if (!dataSnapshot.hasChild("NickRoomName")) {
            return;
        }
        if (!dataSnapshot.hasChild("RoomName")) {
            return;
        }
        if (!dataSnapshot.hasChild("Members")) {
            return;
        }
        ChatRoomRealmObject chatRoomRealmObject = myRealm.where(ChatRoomRealmObject.class).equalTo("roomName", roomName).findFirst();
        if (chatRoomRealmObject == null) {
            return;
        } else {
            myRealm.beginTransaction();
            chatRoomRealmObject.setLastDate(dataSnapshot.child("LastDate").getValue().toString());
            myRealm.commitTransaction();
        }
        if (!dataSnapshot.hasChild("Messages")) {
            return;
        }
        for (DataSnapshot messageData : dataSnapshot.child("Messages").getChildren()) {
            String date = messageData.child("Date").getValue().toString();
            String senderID = messageData.child("SenderID").getValue().toString();
            String senderName = messageData.child("SenderName").getValue().toString();
            RealmList<MessageRealmObject> messageRealmObjects = chatRoomRealmObject.getMessageList();
            // The date value acts as the message key: two remote messages with the same date merge
            // into one stored message.
            MessageRealmObject messageRealmObject = messageRealmObjects.where().equalTo("date", date).findFirst();


            if (messageData.hasChild("Text") || messageData.hasChild("mimeType")) {
                // A missing message is first stored with only its date and appended to the room's
                // list in the same transaction.
                if (messageRealmObject == null) {

                    MessageRealmObject newMessage = new MessageRealmObject();
                    newMessage.setDate(date);

                    myRealm.beginTransaction();
                    myRealm.copyToRealm(newMessage);
                    messageRealmObjects.add(newMessage);
                    myRealm.commitTransaction();

                }
                // The message is looked up again by date, so the setters below act on the stored
                // object and not on the local newMessage.
                messageRealmObject = messageRealmObjects.where().equalTo("date", date).findFirst();

            }

            // When a message has both Text and mimeType, only the text branch runs.
            if (messageData.hasChild("Text")) {
                String text = messageData.child("Text").getValue().toString();

                myRealm.beginTransaction();
                messageRealmObject.setSenderID(senderID);
                messageRealmObject.setSenderName(senderName);
                messageRealmObject.setText(text);
                myRealm.commitTransaction();

            } else if (messageData.hasChild("mimeType")) {
                String fileName = messageData.child("fileName").getValue().toString();
                String mimeType = messageData.child("mimeType").getValue().toString();
                String url = messageData.child("url").getValue().toString();
                // stored urls may lack the scheme
                if (!url.startsWith("https://")) {
                    url = "https:" + url;
                }


                myRealm.beginTransaction();
                messageRealmObject.setDate(date);
                messageRealmObject.setFileName(fileName);
                messageRealmObject.setSenderID(senderID);
                messageRealmObject.setSenderName(senderName);
                messageRealmObject.setMimeType(mimeType);
                messageRealmObject.setUrl(url);
                myRealm.commitTransaction();

            }
        }
    }

    private void getUpdateDataFromDB(DataSnapshot dataSnapshot, String roomName) {
        // Merging comes first, so checkData rebuilds the list from data that already includes this
        // snapshot.
        updateData(dataSnapshot, roomName);
        checkData();
    }
}
