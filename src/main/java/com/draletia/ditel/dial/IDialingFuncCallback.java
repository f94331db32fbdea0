/*
 * Declares the reply methods a caller of the voice-room requests implements, grouped by request.
 * DialingFunction calls the JSON Failed form when the error body parsed as JSON, and the Throwable
 * form otherwise.
 */
package com.draletia.ditel.dial;

import org.json.JSONObject;

/**
 * The app's voice-room callbacks: one Success and two Failed forms per request.
 */
public interface IDialingFuncCallback {
    /**
     * Replies to create_voice_chatroom; a success carries the server's JSON for the new room.
     */
    void getRoomNumberSuccess(JSONObject json);
    void getRoomNumberFailed(int statusCode, JSONObject error);
    void getRoomNumberFailed(int statusCode, Throwable throwable);

    /**
     * Replies to the GET invite request.
     */
    void inviteOtherUsersSuccess(JSONObject json);
    void inviteOtherUsersFailed(int statusCode, JSONObject json);
    void inviteOtherUsersFailed(int statusCode, Throwable throwable);

    /**
     * Replies to answering with an explicit phone number; the StartAnswer groups below hit the
     * same endpoint.
     */
    void incomingcallAnswerSuccess(JSONObject json);
    void incomingcallAnswerFailed(int statusCode, JSONObject json);
    void incomingcallAnswerFailed(int statusCode, Throwable throwable);

    /**
     * Replies to the refuse endpoint.
     */
    void incomingcallRefuseSuccess(JSONObject json);
    void incomingcallRefuseFailed(int statusCode, JSONObject json);
    void incomingcallRefuseFailed(int statusCode, Throwable throwable);

    /**
     * The group and person StartAnswer groups get replies to identical answer requests.
     */
    void incomingcallGroupStartAnswerSuccess(JSONObject json);
    void incomingcallGroupStartAnswerFailed(int statusCode, JSONObject json);
    void incomingcallGroupStartAnswerFailed(int statusCode, Throwable throwable);

    void incomingcallPersonStartAnswerSuccess(JSONObject json);
    void incomingcallPersonStartAnswerFailed(int statusCode, JSONObject json);
    void incomingcallPersonStartAnswerFailed(int statusCode, Throwable throwable);

    /**
     * Replies to the hang_up endpoint.
     */
    void dialingHangupSuccess(JSONObject json);
    void dialingHangupFailed(int statusCode, JSONObject json);
    void dialingHangupFailed(int statusCode, Throwable throwable);

    void unreadCountClearSuccess(JSONObject json);
    void unreadCountClearFailed(int statusCode, JSONObject json);
    void unreadCountClearFailed(int statusCode, Throwable throwable);
}
