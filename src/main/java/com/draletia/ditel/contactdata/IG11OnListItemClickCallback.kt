/*
 * Receives a list item's check change: the toggled button, its new state and the row's
 * ContactRealmObject.
 */
package com.draletia.ditel.contactdata

import android.widget.CompoundButton

import com.draletia.ditel.realmobject.ContactRealmObject

interface IG11OnListItemClickCallback {
    fun onListItemClick(buttonView: CompoundButton, isChecked: Boolean, realmObject: ContactRealmObject)
}
