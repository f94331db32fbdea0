/*
 * Notified by ContactFunction after edit syncs or an unchanged edit-screen result.
 */
package com.draletia.ditel.contactdata;

public interface IC0CallRecordCallBack {
    void refreshCallRecordListView();
}
