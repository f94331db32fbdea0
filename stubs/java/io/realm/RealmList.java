// Stand-in for Realm's RealmList: a list field of a model object that can be queried.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmQuery<E> where() { return new RealmQuery<>(() -> new ArrayList<>(this)); }
}
