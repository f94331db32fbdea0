// Stand-in for Realm's RealmObject: base class of the stored model classes.
package io.realm;

import java.util.List;

public abstract class RealmObject {
    transient List<RealmObject> table;

    public final void deleteFromRealm() {
        if (table == null) throw new IllegalStateException("Object is not managed by Realm.");
        table.removeIf(o -> o == this);
        table = null;
    }
}
