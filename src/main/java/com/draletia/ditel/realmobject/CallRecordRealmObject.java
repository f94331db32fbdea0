/*
 * Stores one call log entry in Realm: the other party's number, name, image URL and device id, and
 * the call time as text.
 */
package com.draletia.ditel.realmobject;

import io.realm.RealmObject;

/**
 * The app's call record model; id is the contact's id ("" when none), not a key.
 */
public class CallRecordRealmObject extends RealmObject {
    private String phoneNum;
    private String contactName;
    private String id;
    private String friendDeviceId;
    private String imageURL;
    /**
     * Kept as a string, so any ordering by it compares text.
     */
    private String time;

    public String getPhoneNum() {
        return phoneNum;
    }

    /**
     * On a managed object, setters must be called inside a Realm write transaction.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Compare against "" as well as null when checking for a contact.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFriendDeviceId() {
        return friendDeviceId;
    }

    public void setFriendDeviceId(String friendDeviceId) {
        this.friendDeviceId = friendDeviceId;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
