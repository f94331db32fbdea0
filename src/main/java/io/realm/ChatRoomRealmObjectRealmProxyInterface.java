/*
 * Declares a getter and setter for each stored field of a chat room: four text fields plus Realm
 * lists of messages and of room members. Each realmGet$ method returns one stored value and the
 * matching realmSet$ method replaces it.
 */
package io.realm;

import com.draletia.ditel.realmobject.MessageRealmObject;
import com.draletia.ditel.realmobject.RoomMemberRealmObject;

public interface ChatRoomRealmObjectRealmProxyInterface {
    public String realmGet$roomName();
    public void realmSet$roomName(String value);
    public RealmList<MessageRealmObject> realmGet$messageList();
    public void realmSet$messageList(RealmList<MessageRealmObject> value);
    public RealmList<RoomMemberRealmObject> realmGet$memberList();
    public void realmSet$memberList(RealmList<RoomMemberRealmObject> value);
    public String realmGet$roomDisplayName();
    public void realmSet$roomDisplayName(String value);
    public String realmGet$lastDate();
    public void realmSet$lastDate(String value);
    public String realmGet$memberPhoneNumber();
    public void realmSet$memberPhoneNumber(String value);
}
