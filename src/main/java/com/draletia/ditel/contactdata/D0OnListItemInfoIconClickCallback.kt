/*
 * Receives the ContactRealmObject whose list item's info icon was tapped.
 */
package com.draletia.ditel.contactdata

import com.draletia.ditel.realmobject.ContactRealmObject

interface D0OnListItemInfoIconClickCallback {
    fun onListItemInfoIconClick(realmObject: ContactRealmObject)
}
