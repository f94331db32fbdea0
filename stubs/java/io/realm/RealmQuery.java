// Stand-in for Realm's RealmQuery: conditions on field values, read by reflection.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {
    private final Supplier<List<E>> source;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(Supplier<List<E>> source) { this.source = source; }

    public RealmQuery<E> equalTo(String field, String value) { return equal(field, value); }

    public RealmQuery<E> equalTo(String field, Boolean value) { return equal(field, value); }

    private RealmQuery<E> equal(String field, Object value) {
        // A bad field name throws only when rows are tested; Realm's equalTo throws at once.
        conditions.add(o -> Objects.equals(Realm.fieldValue(o, field), value));
        return this;
    }

    private List<E> run() {
        List<E> rows = new ArrayList<>();
        for (E o : source.get()) if (conditions.stream().allMatch(c -> c.test(o))) rows.add(o);
        return rows;
    }

    public RealmResults<E> findAll() { return new RealmResults<>(this::run); }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
