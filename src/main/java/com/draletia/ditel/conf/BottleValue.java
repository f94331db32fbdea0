/*
 * Keeps one ChatRoomRealmObject in a single instance made on the first getInstance call, so every
 * caller shares that chat room reference; it stays null until setChatRoomObject is called.
 */
package com.draletia.ditel.conf;

import com.draletia.ditel.realmobject.ChatRoomRealmObject;

public class BottleValue {
    private static final String TAG = "BottleValue";
    private ChatRoomRealmObject chatRoomObject;
    private static BottleValue bottleValue;


    public static BottleValue getInstance() {
        if (bottleValue == null) {
            bottleValue = new BottleValue();
        }
        return bottleValue;
    }


    public ChatRoomRealmObject getChatRoomObject() {
        return chatRoomObject;
    }

    public void setChatRoomObject(ChatRoomRealmObject chatRoomObject) {
        this.chatRoomObject = chatRoomObject;
    }
}
