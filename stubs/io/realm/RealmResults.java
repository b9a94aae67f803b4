// Stand-in for the Realm library (io.realm), whose native core cannot run on a desktop JVM:
// live results of a query on the in-memory store.
package io.realm;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Without change listeners the results are re-read whenever the store has changed. With
 * listeners they change only on the main looper, right before the listeners are called, so a
 * RecyclerView never sees a new size without its notification.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Store store;
    private final RealmQuery<E> query;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private volatile List<E> rows;
    private volatile long version;

    RealmResults(Store store, RealmQuery<E> query) {
        this.store = store;
        this.query = query;
        refresh();
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        rows();
        listeners.add(listener);
        store.watch(this);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    /** Deletes the matching rows from the store; must run inside a transaction. */
    public boolean deleteAllFromRealm() {
        store.checkInTransaction();
        List<E> matching = query.evaluate();
        store.delete(query.type(), matching);
        return !matching.isEmpty();
    }

    void refresh() {
        long current = store.version();
        rows = query.evaluate();
        version = current;
    }

    void notifyListeners() {
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this, null);
        }
    }

    private List<E> rows() {
        if (listeners.isEmpty() && version != store.version()) {
            refresh();
        }
        return rows;
    }
}
