// Stand-in for the Realm library (io.realm), whose native core cannot run on a desktop JVM:
// a list field of a model. new RealmList() is unmanaged; the store gives its rows managed ones.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    /** The owning store; null while unmanaged. */
    transient Store store;
    private final transient List<OrderedRealmCollectionChangeListener<RealmList<E>>> listeners = new CopyOnWriteArrayList<>();

    public RealmList() {
    }

    @Override
    public boolean isManaged() {
        return store != null;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /** Only a managed list has listeners; they run on the main looper after each commit. */
    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        if (store == null) {
            throw new IllegalStateException("Only managed RealmList can have change listeners.");
        }
        listeners.add(listener);
        store.watch(this);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmList<E>> listener) {
        listeners.remove(listener);
    }

    void notifyListeners() {
        for (OrderedRealmCollectionChangeListener<RealmList<E>> listener : listeners) {
            listener.onChange(this, null);
        }
    }
}
