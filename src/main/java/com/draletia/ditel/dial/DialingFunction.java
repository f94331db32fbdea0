/*
 * Sends the call screen's voice-room requests to the app server and passes each reply to one
 * callback object. Every public method builds form parameters, takes a client from client() with
 * the app's headers added, and sends the request under Conf.api_url. handler() wraps three
 * callback methods: a JSON reply goes to the Success method, a JSON error body to one Failed form,
 * and any other failure to the Throwable form. Answer, refuse and hang_up share post(), which
 * sends only the phone number to /rooms/<room>/<action>.
 */
package com.draletia.ditel.dial;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.draletia.ditel.conf.Conf;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * The call screen's voice-room requests; replies go to IDialingFuncCallback on the calling (main) thread.
 */
public class DialingFunction {
    private static final String TAG = DialingFunction.class.getSimpleName();

    /**
     * These three function types let handler() take the callback's overloaded methods as method
     * references.
     */
    private interface OnOk { void on(JSONObject json); }
    private interface OnJsonFail { void on(int statusCode, JSONObject json); }
    private interface OnFail { void on(int statusCode, Throwable throwable); }

    /**
     * Receives every reply; getRoomNumber also reads it as the Activity whose intent holds the
     * call details.
     */
    private final IDialingFuncCallback callback;

    public DialingFunction(IDialingFuncCallback callback) {
        this.callback = callback;
    }

    /** Creates a voice room for the dialled number(s) the call screen was started with. */
    public void getRoomNumber(String phoneNumber) {
        // A callback that is not an Activity yields an empty intent, so callees is null, the room
        // is "person" and the call is "audio".
        Intent intent = callback instanceof Activity ? ((Activity) callback).getIntent() : new Intent();
        String callees = intent.getStringExtra("otherPhoneNumber");
        RequestParams params = new RequestParams();
        params.put("phone_number", phoneNumber);
        params.put("callee_phone_numbers", callees);
        // Example: "111,222" contains a comma and gives "group"; "111" or a missing extra gives
        // "person".
        params.put("room_type", callees != null && callees.contains(",") ? "group" : "person");
        // openVideo defaults to false, so a missing extra means an audio call.
        params.put("call_type", intent.getBooleanExtra("openVideo", false) ? "video" : "audio");
        client().post(Conf.api_url + "/rooms/create_voice_chatroom", params, handler("getRoomNumber",
                callback::getRoomNumberSuccess, callback::getRoomNumberFailed, callback::getRoomNumberFailed));
    }

    /**
     * roomName picks the URL path, while chatRoomName is sent as the room_name parameter.
     */
    public void inviteOtherUsers(String phoneNumbers, String roomName, String chatRoomName) {
        RequestParams params = new RequestParams();
        params.put("phone_numbers", phoneNumbers);
        params.put("room_name", chatRoomName);
        // This is the only GET here, so its parameters go in the query string.
        client().get(Conf.api_url + "/rooms/" + roomName + "/invite", params, handler("inviteOtherUsers",
                callback::inviteOtherUsersSuccess, callback::inviteOtherUsersFailed, callback::inviteOtherUsersFailed));
    }

    public void incomingcallAnswer(String phoneNumber, String roomName) {
        // Uses the phone number passed in, while the two StartAnswer variants read the stored one.
        post(roomName, "answer", phoneNumber, handler("incomingcallAnswer",
                callback::incomingcallAnswerSuccess, callback::incomingcallAnswerFailed, callback::incomingcallAnswerFailed));
    }

    /** Answers a one-to-one call and hands on the room's session credentials. */
    public void incomingcallPersonStartAnswer(String roomName) {
        // Same answer endpoint as incomingcallAnswer; only the callbacks and the source of the
        // phone number differ.
        post(roomName, "answer", SharedPreferenceManager.INSTANCE.getPhoneNumber(), handler("incomingcallPersonStartAnswer",
                callback::incomingcallPersonStartAnswerSuccess, callback::incomingcallPersonStartAnswerFailed,
                callback::incomingcallPersonStartAnswerFailed));
    }

    /** Joins a group call and hands on the room's session credentials. */
    public void incomingcallGroupStartAnswer(String roomName) {
        // The same request as the person variant; the two differ only in which callbacks get the
        // reply.
        post(roomName, "answer", SharedPreferenceManager.INSTANCE.getPhoneNumber(), handler("incomingcallGroupStartAnswer",
                callback::incomingcallGroupStartAnswerSuccess, callback::incomingcallGroupStartAnswerFailed,
                callback::incomingcallGroupStartAnswerFailed));
    }

    public void incomingcallRefuse(String phoneNumber, String roomName) {
        post(roomName, "refuse", phoneNumber, handler("incomingcallRefuse",
                callback::incomingcallRefuseSuccess, callback::incomingcallRefuseFailed, callback::incomingcallRefuseFailed));
    }

    public void dialingHangup(String phoneNumber, String roomName) {
        post(roomName, "hang_up", phoneNumber, handler("dialingHangup",
                callback::dialingHangupSuccess, callback::dialingHangupFailed, callback::dialingHangupFailed));
    }

    private void post(String roomName, String action, String phoneNumber, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("phone_number", phoneNumber);
        // Example: room "r1" and action "refuse" post to <api_url>/rooms/r1/refuse.
        client().post(Conf.api_url + "/rooms/" + roomName + "/" + action, params, handler);
    }

    private AsyncHttpClient client() {
        // Headers are added to whatever client the factory returns, on every request.
        AsyncHttpClient client = Conf.asyncHttpClientFactory();
        // Any api_url containing "staging" also sends the apn_sandbox header.
        if (Conf.api_url.contains("staging")) client.addHeader("apn_sandbox", "mobile");
        client.addHeader("org", "tiwe");
        return client;
    }

    /**
     * name only labels the log lines.
     */
    private JsonHttpResponseHandler handler(String name, OnOk ok, OnJsonFail jsonFail, OnFail fail) {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d(TAG, name + ": onSuccess: " + response);
                ok.on(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d(TAG, name + ": onFailure: " + statusCode + " " + errorResponse);
                jsonFail.on(statusCode, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d(TAG, name + ": onFailure: " + statusCode + " " + throwable);
                fail.on(statusCode, throwable);
            }
        };
    }
}
