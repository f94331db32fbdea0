package com.draletia.ditel.realmobject;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * The app's Realm migration: version 1 is the first schema, so there is nothing older to convert.
 */
public class MyMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
