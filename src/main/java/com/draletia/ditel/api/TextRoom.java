/*
 * Creates a one-to-one text chat room through the backend and opens it, using a chain of
 * asynchronous HTTP calls. The steps are: create the room, invite the callee, reload the user's
 * text rooms into Realm, then register the room in Firebase and optionally show the message
 * screen. Each step starts only from the previous step's success callback, so a failure anywhere
 * ends the chain after a toast or a log. Every request sends an "org" header, and also an
 * "apn_sandbox" header when the API URL contains "staging". The locally saved phone number
 * identifies the current user.
 */
package com.draletia.ditel.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.draletia.ditel.R;
import com.draletia.ditel.conf.Conf;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.realmobject.ChatRoomRealmObject;
import com.draletia.ditel.realmobject.RoomMemberRealmObject;
import com.draletia.ditel.tabfragmaent.B_1_MessageView;
import com.draletia.ditel.util.DateUtil;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;
import io.realm.RealmList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextRoom {

    private static final String TAG = TextRoom.class.getSimpleName();

    /**
     * Entry point of the chain. tw_mobile is the callee's number, and jump decides whether the
     * message screen opens at the end. context must be able to host a dialog, such as an Activity.
     */
    public static void createTextRoomFromAPI(final Context context, String tw_mobile, final Boolean jump) {
        // The dialog cannot be cancelled by the user. It is dismissed in each of the three
        // callbacks: on success and on both kinds of failure.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "",
                context.getString(R.string.a_0_creating_chatroom), true);

        final AsyncHttpClient client = new AsyncHttpClient();

        // The sandbox header is sent only to staging servers; every request in this class repeats
        // the same check.
        if (Conf.api_url.contains("staging")) {
            client.addHeader("apn_sandbox", "mobile");
        }

        client.addHeader("org", "tiwe");

        String phone_number = SharedPreferenceManager.INSTANCE.getPhoneNumber();

        final RequestParams params = new RequestParams();
        params.put("phone_number", phone_number);
        // The caller is identified by phone_number from preferences and the callee by
        // callee_phone_numbers.
        params.put("callee_phone_numbers", tw_mobile);

        client.post(Conf.api_url + "/rooms/create_text_chatroom" , params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "createTextRoomFromAPI: onSuccess: " + response.toString());
                // Goes on to invite only when the response holds a "room" object; without one, the
                // dialog closes and nothing else happens. For example, {"room":{"name":"r1"}}
                // invites the callee into "r1". A room object with no "name" passes "" on instead.
                if(response.optJSONObject("room") != null) {
                    String roomName = response.optJSONObject("room").optString("name", "");
                    inviteOtherUsersToTextRoomAPI(roomName, context, tw_mobile, jump);
                }
                // Dismissed as soon as the invite request has been started, so the dialog does not
                // stay up during the later steps.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d(TAG, "createTextRoomFromAPI: onFailure: " + statusCode + " " + errorResponse);
                // optString returns "" for a missing key, so the empty-string tests decide which
                // text appears. With {"error":"busy"} and no "message", the second branch toasts
                // "busy". With neither key, the whole response is shown after "error: ".
                if(errorResponse !=null && errorResponse.optString("message") != null && !"".equals(errorResponse.optString("message"))) {
                    Toast.makeText(context, "" + errorResponse.optString("message"), Toast.LENGTH_SHORT).show();
                } else if(errorResponse !=null && errorResponse.optString("error") != null && !"".equals(errorResponse.optString("error"))) {
                    Toast.makeText(context, "" + errorResponse.optString("error"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "error: " + errorResponse, Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                Toast.makeText(context, context.getString(R.string.error_internet) + statusCode, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "createTextRoomFromAPI: Failed: " + statusCode);
                Log.d(TAG, "createTextRoomFromAPI: Error : " + throwable);
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Second step: invites user_mobile into the new room with a GET request, sending the room name
     * both in the path and as a parameter.
     */
    private static void inviteOtherUsersToTextRoomAPI(final String newRoomName, final Context context, String user_mobile, final Boolean jump){

        final AsyncHttpClient client = new AsyncHttpClient();

        if (Conf.api_url.contains("staging")) {
            client.addHeader("apn_sandbox", "mobile");
        }
        client.addHeader("org", "tiwe");
        RequestParams params = new RequestParams();
        params.put("phone_numbers", user_mobile);
        params.put("room_name", newRoomName);

        client.get(Conf.api_url + "/rooms/" + newRoomName + "/invite", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, "inviteOtherUserToTextRoomAPI: onSuccess: " + response.toString());
                // The chain continues only when the server answers with a non-empty "message",
                // which is also toasted; a success body without one stops the chain here without
                // any notice.
                if(!"".equals(response.optString("message", ""))) {
                    Toast.makeText(context, response.optString("message", ""), Toast.LENGTH_SHORT).show();
                    getRoomNameFromAPI(newRoomName, context, jump);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d(TAG, "inviteOtherUserToTextRoomAPI: onFailure: " + statusCode + "\n" + errorResponse);
                if(errorResponse !=null && errorResponse.optString("message") != null) {
                    Toast.makeText(context, "" + errorResponse.optString("message"), Toast.LENGTH_SHORT).show();
                } else if(errorResponse !=null && errorResponse.optString("error") != null) {
                    Toast.makeText(context, "" + errorResponse.optString("error"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.error_internet) + statusCode, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                Toast.makeText(context, context.getString(R.string.error_internet) + statusCode, Toast.LENGTH_SHORT).show();
                Log.d(TAG, "inviteOtherUserToTextRoomAPI: Failed: " + statusCode);
                Log.d(TAG, "inviteOtherUserToTextRoomAPI: Error : " + throwable);
            }
        });

    }

    /**
     * Third step, also callable from outside: fetches all of the current user's text_chat rooms,
     * mirrors them into Realm, then opens newRoomName. The Realm instance opened here is used
     * inside the callbacks and closed in each of them. It therefore stays open until the request
     * finishes.
     */
    public static void getRoomNameFromAPI(final String newRoomName, final Context context, final Boolean jump) {
        final Realm myRealm = Realm.getDefaultInstance();

        AsyncHttpClient client = new AsyncHttpClient();

        if (Conf.api_url.contains("staging")) {
            client.addHeader("apn_sandbox", "mobile");
        }
        client.addHeader("org", "tiwe");

        String phone_number = SharedPreferenceManager.INSTANCE.getPhoneNumber();

        RequestParams params = new RequestParams();
        params.put("room_type", "text_chat");
        params.put("phone_number", phone_number);

        // The user's number appears both in the path and as a parameter; room_type limits the list
        // to text rooms.
        client.get(Conf.api_url + "/devices/" + phone_number + "/rooms", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                Log.v(TAG, "getRoomNameFromAPI onSuccess:" + jsonArray.toString());

                try {
                    // An empty list takes the else branch, which deletes every stored
                    // ChatRoomRealmObject. A non-empty list only adds or updates rooms and deletes
                    // none.
                    if (jsonArray.length() != 0) {

                        JSONObject jsonObject;
                        String memberPhoneNum;
                        String imageURL;

                        for (int i = 0; i < jsonArray.length(); i++) {

                            jsonObject = jsonArray.optJSONObject(i);
                            String roomName = jsonObject.optString("name", "");
                            String room_display_name = jsonObject.optString("room_display_name", "");

                            StringBuilder memberPhoneNumber = new StringBuilder();
                            JSONArray memberPhones = jsonObject.optJSONArray("member_phone_numbers");

                            //組裝所有成員的電話號碼List
                            for (int j = 0; j < memberPhones.length(); j++) {

                                if (j > 0) {
                                    memberPhoneNumber.append(",");
                                }

                                // Joins numbers with commas and no spaces: ["a","b"] becomes
                                // "a,b", and an empty array gives "".
                                memberPhoneNumber.append(memberPhones.getString(j));
                            }
                            String joinedMemberPhones = memberPhoneNumber.toString();
                            /*
                                  檢核是否存在
                            */
                            if (myRealm.where(ChatRoomRealmObject.class).equalTo("roomName", roomName).findFirst() == null) {
                                //建立新的一筆資料
                                ChatRoomRealmObject setRoomInfo = new ChatRoomRealmObject();

                                // roomName is the lookup key; a new room is inserted in its own
                                // transaction before any other field is set.
                                setRoomInfo.setRoomName(roomName);

                                myRealm.beginTransaction();
                                myRealm.copyToRealm(setRoomInfo);
                                myRealm.commitTransaction();

                            }

                            // Re-queried so that setRoomInfo is the managed Realm object, which
                            // later transactions can modify. The instance built above is only a
                            // template, because copyToRealm stores a copy of it.
                            ChatRoomRealmObject setRoomInfo = myRealm.where(ChatRoomRealmObject.class).equalTo("roomName", roomName).findFirst();

                            JSONArray memberArray = jsonArray.getJSONObject(i).optJSONArray("members");

                            // The stored member list is replaced only when the server lists
                            // members; with an empty "members" array the previous list stays.
                            if (memberArray.length() != 0) {

                                RealmList<RoomMemberRealmObject> memberList = new RealmList<RoomMemberRealmObject>();

                                for (int k = 0; k < memberArray.length(); k++) {

                                    JSONObject member = memberArray.getJSONObject(k);

                                    // Members are keyed by phone number and shared across rooms.
                                    // The same number in two rooms resolves to one
                                    // RoomMemberRealmObject, whose avatar URL ends up as the value
                                    // from the last room processed.
                                    memberPhoneNum = member.optString("phone_number", "");
                                    imageURL = member.optString("avatar_url", "");

                              /*
                                  檢核是否存在
                             */
                                    if (myRealm.where(RoomMemberRealmObject.class).equalTo("phoneNum", memberPhoneNum).findFirst() == null) {
                                        //建立新的一筆資料
                                        RoomMemberRealmObject setMember = new RoomMemberRealmObject();

                                        setMember.setPhoneNum(memberPhoneNum);

                                        myRealm.beginTransaction();
                                        myRealm.copyToRealm(setMember);
                                        myRealm.commitTransaction();


                                    }
                                    RoomMemberRealmObject setMember = myRealm.where(RoomMemberRealmObject.class).equalTo("phoneNum", memberPhoneNum).findFirst();

                                    myRealm.beginTransaction();
                                    setMember.setImageURL(imageURL);
                                    myRealm.commitTransaction();

                                    // memberList is an unmanaged RealmList holding managed
                                    // members; the transaction below attaches it to the room.
                                    memberList.add(setMember);

                                }

                                myRealm.beginTransaction();
                                setRoomInfo.setMemberList(memberList);
                                myRealm.commitTransaction();
                            }

                            // The joined phone string and the display name are written for every
                            // room, including rooms without members.
                            myRealm.beginTransaction();
                            setRoomInfo.setMemberPhoneNumber(joinedMemberPhones);
                            setRoomInfo.setRoomDisplayName(room_display_name);
                            myRealm.commitTransaction();
                        }
                    } else {
                        //自動刪除所有的舊資料
                        myRealm.beginTransaction();
                        myRealm.where(ChatRoomRealmObject.class).findAll().deleteAllFromRealm();
                        myRealm.commitTransaction();
                    }

                    // Runs after both branches, so newRoomName opens even when the list was empty.
                    // A JSONException skips this call, and Realm is only closed.
                    openTextRoom(newRoomName, context, jump);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch, so the instance is released on the normal path and on
                // the exception path.
                myRealm.close();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures at this step are only logged: the room is not opened and the user sees
                // no message.
                Log.d(TAG, context.getString(R.string.error_internet) + statusCode + "\n" + errorResponse);
                myRealm.close();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                super.onFailure(statusCode, headers, response, throwable);
                Log.d(TAG, context.getString(R.string.error_internet) + statusCode);
                Log.d(TAG, context.getString(R.string.error_internet) + throwable);
                myRealm.close();
            }

        });
    }

    /**
     * Final step: records the room under UsersChat/<roomName> in the Firebase Realtime Database,
     * with the room name under two keys and the current Unix time from DateUtil. If jump is true,
     * it then opens B_1_MessageView with the room name in "chatRoomName".
     */
    private static void openTextRoom(String roomName, Context context, Boolean jump) {

        if(roomName != null ) {
            //進入ＦＢ文字聊天室
            //該配對關係存到房間目錄
            DatabaseReference myData = FirebaseDatabase.getInstance().getReference("UsersChat").child(roomName);
            // Each setValue call is a separate asynchronous write, and the activity below starts
            // without waiting for any of them.
            myData.child("NickRoomName").setValue(roomName);
            myData.child("RoomName").setValue(roomName);
            myData.child("LastDate").setValue(DateUtil.genUnixTime());

            //跳到訊息頁面
            if (jump) {
                // No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity for this start
                // to succeed.
                Intent intent = new Intent(context, B_1_MessageView.class);
                intent.putExtra("chatRoomName", roomName);
                context.startActivity(intent);
            }

        }

    }
}
