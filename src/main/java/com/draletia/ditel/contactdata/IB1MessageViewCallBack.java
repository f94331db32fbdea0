/*
 * Notified by ContactFunction after contact changes so room display names refresh.
 */
package com.draletia.ditel.contactdata;

public interface IB1MessageViewCallBack {
    void refreshRoomDisplayName();
}
