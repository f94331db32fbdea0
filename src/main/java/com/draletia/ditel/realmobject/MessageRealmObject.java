/*
 * Stores one chat message in Realm: its date, sender id and name, text, a URL with file name and
 * MIME type, and a loading flag.
 */
package com.draletia.ditel.realmobject;

import io.realm.RealmObject;

/**
 * The app's chat message model.
 */
public class MessageRealmObject extends RealmObject {
    /**
     * Date is a string, so sorting by it compares text.
     */
    private String date;
    private String senderID;
    private String senderName;
    private String text;
    private String url;
    private String fileName;
    private String mimeType;
    private boolean isLoading;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Any of the text and file fields may be null; no field is required.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    /**
     * url, fileName and mimeType are set independently of one another.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * False by default; set through setLoading and read through isLoading.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
