/*
 * Stores a contact in Realm with its id, two device ids, status text, timestamps, number, image
 * URL and a favourite flag. Several of these fields can be written but not read through this
 * class.
 */
package com.draletia.ditel.realmobject;

import io.realm.RealmObject;

/**
 * The app's contact model (one row of the server's /contacts list).
 */
public class ContactRealmObject extends RealmObject {
    private String id;
    private String deviceId;
    private String friendDeviceId;
    private String contactName;
    private String state;
    private String approvedAt;
    /**
     * Timestamps are kept as strings.
     */
    private String createdAt;
    private String updatedAt;
    private String phoneNum;
    private String imageURL;
    /**
     * The field is named isFavorite while the accessors are isFavorite()/setFavorite, and Realm
     * stores it under the field name.
     */
    private boolean isFavorite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * deviceId, state and the timestamps have setters only, so they can be written here but not
     * read through this class.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFriendDeviceId() {
        return friendDeviceId;
    }

    public void setFriendDeviceId(String friendDeviceId) {
        this.friendDeviceId = friendDeviceId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setApprovedAt(String approvedAt) {
        this.approvedAt = approvedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * False until set.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
}
