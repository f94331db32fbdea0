/*
 * Notified by ContactFunction after each contact sync into Realm to redraw.
 */
package com.draletia.ditel.contactdata;

public interface ID0ContactsCallBack {
    void refreshContactListView();
}
