// Stand-in for Realm's RealmResults: live results that run their query again on each read.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> {
    private final Supplier<List<E>> query;

    RealmResults(Supplier<List<E>> query) { this.query = query; }

    @Override
    public E get(int index) { return query.get().get(index); }

    @Override
    public int size() { return query.get().size(); }

    // Iteration works on a snapshot, so deleting while iterating skips nothing.
    @Override
    public Iterator<E> iterator() { return query.get().iterator(); }

    public RealmQuery<E> where() { return new RealmQuery<>(query); }

    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String field, Sort order) {
        Comparator<E> byField = Comparator.comparing(o -> (Comparable<Object>) Realm.fieldValue(o, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        Comparator<E> comparator = order == Sort.DESCENDING ? byField.reversed() : byField;
        return new RealmResults<>(() -> {
            List<E> rows = new ArrayList<>(query.get());
            rows.sort(comparator);
            return rows;
        });
    }

    /**
     * Deletes without needing a write transaction in this stub, unlike Realm, which throws outside
     * one.
     */
    public boolean deleteAllFromRealm() {
        List<E> rows = query.get();
        for (E o : rows) ((RealmObject) o).deleteFromRealm();
        return !rows.isEmpty();
    }
}
