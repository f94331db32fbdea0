/*
 * Stores a chat room in Realm with its messages and members as linked lists, plus a display name,
 * a last date and a member phone number.
 */
package com.draletia.ditel.realmobject;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The app's chat room model (fields of ChatRoomRealmObjectRealmProxyInterface).
 */
public class ChatRoomRealmObject extends RealmObject {
    private String roomName;
    /**
     * Initialised empty, so an unmanaged room returns a list rather than null before one is set.
     */
    private RealmList<MessageRealmObject> messageList = new RealmList<>();
    /**
     * Initialised empty for the same reason as messageList.
     */
    private RealmList<RoomMemberRealmObject> memberList = new RealmList<>();
    private String roomDisplayName;
    /**
     * Write-only in this class: it has a setter but no getter.
     */
    private String lastDate;
    /**
     * A single string, held apart from memberList.
     */
    private String memberPhoneNumber;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public RealmList<MessageRealmObject> getMessageList() {
        return messageList;
    }

    public void setMessageList(RealmList<MessageRealmObject> messageList) {
        // Replaces the whole list; on a managed object this must run inside a write transaction.
        this.messageList = messageList;
    }

    public RealmList<RoomMemberRealmObject> getMemberList() {
        return memberList;
    }

    public void setMemberList(RealmList<RoomMemberRealmObject> memberList) {
        this.memberList = memberList;
    }

    public String getRoomDisplayName() {
        return roomDisplayName;
    }

    public void setRoomDisplayName(String roomDisplayName) {
        this.roomDisplayName = roomDisplayName;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getMemberPhoneNumber() {
        return memberPhoneNumber;
    }

    public void setMemberPhoneNumber(String memberPhoneNumber) {
        this.memberPhoneNumber = memberPhoneNumber;
    }
}
