// Stand-in for the Realm library (io.realm), whose native core cannot run on a desktop JVM:
// a handle on the process-wide in-memory store, with the calls the app makes.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm {

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /** Called once from Application.onCreate; starts the run with an empty store. */
    public static void init(Context context) {
        Store.reset();
    }

    public static Realm getDefaultInstance() {
        return new Realm(Store.get());
    }

    /** Blocks while another thread is writing. */
    public void beginTransaction() {
        store.begin();
    }

    /** Ends the write; change listeners then run on the main looper. */
    public void commitTransaction() {
        store.commit();
    }

    /** Inserts object, or updates the stored row with the same primary key; returns the stored row. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        store.checkInTransaction();
        return store.copyIn(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        store.checkInTransaction();
        List<E> rows = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            rows.add(store.copyIn(object, done));
        }
        return rows;
    }

    /** Ends this handle; the in-memory store has nothing to release. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /** A detached deep copy, readable and editable outside a transaction. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return Store.copyOut(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            copies.add(Store.copyOut(object, done));
        }
        return copies;
    }
}
