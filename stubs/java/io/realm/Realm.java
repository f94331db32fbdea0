// Stand-in for Realm: an in-memory object store per configuration; stored objects are the live instances queries return.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Realm implements Closeable {
    private static RealmConfiguration defaultConfiguration;
    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) { this.configuration = configuration; }

    /**
     * Does nothing in this stub, so getDefaultInstance throws until setDefaultConfiguration runs;
     * Realm's init also sets a default configuration.
     */
    public static void init(Context context) { }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getInstance(RealmConfiguration configuration) { return new Realm(configuration); }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return new Realm(defaultConfiguration);
    }

    private List<RealmObject> table(Class<?> clazz) {
        return configuration.tables.computeIfAbsent(clazz, c -> Collections.synchronizedList(new ArrayList<>()));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<RealmObject> table = table(clazz);
        return new RealmQuery<>(() -> {
            List<E> rows = new ArrayList<>();
            for (Object o : table.toArray()) rows.add(clazz.cast(o));
            return rows;
        });
    }

    /**
     * Both do nothing, where Realm throws on writes outside a write transaction.
     */
    public void beginTransaction() { }

    public void commitTransaction() { }

    /**
     * Stores the argument itself and returns it, where Realm returns a new managed copy.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        List<RealmObject> table = table(object.getClass());
        synchronized (table) {
            if (object.table == null) table.add(object);
            object.table = table;
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return (E) copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E o : objects) copies.add(copyFromRealm(o));
        return copies;
    }

    // Detached deep copy: lists and linked objects are copied too, the store is not touched.
    private static Object copy(Object o) {
        if (o instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object e : (RealmList<?>) o) list.add(copy(e));
            return list;
        }
        if (!(o instanceof RealmObject)) return o;
        try {
            Constructor<?> constructor = o.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Class<?> c = o.getClass(); c != RealmObject.class; c = c.getSuperclass())
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    f.set(copy, copy(f.get(o)));
                }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object fieldValue(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + o.getClass().getSimpleName());
    }

    /**
     * Does nothing, so a closed instance keeps working; Realm throws on use after close.
     */
    @Override
    public void close() { }
}
