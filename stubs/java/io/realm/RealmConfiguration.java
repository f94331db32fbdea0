// Stand-in for Realm's RealmConfiguration: holds that configuration's in-memory tables (new each time, so never migrated).
package io.realm;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RealmConfiguration {
    final Map<Class<?>, List<RealmObject>> tables = new ConcurrentHashMap<>();

    public static class Builder {
        public Builder schemaVersion(long schemaVersion) { return this; }

        public Builder migration(RealmMigration migration) { return this; }

        public RealmConfiguration build() { return new RealmConfiguration(); }
    }
}
