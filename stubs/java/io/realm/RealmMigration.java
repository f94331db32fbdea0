// Stand-in for Realm's RealmMigration: a fresh in-memory store never needs migrating, so nothing calls it.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
