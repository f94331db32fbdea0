/*
 * Holds one contact's server fields, display data and a UI mode as plain mutable properties, each
 * with a getter and setter.
 */
package com.draletia.ditel.entity;

/**
 * The app's plain contact bean (a row of the Contacts table, or a contact being sent).
 */
public class ContactBean {
    /**
     * The server id, kept as text.
     */
    private String id;
    /**
     * Two device ids stored side by side; nothing here ties one to the other.
     */
    private String deviceId;
    private String friendDeviceId;
    /**
     * State is free text; no set of values is enforced.
     */
    private String state;
    /**
     * Timestamps are kept as strings and never parsed here, so their format is whatever the setter
     * receives.
     */
    private String approvedAt;
    private String createdAt;
    private String updatedAt;
    private String contactName;
    private String phoneNum;
    /**
     * False until set.
     */
    private boolean favorite;
    /**
     * 0 until set; this class gives the number no meaning.
     */
    private int actionMode;
    /**
     * A remote image URL and a local file path are stored separately, and either can be null.
     */
    private String imageURL;
    private String imageFilePath;

    public String getId() {
        return id;
    }

    /**
     * Setters store values as given, with no null or format checks.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFriendDeviceId() {
        return friendDeviceId;
    }

    public void setFriendDeviceId(String friendDeviceId) {
        this.friendDeviceId = friendDeviceId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getApprovedAt() {
        return approvedAt;
    }

    public void setApprovedAt(String approvedAt) {
        this.approvedAt = approvedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public int getActionMode() {
        return actionMode;
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }
}
