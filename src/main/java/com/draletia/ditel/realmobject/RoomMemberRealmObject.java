/*
 * Realm-persisted chat room member that holds a phone number, an image URL and a nickname; all
 * three can be set, but only imageURL can be read back through a getter.
 */
package com.draletia.ditel.realmobject;

import io.realm.RealmObject;

/**
 * The app's chat room member model.
 */
public class RoomMemberRealmObject extends RealmObject {
    private String phoneNum;
    private String imageURL;
    private String nickName;

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
